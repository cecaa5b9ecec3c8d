/*
 * Shows the car makes from CarDataCache in an indexed list that a search box filters by name. A
 * tap on a make, whether it comes through the adapter callback or the list click listener, looks
 * up the make's name in the full list. When IS_FROM_LIST_NEWS is set, the tap opens
 * NewsletterFragment for that make. Otherwise the id and name go into the fragment's bundle field
 * and the screen goes back. The query field lets the text watcher skip text that has not changed.
 * The makes list stays unfiltered, so each search starts again from every make.
 */
package net.miravik.banxehoi.view.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.vo.CarBranchListItem;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.view.adapter.CarBranchIndexAdapter;
import net.miravik.banxehoi.view.customviews.IndexableRecyclerView;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.car4u.NewsletterFragment;

/**
 * Indexed list of car makes with a text filter. Picking a make opens the newsletter list when
 * IS_FROM_LIST_NEWS is set; otherwise the choice is returned to the previous screen through
 * bundle.
 */
public class CarBranchesFragment extends BaseFragment {

    IndexableRecyclerView carList;

    CarBranchIndexAdapter adapter;

    /**
     * Full list of makes from the cache. The adapter is built on it and every filter pass reads
     * from it, so filtering never shrinks it.
     */
    ArrayList<CarBranchListItem> makes;

    TextView emptyView;

    private EditText searchBox;

    /**
     * Last filter text that was handled. It starts empty, so a change to the same text, including
     * an empty one, is ignored.
     */
    String query;

    /**
     * Id of the chosen make. It stays 0 when the arguments lack SEARCHING_OPTION_ID_SELECTED, and
     * it reads -1 when the key is present without an int value.
     */
    int selectedId;

    String selectedName;

    boolean fromListNews;

    /**
     * Updated on each scroll to whether the list's child view count is no larger than the
     * adapter's item count. Because it is static, all instances share it and it outlives this
     * fragment.
     */
    public static boolean isAllVisible = true;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_search_car_branches;
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.search_car_branches_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        emptyView = findView(R.id.tvSearch);
        searchBox = findView(R.id.edSearch);

        carList = findView(R.id.rvCarBranchesIndexable);

        query = "";

