/*
 * Shows the result screen after a listing is posted, re-posted or edited, and lets the user
 * finish, top up, or go back into editing. onViewReady reads a VipPackageInfo from the arguments
 * and fills in the summary views. It also uses the value's error code and status bits to choose
 * which note and buttons appear, through updateButtons. It keeps the listing id and status in
 * fields. refresh later uses them: if no finish was requested, it fetches the server time and then
 * the listing's edit data, and reopens the edit screen; otherwise it navigates to the listing
 * management list.
 */
package net.miravik.banxehoi.view.postnews;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.AutoEditRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.TimeResponse;
import net.miravik.banxehoi.model.vo.CarListing2;
import net.miravik.banxehoi.model.vo.VipPackageInfo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.BitFlagUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.dialog.ProgressDialog2;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.fragments.managenews.ManageNewsListFragment;

/**
 * Button clicks feed back into refresh, so the finishRequested flag set in onClick decides whether
 * refresh reopens editing or leaves the flow.
 */
public class PostNewsFinishFragment2 extends BaseFragment implements View.OnClickListener {

    /** The success time view. */
	private TextView successTimeView;

    /** The news id view. */
	private TextView newsIdView;

    /** The vip type view. */
	private TextView vipTypeView;

    /** The status view. */
	private TextView statusView;

    /** The duration view. */
	private TextView durationView;

    /** The cost per day view. */
	private TextView costPerDayView;

    /** The auto up view. */
	private TextView autoUpView;

    /** The cost auto up layout. */
	private LinearLayout costAutoUpLayout;

    /** The cost auto up view. */
	private TextView costAutoUpView;

    /** The refund layout. */
	private LinearLayout refundLayout;

    /** The refund label. */
	private TextView refundLabel;

    /** The refund view. */
	private TextView refundView;

    /** The payment layout. */
	private LinearLayout paymentLayout;

    /** The payment label. */
	private TextView paymentLabel;

    /** The payment view. */
	private TextView paymentView;

    /** The total label. */
	private TextView totalLabel;

    /** The total view. */
	private TextView totalView;

    /** The note view. */
	private TextView noteView;

    /** The charging layout. */
	private LinearLayout chargingLayout;

    /** The complete button. */
	private Button completeButton;

    /** The cancel button. */
	private Button cancelButton;

    /** The charging button. */
	private Button chargingButton;

    /** The re-post mode. */
	private boolean rePostMode;

    /** The edit mode. */
	private boolean editMode;
	
	/**
	 * Set by the complete and charging buttons and never cleared here, so once true, every later
	 * refresh takes the navigation-only branch instead of reloading edit data.
	 */
	private boolean finishRequested;
	
	/**
	 * Copied from the package value's auto id at the end of onViewReady, so it stays 0 when the
	 * arguments or the value are missing; refresh sends it as the id of the edit request.
	 */
	long newsId;
	
	/**
	 * Server time taken from the time response inside refresh and passed on as the edit request's
	 * timespan.
	 */
	long timespan;
	
	/**
	 * Status bits of the shown listing; refresh tests bit 128 for the auto-up argument and bit 4
	 * for the important-info lock when opening the edit screen.
	 */
	int status;

	/**
	 * Progress dialog shown only while refresh waits on the two server calls; each callback
	 * dismisses it and clears the field only if it is still showing.
	 */
	ProgressDialog2 loadingDialog;
	
    /**
     * Instantiates a new post news finish fragment2.
     */
    public PostNewsFinishFragment2() {
    }

    /*
     * (non-Javadoc)
     * @see net.miravik.banxehoi.view.fragment.BaseFragment#getLayoutId()
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_post_news_finish_user;
    }

    /*
     * (non-Javadoc)
     * @see net.miravik.banxehoi.view.fragment.BaseFragment#getScreenName()
     */
    @Override
    protected final String getScreenName() {
        return getString(R.string.post_news_finish_user_fragment);
    }

