/*
 * Inflates a phone-number row with call, SMS and add-contact icons, all routed to this view's
 * onClick. bind stores the number and name that the click handlers later pass to IntentUtils;
 * until bind receives a non-empty number, phone and contactName stay null.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;

public class ItemPhone extends RelativeLayout implements View.OnClickListener {

    private TextView phoneText;
    public ImageView callButton;
    public ImageView sendMsgButton;
    public ImageView addContactButton;
    private Context context;
    private String phone;
    private String contactName;

    public ItemPhone(Context context) {
        super(context);
        this.context = context;
        inflate(this.context, R.layout.layout_item_phone, this);
        phoneText = findViewById(R.id.tvSellerMobile);
        callButton = findViewById(R.id.ivCall);
        sendMsgButton = findViewById(R.id.ivSendMsg);
        addContactButton = findViewById(R.id.ivAddContact);
        callButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);
        addContactButton.setOnClickListener(this);

    }

    public final void bind(String numPhone, String name) {
        // An empty number leaves the shown text and the stored values unchanged, so the row keeps
        // whatever it held before.
        if(!StringHelper.isEmptyString(numPhone)) {
            // The text is shown trimmed, but the untrimmed number is what the actions receive.
            phoneText.setText(numPhone.trim());
            this.phone = numPhone;
            this.contactName = name;
        }
    }

    @Override
    public void onClick(View v) {
        // Each icon maps to one IntentUtils action on the stored phone. The SMS is started with a
        // null message body.
        switch (v.getId()) {
            case R.id.ivCall:
                IntentUtils.dialNumber(context, phone);
                break;
            case R.id.ivAddContact:
                IntentUtils.addContact(context, phone, contactName);
                break;
            case R.id.ivSendMsg:
                IntentUtils.sendSms(context, phone, null);
        }
    }

}
