/*
 * Builds a form for paying at one of the company's branches and passes the finished request to a
 * PaymentFragment.PaymentListener. The constructor fills in name and phone from the given
 * SalonInfo and shows the branch chosen by cityId. When a price is supplied, it also shows the
 * month row and locks the amount. getBuyingInfo asks the server for promotion text for the current
 * month and vipType, and runs again after each month change. onClick dispatches on view id: the
 * branch dialog updates cityId, the month dialog rescales the amount from price and baseMonth, and
 * Continue validates and submits.
 */
package net.miravik.banxehoi.view.customviews.paymentmethods;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.AdPackageRequest;
import net.miravik.banxehoi.model.request.CityMobileVipPaymentRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.PaymentOrderResponse;
import net.miravik.banxehoi.model.vo.SalonInfo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.ThousandSeparatorWatcher;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.payment.PaymentFragment;

public class PaymentAtCompany extends LinearLayout implements View.OnClickListener {

    private LinearLayout monthLayout;
    private TextView monthTxt, monthSpin, tvPromotion, tvMoney, tvNameRequire, tvPhone, tvAddress,
            tvCurrency, tvAddressDesc, tvContinue;
    private FormEditText etName, etMoney, etPhone;
    private MoreButton btnAddress;
    private SalonInfo userInfo;
    /**
     * Amount quoted for baseMonth months; null means no fixed package, which hides the month row
     * and leaves the amount editable.
     */
    private Long price;
    /**
     * cityId is a 1-based index into the company_branch and company_address arrays; month follows
     * the picker, while baseMonth keeps the month count that price was quoted for.
     */
    private int cityId, month, baseMonth, vipType;
    private long userId;
    private PaymentFragment.PaymentListener listener;

