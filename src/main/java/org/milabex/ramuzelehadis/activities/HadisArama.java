/*
 * Lists hadis rows from HadisProvider, either the ones matching a typed search query or, when
 * started with the SHOW_STARRED action, the rows under the provider's "starred" path. onCreate
 * fixes starredMode from the launching intent. handleIntent then sends ACTION_SEARCH intents,
 * including those passed to onNewIntent, to showResults. showResults queries the provider, fills
 * the header text and the list, and builds a comma-separated string of the result row IDs. Tapping
 * a row opens HadisGoster with that row's URI and this ID string, so the detail view pages only
 * through these results.
 */
package org.milabex.ramuzelehadis.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import org.milabex.ramuzelehadis.HadisProvider;
import org.milabex.ramuzelehadis.R;

@SuppressLint("NewApi")
public class HadisArama extends Activity {

	/** You can call the activity with this string as the intent's action to gain access to the
	 * user's starred hadis. */
	public static final String SHOW_STARRED = "showStarred";
	private TextView mTextView;
	private ListView mListView;
	private boolean starredMode = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // api >= 11
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		Intent intent = getIntent();
		// starredMode is set only here, from the launching intent, so intents handled later
		// through onNewIntent do not change which provider path is queried.
		if (SHOW_STARRED.equals(intent.getAction())) {
			starredMode = true;
		}
	    setContentView(R.layout.arama_main);
	    mTextView = (TextView) findViewById(R.id.text);
	    mListView = (ListView) findViewById(R.id.list);

	    // handleIntent writes into mTextView and mListView, so it must run after setContentView
	    // and the findViewById calls above.
	    handleIntent(getIntent());
	   
	    if (!starredMode) {
	    	// In search mode the search UI opens at once, so the list stays empty until a query
	    	// comes back as an ACTION_SEARCH intent.
	    	onSearchRequested();
	    }
	}
	 
	@Override
	protected void onNewIntent(Intent intent) {
	    handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		//get and process search query here
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// do nothing
		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);	
			showResults(query);
			
		} else if (SHOW_STARRED.equals(getIntent().getAction())) {
			showResults("");
		}
	}
	private void showResults(String query) {
		Uri uri;
		if (starredMode) {
			uri = Uri.withAppendedPath(HadisProvider.CONTENT_URI, "starred");
		} else {
			uri = HadisProvider.CONTENT_URI;
		}
		
		// Projection and selection are null and the query is the only selection argument, so the
		// provider alone decides how matching works and which columns come back.
		Cursor cursor = getContentResolver().query(uri, null, null, new String [] {query},null);
			
		if (cursor != null) {
			// Got cursor
			String quantityText;
			int count = cursor.getCount();
			if (starredMode) {
				// getQuantityString picks the plural form from count and formats count and query
				// into it. For example, count 1 selects the singular form in locales that have
				// one.
				quantityText = getResources().getQuantityString(R.plurals.starred_results, count,
						Integer.valueOf(count), query);
			} else {
				quantityText = getResources().getQuantityString(R.plurals.search_results, count,
						Integer.valueOf(count), query);					
			}  

			mTextView.setText(quantityText);
				
			// from and to pair by index: columnSayfa fills R.id.sayfa, columnSira fills R.id.sira,
			// SUGGEST_COLUMN_TEXT_2 fills R.id.ravi and SUGGEST_COLUMN_TEXT_1 fills R.id.hadis.
			// Each named column must exist in the cursor, or SimpleCursorAdapter throws.
			String[] from = new String[] {
					"columnSayfa",
					"columnSira",
					SearchManager.SUGGEST_COLUMN_TEXT_2,
					SearchManager.SUGGEST_COLUMN_TEXT_1
			};
		
			int[] to = new int[] {
					R.id.sayfa,
					R.id.sira,
					R.id.ravi,
					R.id.hadis
				};
			
			SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this, R.layout.arama_result,
					cursor, from, to);

			// The previous search's cursor is closed as its list is replaced.
			closeListCursor();
			mListView.setAdapter(cursorAdapter);
			// Comma separated row IDs of all results, passed on so the detail view can page through them
			String allRows = "";
			// getItemId returns the _id of row i, so results with IDs 5, 12 and 40 give "5,12,40",
			// with no comma after the last one. With no results the string stays empty.
			for (int i = 0; i < count; i++) {
				allRows += cursorAdapter.getItemId(i);
				if (i < count-1) {
					allRows += ",";	
				}
			}

			// The anonymous listener can only capture a final variable, so the built string is
			// copied here.
			final String allRowsConst = allRows;
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent hadisIntent = new Intent(getApplicationContext(), HadisGoster.class);
					// id is the clicked row's _id. HadisGoster parses it from the last path
					// segment and looks up its position in the ID string.
					Uri data = Uri.withAppendedPath(HadisProvider.CONTENT_URI,
							String.valueOf(id));
					hadisIntent.setData(data);
					hadisIntent.putExtra(HadisGoster.BUNDLES_IDENTIFIER_SEARCH_RESULT, allRowsConst);
					startActivity(hadisIntent);
				}
			});
			
		} else {
			// A null cursor from the provider ends up here, and the message is formatted with the
			// query text.
			if (starredMode) {
				mTextView.setText(getString(R.string.no_starred, query));
			} else {
				mTextView.setText(getString(R.string.no_results, query));
			}
		}
	}

	/** Closes the cursor behind the listed results, if there are any. */
	private void closeListCursor() {
		// The adapter is null until showResults first gets a cursor. The cast holds because only
		// SimpleCursorAdapter is ever set on this list.
		if (mListView.getAdapter() != null) {
			((SimpleCursorAdapter) mListView.getAdapter()).getCursor().close();
		}
	}

	@Override
	protected void onDestroy() {
		closeListCursor();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean res = false;
		MenuInflater inflater = getMenuInflater();
		// Returning false in the starred case means no options menu is shown.
		if (!HadisArama.SHOW_STARRED.equals(getIntent().getAction())) {
			// The search menu is only shown when not listing starred hadis.
			inflater.inflate(R.menu.arama_menu, menu);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // api >= 11
				SearchManager searchManager = (SearchManager)
					    getSystemService(Context.SEARCH_SERVICE);
				SearchView searchView =
				        (SearchView) menu.findItem(R.id.search).getActionView();
				searchView.setSearchableInfo(
				        searchManager.getSearchableInfo(getComponentName()));
				// setSearchableInfo ties the widget to this activity's searchable configuration,
				// so submitted queries return here as ACTION_SEARCH intents.
				searchView.setIconifiedByDefault(false); // Do not iconify the widget;
				// expand it by default - HoneyComb+
			}
			res = true;
		}
		return res;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search:
			onSearchRequested();
			break;
		// Respond to the home button in the action bar (only on API 11+)
		case android.R.id.home:
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing Main in the task,
			// instead of stacking another copy on top.
			Intent intent = new Intent(this, Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			// Do nothing
			return false;
		}
		return true;
	}
	

}
