/*
 * Shows the signed-in user's own posts as a paged list and runs the per-post actions offered from
 * a menu dialog: open, edit, repost, move up, delete, toggle status bit 256 and toggle test drive.
 * Almost every action goes through dispatchAction, which first fetches the server time into
 * timeSpan and only then builds its request, so each request carries a fresh time value. List
 * pages come from loadNews, which reuses the shared searchRequest; search replaces or resets that
 * request. The first page replaces the adapter and newsList, later pages are appended, and the
 * loading flag stops duplicate page requests while scrolling.
 */
package net.miravik.banxehoi.view.fragments.managenews;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.AutoEditRequest;
import net.miravik.banxehoi.model.request.NewsSearchRequest;
import net.miravik.banxehoi.model.request.PostActionRequest;
import net.miravik.banxehoi.model.request.base.BaseRequest;
import net.miravik.banxehoi.model.request.testdrive.TestDriveActionRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.VipSubscriptionPageResponse;
import net.miravik.banxehoi.model.response.TimeResponse;
import net.miravik.banxehoi.model.vo.CarListing2;
import net.miravik.banxehoi.model.vo.VipSubscription;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.BitFlagUtils;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.RsaEncryptor;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.adapter.NewsAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;
import net.miravik.banxehoi.view.dialog.ManageNewsDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.account.AccountManagerFragment;
import net.miravik.banxehoi.view.car4u.NewsletterDetailsFragment;
import net.miravik.banxehoi.view.newsletter.PostNewsletterFragment;

/**
 * Acts as the scroll, item-click, more-button and menu-dialog listener, so every user action on
 * the list arrives at a method of this class.
 */
