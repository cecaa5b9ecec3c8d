/*
 * Describes a recharge payment by its recharge id, user id, amount and method.
 */
package net.miravik.banxehoi.model.response;

import com.google.gson.annotations.SerializedName;

public class RechargePaymentResponse {
	/**
	 * Each m-prefixed field is bound to a capitalized JSON key through SerializedName, so the Java
	 * prefix never reaches the wire.
	 */
	@SerializedName("RechargeID")
	private long mRechargeID;
	@SerializedName("UserID")
	private long mUserID;
	/**
	 * The amount stays a string, while the ids and the method are numeric.
	 */
	@SerializedName("Money")
	private String mMoney;
	@SerializedName("Method")
	private int mMethod;

	public long getRechargeID() {
		return mRechargeID;
	}

	public void setRechargeID(long value) {
		mRechargeID = value;
	}

	public long getUserID() {
		return mUserID;
	}

	public void setUserID(long value) {
		mUserID = value;
	}

	public String getMoney() {
		return mMoney;
	}

	public void setMoney(String value) {
		mMoney = value;
	}

	public int getMethod() {
		return mMethod;
	}

	public void setMethod(int value) {
		mMethod = value;
	}

}
