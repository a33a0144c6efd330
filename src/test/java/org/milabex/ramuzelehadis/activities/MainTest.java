package org.milabex.ramuzelehadis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.milabex.ramuzelehadis.HadisDatabase;
import org.milabex.ramuzelehadis.HadisProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(splash.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(splash.isShowing());

		main.onsoz.performClick();
		assertEquals(Onsoz.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.sayfalar.performClick();
		assertEquals(Ramuz.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.arama.performClick();
		assertEquals(HadisArama.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		assertTrue(hadisText(1).length() > 0);
	}

	@Test
	public void startAfterVersionRiseReplacesOlderDatabase() {
		Context context = RuntimeEnvironment.getApplication();
		File file = context.getDatabasePath(HadisDatabase.DATABASE_NAME);
		file.getParentFile().mkdirs();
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
}
