/*
 * Drives the first step of posting a listing, where the user picks new or used, a VIP type, start
 * and end dates, auto-up and a charging package. Each change reprices through checkPayment, and
 * PaymentCheckCallback writes the reply into calculatedMoneyLabel and calculatedMoneyView.
 * Changing the VIP type or the start date reloads that type's packages through loadNewsPackages,
 * which preselects one and then calls checkPayment itself. The int date fields mirror
 * startCalendar and endCalendar, and dayCount, isDateInRange and advanceStartDate keep the period
 * within the per-type limits in AppSettings.PostDurations.
 */
package net.miravik.banxehoi.view.postnews;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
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
import net.miravik.banxehoi.model.request.VipRenewalRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.VipPackage;
import net.miravik.banxehoi.model.vo.VipType;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.customviews.RadioButtonWithPaddingFix;
import net.miravik.banxehoi.view.fragment.BaseFragment;

/**
 * One instance listens to clicks, to the auto-up checkbox and to both radio groups. Each handler
 * tells its sources apart by view id.
 */
public class PostNewsletterFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
    private RadioGroup statusGroup;
    private RadioGroup vipTypeGroup;
    private TextView fromTimeView;
    private TextView toTimeView;
    private CheckBox autoUpCheckBox;
    private MoreButton packButton;
    private String[] packageLabels;
    /**
     * Package-private so that PaymentCheckCallback can set the caption and the amount.
     */
    TextView calculatedMoneyLabel;
    TextView calculatedMoneyView;
    /**
     * Shared by all instances and refreshed to the current time in onResume and before the start
     * picker opens. The reset in onResume and the minimum of the start picker both use it.
     */
    private static final Calendar today = Calendar.getInstance();
    /**
     * Value of the VIP type checked in onViewReady, which onResume checks again. Radio button ids
     * equal VipType values, so this value is also a view id.
     */
    private int selectedVipType;
    /**
     * Months are stored as Calendar.MONTH values, where January is 0, and are passed in that form
     * to StringHelper.formatDate and DatePickerDialog.
     */
    private int endDay, endMonth, endYear;
    /**
     * Start of the period, matching startCalendar's date. advanceStartDate shifts startCalendar
     * only briefly and then shifts it back.
     */
    private int startDay, startMonth, startYear;
    /**
     * User id taken from preferences, or 0 when preferences return -1. With a 0 id, saving may
     * proceed without a package.
     */
    private int userId;

    private boolean isStopped;
    /**
     * Whole days from startCalendar to endCalendar as computed by daysBetween. isDateInRange
     * compares it with the type's limits.
     */
    private int dayCount;
    /**
     * Latest date the end picker allows. It is null when the checked VIP id is outside 0 to 3, and
     * then the picker gets no maximum.
     */
    private Calendar maxCalendar;
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar;
    /**
     * Earliest date the end picker allows. Several handlers shift it by a type's minimum.
     */
    private Calendar minCalendar = Calendar.getInstance();
    /**
     * False until the end picker has been dismissed. While it is false, opening the end picker
     * rebuilds minCalendar from the start date.
     */
    private boolean toDateAdjusted = false;
    /**
     * Set by isDateInRange: true when the period was too short, false when it was too long. It
     * decides whether the minimum or the maximum day count is passed to advanceStartDate.
     */
    private boolean useNormalDays = true;
    /**
     * A value of 0 means no package is chosen. The MoreButton clear listener and an empty or
     * failed package load set it to 0.
     */
    private int paymentMoneyId;    // Gói cước hiện tại

    /**
     * Packages returned for the current user and VIP type. packageLabels holds one label per entry
     * at the same index.
     */
    private ArrayList<VipPackage> newsPackages = new ArrayList<>();

    /**
     * Set in onPause so that coming back to this screen keeps the user's choices. onRestoreState
     * can clear it.
     */
    private boolean skipRefresh = false;
    /**
     * Auto-up state kept across a visit to the details screen. onResume writes it back to the
     * checkbox.
     */
    private boolean autoUp;
    /**
     * Read and cleared by PaymentCheckCallback, which skips one view update while it is true.
     */
    boolean setDefaultPayment = false;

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

        contentView = findView(R.id.v_loading);
        statusGroup = findView(R.id.rdgStatus);
        vipTypeGroup = findView(R.id.radioGroup);
        fromTimeView = findView(R.id.tvFromTime);
        toTimeView = findView(R.id.tvToTime);
        autoUpCheckBox = findView(R.id.cbAutoUp);
        packButton = findView(R.id.btnCurrentPack);
        calculatedMoneyLabel = findView(R.id.txtCalculatedMoney);
        calculatedMoneyView = findView(R.id.tvCalculatedMoney);

        statusGroup.setOnCheckedChangeListener(this);

        findView(R.id.btnSaveContinue).setOnClickListener(this);
        fromTimeView.setOnClickListener(this);
        toTimeView.setOnClickListener(this);
        autoUpCheckBox.setOnCheckedChangeListener(this);

        packButton.enableMarquee();
        packButton.setOnClickListener(this);
        packButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {

            @Override
            public void onCleared() {
                paymentMoneyId = 0;
            }
        });

        // Start defaults to the date held by startCalendar, which was taken when this fragment
        // instance was created.
        startYear = startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH);
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);

        // minCalendar begins at the start date. The end picker later adds the type's minimum to
        // it.
        minCalendar.set(startYear, startMonth, startDay);
        // Sets the default end 30 days after the start and shows both dates.
        updateDateDisplay();

        // Load VIP type
        ArrayList<VipType> vipTypeList = CarDataCache.getListVipTypes();
        if (vipTypeList != null && vipTypeList.size() > 0) {
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 5, 0, 5);
            RadioButtonWithPaddingFix radioButton;
            for (int i = 0; i < vipTypeList.size(); i++) {
                radioButton = new RadioButtonWithPaddingFix(getMainActivity());
                radioButton.setText(vipTypeList.get(i).getText());
                // Each button's view id is its VipType value. This is why getCheckedRadioButtonId
                // is used as the VIP type throughout and compared with 0 to 3.
                radioButton.setId((int) vipTypeList.get(i).getValue());
                vipTypeGroup.addView(radioButton, layoutParams);
            }

            selectedVipType = (int) vipTypeList.get(0).getValue();
            vipTypeGroup.check(selectedVipType);
            // Registered after check(...) so the initial selection does not run onCheckedChanged.
            // With an empty list no button is checked, getCheckedRadioButtonId returns -1, and the
            // duration switches fall to their default branches.
            vipTypeGroup.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Resets the end to exactly 30 days after the start, whatever the VIP type, then refreshes
     * both labels and dayCount. endCalendar is a new instance, so it takes the current time of
     * day. Example: a start of 15 March (month 2) gives an end of 14 April.
     */
    private void updateDateDisplay() {
        endCalendar = Calendar.getInstance();
        endCalendar.set(startYear, startMonth, startDay);
        endCalendar.add(Calendar.DAY_OF_YEAR, 30);

        endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        endMonth = endCalendar.get(Calendar.MONTH);
        endYear = endCalendar.get(Calendar.YEAR);

        fromTimeView.setText(Html.fromHtml(String.format(getString(R.string.from_time),
                StringHelper.formatDate(startDay, startMonth, startYear))));
        toTimeView.setText(Html.fromHtml(String.format(getString(R.string.to_time),
                StringHelper.formatDate(endDay, endMonth, endYear))));
        dayCount = daysBetween(startCalendar, endCalendar);
    }

    /**
     * Fetches the packages for the current user and the checked VIP type, fills newsPackages and
     * packageLabels and preselects one. It ends with checkPayment on success, on failure and when
     * there is no user, so the shown price always follows the package state.
     */
    private void loadNewsPackages() {
        userId = (int) MainApplication.getPreferences().getUserId();
        // A value of -1 from preferences means no stored user. That branch skips the request and
        // prices with user 0 and no package.
        if (userId != -1) {
            UserVipTypeRequest request = new UserVipTypeRequest(userId, vipTypeGroup.getCheckedRadioButtonId());
            ApiClient.getInstance().getNewsPackages(request, new ProgressCallback(getMainActivity(), false, false) {

                @Override
                public void success(BaseResponse data) {
                    DataResponse response = (DataResponse) data;
                    int defaultIndex = 0;
                    // Cleared first, so a reply with no packages, or one that arrives after the
                    // fragment is detached, leaves the list empty.
                    newsPackages.clear();
                    ArrayList<VipPackage> list = CarDataCache.getNewsPackages(response.getData());
                    if (list != null && list.size() > 0 && PostNewsletterFragment.this.isAdded()) {
                        for (int i = 0; i < list.size(); i++) {
                            newsPackages.add(list.get(i));
                        }
                        packButton.setVisibility(View.VISIBLE);
                        packageLabels = new String[newsPackages.size()];

                        // Build the labels and preselect the package with the highest discount
                        for (int i = 0; i < newsPackages.size(); i++) {
                            // Label shape: name, " - CK:", the discount with %, " - TK:", then
                            // money plus both promotions formatted by StringHelper.formatWithDots,
                            // then the currency string. Example: money 500000 with promotions 0
                            // and 50000 gives a total of 550000 before formatting.
                            packageLabels[i] = newsPackages.get(i).getPackageName() + " - CK:" + newsPackages.get(i).getDiscount() + "% - TK:" +
                                    StringHelper.formatWithDots(newsPackages.get(i).getMoney() + newsPackages.get(i).getPromotion1() + newsPackages.get(i).getPromotion2()) + " " + getString(R.string.vnd_normal);
                            // The strict comparison keeps the first package among equal discounts.
                            // Example: discounts 5, 10, 10 select index 1.
                            if (newsPackages.get(i).getDiscount() > newsPackages.get(defaultIndex).getDiscount()) defaultIndex = i;
                        }

                        if (packageLabels.length > defaultIndex) {
                            packButton.setButtonValue(packageLabels[defaultIndex]);
                            // The preselected package's money id is the one sent by checkPayment
                            // and put in the bundle by the save button.
                            paymentMoneyId = newsPackages.get(defaultIndex).getMoneyID();
                        } else {
                            packButton.setVisibility(View.GONE);
                            paymentMoneyId = 0;
                        }
                    } else {
                        packButton.setVisibility(View.GONE);
                        paymentMoneyId = 0;
                    }
                    checkPayment();
                }

                @Override
                public void failure() {
                    // A failed load hides the package button and prices with no package, the same
                    // as an empty list.
                    newsPackages.clear();
                    packButton.setVisibility(View.GONE);
                    paymentMoneyId = 0;
                    checkPayment();
                }
            });
        } else {
            // Stored as 0 so the save button's package check is skipped when there is no user.
            userId = 0;
            packButton.setVisibility(View.GONE);
            paymentMoneyId = 0;
            checkPayment();
        }

    }

    /**
     * Sends the current selections as a VipRenewalRequest, and PaymentCheckCallback handles the
     * reply. That callback hides the content shown here on both success and failure.
     */
    private void checkPayment() {
        showContent();
        VipRenewalRequest request = new VipRenewalRequest();
        request.setUserID(userId);
        request.setNewVipType(vipTypeGroup.getCheckedRadioButtonId());
        request.setPaymentMoneyID(paymentMoneyId);
        request.setIsAutoUp(autoUpCheckBox.isChecked());

        // Dates are sent from the int fields, not the calendars, so those fields must be current
        // before any call.
        request.setStartDates(StringHelper.formatDate(startDay, startMonth, startYear));
        request.setEndDates(StringHelper.formatDate(endDay, endMonth, endYear));

        // Any status other than rdbOld, including no status checked, is sent as NEW.
        request.setSecondHand(statusGroup.getCheckedRadioButtonId() == R.id.rdbOld ?
                Constants.StatusType.OLD.value : Constants.StatusType.NEW.value);

        ApiClient.getInstance().apiService.checkPayment(request, new PaymentCheckCallback(this, getMainActivity()));
    }

    //---------------------------------------------------------------------------------------
    // LifeCycle handling
    //---------------------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();

        // today is static and shared, so it is refreshed here before being read as the new start
        // date.
        today.setTimeInMillis(System.currentTimeMillis());
        // Skipped after onPause has set skipRefresh, so returning from the details screen keeps
        // the dates, status and VIP type. The package list is still reloaded below in either case.
        if (!skipRefresh && isAdded()) {
            if (vipTypeGroup != null) vipTypeGroup.check(selectedVipType);
            Calendar now = Calendar.getInstance();
            // End defaults to 30 days from now, matching updateDateDisplay.
            now.add(Calendar.DAY_OF_YEAR, 30);
            startDay = today.get(Calendar.DAY_OF_MONTH);
            startMonth = today.get(Calendar.MONTH);
            startYear = today.get(Calendar.YEAR);
            // Only the date of startCalendar is reset; it keeps its own time of day.
            startCalendar.set(startYear, startMonth, startDay);
            endDay = now.get(Calendar.DAY_OF_MONTH);
            endMonth = now.get(Calendar.MONTH);
            endYear = now.get(Calendar.YEAR);
            endCalendar.set(endYear, endMonth, endDay);

            fromTimeView.setText(Html.fromHtml(String.format(getString(R.string.from_time),
                    StringHelper.formatDate(startDay, startMonth, startYear))));
            toTimeView.setText(Html.fromHtml(String.format(getString(R.string.to_time),
                    StringHelper.formatDate(endDay, endMonth, endYear))));
            dayCount = daysBetween(startCalendar, endCalendar);
            // Cleared on a full refresh. When the refresh is skipped, the checkbox instead gets
            // the value saved on the last save click.
            autoUp = false;

            calculatedMoneyLabel.setText(R.string.calculated_money);
            statusGroup.check(R.id.rdbNew);
            // Resets the shared SearchFilter instance on every full refresh.
            SearchFilter.getInstance().reset();
        }
        autoUpCheckBox.setChecked(autoUp);
        // Runs on every resume and ends in checkPayment, so the price is recomputed each time.
        loadNewsPackages();
        getMainActivity().setMenuSelected(2, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the next onResume keeps the current selections.
        skipRefresh = true;
    }

    @Override
    public final void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        if (bundle != null) {
            if (bundle.containsKey("SHOULD_NOT_REFRESH_DATA")) {
                // A restored value replaces the flag set in onPause.
                skipRefresh = bundle.getBoolean("SHOULD_NOT_REFRESH_DATA");
            }
            if (bundle.containsKey("SET_DEFAULT_PAYMENT")) {
                // SET_DEFAULT_PAYMENT forces a full refresh even when SHOULD_NOT_REFRESH_DATA was
                // true. It also arms setDefaultPayment, so the first price reply afterwards leaves
                // the money views untouched.
                setDefaultPayment = bundle.getBoolean("SET_DEFAULT_PAYMENT");
                skipRefresh = false;
            }
        } else {
            // Without saved state the next resume does a full refresh.
            skipRefresh = false;
        }
        isStopped = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
        // Passes true, since isStopped was just set.
        getMainActivity().setMenuSelected(2, isStopped);
    }

    //---------------------------------------------------------------------------------------
    // View's event handling
    //---------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveContinue:
                // A package is demanded only when packages were loaded, none is chosen and the
                // user id is not 0.
                if (newsPackages != null && newsPackages.size() > 0
                        && paymentMoneyId == 0) {
                    if (userId != 0) {     // Chưa có gói cước
                        packButton.setError(getString(R.string.charging_pack_required));
                        return;
                    }
                }

                // The values mirror what checkPayment sends, so the next screen gets the same
                // selections that were priced.
                Bundle bundle = new Bundle();
                bundle.putInt("CREATE_USER_ID", userId);
                bundle.putInt("VIP_TYPE", vipTypeGroup.getCheckedRadioButtonId());
                String startDate = StringHelper.formatDate(startDay, startMonth, startYear);
                String endDate = StringHelper.formatDate(endDay, endMonth, endYear);
                bundle.putString("START_DATES", startDate);
                bundle.putString("END_DATES", endDate);
                bundle.putBoolean("AUTO_UP", autoUpCheckBox.isChecked());
                bundle.putInt("PAYMENT_MONEY_ID", paymentMoneyId);
                bundle.putInt("SECOND_HAND",
                        statusGroup.getCheckedRadioButtonId() == R.id.rdbOld ?
                                Constants.StatusType.OLD.value : Constants.StatusType.NEW.value);
                openScreen(PostNewsDetailsFragment.class, bundle);
                // Saved so the checkbox state survives the skipped refresh when this screen
                // resumes.
                autoUp = autoUpCheckBox.isChecked();
                break;

            case R.id.btnCurrentPack:
                if (packageLabels != null) {
                    // Stays -1 when paymentMoneyId matches no package, for example after the
                    // button value was cleared, and -1 is then passed to the dialog.
                    int selectedIndex = -1;
                    if (newsPackages != null && newsPackages.size() > 0) {
                        for (int i = 0; i < newsPackages.size(); i++) {
                            if (paymentMoneyId == newsPackages.get(i).getMoneyID()) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                    UiHelper.showListDialog(getMainActivity(), packageLabels, getString(R.string.charging_pack),
                            selectedIndex, new ResultListener() {
                                @Override
                                public void onResult(Object result) {
                                    // result is the chosen index into packageLabels, which has the
                                    // same order as newsPackages.
                                    int selected = (Integer)result;

                                    packButton.setButtonValue(packageLabels[selected]);
                                    if (newsPackages != null && newsPackages.size() > selected) {
                                        paymentMoneyId = newsPackages.get(selected).getMoneyID();
                                    }

                                    checkPayment();
                                    // Removes the "package required" error left by an earlier save
                                    // attempt.
                                    packButton.setError(null);
                                }

                            });

                }
                break;

            case R.id.tvFromTime:
                DatePickerDialog dialog = new DatePickerDialog(getMainActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        fromTimeView.setText(Html.fromHtml(String.format(getString(R.string.from_time),
                                StringHelper.formatDate(dayOfMonth, monthOfYear, year))));
                        // minCalendar moves to the new start so the end picker's lower bound
                        // follows it.
                        minCalendar.set(year, monthOfYear, dayOfMonth);
                        startCalendar.set(year, monthOfYear, dayOfMonth);
                        toDateAdjusted = false;

                        // Computed from the new start against the unchanged end, before the int
                        // fields are updated. isDateInRange judges this count. Example: moving the
                        // start 5 days past the end gives -5.
                        dayCount = daysBetween(startCalendar, endCalendar);
                        startDay = dayOfMonth;
                        startMonth = monthOfYear;
                        startYear = year;
                        // If the period is out of range, the end moves to the start plus the
                        // type's minimum (too short) or maximum (too long), and packages are
                        // reloaded, which also reprices. Otherwise only the price is checked
                        // again.
                        if (!isDateInRange()) {
                            switch (vipTypeGroup.getCheckedRadioButtonId()) {
                                case 0:
                                    if (useNormalDays) {
                                        advanceStartDate(AppSettings.PostDurations.minDaysNormal);
                                    } else {
                                        advanceStartDate(AppSettings.PostDurations.maxDaysNormal);
                                    }
                                    break;
                                case 1:
                                    if (useNormalDays) {
                                        advanceStartDate(AppSettings.PostDurations.minDaysVip2);
                                    } else {
                                        advanceStartDate(AppSettings.PostDurations.maxDaysVip2);
                                    }
                                    break;
                                case 2:
                                    if (useNormalDays) {
                                        advanceStartDate(AppSettings.PostDurations.minDaysVip1);
                                    } else {
                                        advanceStartDate(AppSettings.PostDurations.maxDaysVip1);
                                    }
                                    break;
                                case 3:
                                    if (useNormalDays) {
                                        advanceStartDate(AppSettings.PostDurations.minDaysVipPro);
                                    } else {
                                        advanceStartDate(AppSettings.PostDurations.maxDaysVipPro);
                                    }
                                    break;
                            }

                            loadNewsPackages();
                        } else {
                            checkPayment();
                        }
                    }
                }, startYear, startMonth, startDay);

                // Refreshed so the earliest selectable start is the current moment, not the time
                // the static calendar was last set.
                today.setTimeInMillis(System.currentTimeMillis());
                dialog.getDatePicker().setMinDate(today.getTimeInMillis());
                dialog.setTitle("");
                dialog.show();
                break;

            case R.id.tvToTime:
                // Until the end picker has been dismissed once after a start or type change, its
                // lower bound is rebuilt as the start date plus the type's minimum.
                if (!toDateAdjusted) {
                    minCalendar.set(Calendar.DAY_OF_MONTH, startDay);
                    minCalendar.set(Calendar.MONTH, startMonth);
                    minCalendar.set(Calendar.YEAR, startYear);
                    maxCalendar = Calendar.getInstance();
                    switch (vipTypeGroup.getCheckedRadioButtonId()) {
                        case 0:
                            minCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysNormal);
                            maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysNormal);
                            break;
                        case 1:
                            minCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVip2);
                            maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVip2);
                            break;
                        case 2:
                            minCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVip1);
                            maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVip1);
                            break;
                        case 3:
                            minCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVipPro);
                            maxCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.maxDaysVipPro);
                            break;
                    }
                }

                // Upper bound is the start date plus the checked type's maximum. Other ids leave
                // it null, and then the picker gets no maximum.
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

                DatePickerDialog toDateDialog = new DatePickerDialog(getMainActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        toTimeView.setText(Html.fromHtml(String.format(getString(R.string.to_time),
                                StringHelper.formatDate(dayOfMonth, monthOfYear, year))));
                        // Only the end changes here. dayCount is updated without a range check,
                        // and the picker's bounds set above limit the choice.
                        endCalendar.set(year, monthOfYear, dayOfMonth);
                        endDay = dayOfMonth;
                        endMonth = monthOfYear;
                        endYear = year;

                        dayCount = daysBetween(startCalendar, endCalendar);
                        checkPayment();
                    }
                }, endYear, endMonth, endDay);
                toDateDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
                if (maxCalendar != null) toDateDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                toDateDialog.setTitle("");
                toDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, whether a date was picked or the dialog was
                        // cancelled. It stops the next opening from rebuilding minCalendar.
                        toDateAdjusted = true;
                        // Subtracting the type's maximum moves maxCalendar back to the start date.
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
                toDateDialog.show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // Runs for both radio groups, and only VIP ids 0 to 3 match a case. A status change
        // therefore goes straight to the date reset and the package reload below.
        toDateAdjusted = false;
        switch (i) {
            case 0:
                // Subtracts the new type's minimum from minCalendar, then checks the current
                // period against the new type's limits and moves the end when the period falls
                // outside them.
                minCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysNormal * -1);
                if (!isDateInRange()) {
                    if (useNormalDays) {
                        advanceStartDate(AppSettings.PostDurations.minDaysNormal);
                    } else {
                        advanceStartDate(AppSettings.PostDurations.maxDaysNormal);
                    }
                }
                break;
            case 1:
                minCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVip2 * -1);
                if (!isDateInRange()) {
                    if (useNormalDays) {
                        advanceStartDate(AppSettings.PostDurations.minDaysVip2);
                    } else {
                        advanceStartDate(AppSettings.PostDurations.maxDaysVip2);
                    }
                }
                break;
            case 2:
                minCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVip1 * -1);
                if (!isDateInRange()) {
                    if (useNormalDays) {
                        advanceStartDate(AppSettings.PostDurations.minDaysVip1);
                    } else {
                        advanceStartDate(AppSettings.PostDurations.maxDaysVip1);
                    }
                }
                break;
            case 3:
                minCalendar.add(Calendar.DAY_OF_YEAR, AppSettings.PostDurations.minDaysVipPro * -1);
                if (!isDateInRange()) {
                    if (useNormalDays) {
                        advanceStartDate(AppSettings.PostDurations.minDaysVipPro);
                    } else {
                        advanceStartDate(AppSettings.PostDurations.maxDaysVipPro);
                    }
                }
                break;
        }
        // Sets the end to the start plus 30 days whatever the branch above did. The package reload
        // that follows fetches the new type's packages and ends in a price check.
        updateDateDisplay();
        loadNewsPackages();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the auto-up checkbox is registered as this listener, so toggling it reprices.
        checkPayment();
    }

    //--------------------------------------------------------------------------------------
    // Number helper methods
    //--------------------------------------------------------------------------------------

    private static int daysBetween(Calendar day1, Calendar day2) {
        // 86400000 ms is one day, so both instants become whole UTC days since the epoch before
        // subtracting, and the time of day is dropped. Example: 1 March 10:00 UTC to 31 March
        // 10:00 UTC gives 30.
        long date1 = day1.getTimeInMillis() / 86400000L;
        long date2 = day2.getTimeInMillis() / 86400000L;
        return (int) (date2 - date1);
    }

    /**
     * Checks dayCount against the checked type's minimum and maximum and records in useNormalDays
     * which side failed. For ids outside 0 to 3, any positive count passes and useNormalDays is
     * left unchanged.
     */
    private boolean isDateInRange() {
        switch (vipTypeGroup.getCheckedRadioButtonId()) {
            case 0:
                if (dayCount < AppSettings.PostDurations.minDaysNormal) {
                    useNormalDays = true;
                    return false;
                }
                if (dayCount > AppSettings.PostDurations.maxDaysNormal) {
                    useNormalDays = false;
                    return false;
                }
                break;
            case 1:
                if (dayCount < AppSettings.PostDurations.minDaysVip2) {
                    useNormalDays = true;
                    return false;
                }
                if (dayCount > AppSettings.PostDurations.maxDaysVip2) {
                    useNormalDays = false;
                    return false;
                }
                break;
            case 2:
                if (dayCount < AppSettings.PostDurations.minDaysVip1) {
                    useNormalDays = true;
                    return false;
                }
                if (dayCount > AppSettings.PostDurations.maxDaysVip1) {
                    useNormalDays = false;
                    return false;
                }
                break;
            case 3:
                if (dayCount < AppSettings.PostDurations.minDaysVipPro) {
                    useNormalDays = true;
                    return false;
                }
                if (dayCount > AppSettings.PostDurations.maxDaysVipPro) {
                    useNormalDays = false;
                    return false;
                }
                break;
            default:
                return dayCount > 0;
        }

        return true;
    }

    /**
     * The start date is left as it was: startCalendar is shifted by days only long enough to copy
     * its date into endCalendar and the end fields, then shifted back, so the end date becomes
     * start plus days. Example: start 10 June and days 7 give an end of 17 June.
     */
    private void advanceStartDate(int days) {
        maxCalendar = Calendar.getInstance();
        // maxCalendar becomes now plus days plus the type's maximum. The line at the end removes
        // days again, leaving now plus the type's maximum.
        maxCalendar.add(Calendar.DATE, days);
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
        startCalendar.add(Calendar.DATE, days);
        endCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
        endDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        endMonth = startCalendar.get(Calendar.MONTH);
        endYear = startCalendar.get(Calendar.YEAR);
        toTimeView.setText(Html.fromHtml(String.format(getString(R.string.to_time),
                StringHelper.formatDate(endDay, endMonth, endYear))));

        startCalendar.add(Calendar.DATE, days * -1);
        if (maxCalendar != null) maxCalendar.add(Calendar.DATE, days * -1);
        dayCount = daysBetween(startCalendar, endCalendar);
    }
}
