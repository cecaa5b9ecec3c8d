/*
 * Holds a payment request that pairs a user, method, mobile number, amount and sender with a city
 * ID and an address. Gson's @SerializedName sends each field under the capitalized key written
 * beside it, for example mCityID as CityID. It extends BasePaymentRequest and adds only plain
 * getters and setters.
 */
package net.miravik.banxehoi.model.request;

import com.google.gson.annotations.SerializedName;

public class AddressPaymentRequest extends BasePaymentRequest {
    @SerializedName("UserID")
    private int mUserID;
    @SerializedName("Method")
    private int mMethod;
    @SerializedName("Mobile")
    private String mMobile;
    /**
     * Money is carried as a String rather than a number, so the amount goes out in whatever text
     * form the caller sets.
     */
    @SerializedName("Money")
    private String mMoney;
    @SerializedName("Sender")
    private String mSender;
    /**
     * The city ID is a long here, while CityMobileVipPaymentRequest holds its CityID as an int.
     */
    @SerializedName("CityID")
    private long mCityID;
    @SerializedName("Address")
    private String mAddress;
    /**
     * Duration and package type are primitive ints, so they stay 0 until their setters are called.
     */
    @SerializedName("DurationInfo")
    private int mDurationInfo;
    @SerializedName("PackageVipType")
    private int mPackageVipType;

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

    public long getCityID() {
        return mCityID;
    }

    public void setCityID(long cityID) {
        this.mCityID = cityID;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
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
