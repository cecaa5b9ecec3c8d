/*
 * Builds a scratch-card payment form and passes a CardPaymentRequest to a
 * PaymentFragment.PaymentListener on submit. The card type is picked from the card_type_name array
 * through a list dialog and kept in cardType, which stays null until a pick is made. On submit,
 * the code, serial and phone fields are validated. The request then carries their text, the
 * content field, the chosen type, and the user id and user name from the app preferences. onClick
 * tells the two buttons apart by reference rather than by view id.
 */
package net.miravik.banxehoi.view.customviews.paymentmethods;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.request.CardPaymentRequest;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.payment.PaymentFragment;

public class PaymentByScratchCard extends LinearLayout implements View.OnClickListener {

    private TextView submitButton;
    private FormEditText cardCodeField, cardSerialField, mobileField;
    private MoreButton cardTypeButton;
    private EditText contentField;
    private String cardType;
    private PaymentFragment.PaymentListener listener;
    /**
     * Loaded once in the constructor; the dialog's result index is looked up in this array.
     */
    private String[] cardTypes = null;

    public PaymentByScratchCard(Context context, PaymentFragment.PaymentListener listener) {
        super(context);
        this.listener = listener;
        inflate(getContext(), R.layout.layout_payment_scratch_card, this);

        cardTypeButton = findViewById(R.id.btnCardType);
        cardCodeField = findViewById(R.id.etCardCode);
        cardSerialField = findViewById(R.id.etCardSerial);
        mobileField = findViewById(R.id.etPhone);
        contentField = findViewById(R.id.etContent);
        submitButton = findViewById(R.id.tvContinue);
        // The card type is sent by its name.
        cardTypes = getContext().getResources().getStringArray(R.array.card_type_name);

        cardTypeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            FormEditText[] allFields = {cardCodeField, cardSerialField, mobileField};
            // Starts true because no button is validated here; testValidity runs before the &&, so
            // every field shows its error even after one fails.
            boolean allValid = true;
            for (FormEditText field : allFields) {
                allValid = field.testValidity() && allValid;
            }
            if (allValid) {
                CardPaymentRequest scratchCardPaymentRequest = new CardPaymentRequest();
                scratchCardPaymentRequest.setCardCode(cardCodeField.getText().toString());
                scratchCardPaymentRequest.setCardSerial(cardSerialField.getText().toString());
                scratchCardPaymentRequest.setCardType(cardType);
                scratchCardPaymentRequest.setMobile(mobileField.getText().toString());
                scratchCardPaymentRequest.setUserID((int) MainApplication.getPreferences().getUserId());
                scratchCardPaymentRequest.setContent(contentField.getText().toString());
                scratchCardPaymentRequest.setSender(MainApplication.getPreferences().getUserName());
                scratchCardPaymentRequest.setMethod(1);
                listener.submitPayment(scratchCardPaymentRequest);
            }
        } else if (v == cardTypeButton) {
            final Context context = getContext();
            if (context == null) {
                return;
            }
            // Preselect the card type that is currently chosen, if any
            int oldChoice = -1;
            // cardType is the argument to equals, so a null cardType matches nothing and oldChoice
            // stays -1; after the third type has been picked, reopening preselects index 2.
            for (int i = 0; i < cardTypes.length; i++) {
                if (cardTypes[i].equals(cardType)) {
                    oldChoice = i;
                    break;
                }
            }
            // Reloads card_type_name for the dialog items, so its positions line up with
            // cardTypes, which comes from the same array.
            UiHelper.showListDialog(context, context.getResources().getStringArray(R.array.card_type_name), context.getString(R.string.card_type), oldChoice, new ResultListener() {
                @Override
                public void onResult(Object result) {
                    cardType = cardTypes[(Integer) result];
                    // The button shows the chosen name, while cardType keeps the same string for
                    // the request.
                    cardTypeButton.setButtonValue(context.getResources().getStringArray(R.array.card_type_name)[(Integer) result]);
                }
            });
        }
    }

    /**
     * Inflates nothing and leaves every field unset; only the public constructor builds the form.
     */
    protected PaymentByScratchCard() {
        super(null);
    }
}
