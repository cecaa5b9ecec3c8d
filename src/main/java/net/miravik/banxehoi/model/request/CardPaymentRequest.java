/*
 * Holds the data for a payment made with a card: user, method, mobile number, card type, code and
 * serial, free-text content and sender. Gson's @SerializedName sends each field under a
 * capitalized key, for example mCardCode as CardCode. It extends BasePaymentRequest and adds only
 * getters and setters. Unlike the other payment requests here, it declares no money field of its
 * own.
 */
package net.miravik.banxehoi.model.request;

import com.google.gson.annotations.SerializedName;

public class CardPaymentRequest extends BasePaymentRequest {
    @SerializedName("UserID")
    private int mUserID;
    @SerializedName("Method")
    private int mMethod;
    @SerializedName("Mobile")
    private String mMobile;
    @SerializedName("CardType")
    private String mCardType;
    /**
     * Card code and serial are kept as Strings, so any leading zeros in them are preserved.
     */
    @SerializedName("CardCode")
    private String mCardCode;
    @SerializedName("CardSerial")
    private String mCardSerial;
    @SerializedName("Content")
    private String mContent;
    @SerializedName("Sender")
    private String mSender;

    public int getUserID() {
        return mUserID;
    }

    public void setUserID(int userID) {
        this.mUserID = userID;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        this.mMethod = method;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public String getCardType() {
        return mCardType;
    }

    public void setCardType(String cardType) {
        this.mCardType = cardType;
    }

    public String getCardCode() {
        return mCardCode;
    }

    public void setCardCode(String cardCode) {
        this.mCardCode = cardCode;
    }

    public String getCardSerial() {
        return mCardSerial;
    }

    public void setCardSerial(String cardSerial) {
        this.mCardSerial = cardSerial;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }
}
