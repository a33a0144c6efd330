/*
 * Drives the search screen under Robolectric, with a fresh database for each test. A plain start
 * shows an expanded search box and an up button that leads to Main. An ACTION_SEARCH intent lists
 * the matches under a count line and opens a tapped one in HadisGoster together with all the
 * result ids. A new search intent on the same activity replaces the list. The starred action lists
 * the starred rows and shows no search box.
 */
package org.milabex.ramuzelehadis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HadisAramaTest {

	@Before
	public void copyDatabase() {
		new HadisDatabase.HadisDatabaseHelper(RuntimeEnvironment.getApplication()).initializeDatabase();
	}

	private static String text(HadisArama a) {
		// Reads the header text view, which reports either the match count or that there is
		// nothing to show.
		return ((TextView) a.findViewById(R.id.text)).getText().toString();
	}

	/**
	 * Depth-first walk of the view tree. It returns the first SearchView it finds, or null when
	 * there is none, as on the starred screen.
	 */
	private static SearchView searchBox(View v) {
		if (v instanceof SearchView) {
			return (SearchView) v;
		}
		// The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
		// through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			SearchView found = searchBox(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Intent search(String query) {
		return new Intent(RuntimeEnvironment.getApplication(), HadisArama.class)
				.setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
	}

	@Test
	public void searchListsMatchesOpensThemAndSaysWhenNoneMatch() {
		HadisArama plain = Robolectric.buildActivity(HadisArama.class).setup().get();
		SearchView box = searchBox(plain.getWindow().getDecorView());
		// Not iconified means the box opens already expanded, ready for typing.
		assertFalse(box.isIconified());
		shadowOf(plain).clickMenuItem(android.R.id.home);
		assertEquals(Main.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());

		ActivityController<HadisArama> controller = Robolectric.buildActivity(HadisArama.class, search("hikmet")).setup();
		HadisArama a = controller.get();
		assertEquals("\"hikmet\" için 14 hadis bulundu:", text(a));
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(14, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		// The third space-separated word of the first row's hadis text must be the searched word.
		assertEquals("hikmet", ((TextView) list.getChildAt(0).findViewById(R.id.hadis)).getText().toString().split(" ")[2]);
		assertEquals("50", ((TextView) list.getChildAt(0).findViewById(R.id.sayfa)).getText().toString());

		// Item 1 is the second match, row 1000.
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(HadisGoster.class.getName(), open.getComponent().getClassName());
		assertEquals(Uri.withAppendedPath(HadisProvider.CONTENT_URI, "1000"), open.getData());
		// The extra carries all 14 result ids as one comma-separated string in list order,
		// beginning "500,1000,", which lets HadisGoster page over the results only.
		String ids = open.getStringExtra(HadisGoster.BUNDLES_IDENTIFIER_SEARCH_RESULT);
		assertEquals(14, ids.split(",").length);
		assertTrue(ids.startsWith("500,1000,"));

		// newIntent reuses the same activity, so this checks that a second search replaces the
		// list and shows the no-results text.
		controller.newIntent(search("uçak"));
		assertEquals(a.getString(R.string.no_results, "uçak"), text(a));
	}

	@Test
	public void starredListShowsStarredHadisOrSaysThereAreNone() {
		Intent starred = new Intent(HadisArama.SHOW_STARRED);
		HadisArama empty = Robolectric.buildActivity(HadisArama.class, starred).setup().get();
		assertEquals(empty.getString(R.string.no_starred), text(empty));
		assertNull(searchBox(empty.getWindow().getDecorView()));

		ContentValues star = new ContentValues();
		star.put(HadisDatabase.KEY_STAR, "1");
		// Row 7 is starred through the provider before a new activity reads the list; the earlier
		// activity is not refreshed.
		empty.getContentResolver().update(Uri.withAppendedPath(HadisProvider.CONTENT_URI, "7"), star, null, null);
		HadisArama a = Robolectric.buildActivity(HadisArama.class, starred).setup().get();
		assertEquals("1 yıldızlı hadis:", text(a));
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// The adapter's item id is the row's _id.
		assertEquals(7, list.getAdapter().getItemId(0));
	}
}
