/*
 * Lists the saved auto searches read from the database and reloads them on every resume and every
 * swipe refresh. Each load runs through BackgroundTask: the read happens in onBackground, and
 * onComplete swaps in a new adapter or shows the empty view. Choosing an entry opens
 * NewsletterFragment with a rebuilt model search when the entry has a model detail, and
 * SearchFragment otherwise. A delete removes the entry from the screen at once, then deletes its
 * database row and its SearchFilter map entry in the background. The stopped flag feeds the main
 * activity's menu selection for item 6.
 */
package net.miravik.banxehoi.view.search;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.database.BackgroundTask;
import net.miravik.banxehoi.database.BackgroundTask.TaskListener;
import net.miravik.banxehoi.database.DatabaseHelper;
import net.miravik.banxehoi.model.entity.SearchAutoEntity;
import net.miravik.banxehoi.model.request.CarModelSearchRequest;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.adapter.SavedSearchAdapter;
import net.miravik.banxehoi.view.customviews.BXHSwipeRefreshLayout;
import net.miravik.banxehoi.view.dialog.SaveSearchDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.car4u.NewsletterFragment;

/**
 * Saved search fragment
 */
public class SavedSearchFragment extends BaseFragment implements SaveSearchDialog.SearchListener {

    TextView emptyView;

    SavedSearchAdapter adapter;

    ListView listView;

    BXHSwipeRefreshLayout swipeRefresh;

    /**
     * Backing list shown by the adapter. Each load replaces it, and deletions edit it in place.
     */
    ArrayList<SearchAutoEntity> searchList;

    /**
     * Set true in onStop and false again in onRestoreState and onActivityCreated; onStop passes it
     * to setMenuSelected.
     */
    private boolean stopped;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_save_searched;
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.save_searched_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        contentView = findView(R.id.v_loading);
        emptyView = findView(R.id.tvNotFound);

        swipeRefresh = findView(R.id.swipeRefreshLayout);
        listView = findView(R.id.rv_new);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSavedSearches();
            }
        });
    }

    @Override
    public final void onDeleteSearch(final int position) {
        // Positions outside the list are ignored.
        if (searchList != null && searchList.size() > position) {
            final SearchAutoEntity selected = searchList.get(position);

            // The entry leaves the list and the view before the database delete runs. When the
            // last entry goes, the empty view replaces the list.
            searchList.remove(position);
            adapter.notifyDataSetChanged();
            if(searchList ==null || searchList.isEmpty()){
                emptyView.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
            }
            new BackgroundTask(new TaskListener() {
                @Override
                public void onPreExecute2() {
                    showContent();
                }

                @Override
                public void onBackground() {

                    DatabaseHelper databaseHelper = MainApplication.getRepository();
                    long id = selected.getId();
                    // A string literal is interned, so this block shares its monitor with any
                    // other code that synchronizes on the same "lock" literal.
                    synchronized ("lock") {
                        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                        writableDatabase.delete("SearchAuto", "ID = ?", new String[]{String.valueOf(id)});
                        // The database handle is closed right after the single-row delete.
                        writableDatabase.close();
                    }

                    SearchFilter searchFilter = SearchFilter.getInstance();
                    if (selected != null && searchFilter.autoSearchById != null) {
                        // The same id is also removed from SearchFilter's autoSearchById map when
                        // that map exists.
                        searchFilter.autoSearchById.remove(selected.getId());
                    }
                }

                @Override
                public void onComplete() {
                    hideContent();
                }
            }).execute();

        }
    }

    private void loadSavedSearches() {
        // Filled on the background thread and read in onComplete. It stays empty when the database
        // has no saved searches.
        final ArrayList<SearchAutoEntity> loaded = new ArrayList<SearchAutoEntity>();
        showContent();
        new BackgroundTask(new TaskListener() {
            @Override
            public void onPreExecute2() {
                // run on UI thread
                showContent();
            }

            @Override
            public void onBackground() {
                final DatabaseHelper databaseHelper = MainApplication.getRepository();
                List<SearchAutoEntity> saveSearches = databaseHelper.getSearchAutos();
                if (saveSearches.isEmpty()) {
                    return;
                }

                loaded.addAll(saveSearches);
            }

            @Override
            public void onComplete() {
                hideContent();
                // Nothing is touched once the fragment is no longer added, since its views and
                // activity may be gone.
                if (!isAdded()) {
                    return;
                }

                searchList = loaded;
                if (searchList == null || searchList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                    return;
                }

                // A new adapter is built on every load. The fragment, which implements
                // SearchListener and so receives onDeleteSearch, is passed in with it.
                adapter = new SavedSearchAdapter(getActivity(), searchList, SavedSearchFragment.this);

                listView.setAdapter(adapter);

                adapter.listener = new SavedSearchAdapter.OnSearchItemClickListener() {
                    @Override
                    public void onSearchItemSelected(int position) {

                        // Positions outside the current list are ignored.
                        if (searchList == null || searchList.size() <= position) {
                            return;
                        }
                        SearchAutoEntity selected = searchList.get(position);

                        // Transfer to next screen
                        Bundle bundle = new Bundle();
                        // user selected modelDetail
                        if (!StringHelper.isEmptyString(selected.getModelDetail())) {
                            // Entries with a model detail open the newsletter list with a rebuilt
                            // model search. It starts at page 1, null make or model ids become 0,
                            // the year is the entry's minimum year, and the filter is hidden.
                            CarModelSearchRequest modelSearch = new CarModelSearchRequest();
                            modelSearch.setPageIndex(1);// recreate search
                            // object params
                            modelSearch.setMakeID(selected.getMakeID() == null ? 0 : selected.getMakeID());
                            modelSearch.setModelID(selected.getModelID() == null ? 0 : selected.getModelID());
                            modelSearch.setModelDetail(selected.getModelDetail());
                            modelSearch.setYear(selected.getMinYear());
                            modelSearch.setSortBy(selected.getSortBy());

                            bundle.putParcelable("BUNDLE_MODEL_SEARCH", modelSearch);
                            // The entry's city name is sent under SEARCH_NAME.
                            bundle.putString("SEARCH_NAME", selected.getCityName());

                            bundle.putBoolean("SHOULD_HIDE_FILTER", true);
                            bundle.putInt("FRAGMENT_TITLE", R.string.search);

                            openScreen(NewsletterFragment.class, bundle);
                        } else {
                            // goto search screen with extra model request
                            bundle.putParcelable("SEARCH_CAR_REQUEST", selected);
                            openScreen(SearchFragment.class, bundle);
                        }
                    }
                };

                swipeRefresh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Reached only when at least one search loaded. It stops the refresh spinner after
                // a pull-to-refresh.
                swipeRefresh.setRefreshing(false);
            }

        }).execute();
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        stopped = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Saved searches are reloaded on every resume, and menu item 6 is marked with false.
        loadSavedSearches();
        getMainActivity().setMenuSelected(6, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stopped = false;
    }

    @Override
    public void onStop() {

        super.onStop();
        // The flag is set before it is passed, so onStop always sends true for menu item 6.
        stopped = true;
        getMainActivity().setMenuSelected(6, stopped);
    }

}
