/*
 * Lists the user's saved newsletters and lets each one be deleted after a confirmation dialog.
 * When the stored user id is -1, the items are read once from the local database in a background
 * task. Otherwise loadNextPage fetches pages from the API: first from load, then on scrolling to
 * the bottom and on pull-to-refresh. Both paths append into the shared newsletters list that backs
 * the adapter, and both end in showNewsletters, which switches between the list and the empty
 * view. The loading flag blocks overlapping fetches, and comparing each reply's request with the
 * current one drops replies sent before a refresh.
 */
package net.miravik.banxehoi.view.car4u;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.database.BackgroundTask;
import net.miravik.banxehoi.database.DatabaseHelper;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.entity.NewsletterCollapseEntity;
import net.miravik.banxehoi.model.request.DeleteSavedNewsRequest;
import net.miravik.banxehoi.model.request.SavedNewsletterRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.NewsletterPageResponse;
import net.miravik.banxehoi.model.vo.NewsletterItem2;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.adapter.NewsletterAdapter2;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.BXHSwipeRefreshLayout;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;

import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;

public class NewsletterFragment2 extends BaseFragment {

    private ListView listView;
    private TextView emptyView;
    NewsletterAdapter2 adapter;
    /**
     * Backing list for the adapter; both the local and remote paths append to it, and deletions
     * remove from it directly.
     */
    ArrayList<NewsletterItem2> newsletters;
    private boolean stopped;
    /**
     * Current page request; it is replaced on refresh so that replies to an older request can be
     * recognised and ignored.
     */
    SavedNewsletterRequest request;
    BXHSwipeRefreshLayout refreshLayout;

    private Handler handler;
    /**
     * Next page number reported by the server; 0 means no more pages and disables scroll loading.
     */
    int nextPage;
    /**
     * True while a page fetch is outstanding; loadNextPage returns at once while it is set.
     */
    boolean loading;

    /**
     * Signed-in user id from preferences, or -1, which selects the local-database mode.
     */
    long userId;