    public PaymentAtCompany(final Context context, Long price, int month, int vipType, SalonInfo userInfo, PaymentFragment.PaymentListener listener) {
        super(context);
        this.listener = listener;
        this.price = price;
        this.userInfo = userInfo;
        this.month = month;
        // baseMonth is never changed afterwards, so each new amount is scaled from the original
        // quote, not from the last pick.
        this.baseMonth = month;
        this.vipType = vipType;
        inflate(getContext(), R.layout.layout_payment_at_company, this);

        monthLayout = findViewById(R.id.layoutMonth);
        monthTxt = findViewById(R.id.txtMonth);
        monthSpin = findViewById(R.id.tvOptionMonth);
        tvPromotion = findViewById(R.id.tvPromotion);
        etName = findViewById(R.id.etName);
        btnAddress = findViewById(R.id.btnAddress);
        etMoney = findViewById(R.id.etMoney);
        etPhone = findViewById(R.id.etPhone);
        tvMoney = findViewById(R.id.tvMoney);
        tvNameRequire = findViewById(R.id.tvNameRequire);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddress = findViewById(R.id.tvAddress);
        tvCurrency = findViewById(R.id.tvCurrency);
        tvAddressDesc = findViewById(R.id.tvAddressDesc);
        tvContinue = findViewById(R.id.tvContinue);

        btnAddress.setIsClearable(false);
        // Starts on the first branch; refreshBranch needs cityId between 1 and the branch array
        // length.
        cityId = 1;
        userId = MainApplication.getPreferences()
                .getUserId();

        monthTxt.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.month_required)));
        tvMoney.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.money_require)));
        tvNameRequire.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.name_require)));
        tvPhone.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.phone_require)));
        tvAddress.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.place_require)));
        tvCurrency.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.vnd)));

        if (this.price != null) {
            etMoney.setText(StringHelper.formatWithDots(this.price));
            monthSpin.setText(String.valueOf(this.month));
            monthLayout.setVisibility(VISIBLE);
            // The amount comes from the package, so the field is disabled and changes only through
            // the month picker.
            etMoney.setEnabled(false);
        } else {
            monthLayout.setVisibility(GONE);
        }
        etName.setText(userInfo.getDisplayName());
        etPhone.setText(userInfo.getMobile());
        // Runs after cityId and userId are set, since refreshBranch reads cityId and getBuyingInfo
        // sends userId, month and vipType.
        refreshBranch();
        getBuyingInfo();

        // Added after the initial setText, so the prefilled amount keeps the formatting from
        // formatWithDots and does not pass through the watcher.
        etMoney.addTextChangedListener(new ThousandSeparatorWatcher(etMoney));
        btnAddress.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                // Falls back to the first branch so cityId stays a valid 1-based index.
                cityId = 1;
            }
        });

        monthSpin.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
        btnAddress.setOnClickListener(this);
    }

    // Shows the selected branch and its address; cityId is 1-based
    private void refreshBranch() {
        final String[] listPlace = getContext().getResources().getStringArray(R.array.company_branch);
        // Reads index cityId - 1, so cityId 1 gives element 0; company_address is read at the same
        // index, so the two arrays must stay in the same order.
        final String place = listPlace[cityId - 1];
        btnAddress.setButtonName(place);
        btnAddress.setButtonValue(place);
        // Hides the value text so the button shows only the branch name.
        btnAddress.getValueTextView().setVisibility(INVISIBLE);
        tvAddressDesc.setText(getContext().getResources().getStringArray(R.array.company_address)[cityId - 1]);
    }

    /**
     * Sends userId, month and vipType. On success it parses the data through CarDataCache and
     * shows the description as HTML in tvPromotion, or hides tvPromotion when the description is
     * empty. A null response, a null parse result or a failure leaves tvPromotion as it was.
     */
    private void getBuyingInfo() {
        AdPackageRequest packageRequest = new AdPackageRequest();
        packageRequest.setUserid(userId);
        packageRequest.setMonth(month);
        packageRequest.setGoitin(vipType);
        ApiClient.getInstance().request(packageRequest, new ProgressCallback(getContext()) {
            @Override
            public void success(BaseResponse responses) {
                DataResponse response = (DataResponse) responses;
                if (response != null) {
                    PaymentOrderResponse infoResponse = CarDataCache.getBuyingInfo(response.getData());
                    if (infoResponse != null) {
                        if (!StringHelper.isEmptyString(infoResponse.getDescription())) {
                            tvPromotion.setText(StringHelper.toSpannedHtml(infoResponse.getDescription()));
                            tvPromotion.setVisibility(VISIBLE);
                        } else {
                            tvPromotion.setVisibility(GONE);
                        }
                    }
                }
            }

            @Override
            public void failure() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddress:

                final Context context = getContext();
                if (context == null) {
                    return;
                }

                String[] listPlace = context.getResources().getStringArray(R.array.company_branch);

                // Preselects the current branch at cityId - 1; the dialog returns a 0-based index,
                // which onResult turns back into a 1-based cityId.
                UiHelper.showListDialog(context, listPlace,

                        context.getString(R.string.place), cityId - 1, new ResultListener() {

                            @Override
                            public void onResult(Object result) {
                                cityId = (Integer) result + 1;
                                refreshBranch();
                            }
                        });

                break;

            case R.id.tvContinue:
                FormEditText[] allFields = {etName, etMoney, etPhone};
                boolean allValid = btnAddress.validate();
                for (FormEditText field : allFields) {
                    // testValidity is called before the &&, so every field is checked and shows
                    // its error even after an earlier one has failed.
                    allValid = field.testValidity() && allValid;
                }

                if (allValid) {
                    CityMobileVipPaymentRequest mobileVipPaymentRequest = new CityMobileVipPaymentRequest();
                    mobileVipPaymentRequest.setUserID((int) MainApplication.getPreferences().getUserId());
                    mobileVipPaymentRequest.setMobile(etPhone.getText().toString());
                    mobileVipPaymentRequest.setMoney(etMoney.getText().toString());
                    mobileVipPaymentRequest.setSender(etName.getText().toString());
                    mobileVipPaymentRequest.setCityID(cityId);
                    mobileVipPaymentRequest.setMethod(4);
                    // durationInfo defaults to month; with a fixed price it is replaced by the
                    // number shown in monthSpin, or 0 if that text is empty.
                    mobileVipPaymentRequest.setDurationInfo(month);
                    mobileVipPaymentRequest.setPackageVipType(vipType);
                    if (price != null) {
                        mobileVipPaymentRequest.setDurationInfo(!StringHelper.isEmptyString(monthSpin.getText().toString()) ? Integer.parseInt(monthSpin.getText().toString()) : 0);
                    }
                    listener.submitPayment(mobileVipPaymentRequest);
                }

                break;

            case R.id.tvOptionMonth:
                final Context tmpContext = getContext();
                if (tmpContext == null) {
                    return;
                }
                // Passes -1 as the selected index, whereas the branch dialog passes the current
                // selection.
                UiHelper.showListDialog(tmpContext, tmpContext.getResources()
                        .getStringArray(R.array.month_array), tmpContext
                        .getString(R.string.month), -1, new ResultListener() {

                    @Override
                    public void onResult(Object result) {
                        // The dialog index is 0-based, so picking index 5 means 6 months.
                        int newMonth = (Integer) result + 1;
                        // Monthly price times the chosen number of months
                        long newPrice = price / baseMonth * newMonth;

                        // Example: price 300000 quoted for baseMonth 3 with a pick of 6 gives
                        // 300000 / 3 * 6 = 600000, then formatted by formatWithDots.
                        monthSpin.setText(String.valueOf(newMonth));
                        etMoney.setText(StringHelper.formatWithDots(newPrice));

                        // Lets the host react to the new total and month count before the
                        // promotion text is refreshed.
                        if (listener != null) {
                            listener.onSelectionChanged(Long.valueOf(newPrice), newMonth);
                        }

                        // month is updated before getBuyingInfo because that request sends it.
                        month = newMonth;
                        getBuyingInfo();
                    }
                });
                break;
            default:
                break;
        }
    }
}
