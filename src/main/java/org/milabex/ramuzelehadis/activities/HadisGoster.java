/*
 * Shows one hadis per page in a ViewPager, where each page is a HadisDisplayFragment that queries
 * HadisProvider for its row and records that row's sayfa, sira and star values in static
 * SparseIntArrays. Positions map to row IDs in one of two ways: with no result list, position p is
 * row p+1 across TOTAL_HADIS_COUNT rows; with a list, position p is the p-th entry of queryRowIds.
 * onCreate picks the starting row from the saved hatim pointer, from a random ID or from the
 * intent data, finds that row's position, and jumps there. Each page change recomputes
 * currentRowId and then refreshes the buttons, labels, star icon and hatim pointer from the
 * caches. The star menu item writes the flipped value back to both the provider and the cache.
 */
package org.milabex.ramuzelehadis.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import org.milabex.ramuzelehadis.HadisProvider;
import org.milabex.ramuzelehadis.R;

@SuppressLint("NewApi")
public class HadisGoster extends FragmentActivity {
    
	/**
	 * Keyed by row ID, filled by HadisDisplayFragment.showHadis as pages are built, and read by
	 * the activity on page changes. A row not loaded yet reads as 0. They are recreated in every
	 * onCreate.
	 */
	static SparseIntArray rowToSayfa;
	static SparseIntArray rowToSira;
	static SparseIntArray rowToStar;
	static int firstPositionToDisplay = -1;
	public static TextView sayfa_label;
	public static TextView sira_label;
	/**
	 * Set in onCreateOptionsMenu, and null before then, which updateSayfaSiraStar checks for.
	 */
	public static MenuItem star_menu_item;
	
	private ImageButton next_button;
	private ImageButton prev_button;
	
	/**
	 * A provider row ID, not a pager position. Without a result list it is the position plus one;
	 * with a list it is whatever ID sits at that position.
	 */
	int currentRowId;
	HadisFragmentAdapter mAdapter;
	ViewPager mPager;
	
	/** This is set if the intent included a bundle from the search activity containing a
	 * string of row IDs for supplied hadis from the results of a search.
	 */
	String[] queryRowIds;
	
	public static final String BUNDLES_IDENTIFIER_SEARCH_RESULT = "search_result";
	
	/** Key of the boolean intent extra that turns on hatim mode. */
	public static final String PREF_IDENTIFIER_HATIM_MODE = "hatimMode";
	/**
	 * Key in this activity's private preferences for the furthest row ID reached in hatim mode.
	 */
	public static final String PREF_IDENTIFIER_HATIM_ROW_ID = "hatimRowId";
	
	/** Pass the boolean PREF_IDENTIFIER_HATIM_MODE to get the Intent to show the hadis
	 * corresponding to the row ID of the hatim hadis (in which case the hatim hadis
	 * pointer is advanced).
	 */
	private boolean hatimMode = false;
	
	/** Pass this value to the intent action to make the activity go to a random hadis
	 * to start off. */
	public static final String RANDOM_MODE = "randomMode";
	/**
	 * True only when the intent action equals RANDOM_MODE. It also selects the layout that holds
	 * the randomHadis button.
	 */
	private boolean randomMode = false;

	/**
	 * The total number of Hadises. Used to generate random hadis IDs.
	 */
	public static final int TOTAL_HADIS_COUNT = 7101;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* full screen */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		// The layout must be chosen here, before the findViewById calls below, because they read
		// views from whichever layout is set.
		if (RANDOM_MODE.equals(intent.getAction())) {
			randomMode = true;
			setContentView(R.layout.hadis_goster_random);
		} else {
			setContentView(R.layout.hadis_goster);
		} 
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // api >= 11
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
		
