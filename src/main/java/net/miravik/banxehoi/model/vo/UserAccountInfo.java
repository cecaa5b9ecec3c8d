/*
 * Holds an account's profile, balance and contact values parsed from JSON through Gson's
 * SerializedName keys, and carries them between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the fields in one shared order, mixing writeString, writeValue
 * and their readers. Each write must stay paired with the matching read for the copy to come out
 * whole.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserAccountInfo implements Parcelable {

    @SerializedName("UserId")
    private Long userId;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("Avatar")
    private String avatar;
    /**
     * Money, both promotion values and the sum are kept as text, so no arithmetic or number
     * formatting happens here and callers must parse them themselves.
     */
    @SerializedName("Money")
    private String money;
    @SerializedName("Promotion1")
    private String promotion1;
    @SerializedName("Promotion2")
    private String promotion2;
    @SerializedName("SumOfMoney")
    private String sumOfMoney;
    /**
     * isSalon and hasPassword are primitives, so a response without these keys leaves them false
     * rather than null, unlike the boxed userId, point and salonID.
     */
    @SerializedName("IsSalon")
    private boolean isSalon;
    @SerializedName("TypeUser")
    private String typeUser;
    @SerializedName("TypeUserName")
    private String typeUserName;
    @SerializedName("Point")
    private Integer point;
    @SerializedName("SalonName")
    private String salonName;
    @SerializedName("SalonID")
    private Long salonID;
    @SerializedName("HasPassword")
    private boolean hasPassword;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("PhoneOfAutos")
    private String phoneOfAutos;
    @SerializedName("PhoneOfAutos1")
    private String phoneOfAutos1;
    @SerializedName("PhoneOfAutos2")
    private String phoneOfAutos2;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPromotion1() {
        return promotion1;
    }

    public void setPromotion1(String promotion1) {
        this.promotion1 = promotion1;
    }

    public String getPromotion2() {
        return promotion2;
    }

    public void setPromotion2(String promotion2) {
        this.promotion2 = promotion2;
    }

    public String getSumOfMoney() {
        return sumOfMoney;
    }

    public void setSumOfMoney(String sumOfMoney) {
        this.sumOfMoney = sumOfMoney;
    }

    public boolean getIsSalon() {
        return isSalon;
    }

    public void setIsSalon(boolean isSalon) {
        this.isSalon = isSalon;
    }

    public String getTypeUser() {
        return typeUser;
    }

    public void setTypeUser(String typeUser) {
        this.typeUser = typeUser;
    }

    public String getTypeUserName() {
        return typeUserName;
    }

    public void setTypeUserName(String typeUserName) {
        this.typeUserName = typeUserName;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public String getSalonName() {
        return salonName;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public Long getSalonID() {
        return salonID;
    }

    public void setSalonID(Long salonID) {
        this.salonID = salonID;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoneOfAutos() {
        return phoneOfAutos;
    }

    public void setPhoneOfAutos(String phoneOfAutos) {
        this.phoneOfAutos = phoneOfAutos;
    }

    public String getPhoneOfAutos1() {
        return phoneOfAutos1;
    }

    public void setPhoneOfAutos1(String phoneOfAutos1) {
        this.phoneOfAutos1 = phoneOfAutos1;
    }

    public String getPhoneOfAutos2() {
        return phoneOfAutos2;
    }

    public void setPhoneOfAutos2(String phoneOfAutos2) {
        this.phoneOfAutos2 = phoneOfAutos2;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, and a field moved on one side
     * only shifts all later ones. For example, swapping mobile and phoneOfAutos here without
     * changing the reader would give each one the other's number.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.avatar);
        dest.writeString(this.money);
        dest.writeString(this.promotion1);
        dest.writeString(this.promotion2);
        dest.writeString(this.sumOfMoney);
        // The primitive boolean is autoboxed to Boolean here, so the reader gets a non-null
        // Boolean back and its cast and unboxing succeed.
        dest.writeValue(this.isSalon);
        dest.writeString(this.typeUser);
        dest.writeString(this.typeUserName);
        dest.writeValue(this.point);
        dest.writeString(this.salonName);
        dest.writeValue(this.salonID);
        dest.writeValue(this.hasPassword);
        // The last four strings go through writeValue instead of writeString, which adds a type
        // tag before each value. The constructor must read them with readValue too, because
        // readString would treat that tag as part of the string data.
        dest.writeValue(this.mobile);
        dest.writeValue(this.phoneOfAutos);
        dest.writeValue(this.phoneOfAutos1);
        dest.writeValue(this.phoneOfAutos2);
    }

    /**
     * Leaves the booleans false and all other fields null; Gson can build instances through it.
     */
    public UserAccountInfo() {
    }

    /**
     * Reads every value in the order writeToParcel wrote it, and each cast depends on readValue
     * finding the boxed type that was written at that position.
     */
    protected UserAccountInfo(Parcel in) {
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.userName = in.readString();
        this.avatar = in.readString();
        this.money = in.readString();
        this.promotion1 = in.readString();
        this.promotion2 = in.readString();
        this.sumOfMoney = in.readString();
        this.isSalon = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.typeUser = in.readString();
        this.typeUserName = in.readString();
        this.point = (Integer) in.readValue(Integer.class.getClassLoader());
        this.salonName = in.readString();
        this.salonID = (Long) in.readValue(Long.class.getClassLoader());
        // Unboxes straight into the primitive field, which works because the writer always stored
        // a boxed Boolean, never null.
        this.hasPassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mobile = (String) in.readValue(String.class.getClassLoader());
        this.phoneOfAutos = (String) in.readValue(String.class.getClassLoader());
        this.phoneOfAutos1 = (String) in.readValue(String.class.getClassLoader());
        this.phoneOfAutos2 = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Android uses this required static factory to rebuild instances and arrays from a parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<UserAccountInfo> CREATOR = new Creator<UserAccountInfo>() {
        public UserAccountInfo createFromParcel(Parcel source) {
            return new UserAccountInfo(source);
        }

        public UserAccountInfo[] newArray(int size) {
            return new UserAccountInfo[size];
        }
    };
}
