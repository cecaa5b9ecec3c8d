/*
 * Builds a bank-transfer payment form by inflating a layout into this LinearLayout and filling its
 * labels from string resources. The fields price, baseMonth and month are shared between the
 * constructor and the click handler. Tapping the month value opens a list dialog that rescales the
 * amount by the chosen month count and reports it to the listener. Tapping continue validates the
 * name and money fields, then builds the request from their text and the current month.
 */
package net.miravik.banxehoi.view.customviews.paymentmethods;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.request.VipPackagePaymentRequest;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.ThousandSeparatorWatcher;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.payment.PaymentFragment;

/**
 * Bank transfer form: shows the account to transfer to, and on submit hands a
 * VipPackagePaymentRequest with method 2 to the listener.
 */
public class PaymentByTransferFund extends LinearLayout implements View.OnClickListener {

    /**
     * monthLayout holds the month picker row, and monthSpin is the tappable month value inside the
     * picker.
     */
    private LinearLayout monthLayout;
    private TextView monthTxt, monthSpin, tvMoney, tvNameRequire, tvCurrency, tvDes, tvContinue;
    private FormEditText etName, etMoney;
    /**
     * Null means no fixed price, so the amount is typed by the user.
     */
    private Long price;
    /**
     * month is the currently picked count and changes with the dialog, while baseMonth stays at
     * the constructor's value.
     */
    private int month, baseMonth, vipType;
    private PaymentFragment.PaymentListener listener;

    /**
     * A non-null price fixes the amount and shows the month picker; a null price hides the picker
     * and leaves the amount editable.
     */
    public PaymentByTransferFund(Context context, Long price, int month, int vipType, PaymentFragment.PaymentListener listener) {
        super(context);
        this.listener = listener;
        this.price = price;
        this.month = month;
        // The month count the price was quoted for, so price / baseMonth is the monthly rate.
        this.baseMonth = month;
        this.vipType = vipType;
        // The layout must be attached before the findViewById lookups below, or they would find
        // nothing.
        inflate(getContext(), R.layout.layout_payment_transfer_fund, this);

        monthLayout = findViewById(R.id.layoutMonth);
        monthTxt = findViewById(R.id.txtMonth);
        monthSpin = findViewById(R.id.tvOptionMonth);
        etName = findViewById(R.id.etName);
        etMoney = findViewById(R.id.etMoney);
        tvMoney = findViewById(R.id.tvMoney);
        tvNameRequire = findViewById(R.id.tvNameRequire);
        tvCurrency = findViewById(R.id.tvCurrency);
        tvDes = findViewById(R.id.tvDes);
        tvContinue = findViewById(R.id.tvContinue);

        monthTxt.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.month_required)));
        tvMoney.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.money_require)));
        tvNameRequire.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.name_require)));
        tvCurrency.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.vnd)));
        // The bank account and the content to write on the transfer.
        tvDes.setText(StringHelper
                .toSpannedHtml(getContext().getString(R.string.payment_transfer_fund_desc)));

        if (this.price != null) {
            etMoney.setText(StringHelper.formatWithDots(this.price));
            monthSpin.setText(String.valueOf(this.month));
            monthLayout.setVisibility(VISIBLE);
            etMoney.setEnabled(false);
        } else {
            monthLayout.setVisibility(GONE);
        }
        // The sender name is prefilled with the name stored in the app's preferences.
        etName.setText(MainApplication.getPreferences().getUserName());

        // The watcher is added after the initial setText calls, so it reacts only to later text
        // changes, including the amount set from the month dialog.
        etMoney.addTextChangedListener(new ThousandSeparatorWatcher(etMoney));
        monthSpin.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvContinue:
                FormEditText[] allFields = {etName, etMoney};
                boolean allValid = true;
                for (FormEditText field : allFields) {
                    // testValidity runs before && so every field shows its error.
                    allValid = field.testValidity() && allValid;
                }

                if (allValid) {
                    VipPackagePaymentRequest request = new VipPackagePaymentRequest();
                    request.setUserID(MainApplication.getPreferences().getUserId());
                    request.setMethod(2);
                    // The money is sent as the field's displayed text, so it includes any
                    // separators the watcher put in.
                    request.setMoney(etMoney.getText().toString());
                    request.setSender(etName.getText().toString());
                    // This is the last month picked in the dialog, or the constructor's month if
                    // the dialog was never used.
                    request.setDurationInfo(month);
                    request.setPackageVipType(vipType);
                    // Unlike the dialog callback, this line needs a non-null listener.
                    listener.submitPayment(request);
                }
                break;

            case R.id.tvOptionMonth:
                final Context context = getContext();
                if (context == null) {
                    return;
                }
                // The preselected index month - 1 is the inverse of the index-to-month mapping
                // used in onResult.
                UiHelper.showListDialog(context, context.getResources()
                        .getStringArray(R.array.month_array), context
                        .getString(R.string.month), month - 1, new ResultListener() {

                    @Override
                    public void onResult(Object result) {
                        // Entry i of month_array counts as i + 1 months.
                        int newMonth = (Integer) result + 1;
                        // Multiplying before dividing keeps the integer arithmetic exact where it
                        // can be; price 300000, baseMonth 3 and newMonth 6 give 300000 * 6 / 3 =
                        // 600000, while newMonth 1 gives 100000.
                        long newPrice = price * newMonth / baseMonth;

                        monthSpin.setText(String.valueOf(newMonth));
                        etMoney.setText(StringHelper.formatWithDots(newPrice));
                        // The stored month is updated so that the next submit and the next
                        // dialog's preselection use the new count.
                        month = newMonth;

                        if (listener != null) {
                            listener.onSelectionChanged(Long.valueOf(newPrice), newMonth);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