        makes = new ArrayList<CarBranchListItem>(CarDataCache.getListCarMakes());

        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("SEARCHING_OPTION_ID_SELECTED")) {
                selectedId = getArguments().getInt("SEARCHING_OPTION_ID_SELECTED", -1);
            }
            // A missing IS_FROM_LIST_NEWS reads as false, so the choice then goes back to the
            // previous screen.
            fromListNews = bundle.getBoolean("IS_FROM_LIST_NEWS");
        }

        // The list is filled again from the cache after the arguments are read, so it holds the
        // cache's current makes when the adapter is created.
        makes.clear();
        makes.addAll(CarDataCache.getListCarMakes());

        // The adapter gets the starting selected id and reports taps as a branch id. This callback
        // then does the same name lookup and navigation as the list click listener below.
        adapter = new CarBranchIndexAdapter(getActivity(), makes, selectedId, new CarBranchIndexAdapter.OnBranchSelectedListener() {
            @Override
            public void onBranchSelected(int branchId) {

                selectedId = branchId;
                if (isAdded() && makes != null) {
                    // Linear search for the name. A non-matching entry sets the name to null and a
                    // match stops the loop, so the name ends as the matching make's name, or null
                    // when the id is not in makes.
                    for (int n = 0; n < makes.size(); n++) {
                        if (makes.get(n).getId() == selectedId) {
                            selectedName = makes.get(n).getName();
                            break;
                        } else {
                            selectedName = null;
                            continue;
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                if (fromListNews) {
                    Bundle bundle = new Bundle();
                    bundle.putString("OBJECT_ID", String.valueOf(selectedId));
                    // With no name found, both the object name and the title fall back to the
                    // generic newsletter title. Otherwise the title is the long title format
                    // filled in with the make name.
                    bundle.putString("OBJECT_NAME", selectedName == null ? getString(R.string.newsletter_details_title) : selectedName);
                    bundle.putString("FRAGMENT_TITLE_STRING", selectedName == null ? getString(R.string.newsletter_details_title) : String.format(getString(R.string.newsletter_long_title_1), selectedName));
                    bundle.putString("CITY_NAME", MainApplication.getPreferences().getCityName());
                    openScreen(NewsletterFragment.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    // The view type from the arguments is sent back unchanged, and the id is sent
                    // as a string.
                    bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", getArguments().getInt("SEARCHING_OPTION_VIEW_TYPE"));

                    bundle.putString("SEARCHING_OPTION_ID_SELECTED", String.valueOf(selectedId));
                    bundle.putString("SEARCHING_OPTION_NAME_SELECTED", selectedName);
                    // The result is stored in the fragment's bundle field before goBack, so it is
                    // already set when this screen is left.
                    CarBranchesFragment.this.bundle = bundle;
                    goBack();
                }
            }
        });
        carList.setAdapter(adapter);

        searchBox.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (query.equals(s.toString())) {
                    return;
                }

                // The empty view is visible only while the search box is empty.
                if (s.length() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                query = s.toString();

                // case-insensitive filter on the make name
                String lowerQuery = query.toLowerCase();
                ArrayList<CarBranchListItem> filterMakes = new ArrayList<CarBranchListItem>();
                for (CarBranchListItem make : makes) {
                    // Both sides are lower-cased, so for example the query "to" keeps a make named
                    // "Toyota". An empty query keeps every make.
                    if (make.getName().toLowerCase().contains(lowerQuery)) {
                        filterMakes.add(make);
                    }
                }

                // The adapter is rebuilt with the filtered items and attached again, then synced,
                // and the list is scrolled back to the top.
                adapter.rebuildItems(filterMakes);
                carList.setAdapter(adapter);
                adapter.syncItems();
                carList.scrollTo(0, 0);

            }
        });

        carList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                // The position indexes the adapter's branch list, which includes section rows.
                // Position 0 and section rows are ignored.
                CarBranchListItem item = adapter.branches.get(position);

                if (position == 0 || item.isSection()) {
                    return;
                }

                // The item id is cast to int to match selectedId and the ids compared in the loop
                // below.
                selectedId = (int) item.getId();

                if (isAdded() && makes != null) {
                    for (int n = 0; n < makes.size(); n++) {
                        if (makes.get(n).getId() == selectedId) {
                            selectedName = makes.get(n).getName();
                            break;
                        } else {
                            selectedName = null;
                            continue;
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                if (fromListNews) {
                    Bundle bundle = new Bundle();
                    bundle.putString("OBJECT_ID", String.valueOf(selectedId));
                    bundle.putString("OBJECT_NAME", selectedName == null ? getString(R.string.newsletter_details_title) : selectedName);
                    bundle.putString("FRAGMENT_TITLE_STRING", selectedName == null ? getString(R.string.newsletter_details_title) : String.format(getString(R.string.newsletter_long_title_1), selectedName));
                    bundle.putString("CITY_NAME", MainApplication.getPreferences().getCityName());
                    openScreen(NewsletterFragment.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", getArguments().getInt("SEARCHING_OPTION_VIEW_TYPE"));

                    bundle.putString("SEARCHING_OPTION_ID_SELECTED", String.valueOf(selectedId));
                    bundle.putString("SEARCHING_OPTION_NAME_SELECTED", selectedName);
                    CarBranchesFragment.this.bundle = bundle;
                    goBack();
                }
            }
        });

        carList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                isAllVisible = carList.getChildCount() <= adapter.getCount();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On Ice Cream Sandwich and later the window does not adjust for the soft keyboard; on
        // older versions it pans instead.
        if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the fragment is paused, the main activity's soft input mode is set to hidden. This
        // is skipped when getMainActivity returns null.
        if (getMainActivity() != null) {
            getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
