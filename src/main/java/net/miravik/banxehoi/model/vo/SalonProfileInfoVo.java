/*
 * Holds a salon or user profile as received in JSON, mapped field by field through Gson's
 * SerializedName keys, and lets it cross Android component boundaries as a Parcelable. Gson can
 * create instances through the public no-arg constructor and fill the annotated fields. The three
 * unannotated fields, timespan, token and deviceInfo, carry values set by callers. writeToParcel
 * and the Parcel constructor walk the same fields in the same order, and that shared order is what
 * keeps a parcelled copy equal to its source.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SalonProfileInfoVo implements Parcelable {
    @SerializedName("UserName")
    private String userName;
    @SerializedName("DisplayName")
    private String displayName;
    /**
     * CityID and the lowercase cityId below are distinct keys, because Gson matches names
     * case-sensitively. A response may therefore fill either field, both or neither, and the same
     * holds for CityName and cityName.
     */
    @SerializedName("CityID")
    private Long cityID;
    @SerializedName("cityId")
    private Long cityIdSalon;
    @SerializedName("CityName")
    private String cityName;
    @SerializedName("cityName")
    private String cityNameSalon;
    @SerializedName("LastLoginTime")
    private String lastLoginTime;
    /**
     * Boxed Boolean and number fields stay null when the JSON lacks the key. Callers that unbox
     * them, for example by testing getIsSalon() directly in an if, throw NullPointerException on
     * such a response.
     */
    @SerializedName("IsSalon")
    private Boolean isSalon;
    @SerializedName("IsWarning")
    private Boolean isWarning;
    /**
     * Gson fills this from a JSON array of strings. An absent key leaves it null rather than an
     * empty array, so loops over it need a null check.
     */
    @SerializedName("imagesUrl")
    private String[] imagesUrl;
    @SerializedName("SalonID")
    private Long salonID;
    @SerializedName("UserId")
    private Long userId;
    @SerializedName("SalonName")
    private String salonName;
    @SerializedName("SalonRate")
    private Integer salonRate;
    @SerializedName("Slogan")
    private String slogan;
    @SerializedName("Address")
    private String address;
    @SerializedName("Email")
    private String email;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("EmailReciveInfo")
    private String emailReciveInfo;
    @SerializedName("PhoneOfAutos")
    private String phoneOfAutos;
    @SerializedName("PhoneOfAutos1")
    private String phoneOfAutos1;
    @SerializedName("PhoneOfAutos2")
    private String phoneOfAutos2;
    @SerializedName("WebsiteURL")
    private String websiteURL;
    /**
     * Kept as raw integer codes, the same as vipType; this class maps none of them to named types.
     */
    @SerializedName("SalonType")
    private Integer salonType;
    @SerializedName("ShortDescription")
    private String shortDescription;
    @SerializedName("LongDescription")
    private String longDescription;
    /**
     * Latitude and longitude are boxed Doubles, so a missing coordinate stays null rather than
     * 0.0, which keeps "no location" distinct from the point at 0,0.
     */
    @SerializedName("Latitude")
    private Double latitude;
    @SerializedName("Longitude")
    private Double longitude;
    @SerializedName("CreateDate")
    private Long createDate;
    @SerializedName("Status")
    private Integer status;
    @SerializedName("VipType")
    private Integer vipType;
    /**
     * The JSON key Avatar fills the field named logo, and the key Logo below fills avatar. As a
     * result getLogo returns the Avatar value and getAvatar returns the Logo value.
     */
    @SerializedName("Avatar")
    private String logo;
    @SerializedName("Yahoo")
    private String yahoo;
    @SerializedName("Facebook")
    private String facebook;
    @SerializedName("Skype")
    private String skype;
    @SerializedName("Logo")
    private String avatar;
    /**
     * These last three fields have no SerializedName, so under Gson's default naming policy they
     * use their own field names as keys; they also travel through the parcel. timespan is a
     * primitive and reads back as 0 when never set.
     */
    private long timespan;
    private String token;
    private String deviceInfo;

    public long getTimespan() {
        return timespan;
    }

    public void setTimespan(long timespan) {
        this.timespan = timespan;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes this object's
     * state too.
     */
    public String[] getImagesUrl() {
        return imagesUrl;
    }

    public void setImagesUrl(String[] imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public Long getSalonID() {
        return salonID;
    }

    public void setSalonID(Long salonID) {
        this.salonID = salonID;
    }

    public String getSalonName() {
        return salonName;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public Integer getSalonRate() {
        return salonRate;
    }

    public void setSalonRate(Integer salonRate) {
        this.salonRate = salonRate;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getWebsiteURL() {
        return websiteURL;
    }

    public void setWebsiteURL(String websiteURL) {
        this.websiteURL = websiteURL;
    }

    public Integer getSalonType() {
        return salonType;
    }

    public void setSalonType(Integer salonType) {
        this.salonType = salonType;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Integer getVipType() {
        return vipType;
    }

    public void setVipType(Integer vipType) {
        this.vipType = vipType;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Boolean getIsWarning() {
        return isWarning;
    }

    public void setIsWarning(Boolean isWarning) {
        this.isWarning = isWarning;
    }

    public Boolean getIsSalon() {
        return isSalon;
    }

    public void setIsSalon(Boolean isSalon) {
        this.isSalon = isSalon;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getYahoo() {
        return yahoo;
    }

    public void setYahoo(String yahoo) {
        this.yahoo = yahoo;
    }

    public Long getCityID() {
        return cityID;
    }

    public void setCityID(Long cityID) {
        this.cityID = cityID;
    }

    public Long getCityIdSalon() {
        return cityIdSalon;
    }

    public void setCityIdSalon(Long cityIdSalon) {
        this.cityIdSalon = cityIdSalon;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNameSalon() {
        return cityNameSalon;
    }

    public void setCityNameSalon(String cityNameSalon) {
        this.cityNameSalon = cityNameSalon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getEmailReciveInfo() {
        return emailReciveInfo;
    }

    public void setEmailReciveInfo(String emailReciveInfo) {
        this.emailReciveInfo = emailReciveInfo;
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
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor must read back exactly.
     * Adding, removing or reordering a field on one side only shifts every later value. For
     * example, inserting a string before userName would make userName read that string and
     * displayName read the old userName.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.displayName);
        // writeValue is used for boxed fields because it records a type tag and accepts null,
        // whereas writeLong needs a non-null primitive. The matching readValue returns either null
        // or the boxed value.
        dest.writeValue(this.cityID);
        dest.writeValue(this.cityIdSalon);
        // writeString also accepts null, and readString returns it as null.
        dest.writeString(this.cityName);
        dest.writeString(this.cityNameSalon);
        dest.writeString(this.lastLoginTime);
        dest.writeValue(this.isSalon);
        dest.writeValue(this.isWarning);
        // A null array is written as a length of -1 and createStringArray turns it back into null,
        // while an empty array round-trips as empty.
        dest.writeStringArray(this.imagesUrl);
        dest.writeValue(this.salonID);
        dest.writeValue(this.userId);
        dest.writeString(this.salonName);
        dest.writeValue(this.salonRate);
        dest.writeString(this.slogan);
        dest.writeString(this.address);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.mobile);
        dest.writeString(this.emailReciveInfo);
        dest.writeString(this.phoneOfAutos);
        dest.writeString(this.phoneOfAutos1);
        dest.writeString(this.phoneOfAutos2);
        dest.writeString(this.websiteURL);
        dest.writeValue(this.salonType);
        dest.writeString(this.shortDescription);
        dest.writeString(this.longDescription);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeValue(this.createDate);
        dest.writeValue(this.status);
        dest.writeValue(this.vipType);
        dest.writeString(this.logo);
        dest.writeString(this.yahoo);
        dest.writeString(this.facebook);
        dest.writeString(this.skype);
        dest.writeString(this.avatar);
        // timespan is a primitive, so it goes through writeLong and must stay paired with readLong
        // in the constructor, or the token and deviceInfo reads after it would misalign.
        dest.writeLong(this.timespan);
        dest.writeString(this.token);
        dest.writeString(this.deviceInfo);
    }

    /**
     * Leaves every field null, except timespan, which starts at 0; Gson can build instances
     * through it and then fill the annotated fields.
     */
    public SalonProfileInfoVo() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Each cast relies on its
     * readValue call meeting the same boxed type that was written at that position, so a mismatch
     * shows up as a ClassCastException or as shifted data.
     */
    protected SalonProfileInfoVo(Parcel in) {
        this.userName = in.readString();
        this.displayName = in.readString();
        this.cityID = (Long) in.readValue(Long.class.getClassLoader());
        this.cityIdSalon = (Long) in.readValue(Long.class.getClassLoader());
        this.cityName = in.readString();
        this.cityNameSalon = in.readString();
        this.lastLoginTime = in.readString();
        this.isSalon = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isWarning = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // createStringArray must stay paired with writeStringArray, because it reads the length
        // that call wrote before the elements.
        this.imagesUrl = in.createStringArray();
        this.salonID = (Long) in.readValue(Long.class.getClassLoader());
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.salonName = in.readString();
        this.salonRate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.slogan = in.readString();
        this.address = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.mobile = in.readString();
        this.emailReciveInfo = in.readString();
        this.phoneOfAutos = in.readString();
        this.phoneOfAutos1 = in.readString();
        this.phoneOfAutos2 = in.readString();
        this.websiteURL = in.readString();
        this.salonType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.shortDescription = in.readString();
        this.longDescription = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.createDate = (Long) in.readValue(Long.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vipType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.logo = in.readString();
        this.yahoo = in.readString();
        this.facebook = in.readString();
        this.skype = in.readString();
        this.avatar = in.readString();
        this.timespan = in.readLong();
        this.token = in.readString();
        this.deviceInfo = in.readString();
    }

    /**
     * Android rebuilds instances from a parcel through this static field, which the Parcelable
     * contract requires to be named CREATOR; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Creator<SalonProfileInfoVo> CREATOR = new Creator<SalonProfileInfoVo>() {
        public SalonProfileInfoVo createFromParcel(Parcel source) {
            return new SalonProfileInfoVo(source);
        }

        // Returns an array of the requested size with every slot null, for callers that unparcel
        // arrays of this type.
        public SalonProfileInfoVo[] newArray(int size) {
            return new SalonProfileInfoVo[size];
        }
    };
}
