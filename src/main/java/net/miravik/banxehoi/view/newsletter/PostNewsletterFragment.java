/*
 * Lets a user choose the VIP type, start and end dates, auto-up, second-hand status and charging
 * package for a new or existing car listing, shows the cost the server returns for that choice,
 * and hands all of it to a details screen. Date, VIP type, package and auto-up changes reach
 * checkPaymentEdit, either directly or after loadNewsPackages succeeds; loadNewsPackages reloads
 * the packages for the checked VIP type. Start and end dates are kept twice, as day, month and
 * year ints and as Calendar fields, and each path that moves one also moves the other; requests
 * are built from the ints. onViewReady builds the views, then onResume either resets the form or
 * keeps it, depending on skipRefresh, which onPause sets and onRestoreState may clear.
 */
package net.miravik.banxehoi.view.newsletter;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.UserVipTypeRequest;
import net.miravik.banxehoi.model.request.VipUpgradeRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.CarListing2;
import net.miravik.banxehoi.model.vo.PaymentInfo;
import net.miravik.banxehoi.model.vo.VipPackage;
import net.miravik.banxehoi.model.vo.VipType;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.BitFlagUtils;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.customviews.RadioButtonWithPaddingFix;
import net.miravik.banxehoi.view.dialog.MessageDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;

/**
 * Màn hình Đăng tin mới
 */
