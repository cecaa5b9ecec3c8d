/*
 * Records one payment entry as Gson reads it: ids, the balance and promotion amounts before and
 * after the operation, a discount, a purpose and status code, the package name and a creation time
 * string. Each field has an m prefix and an annotation naming the JSON key it comes from. Amounts
 * are whole numbers held as longs, and the class stores them side by side without computing or
 * checking any of them against the others.
 */
package net.miravik.banxehoi.model.vo;

import com.google.gson.annotations.SerializedName;

public class PaymentRecord {
	/**
	 * Field names carry an m prefix that the JSON keys lack, so each annotation supplies the key
	 * Gson reads; removing one leaves that field at its default.
	 */
	@SerializedName("ID")
	private long mID;
	@SerializedName("MoneyId")
	private long mMoneyId;
	@SerializedName("UserId")
	private int mUserId;
	/**
	 * Before and after amounts are separate stored values; this class never derives AfterMoney
	 * from BeforeMoney and Discount, so they agree only if the server sent them that way.
	 */
	@SerializedName("BeforeMoney")
	private long mBeforeMoney;
	@SerializedName("BeforePromotion")
	private long mBeforePromotion;
	@SerializedName("AfterMoney")
	private long mAfterMoney;
	@SerializedName("AfterPromotion")
	private long mAfterPromotion;
	@SerializedName("Purpose")
	private int mPurpose;
	@SerializedName("AutoID")
	private int mAutoID;
	@SerializedName("PackageName")
	private String mPackageName;
	@SerializedName("CreatedTime")
	private String mCreatedTime;
	@SerializedName("Note")
	private String mNote;
	@SerializedName("Discount")
	private long mDiscount;
	@SerializedName("Status")
	private int mStatus;

	public long getID() {
		return mID;
	}

	public void setID(long mID) {
		this.mID = mID;
	}

	public long getMoneyId() {
		return mMoneyId;
	}

	/**
	 * Takes an int that widens into the long field, so a MoneyId beyond the int range can be set
	 * only through JSON, not through this setter.
	 */
	public void setMoneyId(int mMoneyId) {
		this.mMoneyId = mMoneyId;
	}

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public long getBeforeMoney() {
		return mBeforeMoney;
	}

	public void setBeforeMoney(long mBeforeMoney) {
		this.mBeforeMoney = mBeforeMoney;
	}

	public long getBeforePromotion() {
		return mBeforePromotion;
	}

	public void setBeforePromotion(long mBeforePromotion) {
		this.mBeforePromotion = mBeforePromotion;
	}

	public long getAfterMoney() {
		return mAfterMoney;
	}

	public void setAfterMoney(long mAfterMoney) {
		this.mAfterMoney = mAfterMoney;
	}

	public long getAfterPromotion() {
		return mAfterPromotion;
	}

	public void setAfterPromotion(long mAfterPromotion) {
		this.mAfterPromotion = mAfterPromotion;
	}

	public int getPurpose() {
		return mPurpose;
	}

	public void setPurpose(int mPurpose) {
		this.mPurpose = mPurpose;
	}

	public int getAutoID() {
		return mAutoID;
	}

	public void setAutoID(int mAutoID) {
		this.mAutoID = mAutoID;
	}

	public String getCreatedTime() {
		return mCreatedTime;
	}

	public void setCreatedTime(String mCreatedTime) {
		this.mCreatedTime = mCreatedTime;
	}

	public String getNote() {
		return mNote;
	}

	public void setNote(String mNote) {
		this.mNote = mNote;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public long getDiscount() {
		return mDiscount;
	}

	public void setDiscount(long mDiscount) {
		this.mDiscount = mDiscount;
	}

}