		// For example, the extra "5,12,40" from HadisArama splits into three IDs. An empty string
		// leaves queryRowIds null, so the whole collection is paged.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String ids = bundle.getString(BUNDLES_IDENTIFIER_SEARCH_RESULT);
			if (ids != null && ids.length() > 0) {
				queryRowIds = ids.split(",");
			}
		} 
		prev_button = (ImageButton) findViewById(R.id.previousHadis);
		next_button = (ImageButton) findViewById(R.id.nextHadis);
		sira_label = (TextView) findViewById(R.id.sira);
		sayfa_label = (TextView) findViewById(R.id.sayfa);
		
		prev_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These buttons are dimmed and disabled at the ends by updateNextPrevButtons.
				mPager.setCurrentItem(mPager.getCurrentItem()-1);
			}

		});
		next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem()+1);
			}

		});
	
		// getBoolean returns false when the extra is absent, so hatim mode must be asked for
		// explicitly.
		if (getIntent().getExtras() != null) {
			hatimMode = getIntent().getExtras().getBoolean(PREF_IDENTIFIER_HATIM_MODE);
		}
		final Uri itemUri;
		if (hatimMode) {
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			// With nothing saved yet, hatim reading starts at row 1.
			int hatimRowId = prefs.getInt(PREF_IDENTIFIER_HATIM_ROW_ID, 1);
			itemUri = Uri.withAppendedPath(HadisProvider.CONTENT_URI, String.valueOf(hatimRowId));
			
		} else if (randomMode) {		
			// Math.random() is in [0, 1), so scaling by 7101 and truncating gives 0 to 7100, and
			// adding one gives a row ID from 1 to 7101.
			int randomRowId = (int) (Math.random() * TOTAL_HADIS_COUNT) + 1; //Random hadis
			itemUri = Uri.withAppendedPath(HadisProvider.CONTENT_URI, String.valueOf(randomRowId));
			TextView randomButton = (TextView) findViewById(R.id.randomHadis);
			randomButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This value is used directly as a pager position (0 to 7100), which the
					// whole-collection mapping turns into rows 1 to 7101, so it gets no plus one.
					int newRandomHadis = (int) (Math.random() * TOTAL_HADIS_COUNT);
					mPager.setCurrentItem(newRandomHadis);					
				}
			});
		} else {
			itemUri = getIntent().getData();
		}
		
		// The last path segment must parse as an integer, or Integer.valueOf throws
		// NumberFormatException.
		String itemId = itemUri.getLastPathSegment();
		this.currentRowId = Integer.valueOf(itemId);
		// We have the currentRowId, so find the position in the intent (not necessarily the
		// same)
		int position;
		// For example, itemId "12" in ["5","12","40"] gives position 1. An ID not found in the
		// list leaves position 0. Without a list, row 12 gives position 11.
		if (queryRowIds != null) {
			position = 0;
			for (int i = 0; i < queryRowIds.length; i++) {
				if (itemId.equals(queryRowIds[i])) {
					position = i;
					break;
				}
			}
		} else {
			position = currentRowId-1;
		}
		
        // Instantiate a ViewPager and a PagerAdapter.
        mAdapter = new HadisFragmentAdapter(getSupportFragmentManager(), queryRowIds);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// currentRowId must be updated first, because the three calls after it all read
				// it.
				updateCurrentRowId(mPager.getCurrentItem());
				updateNextPrevButtons();
				updateSayfaSiraStar();
				updateHatimNo();
			}
        });
        
        // Fresh caches drop any entries left by an earlier instance of this activity.
        rowToSayfa = new SparseIntArray();
        rowToSira = new SparseIntArray();
        rowToStar = new SparseIntArray();
        firstPositionToDisplay = position;
        mPager.setCurrentItem(position);
        // The starting row's labels are filled straight from the provider rather than from the
        // fragment caches.
        Cursor cursor = managedQuery(itemUri, null, null, null, null);
        cursor.moveToFirst();
        
        int sayfaIndex = cursor.getColumnIndexOrThrow("columnSayfa");
        int siraIndex = cursor.getColumnIndexOrThrow("columnSira");
        sayfa_label.setText(cursor.getString(sayfaIndex));
        sira_label.setText(cursor.getString(siraIndex));
        
        updateNextPrevButtons();
	}

	/**
	 * Only moves the pointer forward. With 50 saved, row 49 writes nothing and row 51 saves 51.
	 * The default of -1 lets any row be saved when nothing is stored yet.
	 */
	private void updateHatimNo() {
		if (hatimMode) {
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			int lastSavedRow = prefs.getInt(PREF_IDENTIFIER_HATIM_ROW_ID, -1);
			if (currentRowId > lastSavedRow) {

				SharedPreferences.Editor ed = prefs.edit();
				ed.putInt(PREF_IDENTIFIER_HATIM_ROW_ID, currentRowId);
				ed.commit();
			}
		}
	}

	private void updateSayfaSiraStar() {
		// A row not yet cached shows 0 for sira and sayfa and is treated as not starred.
		sira_label.setText(String.valueOf(rowToSira.get(currentRowId)));
		sayfa_label.setText(String.valueOf(rowToSayfa.get(currentRowId)));
		boolean hadisIsStarred = rowToStar.get(currentRowId) == 1;
		if (star_menu_item != null) {
			star_menu_item.setIcon(hadisIsStarred ? R.drawable.star_fill : R.drawable.star_empty);
		}
	}

	/**
	 * For example, position 11 gives row 12 without a list, and position 2 in ["5","12","40"]
	 * gives row 40.
	 */
	private void updateCurrentRowId(int pagerPosition) {
		if (queryRowIds == null) {
			// No search query that passed a list of rowIDs; assume all.
			this.currentRowId = pagerPosition + 1;
		} else {
			// The argument is a position; we need to return the ID.
			this.currentRowId = Integer.valueOf(queryRowIds[pagerPosition]);
		}
	}

	public void updateNextPrevButtons() {
		int position = mPager.getCurrentItem();
		// Only one argument of each isValid call is used, depending on the mode. setAlpha(int)
		// takes 0 to 255, so 50 dims a disabled button.
		boolean valid = isValid(position-1, currentRowId-1);

		if (valid == false) {
			prev_button.setAlpha(50);
			prev_button.setEnabled(false);
		} else {
			prev_button.setAlpha(255);
			prev_button.setEnabled(true);
		}
		
		valid = isValid(position+1, currentRowId+1);
		if (valid == false) {
			next_button.setAlpha(50);
			next_button.setEnabled(false);
		} else {
			next_button.setAlpha(255);
			next_button.setEnabled(true);
		}
	}

	private boolean isValid(int itemPosition, int rowId) {
		boolean valid = true;
		// With no result list, the row ID must lie in 1 to TOTAL_HADIS_COUNT. With a list, the
		// position must index into it.
		if (queryRowIds == null) {
			if (rowId < 1 || rowId > TOTAL_HADIS_COUNT) {
				valid = false;
			} 
		} else { //Search result
			if (itemPosition < 0 || itemPosition >= queryRowIds.length) {
				valid = false;
			}
		}
		
		return valid;
		
	}
	
	// Generate text for sending via other apps
	private String getHadisShareText() {
		// Stays empty if the provider returns no cursor. Otherwise it holds the hadis text, a ravi
		// line, and a sayfa and number line followed by the book name.
		String text = "";
		Uri itemUri = Uri.withAppendedPath(HadisProvider.CONTENT_URI, String.valueOf(currentRowId));
		Cursor cursor = getContentResolver().query(itemUri, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			
			int sayfaIndex = cursor.getColumnIndexOrThrow("columnSayfa");
			int siraIndex = cursor.getColumnIndexOrThrow("columnSira");
			int hadisIndex = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1);
			int raviIndex = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2);
			String sayfa = cursor.getString(sayfaIndex);
			String sira = cursor.getString(siraIndex);		
			String hadis = cursor.getString(hadisIndex);
			String ravi = cursor.getString(raviIndex);
			text += hadis + "\n";
			text += "Ravi: " + ravi + "\n";
			text += "Sayfa: " + sayfa + " / No: " + sira + "\nRamuz El-Ehadis";
			cursor.close();
		}
		return text;
	}
	
	/**
	 * rowId travels in the arguments bundle, so it survives when FragmentStatePagerAdapter
	 * recreates the fragment. queryRowIds is static and is overwritten by each newInstance call.
	 */
	static public class HadisDisplayFragment extends Fragment { 
		int rowId;
    	static String [] queryRowIds;
    	public TextView hadis_label;
    	public TextView ravi_label;
    	
    	static HadisDisplayFragment newInstance(int num, String[] queryRowIdsArray) {
    		HadisDisplayFragment f = new HadisDisplayFragment();

    		queryRowIds = queryRowIdsArray;
    		
            Bundle args = new Bundle();
            args.putInt("rowId", num);
            f.setArguments(args);
            
            return f;
        }
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments, rowId is -1.
            rowId = getArguments() != null ? getArguments().getInt("rowId") : -1; 
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.hadis_goster_fragment, container, false);
                      
            hadis_label = (TextView) v.findViewById(R.id.hadis);
            ravi_label = (TextView) v.findViewById(R.id.ravi);
			// Runs every time a view is created, so a page rebuilt after being destroyed re-reads
			// its row and refreshes the caches.
			showHadis(rowId);
            return v;
        }
    	private void showHadis(int rowId) {
			Uri itemUri = Uri.withAppendedPath(HadisProvider.CONTENT_URI, String.valueOf(rowId));
			// Closed once read, so paging does not pile up open cursors.
			Cursor cursor = getActivity().getContentResolver().query(itemUri, null, null, null, null);
			if (cursor != null) {
				// Got cursor
				cursor.moveToFirst();
				int sayfaIndex = cursor.getColumnIndexOrThrow("columnSayfa");
				int siraIndex = cursor.getColumnIndexOrThrow("columnSira");
				int hadisIndex = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1);
				int raviIndex = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2);
				int starIndex = cursor.getColumnIndexOrThrow("columnStar");
		
				String siraS = cursor.getString(siraIndex);
				String sayfaS = cursor.getString(sayfaIndex);
				String star = cursor.getString(starIndex);
				// The sayfa, sira and star values arrive as strings and are parsed with
				// Integer.valueOf. A star value of 1 is read elsewhere as starred.
				rowToSayfa.put(rowId, Integer.valueOf(sayfaS));
				rowToSira.put(rowId, Integer.valueOf(siraS));
				rowToStar.put(rowId, Integer.valueOf(star));
				hadis_label.setText(cursor.getString(hadisIndex));
				ravi_label.setText(cursor.getString(raviIndex));
				cursor.close();
			}
		}
    }
	/**
	 * getCount and getItem use the same position-to-row mapping as updateCurrentRowId.
	 */
	public static class HadisFragmentAdapter extends FragmentStatePagerAdapter {
    	String[] queryRowIds;
		public HadisFragmentAdapter(FragmentManager fm, String[] queryRowIds) {
			super(fm);
			this.queryRowIds = queryRowIds;
		}

		@Override
		public int getCount() {
			return queryRowIds == null ? TOTAL_HADIS_COUNT : queryRowIds.length;
		}

		@Override
		public Fragment getItem(int position) {
			// For example, position 0 gives row 1 without a list, and position 2 in
			// ["5","12","40"] gives row 40.
			int rowId = queryRowIds == null ? position+1 : Integer.valueOf(queryRowIds[position]);
			return HadisDisplayFragment.newInstance(rowId, queryRowIds);
		}

    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		// Respond to the home button in the action bar (only on API 11+)
		case android.R.id.home:
			intent = new Intent(this, SayfaGoster.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
			break;
		case R.id.star:
			// The new value flips the cached one. The icon set just below still shows the old
			// state, and updateSayfaSiraStar then sets star_menu_item from the updated cache.
			boolean hadisIsStarred = rowToStar.get(currentRowId) == 1;
			int setNewStar = hadisIsStarred ? 0 : 1;
			item.setIcon(hadisIsStarred ? R.drawable.star_fill : R.drawable.star_empty);
			int rowId;
			// The provider update uses this rowId, recomputed from the pager position, while the
			// cache update below uses currentRowId.
			if (queryRowIds == null) {
				// No search query that passed a list of rowIDs; assume all.
				rowId = mPager.getCurrentItem()+1;
			} else {
				// The current position indexes the result's row IDs.
				rowId = Integer.valueOf(queryRowIds[mPager.getCurrentItem()]);
			}
			Uri uri = Uri.withAppendedPath(HadisProvider.CONTENT_URI, String.valueOf(rowId));
			ContentValues values = new ContentValues();
			// Stored as the string "0" or "1", which showHadis later parses back with
			// Integer.valueOf.
			values.put("columnStar", "" + setNewStar);
			getContentResolver().update(uri, values, null, new String[] {});
			
			rowToStar.put(currentRowId, setNewStar);	
	
			updateSayfaSiraStar();

			return false;
		case R.id.shareOther:
			launchShareIntent("twi", getHadisShareText());
			break;
		case R.id.shareFacebook:
			// The Facebook sharing activity receives the same text as other apps, under the extra
			// "facebookMessage".
			Intent postOnFacebookWallIntent = new Intent(this, ShareOnFacebook.class);
			postOnFacebookWallIntent.putExtra("facebookMessage", getHadisShareText());
			startActivity(postOnFacebookWallIntent);
			break;
		default:
			// Do nothing
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.hadis_goster_menu, menu);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // api >= 14
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
		star_menu_item = menu.findItem(R.id.star);
		// If the current row's fragment has not filled the cache yet, the empty star is shown.
		boolean hadisIsStarred = rowToStar.get(currentRowId) == 1;
		star_menu_item.setIcon(hadisIsStarred ? R.drawable.star_fill : R.drawable.star_empty);
		return true;
	}
	
	//Share on other apps
	private void launchShareIntent(String shareSource,String textToSend){
		// createChooser asks the user to pick the target app each time rather than using a saved
		// default.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "Hadis-i Şerif\n");		
		share.putExtra(Intent.EXTRA_TEXT, textToSend);
		startActivity(Intent.createChooser(share, getResources().getText(R.string.send_to)));		
	}

}
