/*
 * Extends the CarSearchRequest2 search criteria with display names, a date, a saved flag and an
 * id, each kept in a transient field with a plain getter and setter. Java serialization skips
 * every added field. A deserialized copy therefore has nulls, false, and 0 for id, because field
 * initializers do not run during deserialization.
 */
package net.miravik.banxehoi.model.entity;

import java.io.Serializable;

import net.miravik.banxehoi.model.request.CarSearchRequest2;

public class SearchAutoEntity extends CarSearchRequest2 implements Serializable {
    private transient String carBranchName;
    private transient String cityName;
    private transient String date;
    private transient boolean isSave;
    private transient String modelName;
    /**
     * Starts at -1 until setId replaces it. The initializer runs only when the object is
     * constructed, not when it is deserialized.
     */
    private transient long id = -1;
    /**
     * The m-prefixed fields hold text kept alongside the inherited criteria, and their accessors
     * drop the m prefix.
     */
    private transient String mCylindersName;
    private transient String mFuelTypesName;
    private transient String mNumOfDoorsName;
    private transient String mNumOfSeatsName;
    private transient String mIndoorColorsName;
    private transient String mOutdoorColorsName;
    private transient String mModelDetail;

    public String getCarBranchName() {
        return carBranchName;
    }

    public void setCarBranchName(String carBranchName) {
        this.carBranchName = carBranchName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The read is isSave() but the write is setIsSave(). JavaBeans-style introspection pairs
     * isSave with setSave, so it finds no setter for this property.
     */
    public boolean isSave() {
        return isSave;
    }

    public void setIsSave(boolean isSave) {
        this.isSave = isSave;
    }

    public String getCylindersName() {
        return mCylindersName;
    }

    public void setCylindersName(String cylindersName) {
        mCylindersName = cylindersName;
    }

    public String getFuelTypesName() {
        return mFuelTypesName;
    }

    public void setFuelTypesName(String fuelTypesName) {
        mFuelTypesName = fuelTypesName;
    }

    public String getNumOfDoorsName() {
        return mNumOfDoorsName;
    }

    public void setNumOfDoorsName(String numOfDoorsName) {
        mNumOfDoorsName = numOfDoorsName;
    }

    public String getNumOfSeatsName() {
        return mNumOfSeatsName;
    }

    public void setNumOfSeatsName(String numOfSeatsName) {
        mNumOfSeatsName = numOfSeatsName;
    }

    public String getIndoorColorsName() {
        return mIndoorColorsName;
    }

    public void setIndoorColorsName(String indoorColorsName) {
        mIndoorColorsName = indoorColorsName;
    }

    public String getOutdoorColorsName() {
        return mOutdoorColorsName;
    }

    public void setOutdoorColorsName(String outdoorColorsName) {
        mOutdoorColorsName = outdoorColorsName;
    }

    public String getModelDetail() {
        return mModelDetail;
    }

    public void setModelDetail(String modelDetail) {
        mModelDetail = modelDetail;
    }
}
