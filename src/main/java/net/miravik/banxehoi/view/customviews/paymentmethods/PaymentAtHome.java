/*
 * Builds a form for paying at the user's own address and passes the finished AddressPaymentRequest
 * to a PaymentFragment.PaymentListener. The constructor prefills name, phone, address and, when
 * known, the city from the given SalonInfo. When a price is supplied, it shows the month row and
 * locks the amount. getBuyingInfo fetches promotion text for monthCount and vipType and runs again
 * after each month change. onClick dispatches on view id: the city dialog sets cityId from
 * CarDataCache's city list, the month dialog rescales the amount from price and baseMonths, and
 * Done validates and submits.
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
import net.miravik.banxehoi.model.request.AddressPaymentRequest;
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
import net.miravik.banxehoi.view.dialog.CityPickerDialog;
import net.miravik.banxehoi.view.payment.PaymentFragment;

public class PaymentAtHome extends LinearLayout implements View.OnClickListener {

    private LinearLayout monthLayout;
    private TextView monthTxt, monthSpin, tvPromotion, tvMoney, tvName, tvPhone, tvCity, tvAddress,
            tvCurrency, tvDes, tvDone;
    private FormEditText etName, etMoney, etPhone, etAddress;
    private MoreButton btnCity;
    private SalonInfo userInfo;
    /**
     * Amount quoted for baseMonths months; null hides the month row and leaves the amount
     * editable.
     */
    private Long price;
    /**
     * cityId holds a city id from SalonInfo or CarDataCache, or -1 while no city is chosen, and is
     * sent unchanged in the request.
     */
    private long cityId, userId;
    /**
     * monthCount follows the month picker; baseMonths keeps the month count that price was quoted
     * for and is never changed after the constructor.
     */
    private int monthCount, baseMonths, vipType;
    private PaymentFragment.PaymentListener listener;

    public PaymentAtHome(Context context, Long price, int month, int vipType, SalonInfo userInfo, PaymentFragment.PaymentListener listener) {
        super(context);
        this.listener = listener;
        this.price = price;
        this.monthCount = month;
        this.baseMonths = month;
        this.vipType = vipType;
        this.userInfo = userInfo;
        inflate(getContext(), R.layout.layout_payment_at_home, this);

        monthLayout = findViewById(R.id.layoutMonth);
        monthTxt = findViewById(R.id.txtMonth);
        monthSpin = findViewById(R.id.tvOptionMonth);
        tvPromotion = findViewById(R.id.tvPromotion);
        etName = findViewById(R.id.etName);
        etAddress = findViewById(R.id.etAddress);
        etMoney = findViewById(R.id.etMoney);
        etPhone = findViewById(R.id.etPhone);
        tvMoney = findViewById(R.id.tvMoney);
        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        tvCity = findViewById(R.id.tvCity);
        tvAddress = findViewById(R.id.tvAddress);
        btnCity = findViewById(R.id.btnCity);
        tvDone = findViewById(R.id.tvDone);
        tvCurrency = findViewById(R.id.tvCurrency);
        tvDes = findViewById(R.id.tvDes);

        // -1 marks that no city is selected until SalonInfo or the picker supplies one.
        cityId = -1;
        userId = MainApplication.getPreferences().getUserId();

        monthTxt.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.month_required)));
        tvMoney.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.money_require)));
        tvName.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.name_require)));
        tvPhone.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.phone_require)));
        tvAddress.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.address_require)));
        tvCity.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.city_require)));
        tvCurrency.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.vnd)));
        tvDes.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.payment_at_home_desc)));
        if (this.price != null) {
            etMoney.setText(StringHelper.formatWithDots(this.price));
            monthSpin.setText(String.valueOf(monthCount));
            monthLayout.setVisibility(VISIBLE);
            // The amount comes from the package, so the field is disabled and changes only through
            // the month picker.
            etMoney.setEnabled(false);
        } else {
            monthLayout.setVisibility(GONE);
        }
        etName.setText(userInfo.getDisplayName());
        etPhone.setText(userInfo.getMobile());
        etAddress.setText(userInfo.getAddress());
        // The city is taken from SalonInfo only when it has a non-empty city name; otherwise
        // cityId stays -1 and the button keeps its layout text.
        if (!StringHelper.isEmptyString(userInfo.getCityName())) {
            cityId = userInfo.getCityID();
            btnCity.setButtonName(userInfo.getCityName());
            btnCity.setButtonValue(userInfo.getCityName());
            // Hides the value text so the button shows only the city name.
            btnCity.getValueTextView().setVisibility(INVISIBLE);
        }
        // Sends userId, monthCount and vipType, so it runs after all three are set.
        getBuyingInfo();

        monthSpin.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        //Formats the amount with thousand separators while typing
        etMoney.addTextChangedListener(new ThousandSeparatorWatcher(etMoney));
        btnCity.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                // Clearing the city button returns to the no-city state that validation on Done
                // then sees.
                cityId = -1;
            }
        });
    }

    /**
     * Requests promotion info for the current monthCount and vipType. A non-empty description is
     * shown as HTML, and an empty one hides tvPromotion. A null response or parse result, or a
     * failure, leaves tvPromotion as it was.
     */
    private void getBuyingInfo() {
        AdPackageRequest packageRequest = new AdPackageRequest();
        packageRequest.setUserid(userId);
        packageRequest.setMonth(monthCount);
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
            case R.id.btnCity:
                // The picker returns a position in CarDataCache.getCityVos(); the city at that
                // position supplies both the id and the displayed name. -1 is passed whatever the
                // current cityId is.
                new CityPickerDialog(getContext(), new ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        // The id is narrowed to int, then widened back when stored in the long
                        // cityId.
                        cityId = (int) CarDataCache.getCityVos().get((Integer) result).getCityId();
                        btnCity.setButtonName(CarDataCache.getCityVos().get((Integer) result)
                                .getCityName());
                        btnCity.setButtonValue(CarDataCache.getCityVos().get((Integer) result)
                                .getCityName());
                        btnCity.getValueTextView().setVisibility(INVISIBLE);
                    }
                }, -1).show();
                break;

            case R.id.tvDone:
                FormEditText[] allFields    = {etName, etAddress, etMoney, etPhone};
                boolean allValid;

                // The city button's result seeds allValid; each testValidity then runs before the
                // &&, so every field shows its error even after one fails.
                allValid = btnCity.validate();
                for (FormEditText field : allFields) {
                    allValid = field.testValidity() && allValid;
                }

                if (allValid) {
                    AddressPaymentRequest homePaymentRequest = new AddressPaymentRequest();
                    homePaymentRequest.setUserID((int) userId);
                    homePaymentRequest.setMoney(etMoney.getText().toString());
                    homePaymentRequest.setSender(etName.getText().toString());
                    // Only the address goes through escapeHtml; name, phone and amount are sent as
                    // typed.
                    homePaymentRequest.setAddress(StringHelper.escapeHtml(etAddress.getText().toString()));
                    homePaymentRequest.setMobile(etPhone.getText().toString());
                    homePaymentRequest.setCityID(cityId);
                    homePaymentRequest.setMethod(3);
                    // durationInfo defaults to monthCount; with a fixed price it is replaced by
                    // the number in monthSpin, or 0 if that text is empty.
                    homePaymentRequest.setDurationInfo(monthCount);
                    homePaymentRequest.setPackageVipType(vipType);
                    if (price != null) {
                        homePaymentRequest.setDurationInfo(!StringHelper.isEmptyString(monthSpin.getText().toString()) ? Integer.parseInt(monthSpin.getText().toString()) : 0);
                    }
                    listener.submitPayment(homePaymentRequest);
                }

                break;

            case R.id.tvOptionMonth:
                final Context tmpContext = getContext();
                if (tmpContext == null) {
                    return;
                }
                // Passes -1 as the selected index rather than the position of the current month.
                UiHelper.showListDialog(tmpContext, tmpContext.getResources()
                                .getStringArray(R.array.month_array), tmpContext
                                .getString(R.string.month), -1, new ResultListener() {

                            @Override
                            public void onResult(Object result) {
                                // The dialog index is 0-based, so index 11 means 12 months.
                                int newMonth = (Integer) result + 1;
                                // Monthly price times the chosen number of months
                                long newPrice = price / baseMonths * newMonth;

                                // Example: price 600000 quoted for baseMonths 6 with a pick of 12
                                // gives 600000 / 6 * 12 = 1200000, then formatted by
                                // formatWithDots.
                                monthSpin.setText(String.valueOf(newMonth));
                                etMoney.setText(StringHelper.formatWithDots(newPrice));

                                // Tells the host about the new total and month count before the
                                // promotion text is fetched again.
                                if (listener != null) {
                                    listener.onSelectionChanged(Long.valueOf(newPrice), newMonth);
                                }

                                // monthCount is updated before getBuyingInfo because that request
                                // sends it.
                                monthCount = newMonth;
                                getBuyingInfo();
                            }
                        }
                );
                break;
            default:
                break;
        }
    }
}
