/*
 * Runs the content provider under Robolectric against the bundled database, copied afresh before
 * each test. It checks search, single-row and page lookups, the starred list, MIME types, and the
 * URIs and operations that are rejected. Search and page queries pass their key as the only
 * selection argument. A query with no match returns null rather than an empty cursor, and count
 * turns that null into 0.
 */
package org.milabex.ramuzelehadis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HadisProviderTest {
	private static final Uri PAGE = Uri.withAppendedPath(HadisProvider.CONTENT_URI, "page");
	private static final Uri STARRED = Uri.withAppendedPath(HadisProvider.CONTENT_URI, "starred");
	private ContentResolver resolver;

	@Before
	public void copyDatabase() {
		// Copying the database again before every test undoes the star updates of earlier tests,
		// so each test starts with nothing starred.
		new HadisDatabase.HadisDatabaseHelper(RuntimeEnvironment.getApplication()).initializeDatabase();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private static Uri row(int id) {
		return Uri.withAppendedPath(HadisProvider.CONTENT_URI, String.valueOf(id));
	}

	private int count(Uri uri, String arg) {
		// A null arg passes null selectionArgs, which is how the starred URI is queried.
		Cursor c = resolver.query(uri, null, null, arg == null ? null : new String[] {arg}, null);
		// A null cursor means no match, so it counts as zero rows.
		if (c == null) {
			return 0;
		}
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void searchMatchesWordPrefixesInTheHadisTextOnly() {
		// Matching ignores case and works on word prefixes, so "HIKM" finds the same 14 rows as
		// "hikmet".
		assertEquals(14, count(HadisProvider.CONTENT_URI, "hikmet"));
		assertEquals(14, count(HadisProvider.CONTENT_URI, "HIKM"));
		// Quotes and operator characters are searched as text, not parsed.
		assertEquals(14, count(HadisProvider.CONTENT_URI, "hikmet\""));
		assertEquals(14, count(HadisProvider.CONTENT_URI, "(hikmet"));
		// Page, narrator and star values are not searched.
		assertEquals(0, count(HadisProvider.CONTENT_URI, "ravi"));
		// A search with no match yields a null cursor, not an empty one.
		assertNull(resolver.query(HadisProvider.CONTENT_URI, null, null, new String[] {"uçak"}, null));

		Cursor c = resolver.query(HadisProvider.CONTENT_URI, null, null, new String[] {"hikmet"}, null);
		c.moveToFirst();
		// The first match is row 500, which is on page 50; the page column comes back as a string.
		assertEquals(500, c.getLong(c.getColumnIndexOrThrow("_id")));
		assertEquals("50", c.getString(c.getColumnIndexOrThrow(HadisDatabase.KEY_SAYFA)));
		c.close();
	}

	@Test
	public void oneHadisAndOnePageAreFoundByRowAndPage() {
		// Rows run up to 7101, the last hadis: page 711, number 1. Row 7102 finds nothing.
		Cursor c = resolver.query(row(7101), null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("711", c.getString(c.getColumnIndexOrThrow(HadisDatabase.KEY_SAYFA)));
		assertEquals("1", c.getString(c.getColumnIndexOrThrow(HadisDatabase.KEY_SIRA)));
		c.close();
		assertNull(resolver.query(row(7102), null, null, null, null));

		// Page 1 has 10 hadis and page 711 has one. The page argument must be the plain number, so
		// "01" matches nothing.
		assertEquals(10, count(PAGE, "1"));
		assertEquals(1, count(PAGE, "711"));
		assertEquals(0, count(PAGE, "01"));
	}

	@Test
	public void starUpdateChangesTheStarredList() {
		assertNull(resolver.query(STARRED, null, null, null, null));
		ContentValues star = new ContentValues();
		star.put(HadisDatabase.KEY_STAR, "1");
		// Each update by row URI reports one changed row. The star is stored as the string "1" or
		// "0".
		assertEquals(1, resolver.update(row(5), star, null, null));
		assertEquals(1, resolver.update(row(6), star, null, null));
		assertEquals(2, count(STARRED, null));
		star.put(HadisDatabase.KEY_STAR, "0");
		assertEquals(1, resolver.update(row(5), star, null, null));
		Cursor c = resolver.query(STARRED, null, null, null, null);
		c.moveToFirst();
		// After row 5 is unstarred, only row 6 is left in the starred list.
		assertEquals(6, c.getLong(c.getColumnIndexOrThrow("_id")));
		c.close();
	}

	@Test
	public void typesAndErrorPathsFollowTheUri() {
		assertEquals(HadisProvider.HADISLER_MIME_TYPE, resolver.getType(HadisProvider.CONTENT_URI));
		assertEquals(HadisProvider.HADISLER_MIME_TYPE, resolver.getType(PAGE));
		assertEquals(HadisProvider.HADISLER_MIME_TYPE, resolver.getType(STARRED));
		assertEquals(HadisProvider.HADIS_MIME_TYPE, resolver.getType(row(3)));

		Uri unknown = Uri.withAppendedPath(HadisProvider.CONTENT_URI, "abc");
		// Unknown paths throw IllegalArgumentException, and so do search and page queries that
		// lack their selection argument. Insert and delete are not supported at all.
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(HadisProvider.CONTENT_URI, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(PAGE, null, null, null, null));
		assertThrows(UnsupportedOperationException.class, () -> resolver.insert(HadisProvider.CONTENT_URI, new ContentValues()));
		assertThrows(UnsupportedOperationException.class, () -> resolver.delete(row(1), null, null));
	}
}
