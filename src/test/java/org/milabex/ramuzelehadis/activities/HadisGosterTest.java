/*
 * Exercises the one-hadis pager HadisGoster under Robolectric, with a counting provider registered
 * under the app's authority. The tests cover whole-book paging with the buttons disabled at the
 * ends, paging over a search-result list, hatim mode's saved position, random jumps, star toggling
 * and sharing. Helpers read the pager's current fragment and the provider row directly, so the
 * shown text can be compared with the database. The openCursors counter checks that paging and
 * sharing leave only one cursor open.
 */
package org.milabex.ramuzelehadis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.milabex.ramuzelehadis.HadisDatabase;
import org.milabex.ramuzelehadis.HadisProvider;
import org.milabex.ramuzelehadis.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HadisGosterTest {

	@Before
	public void copyDatabase() {
		new HadisDatabase.HadisDatabaseHelper(RuntimeEnvironment.getApplication()).initializeDatabase();
		// Registering the subclass under HadisProvider.AUTHORITY sends every resolver query of the
		// activity through the counting wrapper.
		Robolectric.setupContentProvider(CountingProvider.class, HadisProvider.AUTHORITY);
		// The counter is static, so it is reset before each test.
		openCursors = 0;
	}

	private static HadisGoster open(Intent intent) {
		// Intents built by row() or from an action alone carry no component, so HadisGoster is set
		// as their target. An intent that already names a component keeps it.
		if (intent.getComponent() == null) {
			intent.setClass(RuntimeEnvironment.getApplication(), HadisGoster.class);
		}
		return Robolectric.buildActivity(HadisGoster.class, intent).setup().get();
	}

	private static Intent row(int rowId) {
		return new Intent().setData(Uri.withAppendedPath(HadisProvider.CONTENT_URI, String.valueOf(rowId)));
	}

	private static String label(HadisGoster a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static HadisGoster.HadisDisplayFragment shown(HadisGoster a) {
		// instantiateItem returns the fragment the adapter already holds for that position rather
		// than building a new one.
		return (HadisGoster.HadisDisplayFragment) a.mAdapter.instantiateItem(a.mPager, a.mPager.getCurrentItem());
	}

	private static String[] hadis(int rowId) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.withAppendedPath(HadisProvider.CONTENT_URI, String.valueOf(rowId)), null, null, null, null);
		c.moveToFirst();
		// suggest_text_1 is the hadis text, suggest_text_2 fills the ravi label, and columnStar is
		// the star flag "1" or "0".
		String[] r = {c.getString(c.getColumnIndexOrThrow("suggest_text_1")), c.getString(c.getColumnIndexOrThrow("suggest_text_2")),
				c.getString(c.getColumnIndexOrThrow("columnStar"))};
		c.close();
		return r;
	}

	/**
	 * Counts the cursors CountingProvider has handed out and not yet closed. It is static because
	 * the provider instance is created by Robolectric, not by the test.
	 */
	static int openCursors;

	/** The app's provider, counting the cursors it hands out that are not closed yet. */
	public static class CountingProvider extends HadisProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Cursor c = super.query(uri, projection, selection, selectionArgs, sortOrder);
			if (c == null) {
				return null;
			}
			// Only non-null cursors are counted, since a null one is never closed.
			openCursors++;
			return new CursorWrapper(c) {
				@Override
				public void close() {
					// The isClosed guard stops a second close from counting down twice.
					if (!isClosed()) {
						openCursors--;
					}
					super.close();
				}
			};
		}
	}

	@Test
	public void readsTheWholeBookWithButtonsDisabledAtTheEnd() {
		HadisGoster a = open(row(7101));
		// In whole-book mode there is one position per row, 7101 in all, and row id = position +
		// 1.
		assertEquals(7101, a.mAdapter.getCount());
		assertEquals(hadis(7101)[0], shown(a).hadis_label.getText().toString());
		assertEquals(hadis(7101)[1], shown(a).ravi_label.getText().toString());
		assertEquals("711", label(a, R.id.sayfa));
		assertEquals("1", label(a, R.id.sira));
		View next = a.findViewById(R.id.nextHadis);
		View previous = a.findViewById(R.id.previousHadis);
		assertFalse(next.isEnabled());
		assertTrue(previous.isEnabled());

		previous.performClick();
		// Position 7099 is row 7100, which is page 710, number 10.
		assertEquals(7099, a.mPager.getCurrentItem());
		assertEquals(hadis(7100)[0], shown(a).hadis_label.getText().toString());
		assertEquals("710", label(a, R.id.sayfa));
		assertEquals("10", label(a, R.id.sira));
		assertTrue(next.isEnabled());
		// Paging leaves no cursor open beyond the one onCreate manages.
		for (int i = 0; i < 20; i++) {
			previous.performClick();
		}
		// After 21 steps back only one cursor is still open.
		assertEquals(1, openCursors);

		shadowOf(a).clickMenuItem(android.R.id.home);
		// Up from whole-book mode leads to SayfaGoster.
		assertEquals(SayfaGoster.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pagesThroughSearchResultsOnly() {
		// With a result list the pager holds only those ids: "500,1000,1500" gives 3 positions,
		// and row 1000 opens at position 1.
		Intent intent = row(1000).putExtra(HadisGoster.BUNDLES_IDENTIFIER_SEARCH_RESULT, "500,1000,1500");
		HadisGoster a = open(intent);
		assertEquals(3, a.mAdapter.getCount());
		assertEquals(1, a.mPager.getCurrentItem());
		assertEquals(hadis(1000)[0], shown(a).hadis_label.getText().toString());
		a.findViewById(R.id.nextHadis).performClick();
		assertEquals(hadis(1500)[0], shown(a).hadis_label.getText().toString());
		assertEquals("150", label(a, R.id.sayfa));
		assertEquals("10", label(a, R.id.sira));
		// At the end of the list next is disabled, even though the book goes on.
		assertFalse(a.findViewById(R.id.nextHadis).isEnabled());
		assertTrue(a.findViewById(R.id.previousHadis).isEnabled());
	}

	@Test
	public void hatimOpensAtSavedRowAndSavesOnlyForward() {
		Intent hatim = new Intent().putExtra(HadisGoster.PREF_IDENTIFIER_HATIM_MODE, true);
		HadisGoster a = open(new Intent(hatim));
		assertEquals(0, a.mPager.getCurrentItem());
		a.findViewById(R.id.nextHadis).performClick();
		a.findViewById(R.id.nextHadis).performClick();
		a.findViewById(R.id.previousHadis).performClick();
		// Start at row 1, two steps forward reach row 3, one step back leaves row 2 current.
		assertEquals(2, a.currentRowId);

		HadisGoster b = open(new Intent(hatim));
		// The next opening starts at row 3, the furthest row reached, not at row 2 where reading
		// stopped; stepping back did not lower the saved row.
		assertEquals(3, b.currentRowId);
		assertEquals(2, b.mPager.getCurrentItem());
		assertEquals(hadis(3)[0], shown(b).hadis_label.getText().toString());
	}

	@Test
	public void randomModeOpensOnARandomHadisAndJumps() {
		HadisGoster a = open(new Intent(HadisGoster.RANDOM_MODE));
		int first = a.currentRowId;
		// The drawn row lies in 1..TOTAL_HADIS_COUNT and the pager sits at row - 1, so random mode
		// pages over the whole book.
		assertTrue(first >= 1 && first <= HadisGoster.TOTAL_HADIS_COUNT);
		assertEquals(first - 1, a.mPager.getCurrentItem());
		assertEquals(hadis(first)[0], shown(a).hadis_label.getText().toString());
		// Two jumps landing both on the same hadis happen once in fifty million runs.
		a.findViewById(R.id.randomHadis).performClick();
		int second = a.currentRowId;
		a.findViewById(R.id.randomHadis).performClick();
		assertTrue(second != first || a.currentRowId != first);
		assertEquals(a.currentRowId - 1, a.mPager.getCurrentItem());
	}

	@Test
	public void starTogglesInTheDatabaseAndTheIconFollows() {
		HadisGoster a = open(row(42));
		// Each click flips columnStar between "1" and "0" and swaps the icon of the static
		// star_menu_item between star_fill and star_empty.
		shadowOf(a).clickMenuItem(R.id.star);
		assertEquals("1", hadis(42)[2]);
		assertEquals(R.drawable.star_fill, shadowOf(HadisGoster.star_menu_item.getIcon()).getCreatedFromResId());
		Cursor starred = a.getContentResolver().query(Uri.withAppendedPath(HadisProvider.CONTENT_URI, "starred"), null, null, null, null);
		assertEquals(1, starred.getCount());
		starred.close();

		shadowOf(a).clickMenuItem(R.id.star);
		assertEquals("0", hadis(42)[2]);
		assertEquals(R.drawable.star_empty, shadowOf(HadisGoster.star_menu_item.getIcon()).getCreatedFromResId());
		// Once the only star is removed, the starred list comes back as null.
		assertNull(a.getContentResolver().query(Uri.withAppendedPath(HadisProvider.CONTENT_URI, "starred"), null, null, null, null));
	}

	@Test
	public void sharesTheHadisTextThroughAChooser() {
		HadisGoster a = open(row(500));
		String[] h = hadis(500);
		// Expected share text: the hadis text, a ravi line, a page and number line, and a closing
		// line. Row 500 is page 50, number 10.
		String text = h[0] + "\nRavi: " + h[1] + "\nSayfa: 50 / No: 10\nRamuz El-Ehadis";

		shadowOf(a).clickMenuItem(R.id.shareOther);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
		// Building the share text leaves no extra cursor open.
		assertEquals(1, openCursors);
	}
}
