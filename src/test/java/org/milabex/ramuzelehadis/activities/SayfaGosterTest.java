/*
 * Checks SayfaGoster under Robolectric with a fresh database for each test. It covers the state on
 * page 1, the rows listed per page, opening a tapped row, and a bookmark set on the last page that
 * a new activity reads back.
 */
package org.milabex.ramuzelehadis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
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
public class SayfaGosterTest {

	@Before
	public void copyDatabase() {
		new HadisDatabase.HadisDatabaseHelper(RuntimeEnvironment.getApplication()).initializeDatabase();
	}

	private static ListView shownList(SayfaGoster a) {
		SayfaGoster.SayfaDisplayFragment f = (SayfaGoster.SayfaDisplayFragment)
				a.mAdapter.instantiateItem(a.mPager, a.mPager.getCurrentItem());
		return (ListView) f.getView().findViewById(R.id.hadis_sayfa_list);
	}

	private static String pageNo(SayfaGoster a) {
		return ((TextView) a.findViewById(R.id.pageNo)).getText().toString();
	}

	@Test
	public void listsPagesAndOpensATappedHadis() {
		SayfaGoster a = Robolectric.buildActivity(SayfaGoster.class).setup().get();
		assertEquals("1", pageNo(a));
		assertFalse(a.findViewById(R.id.previousPage).isEnabled());
		ListView list = shownList(a);
		assertEquals(10, list.getAdapter().getCount());
		// Page 1 lists rows 1 to 10 and page 2 starts at row 11, so item 3 on page 2 is row 14.
		assertEquals(1, list.getAdapter().getItemId(0));

		a.findViewById(R.id.nextPage).performClick();
		assertEquals("2", pageNo(a));
		assertTrue(a.findViewById(R.id.previousPage).isEnabled());
		list = shownList(a);
		assertEquals(11, list.getAdapter().getItemId(0));
		shadowOf(list).performItemClick(3);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(HadisGoster.class.getName(), open.getComponent().getClassName());
		assertEquals(Uri.withAppendedPath(HadisProvider.CONTENT_URI, "14"), open.getData());
	}

	@Test
	public void bookmarkKeepsThePageForTheNextOpening() {
		SayfaGoster a = Robolectric.buildActivity(SayfaGoster.class).setup().get();
		// Position 710 is page 711, where next becomes disabled.
		a.mPager.setCurrentItem(SayfaGoster.TOTAL_PAGE_COUNT - 1);
		assertFalse(a.findViewById(R.id.nextPage).isEnabled());
		// The bookmark stores page 711, and the next SayfaGoster opens there.
		shadowOf(a).clickMenuItem(R.id.bookmark);

		SayfaGoster b = Robolectric.buildActivity(SayfaGoster.class).setup().get();
		assertEquals("711", pageNo(b));
		// Page 711 holds a single row, 7101.
		assertEquals(1, shownList(b).getAdapter().getCount());
		assertEquals(7101, shownList(b).getAdapter().getItemId(0));
	}
}
