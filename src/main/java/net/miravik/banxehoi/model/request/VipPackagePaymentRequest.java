/*
 * Holds a VIP package payment for a user: method, amount, sender, duration and package type, each
 * sent under the capitalized key named by @SerializedName. Unlike the city and address payment
 * requests, it has no mobile or city field, and its UserID is a long rather than an int.
 */
package net.miravik.banxehoi.model.request;

import com.google.gson.annotations.SerializedName;

public class VipPackagePaymentRequest extends BasePaymentRequest {
    @SerializedName("UserID")
    private long mUserID;
    @SerializedName("Method")
    private int mMethod;
    /**
     * Money is a String, so the amount's format is whatever the caller supplies.
     */
    @SerializedName("Money")
    private String mMoney;
    @SerializedName("Sender")
    private String mSender;
    @SerializedName("DurationInfo")
    private int mDurationInfo;
    @SerializedName("PackageVipType")
    private int mPackageVipType;

    public long getUserID() {
        return mUserID;
    }

    public void setUserID(long userID) {
        this.mUserID = userID;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        this.mMethod = method;
    }

    public String getMoney() {
        return mMoney;
    }

    public void setMoney(String money) {
        this.mMoney = money;
    }

    public String getSender() {
        return mSender;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }

    public int getDurationInfo() {
        return mDurationInfo;
    }

    public void setDurationInfo(int durationInfo) {
        this.mDurationInfo = durationInfo;
    }

    public int getPackageVipType() {
        return mPackageVipType;
    }

    public void setPackageVipType(int packageVipType) {
        this.mPackageVipType = packageVipType;
    }
}
