/*
 * Holds one listing row as plain fields, most with a getter and setter pair. The status and VIP
 * level are kept as raw numbers and turned into Constants enums only when read, so nothing is
 * converted on set. The sold, watched, make and model fields have getters but no setters here.
 */
package net.miravik.banxehoi.model.vo;

import net.miravik.banxehoi.common.Constants;

/**
 * One row of a listing page ("list" of /SearchAuto and the other list calls), also built from a
 * saved listing. status and vipType hold the numbers of Constants.StatusType and AccountType.
 */
public class NewsletterItem2 {

    private Long id;
    private String title;
    /**
     * The setter keeps the given array and the getter returns that same array, so changes made by
     * a caller show in this item.
     */
    private String[] imagesUrl;
    private String videoUrl;
    private String prices;
    private String dates;
    /**
     * Raw number, read back only through getStatusType; no getter returns the int itself.
     */
    private int status;
    private String city;
    private String kmGone;
    private String carOrigin;
    private int vipType;
    private boolean saled;
    private boolean watched;
    private int makeID;
    private int modelID;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getImagesUrl() {
        return imagesUrl;
    }

    public void setImagesUrl(String[] imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Looks up the enum on every call, so the result follows the latest setStatus value.
     */
    public Constants.StatusType getStatusType() {
        return Constants.StatusType.fromValue(status);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getKmGone() {
        return kmGone;
    }

    public void setKmGone(String kmGone) {
        this.kmGone = kmGone;
    }

    public String getCarOrigin() {
        return carOrigin;
    }

    public void setCarOrigin(String carOrigin) {
        this.carOrigin = carOrigin;
    }

    /**
     * Returns the enum for the stored number, not the int; vipType has no setter here.
     */
    public Constants.AccountType getVipType() {
        return Constants.AccountType.fromValue(vipType);
    }

    public boolean isSaled() {
        return saled;
    }

    public boolean isWatched() {
        return watched;
    }

    public int getMakeID() {
        return makeID;
    }

    public int getModelID() {
        return modelID;
    }
}
