/*
 * Receives the server's answer to a payment check started by PostNewsletterFragment.checkPayment
 * and writes the price caption and formatted amount into the fragment's two money views. The
 * loading content shown by checkPayment is hidden again whether the call succeeds or fails. When
 * the fragment's setDefaultPayment flag is set, the next successful reply clears the flag and
 * skips the view update that one time.
 */
package net.miravik.banxehoi.view.postnews;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.PaymentInfo;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class PaymentCheckCallback extends ProgressCallback {

    final PostNewsletterFragment fragment;

    PaymentCheckCallback(PostNewsletterFragment fragment, BaseActivity activity) {
        super(activity, false, false);
        this.fragment = fragment;
    }

    @Override
    public void success(BaseResponse data) {
        DataResponse response = (DataResponse) data;

        PaymentInfo checker = CarDataCache.getPaymentChecker(response.getData());
        // Nothing is written when the reply has no PaymentInfo or when the fragment is no longer
        // attached to its activity.
        if (checker != null && fragment.isAdded()) {
            if (fragment.setDefaultPayment) {
                fragment.setDefaultPayment = false;
            } else {
                PaymentInfo info = CarDataCache.getPaymentChecker(response.getData());
                handlePaymentCheckerResult(info);
            }

        }
        // Runs for every successful reply, including one that wrote nothing above.
        fragment.hideContent();
    }

    @Override
    public void failure() {
        fragment.hideContent();
    }

    private void handlePaymentCheckerResult(PaymentInfo info) {
        if (info != null && fragment.isAdded()) {
            // Codes other than 0, 1 and 2 keep the caption already shown. The amount below is
            // written for every code.
            switch (info.getErrorCode()) {
                // Special cases to display information to user
                case 0:
                    fragment.calculatedMoneyLabel.setText(R.string.calculated_money);
                    break;

                case 1:
                    // Example: refund id 7 equals payment id 7 and payments cost 100 is below
                    // refund cost 150, so the refund caption is shown. A refund id of 0, or a
                    // refund id that differs from the payment id, gives the calculated caption.
                    if (info.getRefundMoneyID() > 0 && info.getRefundMoneyID() == info.getPaymentMoneyID()) {
                        // IF refund money > main money => display as refund
                        if (info.getPaymentsCost() < info.getRefundCost()) {
                            fragment.calculatedMoneyLabel.setText(R.string.refund_money);
                        } else {
                            fragment.calculatedMoneyLabel.setText(R.string.calculated_money);
                        }
                    } else {
                        fragment.calculatedMoneyLabel.setText(R.string.calculated_money);
                    }
                    break;

                case 2:
                    fragment.calculatedMoneyLabel.setText(R.string.calculated_money);
                    break;
            }

            fragment.calculatedMoneyView.setText(info.getMoneyFomat());
        }
    }
}
