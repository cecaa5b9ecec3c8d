/*
 * Confirmation screen shown after a payment succeeds. The notice text is chosen from the payment
 * method value in the arguments, with the general success text used when there is no method. The
 * transaction id, if given, is shown in a formatted code line. The finish button returns to
 * AccountManagerFragment.
 */
package net.miravik.banxehoi.view.payment;

import android.view.View;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.account.AccountManagerFragment;

public class PaymentSuccessFragment extends BaseFragment implements View.OnClickListener {

    private TextView transferCodeView;
    private TextView finishButton;
    private TextView noticeView;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_payment_successfully;
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.payment_successfully_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        transferCodeView = findView(R.id.tvTransferCode);
        noticeView = findView(R.id.tvTransferNotice);
        finishButton = findView(R.id.tvFinish);

        // Scratch card and transfer fund share one success text, and at home and at company share
        // the cash text. If fromValue gives null, the notice keeps whatever text the layout sets.
        if (getArguments() != null && getArguments().containsKey("PAYMENT_METHOD")) {
            final Constants.PaymentMethod method = Constants.PaymentMethod.fromValue(
                    getArguments().getInt("PAYMENT_METHOD"));

            if (method != null) {
                switch (method) {
                    case SCRATCH_CARD:
                    case TRANSFER_FUND:
                        noticeView.setText(StringHelper.toSpannedHtml(getString(R.string.payment_successfully)));
                        break;

                    case AT_HOME:
                    case AT_COMPANY:
                        noticeView.setText(StringHelper.toSpannedHtml(getString(R.string.payment_cash_successfully)));
                        break;
                }
            }
        } else {
            // With no method argument, the general success text is used.
            noticeView.setText(StringHelper.toSpannedHtml(getString(R.string.payment_successfully)));
        }

        // The id is put into the your_transaction_code format string and then rendered as HTML, so
        // that resource holds one string placeholder.
        if (getArguments() != null && getArguments().containsKey("TRANSACTION_ID")) {
            final String transactionID = getArguments().getString("TRANSACTION_ID");
            transferCodeView.setText(StringHelper.toSpannedHtml(String.format(
                    getString(R.string.your_transaction_code), transactionID)));
        }

        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener is registered only on the finish button, but the check keeps clicks from
        // other views from popping the back stack.
        if (view == finishButton) {
            getMainActivity().popToFragment(AccountManagerFragment.class, true);
        }
    }
}
