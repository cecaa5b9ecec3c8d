/*
 * Shows a paged, pull-to-refresh list of salons that match a SalonSearchRequest filter, and lets
 * the user open a salon's detail screen or ask to book a test drive. setFilter and the
 * swipe-refresh listener clear the shared salons list and call loadSalons. loadSalons advances the
 * page index and posts a request, and its callback appends the returned page to salons and then
 * creates or notifies the adapter. Scrolling to the end fetches the next page while nextPage is
 * nonzero. The loading flag and loadGeneration allow only one request at a time and drop replies
 * for a list that has since been cleared.
 */
package net.miravik.banxehoi.view.salon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.SalonSearchRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.SalonPageResponse;
import net.miravik.banxehoi.model.vo.CarListing;
import net.miravik.banxehoi.model.vo.Salon;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.view.adapter.SalonAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.BXHSwipeRefreshLayout;
import net.miravik.banxehoi.view.dialog.NotifyDialog;
import net.miravik.banxehoi.view.dialog.TestDriveRegisterDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class SalonListFragment extends BaseFragment implements SalonAdapter.OnTestDriveClickListener {

	private BXHSwipeRefreshLayout refreshLayout;
	ProgressBar progressBar;
	/**
	 * Next page number from the last response, where 0 stops scroll paging. It starts at 0, so
	 * scrolling cannot trigger a load before the first page arrives.
	 */
	int nextPage;
	// indicate fetching data from server
	boolean loading;
	// bumped on refresh so that responses to earlier requests are ignored
	private int loadGeneration;
	private ListView salonList;
	SalonAdapter adapter;
	ArrayList<Salon> salons;
	/**
	 * filter for the salon list
	 */
	public SalonSearchRequest request;
	private Handler handler;
	private TextView notFoundText;
	/**
	 * Passed to setMenuSelected when the fragment stops.
	 */
	private boolean stopped;

	@Override
	protected String getScreenName() {
		return getString(R.string.salon_fragment);
	}

	@Override
	protected void onViewReady() {
		super.onViewReady();

		contentView = findView(R.id.v_loading);
		notFoundText = findView(R.id.tvNotFound);
		refreshLayout = findView(R.id.swipeRefreshLayout);
		salonList = findView(R.id.lsvSalon);
		progressBar = findView(R.id.progressBar);
		handler = new Handler();
		salons = new ArrayList<Salon>();
		request = new SalonSearchRequest();
		// -1 marks any type and any city here, and loadSalons turns both into 0 before sending.
		request.setSalonType(-1);
		request.setCityID(-1L);
		loading = false;
		// setFilter starts the first page load, so handler and salons must already be created
		// before this call.
		setFilter(request);
		salonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps that come before the adapter exists or that land on a position with
				// no salon.
				if (adapter == null || adapter.getSalon(position) == null) {
					return;
				}
				Salon salon = adapter.getSalon(position);
				Bundle bundle = new Bundle();
				bundle.putString("OBJECT_ID", String.valueOf(salon.getSalonId()));
				openScreen(SalonDetailFragment.class, bundle);
			}

		});
		salonList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Fetches only when the last item is visible, the list is not at its top, no
				// request is pending and the server reported a further page. For example, first 5,
				// visible 6 and total 11 passes because 5 + 6 = 11, but a page that fits on screen
				// keeps firstVisibleItem at 0 and fetches nothing.
				if(loading || firstVisibleItem == 0 || (firstVisibleItem + visibleItemCount < totalItemCount) ||
						nextPage == 0){
					return;
				}
				loadSalons();
				progressBar.setVisibility(View.VISIBLE);
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (salons != null) {
					salons.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				if (request != null) {
					// Set to 0 because loadSalons adds one before sending, so the refreshed list
					// starts again at page 1.
					request.setPageIndex(0);
				}
				// The new generation makes callbacks of requests still in flight return early.
				// Clearing loading lets this request go out instead of being blocked by them.
				loadGeneration++;
				loading = false;
				loadSalons();
			}
		});
	}

	protected int getLayoutId() {
		return R.layout.fragment_salon;
	}

	/**
	 * Set filter for display
	 * 
	 * @param newRequest
	 */
	public void setFilter(SalonSearchRequest newRequest) {
		request = newRequest;
		if (salons != null) {
			// Old results are dropped so that the new filter's pages are not appended to them.
			salons.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		loadSalons();
		showContent();
	}

	@Override
	public void onResume() {
		super.onResume();
		getMainActivity().setMenuSelected(3, false);
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		stopped = false;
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
		getMainActivity().setMenuSelected(3, stopped);
	}

	/**
	 * Send request to server to get the next page of salons
	 */
	private void loadSalons() {

		// currently loading data from server so do nothing
		if (loading) {
			return;
		}

		// Set before posting, so scroll events that arrive before the request is sent cannot queue
		// a second load.
		loading = true;
		// The index is not rolled back on failure or on an empty page, so the next call asks for
		// the page after this one.
		request.setPageIndex(request.getPageIndex() + 1);
		// Captured so the callback can tell whether a refresh happened after this request was
		// made.
		final int generation = loadGeneration;
		handler.post(new Runnable() {

			@Override
			public void run() {
				ApiClient apiClient = ApiClient.getInstance();
				// The filter is read when the runnable runs, not when loadSalons was called.
				SalonSearchRequest currentRequest = request;
				ProgressCallback callback = new ProgressCallback(getMainActivity(), false, false) {
					@Override
					public void success(BaseResponse baseResponse) {
						if (generation != loadGeneration) {
							return;
						}
						DataResponse response = (DataResponse) baseResponse;
						SalonPageResponse data = CarDataCache.getSalons(response.getData());
						// With no parsed page, only the flags and spinners are reset, and the list
						// and nextPage stay as they were.
						if (data == null) {
							loading = false;
							progressBar.setVisibility(View.GONE);
							refreshLayout.setRefreshing(false);
							return;
						}

						if (salons == null) {
							salons = new ArrayList<Salon>();
						}

						nextPage = data.getNextPage();

						if (data.getSalonVos() != null && data.getSalonVos().size() > 0) {
							salons.addAll(data.getSalonVos());
						} else {
							// An empty page ends paging, whatever nextPage the server sent.
							nextPage = 0;
						}

						// init adapter if it's the first page of salon list
						if (adapter == null) {
							if(getMainActivity() == null){
								return;
							}
							adapter = new SalonAdapter(getMainActivity(), salons);
							adapter.listener = SalonListFragment.this;
							// On Ice Cream Sandwich and later, the adapter is wrapped in an
							// animation adapter tied to the list view; older versions use it
							// directly.
							if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
								SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
								animationAdapter.setAbsListView(salonList);
								salonList.setAdapter(animationAdapter);
							} else {
								salonList.setAdapter(adapter);
							}
						} else {
							adapter.notifyDataSetChanged();
						}

						// if there is no salon, show "not found" panel
						if (salons.size() == 0) {
							notFoundText.setVisibility(View.VISIBLE);
							salonList.setVisibility(View.GONE);
						} else {
							notFoundText.setVisibility(View.GONE);
							salonList.setVisibility(View.VISIBLE);
						}

						loaded = true;
						loading = false;
						progressBar.setVisibility(View.GONE);
						hideProgress();
						hideContent();
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void failure() {
						if (generation != loadGeneration) {
							return;
						}
						loading = false;
						progressBar.setVisibility(View.GONE);
						hideProgress();
						hideContent();
						refreshLayout.setRefreshing(false);
					}

				};
				// A separate request is sent so that the -1 values in the live filter stay
				// untouched. For example, type -1 with city 5 goes out as type 0 with city 5.
				SalonSearchRequest salonRequest = new SalonSearchRequest();
				salonRequest.setPageIndex(currentRequest.getPageIndex());
				salonRequest.setKeyword(currentRequest.getKeyword());
				// -1 means "all" in the filter; the server expects 0 for it
				if (currentRequest.getSalonType() == -1) {
					salonRequest.setSalonType(0);
				} else {
					salonRequest.setSalonType(currentRequest.getSalonType());
				}
				if (currentRequest.getCityID() == -1L) {
					salonRequest.setCityID(0L);
				} else {
					salonRequest.setCityID(currentRequest.getCityID());
				}
				apiClient.service.getSalons(salonRequest, callback);
			}
		});
	}

	@Override
	public void onTestDriveClick(int position) {
		// Positions past the end of the current list are ignored, as can happen after a refresh
		// has cleared it.
		if (salons != null && salons.size() > position) {
			final long userId = salons.get(position).getUserId();
			ApiClient.getInstance().getTestDriveCars(userId, new ProgressCallback(getMainActivity()) {
				@Override
				public void success(BaseResponse baseResponse) {
					DataResponse response = (DataResponse) baseResponse;
					if (response != null) {
						ArrayList<CarListing> cars = CarDataCache.getListCarTestDrive(response.getData());
						// The registration dialog opens only when the salon's user has at least
						// one test-drive car; otherwise a notice says the salon has none.
						if (cars != null && cars.size() > 0) {
							TestDriveRegisterDialog dialog = new TestDriveRegisterDialog(getMainActivity(), -1L, cars);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									// The keyboard is hidden 500 ms after the dialog is dismissed,
									// not at the moment of dismissal.
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											AppUtils.hideKeyboard(getMainActivity());
										}
									}, 500L);
								}
							});
							dialog.show();

						} else {
							new NotifyDialog(getMainActivity(), getString(R.string.register_car_trial_car_popup_title),
									getString(R.string.register_car_trial_car_salon_no_car)).show();
						}
					}
				}

				@Override
				public void failure() {

				}
			});

		}
	}
}