public class ManageNewsListFragment extends BaseFragment implements
		AbsListView.OnScrollListener,
		android.widget.AdapterView.OnItemClickListener, NewsAdapter.OnMoreClickListener, ManageNewsDialog.ManageNewsListener {

	/**
	 * Action codes handled by the switch in dispatchAction; each code only has to be distinct from
	 * the others.
	 */
	private static final int ACTION_LOAD_NEWS_LIST = 1;
	private static final int ACTION_LOAD_NEWS_DETAIL = 2;
	private static final int ACTION_CHANGE_SALE_STATUS = 3;
	private static final int ACTION_DELETE_NEWS = 4;
	private static final int ACTION_REUP_NEW = 5;
	private static final int ACTION_LOAD_NEWS_ITEMS = 6;

	private ListView listView;
    private TextView emptyView;
    private TextView countView;
	/**
	 * Stays null until the first non-empty page arrives, because only the first-load branch of
	 * loadNews creates it.
	 */
	NewsAdapter adapter;
	/**
	 * Set to the same list that is passed to the adapter on first load; every position coming from
	 * the dialog or from a click indexes into it.
	 */
	ArrayList<VipSubscription> newsList;
	/**
	 * pageIndex is the last page requested; recordCount is the server total from page one, lowered
	 * locally after each delete; selectedPosition is the row that the next first-page load scrolls
	 * to, set after a move-up.
	 */
	int pageIndex = 1, recordCount, selectedPosition;
	/**
	 * Server time in ticks (see the conversion in onMoreClicked), rewritten before every
	 * dispatched action; while it is still 0, onMoreClicked skips its five-day check.
	 */
	long timeSpan;
	/**
	 * Null until search runs; once set, each later page load and reload reuses its keyword, dates
	 * and status.
	 */
	public NewsSearchRequest searchRequest;
	private long userId;
	/**
	 * True from the moment a page request starts until a later page with items is appended or a
	 * non-empty first page is shown.
	 */
	private boolean loading;


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_manage_news_list;
	}

	@Override
	protected String getScreenName() {
		return getString(R.string.manage_news_list_fragment);
	}

	@Override
	protected void onViewReady() {
		// searchRequest is still null at this point, so ACTION_LOAD_NEWS_LIST reaches
		// search(null), which builds a default request and loads page one.
		super.onViewReady();
        countView = findView(R.id.tvNumOfNewsletters);
		listView = findView(R.id.lvAllNews);
        emptyView = findView(R.id.tvNotFound);
		userId = MainApplication.getPreferences().getUserId();
		listView.setOnScrollListener(this);
		dispatchAction(ACTION_LOAD_NEWS_LIST, 0, false);
	}

	/**
	 * Needs searchRequest to be set beforehand. Stamps it with the page, device info, token and
	 * current timeSpan, turns it into JSON with Gson, encrypts it, and sends it as the data of a
	 * BaseRequest.
	 */
	void loadNews(final int page) {
		searchRequest.setPageIndex(page);
		searchRequest.setDeviceInfo(AppUtils.getDeviceInfo());
		searchRequest.setToken(MainApplication.getPreferences().getToken());
		searchRequest.setTimespan(timeSpan);

		BaseRequest request = new BaseRequest();
		request.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(searchRequest)));
		ApiClient.getInstance().apiService.getListManageNews(request,
				new ProgressCallback(getMainActivity()) {

					@Override
					public void success(BaseResponse data) {
						// Casts the response to DataResponse, so the callback assumes
						// getListManageNews always answers with that type.
						DataResponse response = (DataResponse) data;
						if (response.getStatus() == 200) {
							VipSubscriptionPageResponse myAuto = CarDataCache.getListManageNews(response.getData());
							if (myAuto != null && myAuto.getList() != null) {
								// A page above one is appended to the existing adapter. Page one
								// rebuilds the adapter and newsList, which also drops any rows
								// loaded before.
								if (page > 1) {
									// adding news
									if(myAuto.getList().size() > 0) {
										ArrayList<VipSubscription> temp = myAuto.getList();
										if (temp != null && adapter != null && isAdded()) {
											adapter.addAll(temp);
										}
										// If a later page comes back empty, loading stays true, so
										// onScroll sends no more page requests until a new first
										// page resets it.
										loading = false;
									}
								} else {
									// first load
									if(myAuto.getList().size() > 0 && isAdded()) {
										// recordCount is taken only from page one; later pages
										// never change it.
										recordCount = myAuto.getRecords();
										final ArrayList<VipSubscription> temp = myAuto.getList();
										if (isAdded()) {
											newsList = temp;
											adapter = new NewsAdapter(getMainActivity(), temp);
											adapter.listener = ManageNewsListFragment.this;
											listView.setAdapter(adapter);
											listView.setOnItemClickListener(ManageNewsListFragment.this);
											// Scrolls back to the row used by the last move-up.
											// Before any move-up, selectedPosition is 0 and the
											// list starts at the top.
											listView.setSelection(selectedPosition);
                                            updateCount(recordCount);
										}
                                        listView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
										loading = false;
                                        // The bounce animation is attached to the counter only
                                        // when a non-empty first page is shown.
                                        countView.setAnimation(AnimationUtils.loadAnimation(getMainActivity(), R.anim.bounce));
									} else {
                                        // An empty first page zeroes the count, so the updateCount
                                        // call below hides the counter and shows the empty view.
                                        recordCount = 0;
                                        listView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
								}

							} else {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // Runs after every status-200 response, appended pages included; with
                            // a count of 0 it also hides the list.
                            updateCount(recordCount);
						} else {
							showMessage(response.getMessage());
							return;
						}
						hideProgress();
					}

					@Override
					public void failure() {
						hideProgress();
					}
				});
	}

	/**
	 * A positive count while attached shows the formatted counter. Anything else, including 0
	 * after the last delete (1 - 1 = 0), clears the animation, hides the counter and the list, and
	 * shows the empty text.
	 */
	void updateCount(int recordCount){
        if(recordCount > 0 && isAdded()) {
            countView.setText(StringHelper.toSpannedHtml(String.format(getString(R.string.num_of_news), recordCount)));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.clearAnimation();
            countView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click is ignored when newsList is null or the position is past its end.
		if (isValidPosition(position)) {
			Bundle bundle = new Bundle();
			bundle.putString("OBJECT_ID", Long.toString(newsList.get(position).getId()));
            // IS_FROM_MANAGE_NEWS is true exactly when status bit 4 is clear.
            bundle.putBoolean("IS_FROM_MANAGE_NEWS", !BitFlagUtils.hasFlags(newsList.get(position).getStatus(), 4));
            bundle.putBoolean("IsExpired", newsList.get(position).isExpired());
			openScreen(NewsletterDetailsFragment.class, bundle);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible and the list is not at its top. Because
		// firstVisibleItem must be non-zero, a list that fits entirely on screen never asks for
		// more pages.
		if (firstVisibleItem != 0
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			if (!loading) {
				loading = true;
				// The page number is raised inside dispatchAction after the server time arrives,
				// not here.
				dispatchAction(ACTION_LOAD_NEWS_ITEMS, 0, false);
			}
		}
	}

	@Override
	public void onMoreClicked(int position) {
		// The dialog is shown even for an invalid position; in that case none of its fields are
		// set and it keeps its defaults.
		ManageNewsDialog dialog = new ManageNewsDialog(getMainActivity(), position);
		if (isValidPosition(position)) {
			int mask = newsList.get(position).getStatus();
			// dialog.status becomes 2 when test drive is on for this post, 1 when it is off, and 0
			// when the user is not logged in with account type 2 or when status bit 16 is set.
			boolean isTestDrive = MainApplication.getPreferences().isLoggedIn() && MainApplication.getPreferences().getAccountType() == 2;
			if (isTestDrive && !BitFlagUtils.hasFlags(mask, 16)) {
				if (newsList.get(position).isTestDriver()) {
					dialog.status = 2;
				} else {
					dialog.status = 1;
				}
			} else {
				dialog.status = 0;
			}
			// The change-status text is switched only when bit 256 is set; otherwise the dialog
			// keeps its own text.
			if (BitFlagUtils.hasFlags(mask, 256) && isAdded()) {
				dialog.changeStatusText = getString(R.string.turn_off_saled);
			}
			// Posts without bit 4 get no change-status entry, which matches onChangeStatus
			// refusing them.
			if (!BitFlagUtils.hasFlags(mask, 4)) {
				dialog.hideChangeStatus = true;
			}
			// Move-up is hidden for expired posts, for posts with bits 256, 8 or 128, and for
			// posts without bit 4. Only when none of these apply, and timeSpan is known, is the
			// time check below used.
			if (newsList.get(position).isExpired() || BitFlagUtils.hasFlags(mask, 256) || BitFlagUtils.hasFlags(mask, 8)
					|| BitFlagUtils.hasFlags(mask, 128) || !BitFlagUtils.hasFlags(mask, 4)) {
				dialog.hideUpNew = true;
			} else if (timeSpan != 0) {
				// ticks (100 ns since 0001-01-01) to epoch milliseconds
				long currentTime = timeSpan / 10000, lastAutoUpTime = newsList.get(position).getLastUpTimeTick() / 10000;
				// Example: dividing a tick count of 638000000000000000 by 10000 gives
				// 63800000000000 ms; subtracting the offset gives 1664403200000 ms since the Unix
				// epoch, which Calendar accepts directly.
				currentTime -= 62135596800000L;
				lastAutoUpTime -= 62135596800000L;
				Calendar currentCal = Calendar.getInstance(), lastUpCal = Calendar.getInstance();
				currentCal.setTimeInMillis(currentTime);
				lastUpCal.setTimeInMillis(lastAutoUpTime);
				// Move-up stays hidden for five calendar days after the last move-up. A post last
				// moved up on day 1 is hidden on day 4, since day 6 is after day 4, and offered
				// again from day 6 onward.
				lastUpCal.add(Calendar.DATE, 5);
				if (lastUpCal.after(currentCal)) {
					dialog.hideUpNew = true;
				}
			}
			// Repost is offered only for expired posts that have none of bits 8, 256 or 16.
			if (!newsList.get(position).isExpired() || BitFlagUtils.hasFlags(mask, 8) || BitFlagUtils.hasFlags(mask, 256)
					|| BitFlagUtils.hasFlags(mask, 16)) {
				dialog.hideRePost = true;
			}
			// Bit 8 hides delete; bits 8, 256 and 16, or expiry, hide edit.
			if (BitFlagUtils.hasFlags(mask, 8)) {
				dialog.hideDelete = true;
			}
			if (newsList.get(position).isExpired() || BitFlagUtils.hasFlags(mask, 8) ||
					BitFlagUtils.hasFlags(mask, 256) || BitFlagUtils.hasFlags(mask, 16)) {
				dialog.hideEdit = true;
			}
		}
		dialog.listener = this;
		dialog.show();
	}

	@Override
	public void onTestDrive(final int position) {
		// Returns when the fragment is detached, because the confirm dialog and its strings need
		// the activity and resources.
		if (!isAdded()) return;
		if (isValidPosition(position)) {
			// The current isTestDriver value decides whether the confirm dialog asks to turn test
			// drive off or on. The local flag is flipped only after a status-200 reply, and then
			// the adapter is redrawn.
			if (newsList.get(position).isTestDriver()) {
				UiHelper.showConfirmDialog(getMainActivity(),
						getString(R.string.notify),
						getString(R.string.register_car_trial_manage_new_off),
						getString(R.string.ok),
						getString(R.string.cancel),
						new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								// The position is checked again because the list may have been
								// reloaded while the confirm dialog was open.
								if (isValidPosition(position)) {
									// TestDriveActionRequest is passed to the service as an
									// object; it is not wrapped in an encrypted BaseRequest like
									// the list, delete and move-up calls.
									ApiClient.getInstance().apiService.turnOffTestDrive(new TestDriveActionRequest(newsList.get(position).getId(), userId), new
										ProgressCallback(getMainActivity()) {
											@Override
											public void success(BaseResponse d) {
												DataResponse data = (DataResponse) d;
												if (data.getStatus() == 200) {
													if (isValidPosition(position)) {
														newsList.get(position).setTestDriver(false);
														adapter.notifyDataSetChanged();
														showMessageRes(R.string.register_car_trial_manage_new_off_success);
													}
												}
											}

											// A failed call leaves the flag and the list unchanged
											// and shows nothing.
											@Override
											public void failure() {

											}
										});
								}
							}
				});
			} else {
				UiHelper.showConfirmDialog(getMainActivity(),
						getString(R.string.notify),
						getString(R.string.register_car_trial_manage_new_on),
						getString(R.string.ok),
						getString(R.string.cancel),
						new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								if (isValidPosition(position)) {
									ApiClient.getInstance().apiService.turnOnTestDrive(new TestDriveActionRequest(newsList.get(position).getId(), userId), new
											ProgressCallback(getMainActivity()) {
												@Override
												public void success(BaseResponse d) {
													DataResponse data = (DataResponse) d;
													if (data.getStatus() == 200) {
														if (isValidPosition(position)) {
															newsList.get(position).setTestDriver(true);
															adapter.notifyDataSetChanged();
															showMessageRes(R.string.register_car_trial_manage_new_on_success);
														}
													}
												}

												@Override
												public void failure() {

												}
											});
								}
							}
				});
			}
		}
	}

	@Override
	public void onChangeStatus(int position) {
		if (isValidPosition(position)) {
			// Only posts with bit 4 can change status; any other post gets the
			// unpublish_not_change_status message instead.
			if (BitFlagUtils.hasFlags(newsList.get(position).getStatus(), 4)) {
				if (!isAdded() || !isValidPosition(position)) {
					return;
				}
				// show warning
				String message = getString(R.string.change_status_message) + " ";
				if (BitFlagUtils.hasFlags(newsList.get(position).getStatus(), 4)) {
					message = getString(R.string.sure_change_to_sold) + " ";
				}
				if (!BitFlagUtils.hasFlags(newsList.get(position).getStatus(), 256)) {
					int type = newsList.get(position).getVipTypeId();
					// The format string receives the same day count twice.
					if (type == Constants.AccountType.VIP1.value) {
						message += String.format(
								getString(R.string.change_status_message_warning),
								AppSettings.PostDurations.minDaysVip1,
								AppSettings.PostDurations.minDaysVip1);
					} else if (type == Constants.AccountType.VIP2.value) {
						message += String.format(
								getString(R.string.change_status_message_warning),
								AppSettings.PostDurations.minDaysVip2,
								AppSettings.PostDurations.minDaysVip2);
					} else if (type == Constants.AccountType.VIP_PRO.value) {
						message += String.format(
								getString(R.string.change_status_message_warning),
								AppSettings.PostDurations.minDaysVipPro,
								AppSettings.PostDurations.minDaysVipPro);
					} else if (type == Constants.AccountType.NORMAL.value) {
						message += String.format(
								getString(R.string.change_status_message_warning),
								AppSettings.PostDurations.minDaysNormal,
								AppSettings.PostDurations.minDaysNormal);
					}
				}

				UiHelper.showConfirmDialog(getMainActivity(),
						getString(R.string.notify),
						message,
						getString(R.string.yes).toUpperCase(),
						getString(R.string.cancel).toUpperCase(),
						new ConfirmDialog.ConfirmListener() {

							@Override
							public void onConfirm() {
								// dispatchAction checks the position again and reads bit 256 at
								// that moment to pick the turn-off or turn-on call.
								dispatchAction(ACTION_CHANGE_SALE_STATUS, position, false);
							}
						});
			} else {
				showMessageRes(R.string.unpublish_not_change_status);
			}
		}
	}

    @Override
    public void onUpNew(int position) {
        // Checks only that the list is non-empty; the position itself is handled later by
        // buildRequest.
        if (newsList != null && newsList.size() > 0) {
            dispatchAction(ACTION_REUP_NEW, position, false);
        }
    }

    @Override
    public void onRePost(int position) {
        if (newsList != null && newsList.size() > position) {
            // Repost and edit both load the post's edit details; the isEdit argument, false here
            // and true in onEdit, tells the detail handler which mode to prepare.
            dispatchAction(ACTION_LOAD_NEWS_DETAIL, position, false);
        }
    }

    @Override
    public void onEdit(int position) {
        if (newsList != null && newsList.size() > position) {
            dispatchAction(ACTION_LOAD_NEWS_DETAIL, position, true);
        }
    }

    /**
     * A null request resets the filters and loads page one at once with the current timeSpan. A
     * non-null request first has its missing date bound filled in, then waits for a fresh server
     * time before it replaces searchRequest.
     */
    public void search(final NewsSearchRequest req) {
        if (req == null) {
            // reset search
            pageIndex = 1;
            searchRequest = new NewsSearchRequest();
            searchRequest.setUserid(userId);
            searchRequest.setKeyword("");
            searchRequest.setFromdate("");
            searchRequest.setTodate("");
            searchRequest.setStatus(0);
            searchRequest.setPageIndex(pageIndex);
            searchRequest.setDeviceInfo(AppUtils.getDeviceInfo());
            searchRequest.setToken(MainApplication.getPreferences().getToken());
            searchRequest.setTimespan(timeSpan);

            loadNews(pageIndex);
            return;
        }

        // If only the start date is given, the end date becomes today. If only the end date is
        // given, the start date becomes a fixed early date. When both or neither are given, the
        // dates stay as they are.
        if (!StringHelper.isEmptyString(req.getFromdate())
                && StringHelper.isEmptyString(req.getTodate())) {
            req.setTodate(DateUtils.getCurrentDateString());
        }
        if (StringHelper.isEmptyString(req.getFromdate())
                && !StringHelper.isEmptyString(req.getTodate())) {
            req.setFromdate("01/01/2014");
        }
        showProgress(true);
        ApiClient.getInstance().getServerTime(new Object(),
                new ProgressCallback(getMainActivity(), false) {

                    @Override
                    public void success(BaseResponse data) {
                        TimeResponse timeResponse = (TimeResponse) data;
                        // A null activity means the fragment has left its host, so the reply is
                        // dropped.
                        if (getMainActivity() == null) return;
                        if (timeResponse == null) {
                            failure();
                            return;
                        }

                        if (timeResponse.getData() == null) {
                            showMessage(timeResponse.getMessage() == null ? ""
                                    : timeResponse.getMessage());
                            failure();
                            return;
                        }

                        timeSpan = CarDataCache.getTimeVo(timeResponse.getData())
                                .getTimeLong();
                        req.setDeviceInfo(AppUtils.getDeviceInfo());
                        req.setToken(MainApplication.getPreferences().getToken());
                        req.setTimespan(timeSpan);

                        // Storing req makes later page loads and reloads reuse these filters, and
                        // pageIndex restarts at 1 so the first-load branch replaces the list.
                        searchRequest = req;
                        pageIndex = 1;
                        loadNews(pageIndex);
                    }

                    @Override
                    public void failure() {
                        if (getMainActivity() == null) return;
                        hideProgress();
                    }
                });
    }

    /**
     * Checks only that the list exists and that pos is below its size; it has no lower bound.
     */
    boolean isValidPosition(int pos) {
        return newsList != null && newsList.size() > pos;
    }

    @Override
    public void onDelete(final int position) {
        if (!isAdded()) return;
        UiHelper.showConfirmDialog(getMainActivity(),
                getString(R.string.notify),
                getString(R.string.delete_post_message),
                getString(R.string.delete).toUpperCase(),
                getString(R.string.no).toUpperCase(),
                new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        dispatchAction(ACTION_DELETE_NEWS, position, false);
                    }
                });
    }

    /**
     * Fills in the post id and user id, both cast to int, only for a valid position. sendOn adds
     * device info, token and timeSpan. An invalid position gives a request with none of these
     * fields set.
     */
    private PostActionRequest buildRequest(int position, boolean sendOn) {
        PostActionRequest request = new PostActionRequest();
        if (isValidPosition(position)) {
            request.setId((int) newsList.get(position).getId());
            request.setUserid((int) userId);
            if (sendOn) {
                request.setDeviceInfo(AppUtils.getDeviceInfo());
                request.setToken(MainApplication.getPreferences().getToken());
                request.setTimespan(timeSpan);
            }
        }
        return request;
    }

    /**
     * Shows progress, fetches the server time, stores it in timeSpan, and only then runs the
     * chosen action. Every request built below reads timeSpan, so this order keeps each request's
     * time fresh. A missing or empty time reply ends in failure and hides progress.
     */
    private void dispatchAction(final int action, final int position, final boolean isEdit) {
        showProgress(true);
        ApiClient.getInstance().getServerTime(new Object(), new ProgressCallback(getMainActivity(), false) {

            @Override
            public void success(BaseResponse o) {
                TimeResponse timeResponse = (TimeResponse) o;
                if (getMainActivity() == null) return;
                if (timeResponse == null) {
                    failure();
                    return;
                }

                if (timeResponse.getData() == null) {
                    showMessage(timeResponse.getMessage() == null ? ""
                            : timeResponse.getMessage());
                    failure();
                    return;
                }

                timeSpan = CarDataCache.getTimeVo(timeResponse.getData())
                        .getTimeLong();
                switch (action) {
                    case ACTION_LOAD_NEWS_LIST:
                        // On the first call searchRequest is null, so search falls into its reset
                        // branch.
                        search(searchRequest);
                        break;

                    case ACTION_LOAD_NEWS_ITEMS:
                        // The page number is raised before the request is sent.
                        pageIndex++;
                        loadNews(pageIndex);
                        break;

                    case ACTION_LOAD_NEWS_DETAIL:
                        if (!isValidPosition(position)) return;
                        AutoEditRequest carListingReq = new AutoEditRequest();
                        carListingReq.setId(newsList.get(position).getId());
                        carListingReq.setUserid(userId);
                        carListingReq.setDeviceInfo(AppUtils.getDeviceInfo());
                        carListingReq.setToken(MainApplication.getPreferences().getToken());
                        carListingReq.setTimespan(timeSpan);
                        ApiClient.getInstance().getEditAutoInfo(carListingReq,
                                new ProgressCallback(getMainActivity()) {

                                    @Override
                                    public void success(BaseResponse d) {
                                        DataResponse data = (DataResponse) d;
                                        // Progress is hidden before the reply is checked, so
                                        // neither the navigation nor the error dialog waits on it.
                                        hideProgress();
                                        if (data.getStatus() == 200 && isValidPosition(position)) {
                                            CarListing2 temp = CarDataCache
                                                    .getEditAutoVo(data.getData());

                                            if (temp != null) {
                                                Bundle bundle = new Bundle();
                                                bundle.putParcelable("NEWS_DETAIL_VO", temp);
                                                // IS_AUTO_UP carries status bit 128 to the post
                                                // screen.
                                                bundle.putBoolean("IS_AUTO_UP", BitFlagUtils.hasFlags(newsList.get(position).getStatus(), 128));
                                                if (isEdit) {
                                                    // edit mode
                                                    if (BitFlagUtils.hasFlags(newsList.get(position).getStatus(), 4)) {
                                                        switch (Constants.AccountType.fromValue(newsList.get(position).getVipTypeId())) {
                                                            case NORMAL: {
                                                                bundle.putBoolean("NOT_EDIT_IMPORTANT_INFO", true);
                                                                break;
                                                            }

                                                            case VIP2: {
																// vip2
																// chi cho
																// sua viet key khi
																// tin ban luc
																// tao tin cu
																if (temp.getSecondHand() == Constants.StatusType.OLD.value) {
																	bundle.putBoolean(
																			"NOT_EDIT_IMPORTANT_INFO_VIP2_OLD",
																			true);
																} else {
																	bundle.putBoolean(
																			"NOT_EDIT_IMPORTANT_INFO",
																			true);
																}
                                                                break;
                                                            }

                                                            default: break;
                                                        }
                                                    }

                                                    bundle.putInt("FRAGMENT_TITLE", R.string.edit_post);
                                                } else {
                                                    // repost mode
                                                    bundle.putInt("FRAGMENT_TITLE", R.string.re_post);
                                                    bundle.putBoolean("NOT_EDIT_IMPORTANT_INFO", true);
                                                }
                                                // IS_RE_POST_MODE is always the opposite of isEdit.
                                                bundle.putBoolean("IS_RE_POST_MODE", !isEdit);

                                                openScreen(PostNewsletterFragment.class, bundle);
                                            }
                                        } else {
                                            if (!isAdded()) return;
                                            UiHelper.showMessageDialog(
                                                    getMainActivity(),
                                                    getString(R.string.notify),
                                                    data.getMessage(),
                                                    getString(R.string.cancel), null);
                                        }
                                    }

                                    @Override
                                    public void failure() {
                                        if (!isAdded()) return;
                                        hideProgress();
                                        if (!isAdded()) return;
                                        UiHelper.showMessageDialog(
                                                getMainActivity(),
                                                getString(R.string.notify),
                                                getString(R.string.error_occurred),
                                                getString(R.string.cancel), null);
                                    }
                                });
                        break;

                    case ACTION_DELETE_NEWS:
                        // Uses the full request with device info, token and time, sent as
                        // encrypted JSON like the list request.
                        PostActionRequest deleteAction = buildRequest(position, true);
                        BaseRequest deleteRequest = new BaseRequest();
                        deleteRequest.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(deleteAction)));
                        ApiClient.getInstance().apiService.deletePost(deleteRequest,
                                new ProgressCallback(getMainActivity()) {

                                    @Override
                                    public void success(BaseResponse d) {
                                        DataResponse data = (DataResponse) d;
                                        if (data.getStatus() == 200) {
                                            // The data field is read as a boolean string. Any text
                                            // other than "true" in any case gives false, and then
                                            // the post stays in the list with no message.
                                            boolean status = Boolean.parseBoolean(data.getData());
                                            if (status) {
                                                // Removes the row locally instead of reloading, and
                                                // lowers recordCount so the counter stays right.
                                                // Deleting the last post takes the count to 0, and
                                                // updateCount then shows the empty view.
                                                newsList.remove(position);
                                                adapter.notifyDataSetChanged();
                                                showMessageRes(R.string.delete_post_success);
                                                recordCount--;
                                                updateCount(recordCount);
                                            }
                                        } else {
                                            showMessage(data.getMessage());
                                        }
                                        hideProgress();
                                    }

                                    @Override
                                    public void failure() {
                                        hideProgress();
                                    }
                                });
                        break;

                    case ACTION_CHANGE_SALE_STATUS: {
                        // Bit 256 decides the call: when it is set, an encrypted turnOffSaled
                        // request is sent; otherwise turnOnSaled gets the plain request built
                        // without device info, token or time.
                        if (isValidPosition(position) && BitFlagUtils.hasFlags(newsList.get(position).getStatus(), 256)) {
                            PostActionRequest turnOffAction = buildRequest(position, true);
                            BaseRequest turnOffRequest = new BaseRequest();
                            turnOffRequest.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(turnOffAction)));
                            ApiClient.getInstance().apiService.turnOffSaled(turnOffRequest,
                                    new ProgressCallback(getMainActivity()) {

                                        @Override
                                        public void success(BaseResponse d) {
                                            DataResponse data = (DataResponse) d;
                                            if (data.getStatus() == 200) {
                                                boolean status = Boolean.parseBoolean(data.getData());
                                                if (status) {
                                                    if (isValidPosition(position)) {
                                                        int result = newsList.get(position).getStatus();
                                                        // Subtracting 256 clears the bit because the branch
                                                        // has already checked that it is set. For example,
                                                        // status 260 becomes 4.
                                                        newsList.get(position).setStatus(result - 256);
                                                        adapter.notifyDataSetChanged();
                                                        showMessageRes(R.string.change_status_success);
                                                    }
                                                }
                                            } else {
                                                showMessage(data.getMessage());
                                            }

                                            hideProgress();
                                        }

                                        @Override
                                        public void failure() {
                                            hideProgress();
                                        }
                                    });
                        } else {
                            ApiClient.getInstance().apiService.turnOnSaled(buildRequest(position, false),
                                    new ProgressCallback(getMainActivity()) {

                                        @Override
                                        public void success(BaseResponse d) {
                                            DataResponse data = (DataResponse) d;
                                            if (data.getStatus() == 200) {
                                                boolean status = Boolean.parseBoolean(data.getData());
                                                if (status) {
                                                    // success
                                                    if (isValidPosition(position)) {
                                                        int result = newsList.get(position).getStatus();
                                                        // Adding 256 sets the bit, which this branch expects
                                                        // to be clear; for example, status 4 becomes 260.
                                                        newsList.get(position).setStatus(result + 256);
                                                        adapter.notifyDataSetChanged();
                                                        showMessageRes(R.string.change_status_success);
                                                    }
                                                }
                                            } else {
                                                showMessage(data.getMessage());
                                            }

                                            hideProgress();
                                        }

                                        @Override
                                        public void failure() {
                                            hideProgress();
                                        }
                                    });
                        }
                        break;
                    }

                    case ACTION_REUP_NEW:
                        PostActionRequest reUpAction = buildRequest(position, true);
                        BaseRequest reUpRequest = new BaseRequest();
                        reUpRequest.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(reUpAction)));
                        ApiClient.getInstance().apiService.reUpNews(reUpRequest,
                                new ProgressCallback(getMainActivity()) {

                                    @Override
                                    public void success(BaseResponse d) {
                                        DataResponse data = (DataResponse) d;
                                        if (data.getStatus() == 200) {
                                            boolean status = Boolean.parseBoolean(data.getData());
                                            if (status) {
                                                // After a successful move-up, page one is reloaded
                                                // instead of editing the row locally.
                                                // selectedPosition is assigned after loadNews is
                                                // called, but because the reply arrives later, the
                                                // first-load branch still scrolls to this row.
                                                pageIndex = 1;
                                                loadNews(pageIndex);
                                                showMessageRes(R.string.up_new_post_success);
                                                selectedPosition = position;
                                            }
                                        } else {
                                            showMessage(data.getMessage());
                                        }

                                        hideProgress();
                                    }

                                    @Override
                                    public void failure() {
                                        hideProgress();
                                    }
                                });
                        break;
                }

            }

            @Override
            public void failure() {
                // The reply is dropped once the fragment has no activity.
                if (getMainActivity() == null) return;
                hideProgress();
            }
        });
    }

	@Override
	public synchronized void refresh() {
		super.refresh();
		if (getMainActivity() == null) return;
		if (getMainActivity().hasFragmentInBackStack(AccountManagerFragment.class)) {
			getMainActivity().popToFragment(AccountManagerFragment.class, false);
		} else {
			// The fully qualified name picks a different PostNewsletterFragment from the imported
			// one that edit and repost open.
			getMainActivity().popToFragment(net.miravik.banxehoi.view.postnews.PostNewsletterFragment.class, false);
		}
	}
}
