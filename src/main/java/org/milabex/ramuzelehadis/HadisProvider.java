package org.milabex.ramuzelehadis;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Provides access to a database of hadis. Each word has
 * a sahyfa number, a order on that page, and a rawi.
 */
public class HadisProvider extends ContentProvider {
	
	String TAG = "DictionaryProvider";
	/**
	 * Used to build CONTENT_URI, both MIME types and every matcher entry, so changing it changes
	 * all provider URIs.
	 */
	public static String AUTHORITY = "org.milabex.ramuzelehadis.HadisProvider";
	public static final Uri CONTENT_URI =
			Uri.parse("content://" + AUTHORITY + "/ramuz");

	/**
	 * MIME type for the entire hadis dictionary
	 */
	public static final String HADISLER_MIME_TYPE = 
			ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
	/**
	 * MIME type for individual hadis
	 */
	public static final String HADIS_MIME_TYPE = 
			ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

	private HadisDatabase mRamuz;
	
	// UriMatcher stuff
	private static final int SEARCH_HADIS = 0;
	private static final int GET_HADIS = 1;
	private static final int SEARCH_SUGGEST = 2;
	private static final int REFRESH_SHORTCUT = 3;
	private static final int GET_PAGE = 4;
	private static final int GET_STARRED = 5;
	private static final UriMatcher sURIMatcher = buildUriMatcher();

