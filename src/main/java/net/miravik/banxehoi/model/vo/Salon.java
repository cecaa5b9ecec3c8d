/*
 * Describes a salon as Gson reads it from JSON, on top of the id and name that BaseModel receives
 * through the constructor. Each field is tied to its server key by an annotation, and the getters
 * and setters only store and return values. The one derived value is the account type, looked up
 * from the stored VipType number, so that lookup follows whatever setVipType or the JSON last put
 * there.
 */
package net.miravik.banxehoi.model.vo;

import com.google.gson.annotations.SerializedName;

import net.miravik.banxehoi.common.Constants;

public class Salon extends BaseModel  {

	@SerializedName("SalonID")
	private long mSalonId;
	@SerializedName("UserId")
	private long mUserId;
	@SerializedName("SalonName")
	private String mSalonName;
	@SerializedName("SalonRate")
	private int mSalonRate;
	@SerializedName("Slogan")
	private String mSlogan;
	@SerializedName("Address")
	private String mAddress;
	@SerializedName("Email")
	private String mEmail;
	@SerializedName("Mobile")
	private String mMobile;
	@SerializedName("Phone")
	private String mPhone;
	@SerializedName("WebsiteURL")
	private String mWebsiteURL;
	@SerializedName("SalonType")
	private int mSalonType;
	@SerializedName("ShortDescription")
	private String mShortDescription;
	@SerializedName("LongDescription")
	private String mLongDescription;
	/**
	 * Coordinates are single-precision floats, so JSON values with more digits are rounded when
	 * read.
	 */
	@SerializedName("Latitude")
	private float mLatitude;
	@SerializedName("Longitude")
	private float mLongitude;
	/**
	 * CreateDate is held as a raw long; no unit or time-zone conversion happens in this class.
	 */
	@SerializedName("CreateDate")
	private long mCreateDate;
	@SerializedName("Status")
	private int mStatus;
	/**
	 * VipType is the raw number that getAccountType translates, so changing it through setVipType
	 * changes the account type reported.
	 */
	@SerializedName("VipType")
	private int mVipType;
	@SerializedName("Logo")
	private String mLogo;
	@SerializedName("Yahoo")
	private String mYahoo;
	@SerializedName("Skype")
	private String mSkype;
	@SerializedName("Avatar")
	private String mAvatar;
	@SerializedName("CityID")
	private long mCityID;
	/**
	 * A boxed Boolean rather than boolean, so it is null when the JSON has no IsTestDriver key or
	 * gives null; unboxing getTestDriver() in that case throws NullPointerException.
	 */
	@SerializedName("IsTestDriver")
	private Boolean isTestDriver;
	/**
	 * The key imagesUrl is lower camel case unlike the other keys and must match exactly;
	 * getImagesUrl returns this same array object, not a copy.
	 */
	@SerializedName("imagesUrl")
	private String[] mImagesUrl;

	/**
	 * Hands id and name to BaseModel only; mSalonId and mSalonName are separate fields that stay 0
	 * and null here, so getSalonId and getSalonName show only what later setters or JSON supply.
	 */
	public Salon(long id, String name) {
		super(id, name);
	}

	public long getSalonId() {
		return mSalonId;
	}

	public void setSalonId(long mSalonId) {
		this.mSalonId = mSalonId;
	}

	public long getUserId() {
		return mUserId;
	}

	public void setUserId(long mUserId) {
		this.mUserId = mUserId;
	}

	public String getSalonName() {
		return mSalonName;
	}

	public void setSalonName(String mSalonName) {
		this.mSalonName = mSalonName;
	}

	public int getSalonRate() {
		return mSalonRate;
	}

	public void setSalonRate(int mSalonRate) {
		this.mSalonRate = mSalonRate;
	}

	public String getSlogan() {
		return mSlogan;
	}

	public void setSlogan(String mSlogan) {
		this.mSlogan = mSlogan;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mMobile) {
		this.mMobile = mMobile;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getWebsiteURL() {
		return mWebsiteURL;
	}

	public void setWebsiteURL(String mWebsiteURL) {
		this.mWebsiteURL = mWebsiteURL;
	}

	public int getSalonType() {
		return mSalonType;
	}

	public void setSalonType(int mSalonType) {
		this.mSalonType = mSalonType;
	}

	public String getShortDescription() {
		return mShortDescription;
	}

	public void setShortDescription(String mShortDescription) {
		this.mShortDescription = mShortDescription;
	}

	public String getLongDescription() {
		return mLongDescription;
	}

	public void setLongDescription(String mLongDescription) {
		this.mLongDescription = mLongDescription;
	}

	public float getLatitude() {
		return mLatitude;
	}

	public void setLatitude(float mLatitude) {
		this.mLatitude = mLatitude;
	}

	public float getLongitude() {
		return mLongitude;
	}

	public void setLongitude(float mLongitude) {
		this.mLongitude = mLongitude;
	}

	public long getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate(long mCreateDate) {
		this.mCreateDate = mCreateDate;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public int getVipType() {
		return mVipType;
	}

	public void setVipType(int mVipType) {
		this.mVipType = mVipType;
	}

	public String getLogo() {
		return mLogo;
	}

	public void setLogo(String mLogo) {
		this.mLogo = mLogo;
	}

	public String getYahoo() {
		return mYahoo;
	}

	public void setYahoo(String mYahoo) {
		this.mYahoo = mYahoo;
	}

	public String getSkype() {
		return mSkype;
	}

	public void setSkype(String mSkype) {
		this.mSkype = mSkype;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}

	public long getCityID() {
		return mCityID;
	}

	public void setCityID(long mCityID) {
		this.mCityID = mCityID;
	}

	public String[] getImagesUrl() {
		return mImagesUrl;
	}

	public void setImagesUrl(String[] mImagesUrl) {
		this.mImagesUrl = mImagesUrl;
	}

	public Boolean getTestDriver() {
		return isTestDriver;
	}

	public void setTestDriver(Boolean isTestDriver) {
		this.isTestDriver = isTestDriver;
	}

	/**
	 * Passes the raw VipType number to Constants.AccountType.fromValue and returns its result
	 * unchanged; the number-to-type mapping, and what happens for a number it does not know, live
	 * in that method.
	 */
	public Constants.AccountType getAccountType() {
		return Constants.AccountType.fromValue(mVipType);
	}

}
