/*
 * Runs the home screen: a two-page ViewPager (catalogue and favourites) kept in step with
 * action-bar tabs, plus a search view in the action bar. Swiping selects the matching tab, and
 * selecting a tab sets the pager page, so either control drives the other. Search depends on the
 * device: on tablets a submitted query replaces the fragment in movies_container with a
 * MoviesFragment and turns on search mode with an up arrow; on phones the query is cleared and the
 * SearchView keeps its default submit action. The search mode and query are saved with instance
 * state and re-applied when the options menu is built, which happens after onCreate has read them.
 */
package com.lannedor.mult.ui;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.appodeal.ads.Appodeal;
import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;
import com.lannedor.mult.ads.BannerController;
import com.lannedor.mult.data.Movie;
import com.lannedor.mult.util.Logger;
import com.lannedor.mult.util.MovieUtil;
import com.lannedor.mult.util.SettingsManager;
import com.lannedor.mult.util.UIUtils;

public class HomeActivity extends BaseSherlockFragmentActivity implements ActionBar.TabListener, SearchView.OnQueryTextListener, View.OnClickListener, SearchView.OnSuggestionListener {

	private static final String ADMOB_CUSTOM_EVENT_LABEL = "mAdtestevent";
	private static final String ADMOB_MEDIATION_ID = "YOUR_ADMOB_MEDIATION_ID";
	private static final String MADNET_SPACE_ID = "YOUR_MADNET_SPACE_ID";
	private static final String TAG = "KinoApplication";

	private SectionsPagerAdapter adapter;

	private ViewPager viewPager;
	private SearchView searchView;
	/**
	 * Set to true only by a tablet search submission or by restored state; onCreateOptionsMenu
	 * reads it to reopen the expanded search view.
	 */
	private boolean isSearchMode = false;
	/**
	 * The last submitted tablet query, or the query restored from saved state; it is put back into
	 * the search view when the menu is rebuilt in search mode.
	 */
	private String query;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppBrain.init(this);
		Appodeal.initialize(this, getString(R.string.appodeal_key), 5);
		setContentView(R.layout.activity_home);

		// Restored here because onCreateOptionsMenu runs after onCreate and reads both fields.
		if (savedInstanceState != null) {
			query = savedInstanceState.getString("search_query");
			isSearchMode = savedInstanceState.getBoolean("search_mode", false);
		}

