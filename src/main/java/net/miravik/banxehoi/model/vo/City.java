/*
 * Describes a city record that Gson fills from JSON, with each annotation naming the server key
 * for its field, and lets that record travel between Android components as a Parcelable. Besides
 * the server data it carries two local flags: isSection, fixed when the object is built, and
 * isChecked, a selection mark changed through setChecked. Only the eight server fields pass
 * through the parcel, and they are written and read in the same order.
 */
package net.miravik.banxehoi.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class City implements Parcelable {

	@SerializedName("CityID")
	private long cityId;
	@SerializedName("CityName")
	private String cityName;
	@SerializedName("ShortCityName")
	private String shortCityName;
	@SerializedName("Status")
	private String status;
	@SerializedName("NumOfAuto")
	private String numOfAuto;
	@SerializedName("CityCode")
	private String cityCode;
	@SerializedName("Type")
	private String type;
	@SerializedName("Area")
	private int area;

	/**
	 * A plain entry with isSection false; this is also the constructor Gson can call when it
	 * builds a City from JSON.
	 */
	public City() {
		isSection = false;
	}

	/**
	 * Builds an entry by hand with only name, id and the section flag set; every other server
	 * field stays null or zero.
	 */
	public City(String name, long id, boolean isSection) {
		this.cityName = name;
		this.cityId = id;
		this.isSection = isSection;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getNumOfAuto() {
		return numOfAuto;
	}

	public void setNumOfAuto(String numOfAuto) {
		this.numOfAuto = numOfAuto;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShortCityName() {
		return shortCityName;
	}

	public void setShortCityName(String shortCityName) {
		this.shortCityName = shortCityName;
	}

	private boolean isChecked;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public long getCityId() {
		return cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	private boolean isSection;

	public boolean isSection() {
		return isSection;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: the long id, six strings, then the int
	 * area, so changing one side without the other shifts every later value. isSection and
	 * isChecked are not read, so a copy rebuilt from a parcel has both false.
	 */
	City(Parcel in) {
		cityId = in.readLong();
		cityName = in.readString();
		shortCityName = in.readString();
		status = in.readString();
		numOfAuto = in.readString();
		cityCode = in.readString();
		type = in.readString();
		area = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeLong(cityId);
		dest.writeString(cityName);
		dest.writeString(shortCityName);
		dest.writeString(status);
		dest.writeString(numOfAuto);
		dest.writeString(cityCode);
		dest.writeString(type);
		dest.writeInt(area);
	}

	@Override
	public int describeContents() {
		// Returns 0 because nothing written to the parcel is a file descriptor.
		return 0;
	}

	public static final Parcelable.Creator<City> CREATOR = new CityCreator();
}
