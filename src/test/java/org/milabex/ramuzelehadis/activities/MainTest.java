/*
 * Covers the start screen and the two screens it leads to directly: splash timing and dismissal,
 * the three entries, the database copy and its replacement when an older version is found, the
 * options menu, the preface shown in the WebView, and the four intents of Ramuz. There is no
 * @Before copy step here; Main itself copies the database when it starts.
 */
package org.milabex.ramuzelehadis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.milabex.ramuzelehadis.HadisDatabase;
import org.milabex.ramuzelehadis.HadisProvider;
import org.milabex.ramuzelehadis.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Reads one row's hadis text through the provider. Asserting exactly one row shows that the
	 * copied database is readable.
	 */
	private static String hadisText(long rowId) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.withAppendedPath(HadisProvider.CONTENT_URI, String.valueOf(rowId)), null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		String text = c.getString(c.getColumnIndexOrThrow("suggest_text_1"));
		c.close();
		return text;
	}

	@Test
	public void startShowsSplashOpensScreensAndCopiesDatabase() throws Exception {
		// The splash shows once a process; a test run is one process for all tests.
		Field shown = Main.class.getDeclaredField("splashShown");
		shown.setAccessible(true);
		shown.set(null, false);

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		// The splash is still up at 1.9 s and gone by 2.1 s, which pins its timeout between the
		// two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(splash.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(splash.isShowing());
		// A Main destroyed within the two seconds takes its splash with it.
		shown.set(null, false);
		ActivityController<Main> gone = Robolectric.buildActivity(Main.class).setup();
		Dialog early = ShadowDialog.getLatestDialog();
		gone.destroy();
		assertFalse(early.isShowing());
		// Lets the pending dismissal run after its activity is gone; the test fails if that
		// throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

		assertEquals(Onsoz.class.getName(), opened(main, main.onsoz).getComponent().getClassName());
		assertEquals(Ramuz.class.getName(), opened(main, main.sayfalar).getComponent().getClassName());
		assertEquals(HadisArama.class.getName(), opened(main, main.arama).getComponent().getClassName());

		assertTrue(hadisText(1).length() > 0);
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		// The inflated menu holds exactly one item, the settings entry.
		assertEquals(1, menu.size());
		assertEquals(R.id.menu_settings, menu.getItem(0).getItemId());
	}

	@Test
	public void startAfterVersionRiseReplacesOlderDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		File file = context.getDatabasePath(HadisDatabase.DATABASE_NAME);
		file.getParentFile().mkdirs();
		// A database file with a stale table and version 16 is laid down first. After Main starts,
		// the table must be gone, so Main replaced the whole file rather than keeping it.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE stale (x)");
		old.setVersion(16);
		old.close();

		Robolectric.buildActivity(Main.class).setup();

		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name = 'stale'", null);
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
		db.close();
		assertTrue(hadisText(1).length() > 0);
	}

	/**
	 * Clicks the view and returns the intent it started, or null if it started none.
	 */
	private static Intent opened(Activity from, View entry) {
		entry.performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void onsozShowsThePrefaceInTheWebView() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Onsoz onsoz = Robolectric.buildActivity(Onsoz.class, opened(main, main.onsoz)).setup().get();
		InputStream raw = onsoz.getResources().openRawResource(R.raw.onsoz);
		String html = new String(raw.readAllBytes(), StandardCharsets.UTF_8);
		ShadowWebView.LoadDataWithBaseURL shown = shadowOf(onsoz.webview).getLastLoadDataWithBaseURL();
		// The WebView receives the resource unchanged, decoded as UTF-8 text/html.
		assertEquals(html, shown.data);
		assertEquals("text/html", shown.mimeType);
		assertEquals("UTF-8", shown.encoding);
	}

	@Test
	public void ramuzEntriesStartTheirScreens() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Ramuz ramuz = Robolectric.buildActivity(Ramuz.class, opened(main, main.sayfalar)).setup().get();

		assertEquals(SayfaGoster.class.getName(), opened(ramuz, ramuz.sayfalar).getComponent().getClassName());
		Intent hatim = opened(ramuz, ramuz.hatim);
		assertEquals(HadisGoster.class.getName(), hatim.getComponent().getClassName());
		// Hatim mode is a boolean extra, while random mode and the starred list are intent
		// actions.
		assertTrue(hatim.getBooleanExtra(HadisGoster.PREF_IDENTIFIER_HATIM_MODE, false));
		Intent random = opened(ramuz, ramuz.birhadis);
		assertEquals(HadisGoster.class.getName(), random.getComponent().getClassName());
		assertEquals(HadisGoster.RANDOM_MODE, random.getAction());
		Intent starred = opened(ramuz, ramuz.starred);
		assertEquals(HadisArama.class.getName(), starred.getComponent().getClassName());
		assertEquals(HadisArama.SHOW_STARRED, starred.getAction());
	}
}