		final ActionBar actionBar = createActionBar();
		adapter = new SectionsPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.home_pager);
		viewPager.setAdapter(adapter);
		// Swipes update the tab here; onTabSelected does the reverse by setting the pager item.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
		// Adds one tab per adapter page in the same order, so a tab's position equals its page
		// index (0 = movies, 1 = favourites).
		for (int i = 0; i < adapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab().setText(adapter.getPageTitle(i)).setTabListener(this));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		BannerController.setupBanner(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved until the menu has created the search view; in that case the restored
		// activity starts with no query and search mode off.
		if (searchView != null) {
			outState.putString("search_query", searchView.getQuery().toString());
			outState.putBoolean("search_mode", isSearchMode);
		}
	}

	private ActionBar createActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		boolean isPortrait = UIUtils.isPortrait(getApplicationContext());
		actionBar.setDisplayShowTitleEnabled(!KinoApplication.isTablet() && isPortrait);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_home);

		if (isPortrait) {
			actionBar.setTitle(R.string.app_name);
		}
		return actionBar;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_home, menu);

		searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// The searchable configuration is attached only when the search service is available; the
		// listeners are set either way.
		if (searchManager != null) {
			SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
			searchView.setSearchableInfo(info);
		}
		searchView.setOnQueryTextListener(this);
		searchView.setOnSearchClickListener(this);
		searchView.setOnSuggestionListener(this);

		fixSearchViewColor();

		// setQuery with false fills the text without submitting, so no new search runs; clearFocus
		// keeps the keyboard hidden.
		if (isSearchMode) {
			searchView.setQuery(query, false);
			searchView.setIconified(false);
			searchView.clearFocus();
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		return super.onCreateOptionsMenu(menu);
	}

	private void fixSearchViewColor() {
		// The support SearchView's text field has the app's search_src_text id. If it is not
		// found, the hint colour is left unchanged.
		View searchTextView = searchView.findViewById(R.id.search_src_text);
		if (searchTextView != null) {
			((TextView) searchTextView).setHintTextColor(getResources().getColor(R.color.searchview_text_color));
		}
	}

	/**
	 * Shows page 0, the MainFragment page that holds movies_container; it does nothing if called
	 * before onCreate has set viewPager.
	 */
	public void navigateCatalog() {
		if (viewPager != null) {
			viewPager.setCurrentItem(0);
		}
	}

	@Override
	public void onBackPressed() {
		// Hides the up arrow before the default handling, which pops the search fragment that a
		// tablet search adds to the back stack.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The up arrow behaves exactly like Back.
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		// Returning true tells the SearchView that the submission is handled. Phones clear and
		// collapse the view and return false so the default submit action proceeds.
		boolean result = true;
		if (KinoApplication.isTablet()) {
			onSearchSubmitTablet();
		} else {
			searchView.setQuery("", false);
			searchView.clearFocus();
			searchView.setIconified(true);
			result = false;
		}
		return result;
	}

	@Override
	public boolean onQueryTextChange(String s) {
		return false;
	}

	@Override
	public void onClick(View view) {
		// Runs when the search icon is tapped to expand. Until every category has loaded, the view
		// is collapsed again and an activation dialog appears instead.
		if (!SettingsManager.checkAllCategoryLoaded(this)) {
			searchView.setIconified(true);
			SearchActivationDialog onFirstRunDialog = new SearchActivationDialog();
			onFirstRunDialog.show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * The queued popBackStack runs before the later commit, so a new search replaces the previous
	 * search entry instead of stacking on it. Back then returns to the state before the first
	 * search.
	 */
	private void onSearchSubmitTablet() {
		setSearchModeTablet(true);

		this.query = searchView.getQuery().toString();
		searchView.clearFocus();
		searchView.setIconified(false);
		MoviesFragment fragment = new MoviesFragment();
		fragment.setSearchQuery(query);

		final FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		fm.popBackStack();

		ft.replace(R.id.movies_container, fragment);
		ft.addToBackStack(null);
		ft.commit();

		searchView.clearFocus();

	}

	public void setSearchModeTablet(boolean searchMode) {
		// Has no effect on phones; passing false only clears the flag and leaves the up arrow as
		// it is.
		if (KinoApplication.isTablet()) {
			this.isSearchMode = searchMode;
			if (searchMode) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				navigateCatalog();
			}
		}
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getCount is 2, so the pager only asks for positions 0 and 1; any other position
			// would return null.
			Fragment fragment = null;
			switch (position) {
				case 0:
					fragment = new MainFragment();
					break;
				case 1:
					fragment = new FavoritesListFragment();
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String string = null;
			switch (position) {
				case 0:
					string = getString(R.string.title_movies).toUpperCase();
					break;
				case 1:
					string = getString(R.string.title_favorites).toUpperCase();
					break;
			}
			return string;
		}
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		// Returning true marks a keyboard highlight of a suggestion as handled, so the SearchView
		// does not rewrite the query text.
		return true;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		// Reads the suggestion row at that position into a Movie, returns to the catalogue page,
		// opens the movie, then clears and collapses the search. Any exception is logged, and true
		// is still returned, so the default suggestion action never runs.
		try {
			Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
			Movie selectedMovie = Movie.createFromCursor(cursor);
			navigateCatalog();
			MovieUtil.openMovieDetailOrSeries(this, selectedMovie);
			searchView.setQuery("", false);
			searchView.setIconified(true);
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
		return true;
	}
}
