/*
 * Lets the user choose how to pay for a package and submits the payment. The amount, month count
 * and pack id come from the fragment arguments. The radio buttons are built from a string array,
 * and each check change replaces the container content with the view for that method. The at-home
 * and at-company views need SalonInfo, which is fetched the first time one of them is chosen and
 * then kept in paymentInfo. Every method view reports back through one shared PaymentListener,
 * which can update the amount and month or submit a request. On status 200 with a parsed response,
 * that listener opens PaymentSuccessFragment with the transaction id and the method.
 */
package net.miravik.banxehoi.view.payment;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.gson.Gson;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.BasePaymentRequest;
import net.miravik.banxehoi.model.request.UserIdWrapper;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.RechargePaymentResponse;
import net.miravik.banxehoi.model.vo.SalonInfo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.RadioButtonWithPaddingFix;
import net.miravik.banxehoi.view.customviews.paymentmethods.PaymentAtCompany;
import net.miravik.banxehoi.view.customviews.paymentmethods.PaymentAtHome;
import net.miravik.banxehoi.view.customviews.paymentmethods.PaymentByScratchCard;
import net.miravik.banxehoi.view.customviews.paymentmethods.PaymentByTransferFund;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class PaymentFragment extends BaseFragment {

    /**
     * Callback through which the method views change the chosen price and month or hand over a
     * request to submit.
     */
    public interface PaymentListener {
        void onSelectionChanged(Long price, int month);

        void submitPayment(Object request);
    }

    private RadioGroup paymentMethodGroup;
    LinearLayout paymentContainer;
    /**
     * Set from the checked button id on every check change, and read when a successful payment
     * opens the success screen.
     */
    Constants.PaymentMethod selectedMethod;
    /**
     * Null until loadPaymentInfo parses a response. Once it is set, choosing method 1 or 2 builds
     * the view at once with no new request.
     */
    SalonInfo paymentInfo;
    /**
     * A Long, so null can mean that no package arguments were passed. It is handed unchanged to
     * each method view as it is built.
     */
    Long transactionMoney;
    int month = 0;
    /**
     * One instance is shared by every method view built by this fragment.
     */
    PaymentListener paymentListener;
    int packId;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_payment;
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.payment_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        paymentMethodGroup = findView(R.id.radioGroup);
        paymentContainer = findView(R.id.layoutPaymentMethods);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // All three keys are needed. Partial arguments count as none, which leaves
            // transactionMoney null and month and packId at their default of 0.
            if (bundle.containsKey("TRANSACTION_MONEY") && bundle.containsKey("MONTH") && bundle.containsKey("PACK_ID")) {
                transactionMoney = bundle.getLong("TRANSACTION_MONEY");
                month = bundle.getInt("MONTH");
                packId = bundle.getInt("PACK_ID");

            } else {
                transactionMoney = null;
            }
        } else {
            transactionMoney = null;
        }

        final String[] methodNames = getResources().getStringArray(R.array.payment_method_array);
        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so each button gets 5 px above and below.
        params.setMargins(0, 5, 0, 5);

        for (int i = 0; i < methodNames.length; i++) {
            RadioButtonWithPaddingFix radioButton = new RadioButtonWithPaddingFix(getActivity());
            radioButton.setText(methodNames[i]);
            // The button id equals its index in payment_method_array. The switch cases 0 to 3 and
            // PaymentMethod.fromValue rely on this, so reordering the array changes what each
            // button shows and sends.
            radioButton.setId(i);
            paymentMethodGroup.addView(radioButton, params);
        }

        // Created before the check listener is attached and before check(0), so the first method
        // view already receives it.
        paymentListener = new PaymentListener() {
            @Override
            public void onSelectionChanged(Long price, int _month) {
                // Method views get the price and month when they are built. A change reported here
                // therefore reaches only views built later, for example after switching from
                // method 0 to method 1.
                transactionMoney = price;
                month = _month;
            }

            @Override
            public void submitPayment(Object request) {
                // The progress indicator shown here is hidden on both the failure and the success
                // path.
                showProgress(false);
                ApiClient.getInstance().requestPayment(getMainActivity(), (BasePaymentRequest) request, new ProgressCallback(getMainActivity()) {
                    @Override
                    public void failure() {
                        hideProgress();
                    }

                    @Override
                    public void success(BaseResponse response) {
                        DataResponse dataResponse = (DataResponse) response;

                        hideProgress();
                        // The response can arrive after the fragment has been removed, and
                        // getString and openScreen need it to be attached.
                        if (isAdded()) {
                            // Any status other than 200 shows the server message in a dialog and
                            // leaves the user on this screen.
                            if (dataResponse.getStatus() != 200) {
                                UiHelper.showMessageDialog(getMainActivity(),
                                        getString(R.string.notify),
                                        dataResponse.getMessage(),
                                        getString(R.string.ok), null);
                                return;
                            }

                            // If the payment response cannot be parsed into a
                            // RechargePaymentResponse, nothing further happens.
                            RechargePaymentResponse payment = CarDataCache.getPaymentResponse(dataResponse.getData());

                            if (payment != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("FRAGMENT_TITLE", R.string.recharge);
                                // The recharge id is stored as a string because
                                // PaymentSuccessFragment reads this key with getString.
                                bundle.putString("TRANSACTION_ID", String.valueOf(payment.getRechargeID()));
                                // The method is passed as its int value, and
                                // PaymentSuccessFragment maps it back with
                                // PaymentMethod.fromValue.
                                bundle.putInt("PAYMENT_METHOD", selectedMethod.value);
                                openScreen(PaymentSuccessFragment.class, bundle);
                            }
                        }
                    }
                });
            }
        };

        paymentMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing first keeps at most one method view in the container. While SalonInfo
                // is loading, the container stays empty.
                paymentContainer.removeAllViews();

                switch (checkedId) {
                    case 0:
                        paymentContainer.addView(new PaymentByTransferFund(getMainActivity(),
                                transactionMoney,
                                month,
                                packId,
                                paymentListener));
                        break;

                    case 1:
                        // Paying at home or at the company needs SalonInfo. If it is not loaded
                        // yet, the view is built in the callback of loadPaymentInfo.
                        if (paymentInfo != null) {
                            paymentContainer.addView(new PaymentAtHome(getMainActivity(),
                                    transactionMoney,
                                    month,
                                    packId,
                                    paymentInfo,
                                    paymentListener));
                        } else {
                            loadPaymentInfo(checkedId);
                        }
                        break;

                    case 2:
                        if (paymentInfo != null) {
                            paymentContainer.addView(new PaymentAtCompany(getMainActivity(),
                                    transactionMoney,
                                    month,
                                    packId,
                                    paymentInfo,
                                    paymentListener));
                        } else {
                            loadPaymentInfo(checkedId);
                        }
                        break;

                    case 3:
                        // The scratch card view receives no amount, month or pack id, only the
                        // listener.
                        paymentContainer.addView(new PaymentByScratchCard(getMainActivity(), paymentListener));
                        break;
                }

                // Set right away, even when methods 1 or 2 are still waiting for SalonInfo.
                selectedMethod = Constants.PaymentMethod.fromValue(checkedId);
            }
        });
        // The change listener is already attached, so checking button 0 here fires it and shows
        // the transfer fund view when the screen opens.
        paymentMethodGroup.check(0);
    }

    /**
     * Fetches SalonInfo for the current user, stores it in paymentInfo, then rebuilds the
     * container for the method id passed in.
     */
    private void loadPaymentInfo(final int checkedId) {
        UserIdWrapper wrapper = new UserIdWrapper(MainApplication.getPreferences().getUserId());

        ApiClient.getInstance().getPaymentInfo(wrapper, new ProgressCallback(getMainActivity()) {
            @Override
            public void failure() {

                hideProgress();
            }

            @Override
            public void success(BaseResponse response) {
                DataResponse dataResponse = (DataResponse) response;
                // A response without data shows its message, or an empty string if there is none.
                // paymentInfo stays null and the container stays empty.
                if (dataResponse != null && dataResponse.getData() == null) {
                    showMessage(dataResponse.getMessage() == null ? "" : dataResponse.getMessage());
                } else if (dataResponse != null && dataResponse.getData() != null) {
                    String data = dataResponse.getData();
                    Gson gson = new Gson();
                    // The data string is JSON that Gson maps onto SalonInfo.
                    paymentInfo = gson.fromJson(data, SalonInfo.class);
                    paymentContainer.removeAllViews();

                    // Builds the view for the method whose check started this load, not for
                    // whichever button is checked when the response arrives.
                    switch (checkedId) {
                        case 0:
                            paymentContainer.addView(new PaymentByTransferFund(getMainActivity(),
                                    transactionMoney,
                                    month,
                                    packId,
                                    paymentListener));
                            break;

                        case 1:
                            if (paymentInfo != null) {
                                paymentContainer.addView(new PaymentAtHome(getMainActivity(),
                                        transactionMoney,
                                        month,
                                        packId,
                                        paymentInfo,
                                        paymentListener));
                            } else {
                                loadPaymentInfo(checkedId);
                            }
                            break;

                        case 2:
                            if (paymentInfo != null) {
                                paymentContainer.addView(new PaymentAtCompany(getMainActivity(),
                                        transactionMoney,
                                        month,
                                        packId,
                                        paymentInfo,
                                        paymentListener));
                            } else {
                                loadPaymentInfo(checkedId);
                            }
                            break;
                    }

                    selectedMethod = Constants.PaymentMethod.fromValue(checkedId);
                }
                // Runs after both branches, so the progress indicator is hidden whether or not
                // data came back.
                hideProgress();
            }
        });
    }
}
