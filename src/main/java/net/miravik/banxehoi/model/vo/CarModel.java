/*
 * Describes one car model as Gson maps it: each data field is bound by @SerializedName to a
 * capitalised JSON key, and a local checked flag is added. The getters and setters only store and
 * return values. Fields declared after the accessors belong to the same object; their position in
 * the source has no effect on mapping or behaviour.
 */
package net.miravik.banxehoi.model.vo;

import com.google.gson.annotations.SerializedName;

public class CarModel {
    @SerializedName("ModelID")
    private int modelID;

    @SerializedName("ModelName")
    private String modelName;

    @SerializedName("ShortModelName")
    private String shortModelName;

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getShortModelName() {
        return shortModelName;
    }

    public void setShortModelName(String shortModelName) {
        this.shortModelName = shortModelName;
    }

    public String getMakeID() {
        return makeID;
    }

    public void setMakeID(String makeID) {
        this.makeID = makeID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModelOrder() {
        return modelOrder;
    }

    public void setModelOrder(String modelOrder) {
        this.modelOrder = modelOrder;
    }

    public String getNumOfAuto() {
        return numOfAuto;
    }

    public void setNumOfAuto(String numOfAuto) {
        this.numOfAuto = numOfAuto;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * MakeID, Status, ModelOrder and NumOfAuto are mapped as Strings, unlike the int ModelID, so
     * any numeric comparison or counting needs parsing by the caller.
     */
    @SerializedName("MakeID")
    private String makeID;
    @SerializedName("Status")
    private String status;
    @SerializedName("ModelOrder")
    private String modelOrder;
    @SerializedName("NumOfAuto")
    private String numOfAuto;
    @SerializedName("Keywords")
    private String keywords;

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean mIsChecked) {
        this.mIsChecked = mIsChecked;
    }

    private boolean mIsChecked;

}