    @Override
    protected final String getScreenName() {
        return getString(R.string.saved_news_letters_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        findView(R.id.fabMore).setVisibility(View.GONE);
        contentView = findView(R.id.v_loading);
        emptyView = findView(R.id.tvNotFound);
        refreshLayout = findView(R.id.swipeRefreshLayout);
        listView = findView(R.id.lsvNewsletters);
        // load must run before the checks below because it is what assigns userId.
        load();

        // Infinite scroll applies only to the remote list; the local list is read in a single
        // pass.
        if (userId != -1) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Fetches when the last row is visible, no fetch is running and the server
                    // reported another page; the firstVisibleItem != 0 test means a list still
                    // showing its first row never triggers a fetch.
                    if(!loading && firstVisibleItem != 0 && firstVisibleItem + visibleItemCount >= totalItemCount && nextPage != 0) {
                        loadNextPage();
                    }
                }
            });
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 0, clearing the list first so the new pages are not
                // appended after the old ones.
                if (userId != -1) {
                    if (newsletters != null) {
                        newsletters.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // A new request object makes any in-flight reply fail the sent != request
                    // check, and resetting loading lets the new fetch go out at once.
                    request = new SavedNewsletterRequest(userId);
                    request.setPageIndex(0);
                    loading = false;

                    loadNextPage();

                } else {
                    // In local mode there is nothing to refetch, so the spinner is simply stopped.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Reloads only when there is saved state; a fresh start is loaded from onViewReady.
        if (savedInstanceState != null) {
            load();
        }
        stopped = false;
    }

    /**
     * Resets the list, handler and request, then starts either the local read or the first remote
     * page. Page index 0 is incremented before sending, so the first request asks for page 1.
     */
    private void load() {
        userId = MainApplication.getPreferences().getUserId();
        newsletters = new ArrayList<>();
        handler = new Handler();
        request = new SavedNewsletterRequest(userId);
        request.setPageIndex(0);
        loading = false;

        // Without a signed-in user (-1) the saved newsletters come from the local database
        if (userId == -1) {
            new BackgroundTask(new BackgroundTask.TaskListener() {

                @Override
                public void onPreExecute2() {
                    showContent();
                }

                @Override
                public void onBackground() {
                    // Runs off the UI thread; an empty table returns early, and onComplete then
                    // shows the empty view because the list stays empty.
                    List<NewsletterCollapseEntity> result = MainApplication.getRepository().getNewsletters();
                    if (result.isEmpty()) {
                        return;
                    }

                    ArrayList<NewsletterItem2> items = new ArrayList<>();
                    for (NewsletterCollapseEntity item : result) {
                        if (item != null) {
                            NewsletterItem2 i = new NewsletterItem2();
                            i.setId(item.getId());
                            i.setTitle(item.getTitle());
                            // Image URLs are stored as a JSON array string and parsed back into a
                            // String[] with Gson.
                            Type type = new TypeToken<String[]>() {
                            }.getType();
                            i.setImagesUrl((new Gson()).<String[]>fromJson(item.getImagesUrl(), type));
                            i.setVideoUrl(item.getVideoUrl());
                            i.setPrices(item.getPrices());
                            i.setDates(item.getDates());
                            i.setStatus(item.getStatus());
                            i.setCity(item.getCity());
                            i.setKmGone(item.getKmGone());
                            i.setCarOrigin(item.getCarOrigin());
                            items.add(i);
                        }
                    }
                    if (newsletters != null) {
                        newsletters.addAll(items);
                    }
                }

                @Override
                public void onComplete() {
                    hideContent();
                    showNewsletters(newsletters);
                }
            }).execute();
        } else {
            loadNextPage();
        }
    }

    /**
     * Shows items in the list or shows the empty view when items is null or empty. The adapter is
     * built only once, on the newsletters field rather than on the argument, so later calls just
     * refresh visibility and the listener. Returns early when the fragment has no activity.
     */
    private void showNewsletters(ArrayList<NewsletterItem2> items) {
        if (getMainActivity() == null) {
            return;
        }
        if (items != null && !items.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new NewsletterAdapter2(getMainActivity(), this.newsletters);
                // From Ice Cream Sandwich on, the adapter is wrapped by a scale-in animation
                // adapter, which is bound to the list view before being set as its adapter.
                if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
                    ScaleInAnimationAdapter animExpanAdapter = new ScaleInAnimationAdapter(adapter);
                    animExpanAdapter.setAbsListView(listView);
                    listView.setAdapter(animExpanAdapter);
                } else {
                    listView.setAdapter(adapter);
                }
            }
            // The click listener is reassigned on every call; it handles delete requests and
            // opening the details screen.
            adapter.listener = new NewsletterAdapter2.OnNewsletterClickListener() {
                @Override
                public void onNewsletterClick(final NewsletterItem2 item) {
                    if (item != null && isAdded()) {

                        // Local mode deletes only items whose id is present in SearchFilter's
                        // vehicleById map, removing the map entry, the database row and the list
                        // entry.
                        if (userId == -1) {

                            final LongSparseArray vehicleById = SearchFilter.getInstance().vehicleById;
                            if (vehicleById != null &&
                                    item.getId() != null &&
                                    vehicleById.get(item.getId()) != null) {
                                UiHelper.showConfirmDialog(getMainActivity(), getString(R.string.warning), getString(R.string.delete_news_message),
                                        getString(R.string.yes), getString(R.string.no), new ConfirmDialog.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                if (item.getId() != null) {
                                                    final long longValue = item.getId();
                                                    vehicleById.remove(longValue);

                                                    new BackgroundTask(new BackgroundTask.TaskListener() {

                                                        @Override
                                                        public void onPreExecute2() {
                                                            showContent();
                                                        }

                                                        @Override
                                                        public void onBackground() {
                                                            DatabaseHelper databaseHelper = MainApplication.getRepository();
                                                            synchronized ("lock") {
                                                                SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                                                                // Removes the NewsletterCollapse row whose ID column
                                                                // matches the item id.
                                                                writableDatabase.delete("NewsletterCollapse", "ID = ?", new String[]{String.valueOf(longValue)});
                                                                writableDatabase.close();
                                                            }
                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                            hideContent();
                                                            showNewsletters(newsletters);
                                                        }
                                                    }).execute();
                                                    // The list entry is removed right away on the UI
                                                    // thread while the database delete may still be
                                                    // running; onComplete then redraws the list.
                                                    if (newsletters != null) {
                                                        newsletters.remove(item);
                                                    }
                                                    if (adapter != null) {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                    if (newsletters == null || newsletters.isEmpty()) {
                                                        emptyView.setVisibility(View.VISIBLE);
                                                        listView.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        });
                            }
                        } else {

                            // Remote mode asks the server to delete the item and updates the list
                            // only after a successful reply; on failure nothing changes.
                            UiHelper.showConfirmDialog(getMainActivity(), getString(R.string.warning), getString(R.string.delete_news_message),
                                    getString(R.string.yes), getString(R.string.no), new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            DeleteSavedNewsRequest deleteSavedNewsRequest = new DeleteSavedNewsRequest(userId);
                                            deleteSavedNewsRequest.setId(item.getId());
                                            ApiClient.getInstance().api.deleteSavedNews(deleteSavedNewsRequest, new ProgressCallback(getMainActivity(), false, false) {
                                                @Override
                                                public void success(BaseResponse baseResponse) {
                                                    if (newsletters != null && adapter != null) {
                                                        newsletters.remove(item);
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                    if (newsletters == null || newsletters.isEmpty()) {
                                                        emptyView.setVisibility(View.VISIBLE);
                                                        listView.setVisibility(View.GONE);
                                                    }
                                                }

                                                @Override
                                                public void failure() {

                                                }
                                            });


                                        }
                                    });
                        }
                    }
                }

                @Override
                public void onNewsletterIdClick(long id) {
                    // The details screen receives the id as a string under OBJECT_ID.
                    Bundle bundle = new Bundle();
                    bundle.putString("OBJECT_ID", String.valueOf(id));
                    openScreen(NewsletterDetailsFragment.class, bundle);
                }
            };
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Paired with onStop, which passes true for the same menu index 5.
        getMainActivity().setMenuSelected(5, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        getMainActivity().setMenuSelected(5, stopped);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_newsletters;
    }

    /**
     * Bumps the page index and sends the request from a handler post, so the first call after a
     * reset asks for page 1. The request is captured in sent so that replies arriving after a
     * refresh has replaced request are ignored.
     */
    final void loadNextPage() {
        if (loading) {
            return;
        }

        loading = true;
        request.setPageIndex(request.getPageIndex() + 1);
        final SavedNewsletterRequest sent = request;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().api.getSavedNews(sent, new ProgressCallback(getMainActivity(), false, false) {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        if (sent != request) {
                            return;
                        }
                        DataResponse response = (DataResponse) baseResponse;

                        if (response != null) {
                            // The raw data is converted into a page through CarDataCache; a null
                            // page falls through to the failure handling below.
                            NewsletterPageResponse newsletterPage = CarDataCache.getSavedNewsLetter(response.getData());
                            if (newsletterPage != null) {
                                if (newsletters == null) {
                                    newsletters = new ArrayList<>();
                                }

                                nextPage = newsletterPage.getNextPage();
                                if (newsletterPage.getNewsletterCollapseVos() != null && newsletterPage.getNewsletterCollapseVos().size() > 0) {
                                    newsletters.addAll(newsletterPage.getNewsletterCollapseVos());
                                }

                                // No further page once the reported next page exceeds the page count (18 per page)
                                if (Math.ceil(newsletterPage.getRecords() / 18.0) < nextPage) {
                                    nextPage = 0;
                                }

                                if(adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                loaded = true;
                                loading = false;

                                hideProgress();
                                hideContent();
                                showNewsletters(newsletters);
                                refreshLayout.setRefreshing(false);
                            }
                        }
                        // loading is still true only when the response or the parsed page was
                        // null, so that case is routed to failure to reset the state and the
                        // views.
                        if (loading) {
                            failure();
                        }
                    }

                    @Override
                    public void failure() {
                        // Stale failures are ignored as well, so they cannot clear the loading
                        // flag of a newer fetch.
                        if (sent != request) {
                            return;
                        }
                        loading = false;
                        hideProgress();
                        hideContent();
                        showNewsletters(newsletters);
                        refreshLayout.setRefreshing(false);
                    }
                });

            }
        });
    }
}
