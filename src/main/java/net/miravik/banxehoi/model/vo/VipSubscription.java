/*
 * Holds one VIP subscription as Gson reads it: the title, avatar and prices shown for it, start
 * and end dates, last-up time in two forms, a status code and name, the VIP type as text and as a
 * number, and two boolean flags. Fields whose JSON key differs get an annotation, and the rest are
 * matched by name. Every value is stored as received, so text and numeric pairs stay in step only
 * if the server sends them that way.
 */
package net.miravik.banxehoi.model.vo;

import com.google.gson.annotations.SerializedName;

public class VipSubscription {
	/**
	 * Unannotated fields are matched against JSON keys of the same name, so id, title, avatar,
	 * prices and status depend on those exact lower-case keys.
	 */
	private long id;
	private String title;
	private String avatar;
	private String prices;

	@SerializedName("startdates")
	private String startDates;

	@SerializedName("enddates")
	private String endDates;

	/**
	 * lastUpTime text and lastUpTimeTick number are stored side by side; setting one through its
	 * setter does not update the other.
	 */
	@SerializedName("lastuptime")
	private String lastUpTime;

	@SerializedName("lastuptimetick")
	private long lastUpTimeTick;

	private int status;
	/**
	 * vipType is the text form and vipTypeId the number; they are separate fields with no link
	 * kept between them here.
	 */
	@SerializedName("viptype")
	private String vipType;
	@SerializedName("statusname")
	private String statusName;
	/**
	 * Expiry is taken as the server states it; nothing in this class compares endDates with the
	 * current time.
	 */
	@SerializedName("isexpired")
	private boolean isExpired;
	@SerializedName("viptypeid")
	private int vipTypeId;
	@SerializedName("istestdriver")
	private boolean isTestDriver;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPrices() {
		return prices;
	}

	public void setPrices(String prices) {
		this.prices = prices;
	}

	public String getStartDates() {
		return startDates;
	}

	public void setStartDates(String startDates) {
		this.startDates = startDates;
	}

	public String getEndDates() {
		return endDates;
	}

	public void setEndDates(String endDates) {
		this.endDates = endDates;
	}

	public String getLastUpTime() {
		return lastUpTime;
	}

	public void setLastUpTime(String lastUpTime) {
		this.lastUpTime = lastUpTime;
	}

	public long getLastUpTimeTick() {
		return lastUpTimeTick;
	}

	public void setLastUpTimeTick(long lastUpTimeTick) {
		this.lastUpTimeTick = lastUpTimeTick;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVipType() {
		return vipType;
	}

	public void setVipType(String vipType) {
		this.vipType = vipType;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public boolean isExpired() {
		return isExpired;
	}

	public void setIsExpired(boolean expired) {
		this.isExpired = expired;
	}

	public int getVipTypeId() {
		return vipTypeId;
	}

	public void setVipTypeId(int vipTypeId) {
		this.vipTypeId = vipTypeId;
	}

	public boolean isTestDriver() {
		return isTestDriver;
	}

	public void setTestDriver(boolean isTestDriver) {
		this.isTestDriver = isTestDriver;
	}
}