    /*
     * (non-Javadoc)
     * @see net.miravik.banxehoi.view.fragment.BaseFragment#onViewReady()
     */
	@Override
    protected final void onViewReady() {
        super.onViewReady();
        successTimeView = findView(R.id.tvSuccessTime);
        newsIdView = findView(R.id.tvNewsId);
        vipTypeView = findView(R.id.tvVipType);
        statusView = findView(R.id.tvNewsStatus);
        durationView = findView(R.id.tvDurationDisplay);
        costPerDayView = findView(R.id.tvCostPerDay);
        autoUpView = findView(R.id.tvAutoUp);
        costAutoUpLayout = findView(R.id.layoutCostAutoUp);
        costAutoUpView = findView(R.id.tvCostAutoUp);
        refundLayout = findView(R.id.layoutRefundCost);
        refundLabel = findView(R.id.txtRefundCost);
        refundView = findView(R.id.tvRefundCost);
        paymentLayout = findView(R.id.layoutPaymentCost);
        paymentLabel = findView(R.id.txtPaymentCost);
        paymentView = findView(R.id.tvPaymentCost);
        totalLabel = findView(R.id.txtTotalPurchase);
        totalView = findView(R.id.tvTotalPurchase);
        noteView = findView(R.id.tvNote);
        chargingLayout = findView(R.id.layoutCharging);
        completeButton = findView(R.id.btnComplete);
        cancelButton = findView(R.id.btnCancel);
        chargingButton = findView(R.id.btnCharging);

        completeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        chargingButton.setOnClickListener(this);

        // With no arguments, every view keeps its layout defaults and newsId and status stay 0.
        Bundle args = getArguments();
        if (args != null) {
            VipPackageInfo vo = args.getParcelable("POST_NEWS_VO");
            editMode = args.getBoolean("IS_EDIT_MODE");
            rePostMode = args.getBoolean("IS_RE_POST_MODE");

            // isAdded guards the getString calls below, which need the fragment attached to its
            // host.
            if (vo != null && isAdded()) {
                TextView durationLabel = findView(R.id.txtDurationDisplay);
                TextView costPerDayLabel = findView(R.id.txtCostPerDay);
                TextView costAutoUpLabel = findView(R.id.txtCostAutoUp);

                // Hour and minute are not zero-padded, so a local time of 9:05 on day 5 with month
                // index 2 yields the strings "9:5" and "5/3/" plus the year.
                Calendar currentDate = Calendar.getInstance();
                int hour = currentDate.get(Calendar.HOUR_OF_DAY);
                int minute = currentDate.get(Calendar.MINUTE);

                int day = currentDate.get(Calendar.DAY_OF_MONTH);
                // Java month count from zero
                int month = currentDate.get(Calendar.MONTH) + 1;
                int year = currentDate.get(Calendar.YEAR);
                String time = hour + ":" + minute;
                String date = day + "/" + month + "/" + year;

                // The success-time format receives three arguments in order: the listing id, the
                // time string and the date string.
                successTimeView.setText(String.format(getString(R.string.post_news_success_time), vo.getAutoID(), time, date));
                newsIdView.setText(vo.getAutoID() + " ");
                vipTypeView.setText((StringHelper.isEmptyString(vo.getVipTypeName()) ? getString(R.string.vip_type_normal) : vo.getVipTypeName()) + " ");
                statusView.setText(vo.getStatusName() + " ");
                // The sign of the duration only chooses the label suffix, and the magnitude is
                // always shown; for example, -3 gives the start-time label with the "less" suffix
                // and a displayed duration of 3. The must-liberation case keeps the layout's label
                // untouched.
                if (vo.isMustLiberation()) {
                    durationView.setText(Html.fromHtml(String.format(getString(R.string.duration_display), Math.abs(vo.getDurationDisplay()))));
                } else if (vo.getDurationDisplay() > 0) {
                    durationLabel.setText(getString(R.string.start_time) + getString(R.string.more));
                    durationView.setText(Html.fromHtml(String.format(getString(R.string.duration_display), Math.abs(vo.getDurationDisplay()))));
                } else {
                    durationLabel.setText(getString(R.string.start_time) + getString(R.string.less));
                    durationView.setText(Html.fromHtml(String.format(getString(R.string.duration_display), Math.abs(vo.getDurationDisplay()))));
                }

                // For every type except VIP2, the cost is shown as the per-day rate times the
                // duration. For VIP2 it is the single auto-posting payment figure. In both cases
                // the label suffix follows the same sign rule as the duration.
                if (vo.getVipType() != Constants.AccountType.VIP2.value) {
                    if (vo.isMustLiberation()) {
                        costPerDayView.setText(vo.getCostPerDayFomat() + " x "
                                + Html.fromHtml(String.format(getString(R.string.duration_display), Math.abs(vo.getDurationDisplay()))));
                    } else if (vo.getDurationDisplay() > 0) {
                        costPerDayLabel.setText(getString(R.string.cost_per_day) + getString(R.string.more));
                        costPerDayView.setText(vo.getCostPerDayFomat() + " x "
                                + Html.fromHtml(String.format(getString(R.string.duration_display), Math.abs(vo.getDurationDisplay()))));
                    } else {
                        costPerDayLabel.setText(getString(R.string.cost_per_day) + getString(R.string.less));
                        costPerDayView.setText(vo.getCostPerDayFomat() + " x "
                                + Html.fromHtml(String.format(getString(R.string.duration_display), Math.abs(vo.getDurationDisplay()))));
                    }
                } else {
                    if (vo.isMustLiberation()) {
                        costPerDayView.setText(vo.getPaymentCostsForAuto() + " ");
                    } else if (vo.getDurationDisplay() > 0) {
                        costPerDayLabel.setText(getString(R.string.cost_per_day) + getString(R.string.more));
                        costPerDayView.setText(vo.getPaymentCostsForAuto() + " ");
                    } else {
                        costPerDayLabel.setText(getString(R.string.cost_per_day) + getString(R.string.less));
                        costPerDayView.setText(vo.getPaymentCostsForAuto() + " ");
                    }
                }

                autoUpView.setText((vo.isAutoUp() ? getString(R.string.yes) : getString(R.string.no)) + " ");
                // The auto-up cost row appears only when auto-up is on. When the duration is zero
                // or negative, the label suffix here follows whether the payment cost is positive
                // rather than the duration's sign.
                if (vo.isAutoUp()) {
                    if (vo.isMustLiberation()) {
                        costAutoUpView.setText(vo.getCostAutoUpPerDayFomat() + " x "
                                + Html.fromHtml(String.format(getString(R.string.auto_up_amt), vo.getNumOfAutoUp())));
                    } else if (vo.getDurationDisplay() > 0) {
                        costAutoUpLabel.setText(getString(R.string.cost_auto_up) + getString(R.string.more));
                        costAutoUpView.setText(vo.getCostAutoUpPerDayFomat() + " x "
                                + Html.fromHtml(String.format(getString(R.string.auto_up_amt), vo.getNumOfAutoUp())));
                    } else {
                        if (vo.getPaymentsCost() > 0) {
                            costAutoUpLabel.setText(getString(R.string.cost_auto_up) + getString(R.string.more));
                            costAutoUpView.setText(vo.getCostAutoUpPerDayFomat() + " x "
                                    + Html.fromHtml(String.format(getString(R.string.auto_up_amt), vo.getNumOfAutoUp())));
                        } else {
                            costAutoUpLabel.setText(getString(R.string.cost_auto_up) + getString(R.string.less));
                            costAutoUpView.setText(vo.getCostAutoUpPerDayFomat() + " x "
                                    + Html.fromHtml(String.format(getString(R.string.auto_up_amt), vo.getNumOfAutoUp())));
                        }
                    }
                    costAutoUpLayout.setVisibility(View.VISIBLE);
                    findView(R.id.v3).setVisibility(View.VISIBLE);
                } else {
                    costAutoUpLayout.setVisibility(View.GONE);
                    findView(R.id.v3).setVisibility(View.GONE);
                }

                // Error code 2 relabels the refund and payment rows with the "will" wording and
                // passes false to updateButtons. That shows the note and the charging layout and
                // hides the complete button. An empty money name is replaced by nothing, so a
                // value of 100 with no name shows as "100  ".
                if (vo.getErrorCode() == 2) {
                    // Không đủ tiền -> Chỉ cho phép nạp tiền
                    noteView.setText(editMode ? R.string.edit_news_not_enough_money : R.string.post_news_not_enough_money);

                    // Tổng lề được hoàn lại
                    refundLabel.setText(R.string.cost_will_refund);
                    refundView.setText(vo.getRefundCosts() + " " + (StringHelper.isEmptyString(vo.getRefundMoneyName()) ? "" : vo.getRefundMoneyName()) + " ");

                    // Tổng lề phải trả
                    paymentLabel.setText(R.string.cost_will_payment);
                    paymentView.setText(vo.getPaymentsCosts() + " " + (StringHelper.isEmptyString(vo.getPaymentMoneyName()) ? "" : vo.getPaymentMoneyName()) + " ");
                    totalLabel.setText(R.string.all_purchase);
                    updateButtons(false);
                } else if (vo.getErrorCode() == 1) {
                    // Error code 1 forces the refund and payment rows and their separators visible
                    // before filling them.
                    refundLayout.setVisibility(View.VISIBLE);
                    findView(R.id.v1).setVisibility(View.VISIBLE);
                    paymentLayout.setVisibility(View.VISIBLE);
                    findView(R.id.v2).setVisibility(View.VISIBLE);
                    // The total is labelled as a refund only when both sides use the same positive
                    // money id and the payment is smaller. For example, a refund of 50 and a
                    // payment of 30, both with id 1, gives the refund label; differing ids always
                    // give the purchase label.
                    if (vo.getRefundMoneyID() > 0 && vo.getRefundMoneyID() == vo.getPaymentMoneyID()) {
                        if (vo.getPaymentsCost() < vo.getRefundCost()) {
                            totalLabel.setText(R.string.total_money_refund);
                        } else {
                            totalLabel.setText(R.string.total_money_purchase);
                        }
                    } else {
                        totalLabel.setText(R.string.total_money_purchase);
                    }

                    // Tổng lề được hoàn lại
                    refundLabel.setText(R.string.cost_refund);
                    refundView.setText(vo.getRefundCosts() + " " + (StringHelper.isEmptyString(vo.getRefundMoneyName()) ? "" : vo.getRefundMoneyName()) + " ");

                    // Tổng lề phải trả
                    paymentLabel.setText(R.string.cost_payment);
                    paymentView.setText(vo.getPaymentsCosts() + " " + (StringHelper.isEmptyString(vo.getPaymentMoneyName()) ? "" : vo.getPaymentMoneyName()) + " ");
                    updateButtons(true);
                } else if (vo.getErrorCode() == 0) {
                    // In edit mode, error code 0 resets the three labels to their plain text
                    // without suffix. It also reprints the duration and per-day cost without
                    // Math.abs, so a negative duration is shown with its sign.
                    if (editMode) {
                        // Only edit news

                        // Info
                        durationLabel.setText(R.string.start_time);
                        costPerDayLabel.setText(R.string.cost_per_day);
                        costAutoUpLabel.setText(R.string.cost_auto_up);
                        durationView.setText(Html.fromHtml(String.format(getString(R.string.duration_display), vo.getDurationDisplay())));

                        if (vo.getVipType() != Constants.AccountType.VIP2.value) {
                            costPerDayView.setText(vo.getCostPerDayFomat() + " x " + Html.fromHtml(String.format(getString(R.string.duration_display), vo.getDurationDisplay())));
                        }

                        // This only ever shows the auto-up row; when auto-up is off it stays
                        // hidden from the earlier branch.
                        if (vo.isAutoUp()) {
                            costAutoUpView.setText(vo.getCostAutoUpPerDayFomat() + " x "
                                    + Html.fromHtml(String.format(getString(R.string.auto_up_amt), vo.getNumOfAutoUp())));
                            costAutoUpLayout.setVisibility(View.VISIBLE);
                            findView(R.id.v3).setVisibility(View.VISIBLE);
                        }

                        // Cost
                        totalLabel.setText(R.string.all_purchase);
                        updateButtons(true);
                    } else {
                        // Tin tạo mới
                        if (BitFlagUtils.hasFlags(vo.getStatus(), 2048)) {
                            noteView.setText(R.string.post_news_not_enough_money);
                            updateButtons(false);
                        } else {
                            updateButtons(true);
                            // The free-type intro note is made visible after updateButtons(true)
                            // has hidden the note, so this order is required or the note would
                            // stay hidden.
                            if (vo.getVipType() == 0) {
                                noteView.setText(R.string.post_news_intro_login_free_type);
                                noteView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // Runs for every error code, including values outside 0 to 2, which skip the
                // branches above but still get a total; a missing money name is replaced by a
                // single space in the format.
                if (!StringHelper.isEmptyString(vo.getPaymentMoneyName())) {
                    totalView.setText(Html.fromHtml(String.format(getString(R.string.total_purchase), vo.getMoneyFomat(), vo.getPaymentMoneyName())));
                } else {
                    totalView.setText(Html.fromHtml(String.format(getString(R.string.total_purchase), vo.getMoneyFomat(), " ")));
                }
                
                // These two fields are the only data from the package value that refresh uses
                // later.
                newsId = vo.getAutoID();
                status = vo.getStatus();

            }

        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnComplete:
        	// Clears the shared search filter singleton before leaving, so the listing management
        	// screen opens without previous search criteria.
        	finishRequested = true;
        	SearchFilter.getInstance().reset();
        	refresh();
            break;
        case R.id.btnCancel:
        	// Leaves finishRequested unchanged, so unless a finish was already requested, refresh
        	// reloads the listing's edit data and reopens the edit screen.
        	refresh();
            break;
        case R.id.btnCharging:
        	// Same exit path as complete but keeps the current search filter.
        	finishRequested = true;
        	refresh();
            break;
        }

    }

    /*
     * (non-Javadoc)
     * @see net.miravik.banxehoi.view.fragment.BaseFragment#refresh()
     */
    @Override
	public final synchronized void refresh() {
		// The base refresh always runs first, whichever branch follows.
		super.refresh();
		if (!finishRequested) {
			// The dialog is created on every refresh and replaces any earlier one still held in
			// the field.
			loadingDialog = new ProgressDialog2(getActivity(), getString(R.string.message_waiting), false);
			loadingDialog.show();
			// Two calls run in sequence: the server time comes first because its value is needed
			// as the timespan of the edit request built in the success callback.
			ApiClient.getInstance().getServerTime(new Object(), new ProgressCallback(getMainActivity(), false) {

				@Override
				public void failure() {
					// Returns before touching the dialog when the fragment has no main activity.
					if (getMainActivity() == null) {
						return;
					}
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
				}

				@Override
				public void success(BaseResponse response) {
					final TimeResponse res = (TimeResponse) response;
					if (getMainActivity() != null) {
						// A null response or one without data is treated as a failure. A message
						// is shown first when data is missing, using an empty string if the server
						// sent none.
						if (res == null) {
							failure();
							return;
						}
						if (res.getData() == null) {
							showMessage(res.getMessage() == null ? "" : res.getMessage());
							failure();
							return;
						}
						timespan = CarDataCache.getTimeVo(res.getData()).getTimeLong();
						// The request combines newsId from onViewReady, the stored user id and
						// token, device info and the server timespan just received.
						long uid = MainApplication.getPreferences().getUserId();
						AutoEditRequest request = new AutoEditRequest();
						request.setId(newsId);
						request.setUserid(uid);
						request.setDeviceInfo(AppUtils.getDeviceInfo());
						request.setToken(MainApplication.getPreferences().getToken());
						request.setTimespan(timespan);
						// The activity is captured once so that the inner callback navigates
						// through the same instance.
						final MainActivity activity = getMainActivity();
						if (activity != null) {
							ApiClient.getInstance().getEditAutoInfo(request, new ProgressCallback(activity) {
								@Override
								public void failure() {
									if (loadingDialog != null) {
										if (loadingDialog.isShowing()) {
											loadingDialog.dismiss();
											loadingDialog = null;
										}
									}
									// The error message is shown only while the fragment is still
									// attached, because getString needs a context.
									if (isAdded()) {
										showMessage(getString(R.string.error_occurred));
									}
								}

								@Override
								public void success(BaseResponse response) {
									DataResponse res = (DataResponse) response;
									// Only status 200 leads to the edit screen. If the parsed
									// listing is null, no navigation happens, but the dialog is
									// still dismissed below.
									if (res.getStatus() == 200) {
										CarListing2 vo = CarDataCache.getEditAutoVo(res.getData());
										if (vo != null) {
											Bundle bundle = new Bundle();
											bundle.putParcelable("NEWS_DETAIL_VO", vo);
											// Status bit 128 is passed as the auto-up flag. Bit 4
											// adds the important-info lock only when set, so the
											// key is absent otherwise rather than false.
											bundle.putBoolean("IS_AUTO_UP", BitFlagUtils.hasFlags(status, 128));
											if (BitFlagUtils.hasFlags(status, 4)) {
												bundle.putBoolean("NOT_EDIT_IMPORTANT_INFO", true);
											}
											bundle.putInt("FRAGMENT_TITLE", R.string.edit_post);
											bundle.putBoolean("IS_RE_POST_MODE", false);
											// The back stack is trimmed to the management list
											// when it exists, or else to the
											// PostNewsletterFragment of this package. That class
											// name is unqualified and has no import, so it
											// resolves to this package. The edit screen opened
											// next is the class of the same name in the newsletter
											// package.
											if (activity.hasFragmentInBackStack(ManageNewsListFragment.class)) {
												activity.popToFragmentTop(ManageNewsListFragment.class);
											} else {
												activity.popToFragmentTop(PostNewsletterFragment.class);
											}
											activity.showFragment(net.miravik.banxehoi.view.newsletter.PostNewsletterFragment.class, bundle);
										}
									} else {
										// On a non-200 status, goBack runs before the management
										// list is brought to the top; without that list, the stack
										// is trimmed to the newsletter package's form instead.
										if (activity.hasFragmentInBackStack(ManageNewsListFragment.class)) {
											goBack();
											activity.popToFragmentTop(ManageNewsListFragment.class);
										} else {
											activity.popToFragmentTop(net.miravik.banxehoi.view.newsletter.PostNewsletterFragment.class);
										}
									}
									// Dismissal happens after navigation in both the success and
									// the error branches.
									if (loadingDialog != null) {
										if (loadingDialog.isShowing()) {
											loadingDialog.dismiss();
											loadingDialog = null;
										}
									}
								}
							});
						}
					}
				}
			});
		} else {
			MainActivity activity = getMainActivity();
			if (activity != null) {
				// A new post trims the stack to this package's form, while edit mode trims it to
				// the newsletter package's form; either way the management list is then shown.
				if (!editMode) {
					activity.popToFragmentTop(PostNewsletterFragment.class);
				} else {
					activity.popToFragmentTop(net.miravik.banxehoi.view.newsletter.PostNewsletterFragment.class);
				}
				activity.showFragment(ManageNewsListFragment.class);
			}
		}
	}

    /**
     * Update buttons.
     * 
     * @param isComplete
     *            the is complete
     */
    private void updateButtons(boolean isComplete) {
        // True gives a finished state with the note and charging area hidden and the complete
        // button shown; false gives the reverse. The cancel button's visibility is never changed.
        noteView.setVisibility(isComplete ? View.GONE : View.VISIBLE);
        completeButton.setVisibility(isComplete ? View.VISIBLE : View.GONE);
        chargingLayout.setVisibility(isComplete ? View.GONE : View.VISIBLE);
    }

}