public class PostNewsletterFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * fromTimeView shows the start date; moneyTitleView and moneyView show the title and amount
     * taken from the last checkPaymentEdit reply.
     */
    TextView fromTimeView, moneyTitleView, moneyView;
    private TextView toTimeView, noteView;
    private MoreButton packButton;
    private RadioGroup vipTypeGroup;
    private RadioGroup secondHandGroup;
    private CheckBox autoUpBox;
    /**
     * Start date as day, month and year, with the month zero-based as in Calendar; these ints, not
     * startCalendar, go into the server request and the result bundle.
     */
    int startYear, startMonth, startDay;
    /**
     * End date in the same form as the start ints, kept in step with endCalendar.
     */
    private int endYear, endMonth, endDay;
    /**
     * Created at construction, so after set(year, month, day) it keeps that time of day;
     * daysBetween reads it together with endCalendar.
     */
    Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    /**
     * Shared by all instances, including the time of day, and set to the current instant on each
     * resume, so the picker minimum and the start reset use that instant.
     */
    static final Calendar today = Calendar.getInstance();
    /**
     * Minimum date for the end-date picker: the start date plus the checked VIP type's minimum
     * days, recomputed each time that picker opens unless toDateDismissed is true.
     */
    private Calendar rangeStartCalendar = Calendar.getInstance();
    private int userId;
    /**
     * Maximum date for the end-date picker, or null for an unknown VIP type; shiftStartDate and
     * the end-date branch of onClick both replace it.
     */
    private Calendar maxCalendar;
    /**
     * Listing being edited or re-posted, read once from the arguments; when null, AutoID 0 is
     * sent, no stored package is preselected and Save opens the details screen for a new listing.
     */
    private CarListing2 newsDetail;
    /**
     * Set when the end-date picker closes; while true, reopening that picker keeps the earlier
     * rangeStartCalendar. Picking a start date or changing the VIP type sets it back to false.
     */
    private boolean toDateDismissed = false;
    private boolean autoUp;
    private int durationDays;
    private boolean durationTooShort = true;
    /**
     * In re-post mode the stored dates are not loaded, the past-start warning is not shown and
     * Save skips the range checks.
     */
    private boolean rePostMode;
    /**
     * Money ID of the chosen package; 0 means none, which Save rejects while packages are listed
     * and userId is not 0.
     */
    private int paymentMoneyId;
    /**
     * Value of the first cached VIP type, which onResume checks again when it resets the form.
     */
    private int selectedVipType;
    /**
     * Packages from the last successful load; packageLabels holds their labels at the same
     * indices.
     */
    private ArrayList<VipPackage> newsPackages = new ArrayList();
    /**
     * While false, onResume resets the form to defaults; onPause sets it, so coming back from the
     * details screen keeps the user's input.
     */
    private boolean skipRefresh = false;
    private String[] packageLabels;
    /**
     * If either lock is true, the buttons in secondHandGroup are disabled; both are passed on to
     * the details screen unless in re-post mode.
     */
    private boolean notEditImportantInfo = false;
    private boolean notEditImportantInfoVip2Old = false;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_post_newsletter;
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.post_news_letter_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        // default value
        int defaultDays = 30;
        contentView = findView(R.id.v_loading);

        secondHandGroup = findView(R.id.rdgStatus);
        vipTypeGroup = findView(R.id.radioGroup);
        fromTimeView = findView(R.id.tvFromTime);
        toTimeView = findView(R.id.tvToTime);
        noteView = findView(R.id.tvNote);
        autoUpBox = findView(R.id.cbAutoUp);

        packButton = findView(R.id.btnCurrentPack);
        moneyTitleView = findView(R.id.txtCalculatedMoney);
        moneyView = findView(R.id.tvCalculatedMoney);

        // set listener
        findView(R.id.btnSaveContinue).setOnClickListener(this);
        fromTimeView.setOnClickListener(this);
        toTimeView.setOnClickListener(this);
        autoUpBox.setOnCheckedChangeListener(this);
        packButton.enableMarquee();
        packButton.setOnClickListener(this);
        // Clearing the pack button drops the chosen package, so the next checkPaymentEdit and the
        // Save check see no package.
        packButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                paymentMoneyId = 0;
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key is removed below, so the listing and its flags are read only once per
            // arguments bundle, even if the view is built again.
            if (bundle.containsKey("NEWS_DETAIL_VO")) {
                newsDetail = bundle.getParcelable("NEWS_DETAIL_VO");
                autoUp = bundle.getBoolean("IS_AUTO_UP");
                rePostMode = bundle.getBoolean("IS_RE_POST_MODE");
                notEditImportantInfo = bundle.getBoolean("NOT_EDIT_IMPORTANT_INFO");
                notEditImportantInfoVip2Old = bundle.getBoolean("NOT_EDIT_IMPORTANT_INFO_VIP2_OLD");

                // A listing whose status has flag 2048 or lacks flag 4, and whose stored start
                // date has already passed, is offered a move of its start to today. This happens
                // only outside re-post mode, because re-post does not load the stored dates.
                if ((BitFlagUtils.hasFlags(newsDetail.getStatus(), 2048) || !BitFlagUtils.hasFlags(newsDetail.getStatus(), 4)) && DateUtils.isDateBeforeToday(newsDetail.getStartDates())) {
                    if (!rePostMode) {
                        UiHelper.showMessageDialog(getMainActivity(),
                                getString(R.string.warning),
                                getString(R.string.set_start_date_to_current),
                                getString(R.string.ok),
                                new MessageDialog.OkListener() {
                                    @Override
                                    public void onOk() {
                                        // On OK the start becomes today, shiftStartDate puts the
                                        // end 30 days after it, and the cost is requested again.
                                        startYear = today.get(Calendar.YEAR);
                                        startMonth = today.get(Calendar.MONTH);
                                        startDay = today.get(Calendar.DAY_OF_MONTH);
                                        startCalendar.set(startYear, startMonth, startDay);
                                        fromTimeView.setText(Html.fromHtml(String.format(getString(R.string.from_time), StringHelper.formatDate(startDay, startMonth, startYear))));
                                        shiftStartDate(defaultDays);
                                        checkPaymentEdit();
                                    }
                                });
                    }
                }

                bundle.remove("NEWS_DETAIL_VO");
            }
        }

        // Copies startCalendar into the ints and into rangeStartCalendar, then moves endCalendar
        // 30 days past its own value. Both calendars were created at construction, so on a first
        // build durationDays normally comes out as 30.
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        startYear = startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH);
        rangeStartCalendar.set(startYear, startMonth, startDay);
        endCalendar.add(Calendar.DAY_OF_YEAR, defaultDays);
        endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        endMonth = endCalendar.get(Calendar.MONTH);
        endYear = endCalendar.get(Calendar.YEAR);
        fromTimeView.setText(Html.fromHtml(String.format(getString(R.string.from_time), StringHelper.formatDate(startDay, startMonth, startYear))));
        toTimeView.setText(Html.fromHtml(String.format(getString(R.string.to_time), StringHelper.formatDate(endDay, endMonth, endYear))));
        durationDays = daysBetween(startCalendar, endCalendar);

        // One radio button per cached VIP type, using the type value as the view id; the switches
        // elsewhere treat ids 0 to 3 as the known types.
        ArrayList<VipType> vips = CarDataCache.getListVipTypes();
        if (vips != null && vips.size() > 0) {
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 5);
            for (int i = 0; i < vips.size(); i++) {
                RadioButtonWithPaddingFix radioButton = new RadioButtonWithPaddingFix(getMainActivity());
                radioButton.setText(vips.get(i).getText());
                radioButton.setId((int) vips.get(i).getValue());
                vipTypeGroup.addView(radioButton, params);
            }

            // The first type is checked before the listener is attached, so this initial check
            // neither runs onCheckedChanged nor loads packages.
            selectedVipType = (int) vips.get(0).getValue();
            vipTypeGroup.check(selectedVipType);
            vipTypeGroup.setOnCheckedChangeListener(this);
        }
        // Second-hand status stays editable only when neither lock flag is set.
        for (int i = 0; i < secondHandGroup.getChildCount(); i++) {
            secondHandGroup.getChildAt(i).setEnabled(!notEditImportantInfo && !notEditImportantInfoVip2Old);
        }
    }

    /**
     * Fetches the charging packages for the stored user and the checked VIP type, fills the pack
     * button, preselects a package, then runs checkPaymentEdit. A user id of -1 means no user: the
     * button is hidden and no package is used. On a failed request nothing changes and no cost
     * check follows.
     */
    private void loadNewsPackages() {
        userId = (int) MainApplication.getPreferences().getUserId();
        if (userId != -1) {
            UserVipTypeRequest userVipTypeRequest = new UserVipTypeRequest(userId,
                    vipTypeGroup.getCheckedRadioButtonId());
            ApiClient.getInstance().getNewsPackages(userVipTypeRequest, new ProgressCallback(getMainActivity(), false, false) {
                @Override
                public void success(BaseResponse response) {
                    DataResponse dataResponse = (DataResponse) response;
                    // The list is emptied before the reply is checked, so an empty reply leaves
                    // newsPackages empty while packageLabels keeps its earlier content.
                    newsPackages.clear();
                    ArrayList<VipPackage> vipPackages = CarDataCache.getNewsPackages(dataResponse.getData());
                    if (vipPackages != null && vipPackages.size() > 0 &&
                            PostNewsletterFragment.this.isAdded()) {
                        for (int i = 0; i < vipPackages.size(); i++) {
                            newsPackages.add(vipPackages.get(i));
                        }
                        packButton.setVisibility(View.VISIBLE);
                        packageLabels = new String[newsPackages.size()];
                        int i = 0;
                        // Each label joins the name, the discount, and the sum of money and both
                        // promotions. Meanwhile i tracks the package with the highest discount;
                        // the strict comparison keeps the first one on ties, so discounts 5, 10
                        // and 10 select index 1.
                        for (int j = 0; j < newsPackages.size(); j++) {
                            packageLabels[j] = newsPackages.get(j).getPackageName()
                                    + " - CK:" + newsPackages.get(j).getDiscount() + "%" + " - TK:"
                                    + StringHelper.formatWithDots(newsPackages.get(j).getMoney() + newsPackages.get(j).getPromotion1() + newsPackages.get(j).getPromotion2())
                                    + " " + getString(R.string.vnd_normal);
                            if (newsPackages.get(j).getDiscount() > newsPackages.get(i).getDiscount()) {
                                i = j;
                            }
                        }
                        if (packageLabels.length > i) {
                            packButton.setButtonValue(packageLabels[i]);
                            paymentMoneyId = newsPackages.get(i).getMoneyID();
                        } else {
                            packButton.setVisibility(View.GONE);
                            paymentMoneyId = 0;
                        }
                        // For an existing listing, its stored money ID replaces the preselection.
                        // The loop clears the button at each non-matching entry and stops at a
                        // match, so the button ends up empty when no package matches.
                        if(newsDetail != null) {
                            paymentMoneyId = (int) newsDetail.getMoneyID();
                            if (newsPackages != null && newsPackages.size() > 0) {
                                for (int k = 0; k < newsPackages.size(); k++) {
                                    if (paymentMoneyId == newsPackages.get(k).getMoneyID()) {
                                        packButton.setButtonValue(packageLabels[k]);
                                        break;
                                    } else {
                                        packButton.setButtonValue("");
                                    }
                                }
                                // With no match, the highest-discount package is chosen again, and
                                // its money ID replaces the stored one written above.
                                if (StringHelper.isEmptyString(packButton.getValueTextView().getText().toString())) {
                                    int i1 = 0;
                                    for (int m = 0; m < newsPackages.size(); m++) {
                                        packageLabels[m] = newsPackages.get(m).getPackageName()
                                                + " - CK:" + newsPackages.get(m).getDiscount() + "%" + " - TK:"
                                                + StringHelper.formatWithDots(newsPackages.get(m).getMoney() + newsPackages.get(m).getPromotion1() + newsPackages.get(m).getPromotion2())
                                                + " " + getString(R.string.vnd_normal);
                                        if (newsPackages.get(m).getDiscount() > newsPackages.get(i1).getDiscount()) {
                                            i1 = m;
                                        }
                                    }
                                    if (packageLabels.length > i1) {
                                        packButton.setButtonValue(packageLabels[i1]);
                                        paymentMoneyId = newsPackages.get(i1).getMoneyID();
                                    } else {
                                        packButton.setVisibility(View.GONE);
                                        paymentMoneyId = 0;
                                    }
                                }
                            }
                        }
                    } else {
                        packButton.setVisibility(View.GONE);
                        paymentMoneyId = 0;
                    }
                    // Reached on every successful reply, including when the packages were empty or
                    // the fragment was detached.
                    checkPaymentEdit();
                }

                @Override
                public void failure() {
                }
            });
        } else {
            // Without a user no packages are requested; the button is hidden and the cost is
            // requested without a package.
            userId = 0;
            packButton.setVisibility(View.GONE);
            paymentMoneyId = 0;
            checkPaymentEdit();
        }
    }

    final void checkPaymentEdit() {
        // showContent runs before the request, and hideContent runs after either success or
        // failure.
        showContent();
        // userId is read again from preferences here, so any value loadNewsPackages stored is
        // replaced by the stored preference value.
        userId = (int) MainApplication.getPreferences().getUserId();
        VipUpgradeRequest vipUpgradeRequest = new VipUpgradeRequest();
        // Dates are sent in StringHelper's format, built from the ints rather than the Calendar
        // fields.
        vipUpgradeRequest.setStartDates(StringHelper.formatDate(startDay, startMonth, startYear));
        vipUpgradeRequest.setEndDates(StringHelper.formatDate(endDay, endMonth, endYear));
        // The checked button id is the VIP type value given to it in onViewReady, or -1 when no
        // button is checked.
        vipUpgradeRequest.setNewVipType(vipTypeGroup.getCheckedRadioButtonId());
        vipUpgradeRequest.setIsAutoUp(autoUpBox.isChecked());
        vipUpgradeRequest.setUserID(userId);
        vipUpgradeRequest.setPaymentMoneyID(paymentMoneyId);
        vipUpgradeRequest.setAutoID(newsDetail != null ? newsDetail.getAutoID() : 0);
        // Sends the OLD status value when rdbOld is checked and the NEW value in every other case,
        // including when no button is checked.
        vipUpgradeRequest.setSecondHand(secondHandGroup.getCheckedRadioButtonId() == R.id.rdbOld ? Constants.StatusType.OLD.value : Constants.StatusType.NEW.value);

        ApiClient.getInstance().api.checkPaymentEditMode(vipUpgradeRequest, new ProgressCallback(getMainActivity(), false, false) {
            @Override
            public void success(BaseResponse response) {
                DataResponse dataResponse = (DataResponse) response;
                PaymentInfo paymentInfo = CarDataCache.getPaymentChecker(dataResponse.getData());
                if (paymentInfo != null && PostNewsletterFragment.this.isAdded()) {
                    // Only the title depends on the error code: codes 0 and 2 show the
                    // calculated-money title, code 1 is decided below, and any other code keeps
                    // the current title.
                    switch (paymentInfo.getErrorCode()) {
                        case 0:
                            moneyTitleView.setText(R.string.calculated_money);
                            break;
                        case 1:
                            // The refund title appears only when the refund and the payment name
                            // the same positive money ID and the payment costs less than the
                            // refund. For example, IDs 7 and 7 with costs 100000 and 150000 give
                            // the refund title; equal costs give the calculated title.
                            if (paymentInfo.getRefundMoneyID() > 0
                                    && paymentInfo.getRefundMoneyID() == paymentInfo.getPaymentMoneyID()) {
                                if (paymentInfo.getPaymentsCost() < paymentInfo
                                        .getRefundCost()) {
                                    moneyTitleView.setText(R.string.refund_money);
                                } else {
                                    moneyTitleView.setText(R.string.calculated_money);
                                }
                            } else {
                                moneyTitleView.setText(R.string.calculated_money);
                            }
                            break;
                        case 2:
                            moneyTitleView.setText(R.string.calculated_money);
                            break;
                        default:
                            break;
                    }
                    // The amount text is replaced for every code, including codes that leave the
                    // title alone.
                    moneyView.setText(paymentInfo.getMoneyFomat());
                }
                hideContent();
            }

            @Override
            public void failure() {
                hideContent();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        today.setTimeInMillis(System.currentTimeMillis());
        // A reset puts the dates at today and 30 days ahead, turns auto-up off and zeroes the
        // cost, then lays the stored listing over that and resets the shared search filter.
        if (!skipRefresh && this.isAdded()) {
            if (vipTypeGroup != null) {
                // If this changes the checked button, onCheckedChanged runs and loads packages for
                // the first type.
                vipTypeGroup.check(selectedVipType);
            }

            // The end is 30 days after the current instant, while the start takes today's date;
            // each calendar keeps its own time of day after set.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, 30);
            startDay = today.get(Calendar.DAY_OF_MONTH);
            startMonth = today.get(Calendar.MONTH);
            startYear = today.get(Calendar.YEAR);
            startCalendar.set(startYear, startMonth, startDay);
            endDay = calendar.get(Calendar.DAY_OF_MONTH);
            endMonth = calendar.get(Calendar.MONTH);
            endYear = calendar.get(Calendar.YEAR);
            endCalendar.set(endYear, endMonth, endDay);
            fromTimeView.setText(Html.fromHtml(String.format(getString(R.string.from_time), StringHelper.formatDate(startDay, startMonth, startYear))));
            toTimeView.setText(Html.fromHtml(String.format(getString(R.string.to_time), StringHelper.formatDate(endDay, endMonth, endYear))));
            durationDays = daysBetween(startCalendar, endCalendar);
            autoUp = false;
            moneyTitleView.setText(R.string.calculated_money);
            // The amount shows 0 until the next checkPaymentEdit reply arrives.
            moneyView.setText(String.format(getString(R.string.vnd_value), "0"));

            fillFromNewsDetail();

            SearchFilter.getInstance().reset();
        }

        // With a stored listing and no skip, its VIP type is checked, which may run
        // onCheckedChanged and shift the end date. Filling the stored dates again afterwards makes
        // them override that shift outside re-post mode.
        if (newsDetail != null && !skipRefresh) {
            vipTypeGroup.check(newsDetail.getVipType());
            autoUp = newsDetail.isAutoUp();
            fillFromNewsDetail();
        }

        // autoUp holds the default, the stored value or the value kept when Save was pressed;
        // setting the box runs checkPaymentEdit if its state changes.
        autoUpBox.setChecked(autoUp);
        // Packages are reloaded on every resume, even when skipRefresh keeps the rest of the form.
        loadNewsPackages();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the form holds user input, so the next onResume skips the reset.
        skipRefresh = true;
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // SET_DEFAULT_PAYMENT forces a reset on the next resume and wins over
        // SHOULD_NOT_REFRESH_DATA; a null state also clears skipRefresh.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("SHOULD_NOT_REFRESH_DATA")) {
                skipRefresh = savedInstanceState.getBoolean("SHOULD_NOT_REFRESH_DATA");
            }
            if (savedInstanceState.containsKey("SET_DEFAULT_PAYMENT")) {
                skipRefresh = false;
            }
        } else {
            skipRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFromTime:
                // Start-date picker, opened on the current start. today holds the instant of the
                // last resume, so days before it can't be picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getMainActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                fromTimeView.setText(Html
                                        .fromHtml(String.format(getString(R.string.from_time),
                                                StringHelper.formatDate(dayOfMonth, monthOfYear, year))));
                                // Picking a start also moves rangeStartCalendar to it and clears
                                // toDateDismissed, so the end picker rebuilds its minimum from the
                                // new start next time.
                                rangeStartCalendar.set(year, monthOfYear, dayOfMonth);
                                startCalendar.set(year, monthOfYear, dayOfMonth);
                                toDateDismissed = false;
                                // durationDays must be current before isDurationValid reads it;
                                // for example, an end 20 days after the new start gives 20.
                                durationDays = daysBetween(startCalendar, endCalendar);
                                startDay = dayOfMonth;
                                startMonth = monthOfYear;
                                startYear = year;
                                // If the new start puts the range out of bounds for the checked
                                // type, the end moves to the start plus that type's minimum or
                                // maximum days, and packages reload, which leads to
                                // checkPaymentEdit. An unknown type fails only for a duration of 0
                                // or less, and then no shift happens.
                                if (!isDurationValid()) {
                                    switch (vipTypeGroup.getCheckedRadioButtonId()) {
                                        case 0:
                                            if (durationTooShort) {
                                                shiftStartDate(AppSettings.PostDurations.minDaysNormal);
                                            } else {
                                                shiftStartDate(AppSettings.PostDurations.maxDaysNormal);
                                            }
                                            break;

                                        case 1:
                                            if (durationTooShort) {
                                                shiftStartDate(AppSettings.PostDurations.minDaysVip2);
                                            } else {
                                                shiftStartDate(AppSettings.PostDurations.maxDaysVip2);
                                            }
                                            break;

                                        case 2:
                                            if (durationTooShort) {
                                                shiftStartDate(AppSettings.PostDurations.minDaysVip1);
                                            } else {
                                                shiftStartDate(AppSettings.PostDurations.maxDaysVip1);
                                            }
                                            break;

                                        case 3:
                                            if (durationTooShort) {
                                                shiftStartDate(AppSettings.PostDurations.minDaysVipPro);
                                            } else {
                                                shiftStartDate(AppSettings.PostDurations.maxDaysVipPro);
                                            }
                                            break;
                                    }
                                    loadNewsPackages();
                                } else {
                                    checkPaymentEdit();
                                }
                            }
                        }, startYear, startMonth, startDay);
                datePickerDialog.getDatePicker().setMinDate(today.getTimeInMillis());
                datePickerDialog.setTitle("");
                datePickerDialog.show();
                break;
            case R.id.btnSaveContinue:
                // The error set here stays on the pack button until a package is picked from the
                // list.
                if (newsPackages != null && newsPackages.size() > 0 && paymentMoneyId == 0 && userId != 0) {
                    packButton.setError(getString(R.string.charging_pack_required));
                    return;
                }
                boolean check = true;
                // Range checks run only for a new listing or a changed VIP type, and never in
                // re-post mode. They measure from the start date to the end date.
                if (isAdded() && !rePostMode && (newsDetail == null || vipTypeGroup.getCheckedRadioButtonId() != newsDetail.getVipType())) {
                    switch (vipTypeGroup.getCheckedRadioButtonId()) {
                        case 0:
                            if (daysBetween(startCalendar, endCalendar) < AppSettings.PostDurations.minDaysNormal) {
                                check = false;
                                noteView.setText(String.format(getString(R.string.min_duration_notify), AppSettings.PostDurations.minDaysNormal));
                                noteView.setVisibility(View.VISIBLE);
                            } else if (daysBetween(startCalendar, endCalendar) > AppSettings.PostDurations.maxDaysNormal) {
                                check = false;
                                noteView.setText(String.format(getString(R.string.max_duration_notify), AppSettings.PostDurations.maxDaysNormal));
                                noteView.setVisibility(View.VISIBLE);
                            } else {
                                noteView.setVisibility(View.GONE);
                            }
                            break;

                        case 1:
                            if (daysBetween(startCalendar, endCalendar) < AppSettings.PostDurations.minDaysVip2) {
                                check = false;
                                noteView.setText(String.format(getString(R.string.min_duration_notify), AppSettings.PostDurations.minDaysVip2));
                                noteView.setVisibility(View.VISIBLE);
                            } else if (daysBetween(startCalendar, endCalendar) > AppSettings.PostDurations.maxDaysVip2) {
                                check = false;
                                noteView.setText(String.format(getString(R.string.max_duration_notify), AppSettings.PostDurations.maxDaysVip2));
                                noteView.setVisibility(View.VISIBLE);
                            } else {
                                noteView.setVisibility(View.GONE);
                            }
                            break;

                        case 2:
                            if (daysBetween(startCalendar, endCalendar) < AppSettings.PostDurations.minDaysVip1) {
                                check = false;
                                noteView.setText(String.format(getString(R.string.min_duration_notify), AppSettings.PostDurations.minDaysVip1));
                                noteView.setVisibility(View.VISIBLE);
                            } else if (daysBetween(startCalendar, endCalendar) > AppSettings.PostDurations.maxDaysVip1) {
                                check = false;
                                noteView.setText(String.format(getString(R.string.max_duration_notify), AppSettings.PostDurations.maxDaysVip1));
                                noteView.setVisibility(View.VISIBLE);
                            } else {
                                noteView.setVisibility(View.GONE);
                            }
                            break;

                        case 3:
                            if (daysBetween(startCalendar, endCalendar) < AppSettings.PostDurations.minDaysVipPro) {
                                check = false;
                                noteView.setText(String.format(getString(R.string.min_duration_notify), AppSettings.PostDurations.minDaysVipPro));
                                noteView.setVisibility(View.VISIBLE);
                            } else if (daysBetween(startCalendar, endCalendar) > AppSettings.PostDurations.maxDaysVipPro) {
                                check = false;
                                noteView.setText(String.format(getString(R.string.max_duration_notify), AppSettings.PostDurations.maxDaysVipPro));
                                noteView.setVisibility(View.VISIBLE);
                            } else {
                                noteView.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            // an unknown VIP type does not pass the check
                            check = false;
                            break;
                    }
                } else {
                    noteView.setVisibility(View.GONE);
                }
                if (!check) {
                    // A failed check shakes the note, which shows the limit for the bound that
                    // failed.
                    noteView.startAnimation(AnimationUtils.loadAnimation(getMainActivity(), R.anim.vibrate));
                } else {
                    // All values come from the form state at this moment; PAYMENT_MONEY_ID may be
                    // 0 when no package was required.
                    Bundle bundle = new Bundle();
                    bundle.putInt("CREATE_USER_ID", userId);
                    bundle.putInt("VIP_TYPE", vipTypeGroup.getCheckedRadioButtonId());
                    String startDate = StringHelper.formatDate(startDay, startMonth, startYear);
                    String endDate = StringHelper.formatDate(endDay, endMonth, endYear);
                    bundle.putString("START_DATES", startDate);
                    bundle.putString("END_DATES", endDate);
                    bundle.putBoolean("AUTO_UP", autoUpBox.isChecked());
                    bundle.putInt("SECOND_HAND", secondHandGroup.getCheckedRadioButtonId() == R.id.rdbOld ? Constants.StatusType.OLD.value : Constants.StatusType.NEW.value);
                    bundle.putInt("PAYMENT_MONEY_ID", paymentMoneyId);
                    // An existing listing opens the PostNewsDetailsFragment in this package, while
                    // a new one opens the class of the same name in view.postnews.
                    // Re-post always locks the important fields.
                    if (newsDetail != null) {
                        bundle.putParcelable("NEWS_DETAIL_VO", newsDetail);
                        if (rePostMode) {
                            bundle.putInt("FRAGMENT_TITLE", R.string.re_post);
                            bundle.putBoolean("NOT_EDIT_IMPORTANT_INFO", true);
                        } else {
                            bundle.putInt("FRAGMENT_TITLE", R.string.edit_post);
                            bundle.putBoolean("NOT_EDIT_IMPORTANT_INFO", notEditImportantInfo);
                            bundle.putBoolean("NOT_EDIT_IMPORTANT_INFO_VIP2_OLD", notEditImportantInfoVip2Old);
                        }
                        bundle.putBoolean("IS_RE_POST_MODE", rePostMode);
                        openScreen(PostNewsDetailsFragment.class, bundle);
                    } else {
                        openScreen(net.miravik.banxehoi.view.postnews.PostNewsDetailsFragment.class, bundle);
                    }
                    // Kept so the next onResume restores the box to this state, since onPause
                    // makes it skip the reset.
                    autoUp = autoUpBox.isChecked();
                }
                break;
            case R.id.tvToTime:
                // Unless the picker has closed since the last start or VIP change, the minimum end
                // date is rebuilt as the start date plus the checked type's minimum days. For an
                // unknown type it stays at the start date. The maxCalendar built in this block is
                // replaced right after.
                if (!toDateDismissed) {
                    rangeStartCalendar.set(Calendar.DAY_OF_MONTH, startDay);
                    rangeStartCalendar.set(Calendar.MONTH, startMonth);
                    rangeStartCalendar.set(Calendar.YEAR, startYear);
                    maxCalendar = Calendar.getInstance();
                    switch (vipTypeGroup.getCheckedRadioButtonId()) {
                        case 0:
                            rangeStartCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysNormal);
                            maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysNormal);
                            break;

                        case 1:
                            rangeStartCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVip2);
                            maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVip2);
                            break;
                        case 2:
                            rangeStartCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVip1);
                            maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVip1);
                            break;
                        case 3:
                            rangeStartCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVipPro);
                            maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVipPro);
                            break;
                    }
                }
                // Maximum end date: the start date plus the checked type's maximum days, at the
                // current time of day. An unknown type gets null, which leaves the picker without
                // a maximum.
                maxCalendar = Calendar.getInstance();
                maxCalendar.set(startYear, startMonth, startDay);
                switch (vipTypeGroup.getCheckedRadioButtonId()) {
                    case 0:
                        maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysNormal);
                        break;

                    case 1:
                        maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVip2);
                        break;
                    case 2:
                        maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVip1);
                        break;
                    case 3:
                        maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVipPro);
                        break;
                    default:
                        maxCalendar = null;
                        break;
                }
                DatePickerDialog datePickerDialog2 = new DatePickerDialog(getMainActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                toTimeView.setText(Html.fromHtml(String.format(
                                        getString(R.string.to_time), StringHelper.formatDate(
                                                dayOfMonth, monthOfYear, year))));
                                // A picked end date updates only the end fields and requests the
                                // cost; packages are not reloaded.
                                endCalendar.set(year, monthOfYear, dayOfMonth);
                                endDay = dayOfMonth;
                                endMonth = monthOfYear;
                                endYear = year;
                                durationDays = daysBetween(startCalendar, endCalendar);
                                checkPaymentEdit();
                            }
                        }, endYear, endMonth, endDay);
                datePickerDialog2.getDatePicker().setMinDate(rangeStartCalendar.getTimeInMillis());
                if (maxCalendar != null) {
                    datePickerDialog2.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                }
                datePickerDialog2.setTitle("");
                // Runs whenever the dialog closes. It keeps the current minimum for the next
                // opening and moves maxCalendar back by the same maximum days, or sets it to null
                // for an unknown type.
                datePickerDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        toDateDismissed = true;
                        if (maxCalendar != null) {
                            switch (vipTypeGroup.getCheckedRadioButtonId()) {
                                case 0:
                                    maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysNormal * -1);
                                    break;
                                case 1:
                                    maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVip2 * -1);
                                    break;
                                case 2:
                                    maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVip1 * -1);
                                    break;
                                case 3:
                                    maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVipPro * -1);
                                    break;
                                default:
                                    maxCalendar = null;
                                    break;
                            }
                        }
                    }
                });
                datePickerDialog2.show();
                break;
            case R.id.btnCurrentPack:
                // The list opens only after a load has built packageLabels; the current package is
                // preselected by its money ID, or nothing is preselected when none matches.
                if (packageLabels != null) {
                    int index = -1;
                    if (newsPackages != null && newsPackages.size() > 0) {
                        for (int i = 0; i < newsPackages.size(); i++) {
                            if (paymentMoneyId == newsPackages.get(i).getMoneyID()) {
                                index = i;
                                break;
                            }
                        }
                    }
                    UiHelper.showListDialog(getMainActivity(), packageLabels, getString(R.string.charging_pack), index, new ResultListener() {
                        @Override
                        public void onResult(Object obj) {
                            int pos = (int) obj;
                            packButton.setButtonValue(packageLabels[pos]);
                            // The size check keeps get in range, because newsPackages can be
                            // shorter than packageLabels after a reload that returned no packages;
                            // in that case only the label changes.
                            if (newsPackages != null && newsPackages.size() > pos) {
                                paymentMoneyId = newsPackages.get(pos).getMoneyID();
                            }
                            checkPaymentEdit();
                            packButton.setError(null);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Runs when the VIP type changes. It moves rangeStartCalendar back by the new type's minimum
     * days and fits the end date into the new type's range when durationDays is outside it. It
     * then reloads packages for the new type; an unknown type skips the range steps but still
     * reloads.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The next end-date picker rebuilds its minimum from the start date.
        toDateDismissed = false;
        switch (checkedId) {
            case 0:
                rangeStartCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysNormal * -1);
                if (!isDurationValid()) {
                    if (durationTooShort) {
                        shiftStartDate(AppSettings.PostDurations.minDaysNormal);
                    } else {
                        shiftStartDate(AppSettings.PostDurations.maxDaysNormal);
                    }
                }
                break;

            case 1:
                rangeStartCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVip2 * -1);
                if (!isDurationValid()) {
                    if (durationTooShort) {
                        shiftStartDate(AppSettings.PostDurations.minDaysVip2);
                    } else {
                        shiftStartDate(AppSettings.PostDurations.maxDaysVip2);
                    }
                }
                break;

            case 2:
                rangeStartCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVip1 * -1);
                if (!isDurationValid()) {
                    if (durationTooShort) {
                        shiftStartDate(AppSettings.PostDurations.minDaysVip1);
                    } else {
                        shiftStartDate(AppSettings.PostDurations.maxDaysVip1);
                    }
                }
                break;

            case 3:
                rangeStartCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVipPro * -1);
                if (!isDurationValid()) {
                    if (durationTooShort) {
                        shiftStartDate(AppSettings.PostDurations.minDaysVipPro);
                    } else {
                        shiftStartDate(AppSettings.PostDurations.maxDaysVipPro);
                    }
                }
                break;
        }
        loadNewsPackages();
    }

    /**
     * Any change of the auto-up box, including the one onResume makes, requests the cost again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkPaymentEdit();
    }

    /**
     * Divides each instant by 86,400,000 ms per day and subtracts, so it counts UTC day boundaries
     * between the instants, not local calendar days. For 90,000,000 and 172,800,000 ms the day
     * numbers are 1 and 2, giving 1. If the second instant is before the first, the result is
     * negative.
     */
    private static int daysBetween(Calendar first, Calendar second) {
        long firstTimeInMillis = (first.getTimeInMillis() / 86400000);
        long secondTimeInMillis = (second.getTimeInMillis() / 86400000);
        return (int) (secondTimeInMillis - firstTimeInMillis);
    }

    /**
     * Loads the stored listing's dates and second-hand status into the form; the dates are left
     * alone in re-post mode.
     */
    private void fillFromNewsDetail() {
        if (newsDetail != null && this.isAdded()) {
            if (!rePostMode) {
                // The labels show the stored strings as they are, while the ints and calendars are
                // parsed from them.
                fromTimeView.setText(Html.fromHtml(String.format(getString(R.string.from_time), newsDetail.getStartDates())));
                toTimeView.setText(Html.fromHtml(String.format(getString(R.string.to_time), newsDetail.getEndDates())));
                // Stored dates must be day/month/year with at least three numeric parts, or
                // parsing throws. The month is made zero-based, so a second part of 3 becomes
                // Calendar month 2.
                String[] start = newsDetail.getStartDates().split("/");
                startDay = Integer.parseInt(start[0]);
                startMonth = Integer.parseInt(start[1]) - 1;
                startYear = Integer.parseInt(start[2]);
                startCalendar.set(startYear, startMonth, startDay);
                String[] end = newsDetail.getEndDates().split("/");
                endDay = Integer.parseInt(end[0]);
                endMonth = Integer.parseInt(end[1]) - 1;
                endYear = Integer.parseInt(end[2]);
                endCalendar.set(endYear, endMonth, endDay);
                durationDays = daysBetween(startCalendar, endCalendar);
            }

            // Checks rdbNew when the stored value equals NEW and rdbOld for any other value; this
            // also runs in re-post mode.
            secondHandGroup.check(newsDetail.getSecondHand() == Constants.StatusType.NEW.value ? R.id.rdbNew : R.id.rdbOld);
        }
    }

    /**
     * Bounds are inclusive: for type 0 a duration from minDaysNormal to maxDaysNormal days passes,
     * and likewise for types 1 to 3 with the VIP2, VIP1 and VIP Pro bounds. On failure this sets
     * durationTooShort, which callers read right after to choose between shifting to the lower or
     * the upper bound.
     */
    private boolean isDurationValid() {
        switch (vipTypeGroup.getCheckedRadioButtonId()) {
            case 0:
                if (durationDays < AppSettings.PostDurations.minDaysNormal) {
                    durationTooShort = true;
                    return false;
                } else if (durationDays > AppSettings.PostDurations.maxDaysNormal) {
                    durationTooShort = false;
                    return false;
                }
                return true;
            case 1:
                if (durationDays < AppSettings.PostDurations.minDaysVip2) {
                    durationTooShort = true;
                    return false;
                } else if (durationDays > AppSettings.PostDurations.maxDaysVip2) {
                    durationTooShort = false;
                    return false;
                }
                return true;
            case 2:
                if (durationDays < AppSettings.PostDurations.minDaysVip1) {
                    durationTooShort = true;
                    return false;
                } else if (durationDays > AppSettings.PostDurations.maxDaysVip1) {
                    durationTooShort = false;
                    return false;
                }
                return true;
            case 3:
                if (durationDays < AppSettings.PostDurations.minDaysVipPro) {
                    durationTooShort = true;
                    return false;
                } else if (durationDays > AppSettings.PostDurations.maxDaysVipPro) {
                    durationTooShort = false;
                    return false;
                }
                return true;
            // An unknown type passes on any positive duration and leaves durationTooShort as it
            // was.
            default:
                return durationDays > 0;
        }
    }

    /**
     * Moves the end date to the given number of days after the start date
     *
     * @param distance - shift date amount
     */
    private void shiftStartDate(int distance) {
        // maxCalendar ends as now plus the checked type's maximum days, since distance is added
        // here and taken off again at the end; an unknown type gets null.
        maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.DAY_OF_MONTH, distance);
        switch (vipTypeGroup.getCheckedRadioButtonId()) {
            case 0:
                maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysNormal);
                break;

            case 1:
                maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVip2);
                break;
            case 2:
                maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVip1);
                break;
            case 3:
                maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVipPro);
                break;
            default:
                maxCalendar = null;
                break;
        }

        // startCalendar moves ahead by distance only so its date can be copied into endCalendar
        // and the end ints, then moves back, so the start stays put. For example, distance 30 from
        // day 10 of a 31-day month gives an end on day 9 of the next month.
        startCalendar.add(Calendar.DAY_OF_MONTH, distance);
        // endCalendar keeps its own time of day, so durationDays below can differ from distance by
        // one when the two times fall on opposite sides of a UTC day boundary.
        endCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
        endDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        endMonth = startCalendar.get(Calendar.MONTH);
        endYear = startCalendar.get(Calendar.YEAR);
        toTimeView.setText(Html
                .fromHtml(String.format(getString(R.string.to_time),
                        StringHelper.formatDate(endDay, endMonth, endYear))));

        startCalendar.add(Calendar.DAY_OF_MONTH, distance * -1);
        if (maxCalendar != null)
            maxCalendar.add(Calendar.DAY_OF_MONTH, distance * -1);

        durationDays = daysBetween(startCalendar, endCalendar);

    }
}