	/**
	 * Builds up a UriMatcher for hadis, page and starred queries.
	 */
	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
		// to get hadiss...
		matcher.addURI(AUTHORITY, "ramuz", SEARCH_HADIS);
		// "#" matches only a numeric segment, so "ramuz/page" and "ramuz/starred" never resolve to
		// GET_HADIS.
		matcher.addURI(AUTHORITY, "ramuz/#", GET_HADIS);
		matcher.addURI(AUTHORITY, "ramuz/page", GET_PAGE);
		matcher.addURI(AUTHORITY, "ramuz/starred", GET_STARRED);
		return matcher;
	}

	@Override
	public boolean onCreate() {
		mRamuz = new HadisDatabase(getContext());
		return true;
	}

	/**
	 * Handles all the hadis searches and suggestion queries from the Search Manager.
	 * When requesting a specific hadis, the uri alone is required.
	 * When searching all of the hadis for matches, the selectionArgs argument must carry
	 * the search query as the first element.
	 * All other arguments are ignored.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		// Use the UriMatcher to see what kind of query we have and format the db query accordingly
		Cursor c;
		// Only selectionArgs[0] and the URI are used; selection and sortOrder are ignored. An
		// empty array throws ArrayIndexOutOfBoundsException, and the returned cursor is null when
		// nothing matches.
		switch (sURIMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			if (selectionArgs == null) {
				throw new IllegalArgumentException(
						"selectionArgs must be provided for the Uri: " + uri);
			}
			c = getSuggestions(selectionArgs[0]);
			break;
		case SEARCH_HADIS:
			if (selectionArgs == null) {
				throw new IllegalArgumentException(
						"selectionArgs must be provided for the Uri: " + uri);
			}
			c = search(selectionArgs[0]);
			break;
		case GET_PAGE:
			if (selectionArgs == null) {
				throw new IllegalArgumentException(
						"selectionArgs must be provided for the Uri: " + uri);
			}
			c = getPage(selectionArgs[0]);
			break;	
		case GET_STARRED:
			c = getStarred();
			break;				
		case GET_HADIS:
			c = getHadis(uri);
			break;
		case REFRESH_SHORTCUT:
			c = refreshShortcut(uri);
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		return c;
	}

	/**
	 * Retrieves a list of search results (hadis) as suggestions.
	 * @param query The search query
	 */
	private Cursor getSuggestions(String query) {
		// toLowerCase uses the device default locale. Under a Turkish locale "I" becomes dotless
		// "ı", which changes what the FTS search matches.
		query = query.toLowerCase();
		String[] columns = new String[] {
				BaseColumns._ID,
				HadisDatabase.KEY_SAYFA,
				HadisDatabase.KEY_SIRA,
				HadisDatabase.KEY_HADIS,
				HadisDatabase.KEY_RAVI,
				HadisDatabase.KEY_STAR,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

				return mRamuz.getHadisMatches(query, columns);
	}

	private Cursor search(String query) {
		query = query.toLowerCase();
		String[] columns = new String[] {
				BaseColumns._ID,
				HadisDatabase.KEY_SAYFA,
				HadisDatabase.KEY_SIRA,
				HadisDatabase.KEY_HADIS,
				HadisDatabase.KEY_RAVI,
				HadisDatabase.KEY_STAR};
		return mRamuz.getHadisMatches(query, columns);
	}	

	private Cursor getStarred() {
		String[] columns = new String[] {
				BaseColumns._ID,
				HadisDatabase.KEY_SAYFA,
				HadisDatabase.KEY_SIRA,
				HadisDatabase.KEY_HADIS,
				HadisDatabase.KEY_RAVI,
				HadisDatabase.KEY_STAR};
		return mRamuz.getStarred(columns);
	}	
	
	private Cursor getPage(String query) {
		// Page numbers are digits, so lowercasing leaves them unchanged.
		query = query.toLowerCase();
		String[] columns = new String[] {
				BaseColumns._ID,
				HadisDatabase.KEY_SAYFA,
				HadisDatabase.KEY_SIRA,
				HadisDatabase.KEY_HADIS,
				HadisDatabase.KEY_RAVI,
				HadisDatabase.KEY_STAR};
		return mRamuz.getPageMatches(query, columns);
	}
	
	
	private Cursor getHadis(Uri uri) {
		// The last segment is the numeric id matched by "#", used as the FTS rowid.
		String rowId = uri.getLastPathSegment();
		// No _ID column is requested here, unlike the list queries.
		String[] columns = new String[] {
				HadisDatabase.KEY_SAYFA,
				HadisDatabase.KEY_SIRA,
				HadisDatabase.KEY_HADIS,
				HadisDatabase.KEY_RAVI,
				HadisDatabase.KEY_STAR};
		return mRamuz.getHadis(rowId, columns);
	}

	/**
	 * Returns a single hadis together with its shortcut and intent data ids.
	 * @param uri Uri whose last path segment is the row id
	 */
	private Cursor refreshShortcut(Uri uri) {
		String rowId = uri.getLastPathSegment();
		String[] columns = new String[] {
				BaseColumns._ID,
				HadisDatabase.KEY_SAYFA,
				HadisDatabase.KEY_SIRA,
				HadisDatabase.KEY_HADIS,
				HadisDatabase.KEY_RAVI,				
				HadisDatabase.KEY_STAR,
				SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
		return mRamuz.getHadis(rowId, columns);
	}

	/**
	 * This method is required in order to query the supported types.
	 */
	@Override
	public String getType(Uri uri) {
		switch (sURIMatcher.match(uri)) {
		case SEARCH_HADIS:
			return HADISLER_MIME_TYPE;
		case GET_PAGE:
			return HADISLER_MIME_TYPE;
		case GET_STARRED:
			return HADISLER_MIME_TYPE;
		case GET_HADIS:
			return HADIS_MIME_TYPE;
		case SEARCH_SUGGEST:
			return SearchManager.SUGGEST_MIME_TYPE;
		case REFRESH_SHORTCUT:
			return SearchManager.SHORTCUT_MIME_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}    

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The selection arguments are ignored. The last path segment is compared with the stored
		// KEY_ID column, and the count of changed rows is returned.
		return mRamuz.update(uri.getLastPathSegment(), values);
	}

	// Other required implementations...

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows only come from the bundled asset, so the provider supports reads and star updates
		// only.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
