/*
 * Opens the book at the bookmarked page and keeps a page counter and two arrow buttons in step
 * with the pager. Each pager position builds a fragment that queries the provider's page URI and
 * lists that page's hadis. Positions are zero-based and pages one-based, so every crossing between
 * them adds or subtracts one. The bookmark lives in this activity's private preferences: it is
 * written from the options menu and read only in onCreate. Tapping a list row opens HadisGoster on
 * that row's id.
 */
package org.milabex.ramuzelehadis.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import org.milabex.ramuzelehadis.HadisProvider;
import org.milabex.ramuzelehadis.R;

/**
 * Pages through the book with a ViewPager, one book page per pager page: position = page - 1.
 * Each page lists its hadis; tapping one opens HadisGoster on it.
 */
public class SayfaGoster extends FragmentActivity {

	/**
	 * The number of pages in the book, the last page of the bundled data.
	 */
	public static final int TOTAL_PAGE_COUNT = 711;
	/**
	 * Key of the activity-private preference that holds the bookmarked page, stored 1-based.
	 */
	public static final String PREF_IDENTIFIER_BOOKMARK_PAGE = "bookmarkPage";

	private ImageButton next_button;
	private ImageButton prev_button;
	private TextView pageNo;

	SayfaFragmentAdapter mAdapter;
	ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* full screen */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sayfa_goster);

		prev_button = (ImageButton) findViewById(R.id.previousPage);
		next_button = (ImageButton) findViewById(R.id.nextPage);
		pageNo = (TextView) findViewById(R.id.pageNo);

		prev_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At position 0 this would ask for -1, but updatePage has already disabled the
				// button there.
				mPager.setCurrentItem(mPager.getCurrentItem()-1);
			}

		});
		next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem()+1);
			}

		});

		mAdapter = new SayfaFragmentAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// Swipes and button taps both end in onPageSelected, so the counter and the button states
		// are refreshed from this one place.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updatePage();
			}
		});

		// Opens at the bookmarked page, or at page 1 when none was kept.
		int page = getPreferences(Context.MODE_PRIVATE).getInt(PREF_IDENTIFIER_BOOKMARK_PAGE, 1);
		// Page 1 maps to position 0, and a saved 711 maps to 710, the last position.
		mPager.setCurrentItem(page-1);
		// When the bookmark is page 1 the position stays 0, so no page-change callback fires.
		// Without this call the counter and buttons would keep their layout defaults.
		updatePage();
	}

	/**
	 * Shows the current page number and dims and disables the buttons at the first and last page.
	 */
	private void updatePage() {
		int position = mPager.getCurrentItem();
		pageNo.setText(String.valueOf(position+1));
		boolean valid = position > 0;
		// setAlpha(int) takes 0 to 255: 255 is fully opaque and 50 shows the button dimmed.
		prev_button.setAlpha(valid ? 255 : 50);
		prev_button.setEnabled(valid);
		// The last position is TOTAL_PAGE_COUNT-1 = 710, so next is disabled only on page 711.
		valid = position < TOTAL_PAGE_COUNT-1;
		next_button.setAlpha(valid ? 255 : 50);
		next_button.setEnabled(valid);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sayfa_goster_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.bookmark) {
			SharedPreferences.Editor ed = getPreferences(Context.MODE_PRIVATE).edit();
			// Saved as a page number (position + 1), which matches the page-1 done when it is read
			// back.
			ed.putInt(PREF_IDENTIFIER_BOOKMARK_PAGE, mPager.getCurrentItem()+1);
			// commit writes before returning, so a SayfaGoster opened right afterwards already
			// reads the new bookmark.
			ed.commit();
			return true;
		}
		// Returning false leaves any other menu item to the default handling.
		return false;
	}

	/**
	 * Lists the hadis of one page. The page travels in the arguments bundle.
	 */
	static public class SayfaDisplayFragment extends Fragment {
		int page;
		Cursor mCursor;

		static SayfaDisplayFragment newInstance(int page) {
			SayfaDisplayFragment f = new SayfaDisplayFragment();
			Bundle args = new Bundle();
			args.putInt("page", page);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The page travels in the arguments bundle, which the framework keeps when it
			// recreates the fragment. Without arguments the fragment falls back to page 1.
			page = getArguments() != null ? getArguments().getInt("page") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.sayfa_goster_fragment, container, false);
			ListView list = (ListView) v.findViewById(R.id.hadis_sayfa_list);
			// The page number is the single selection argument, e.g. "2" for position 1. It must
			// be the plain number: HadisProviderTest shows that "01" finds nothing.
			Uri uri = Uri.withAppendedPath(HadisProvider.CONTENT_URI, "page");
			mCursor = getActivity().getContentResolver().query(uri, null, null,
					new String[] {String.valueOf(page)}, null);
			// The provider returns null when nothing matches. The list then gets no adapter and
			// stays empty, while the click listener below is still set.
			if (mCursor != null) {
				String[] from = new String[] {
						"columnSayfa",
						"columnSira",
						SearchManager.SUGGEST_COLUMN_TEXT_2,
						SearchManager.SUGGEST_COLUMN_TEXT_1
				};
				// The view ids pair with the columns above by position: page, sira, ravi from
				// SUGGEST_COLUMN_TEXT_2, and the hadis text from SUGGEST_COLUMN_TEXT_1.
				int[] to = new int[] {R.id.sayfa, R.id.sira, R.id.ravi, R.id.hadis};
				// SimpleCursorAdapter needs an _id column; its value becomes the id passed to
				// onItemClick.
				list.setAdapter(new SimpleCursorAdapter(getActivity(), R.layout.arama_result,
						mCursor, from, to));
			}
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), HadisGoster.class);
					// id is the row's _id, e.g. the fourth row of page 2 gives 14 and the URI
					// CONTENT_URI/14.
					intent.setData(Uri.withAppendedPath(HadisProvider.CONTENT_URI, String.valueOf(id)));
					startActivity(intent);
				}
			});
			return v;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Each onCreateView opens a new cursor. Closing it here pairs one close with each open
			// as the pager drops and rebuilds the views of off-screen pages.
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	/**
	 * Builds a fresh fragment for a position on demand. FragmentStatePagerAdapter saves and
	 * releases the fragments of pages the pager leaves, so the 711 positions are not all held at
	 * once.
	 */
	public static class SayfaFragmentAdapter extends FragmentStatePagerAdapter {
		public SayfaFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return TOTAL_PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 becomes page 1 and position 710 becomes page 711.
			return SayfaDisplayFragment.newInstance(position+1);
		}
	}
}
