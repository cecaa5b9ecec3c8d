/*
 * Mutable row object for a listing kept on the device, with one private field per column and a
 * getter and setter for each, with no checks. The code that reads or writes the table decides
 * every format. Only id and status are numeric, while prices, dates and kmGone are stored as
 * strings, so no arithmetic or sorting by value happens here.
 */
package net.miravik.banxehoi.model.entity;

/**
 * A listing saved on the device (table NewsletterCollapse). The image URLs are kept as one JSON
 * array string.
 */
public class NewsletterCollapseEntity {

    private long id;
    private String title;
    /**
     * imagesUrl holds the whole JSON array text, not a list, so a caller must turn its list of
     * URLs into that text before calling setImagesUrl and parse it again after getImagesUrl.
     */
    private String imagesUrl;
    private String videoUrl;
    private String prices;
    private String dates;
    /**
     * status is a plain int with no range check, and it stays 0 until setStatus is called.
     */
    private int status;
    private String city;
    private String kmGone;
    private String carOrigin;
    /**
     * linkShare is stored exactly as given, and nothing here builds or checks it.
     */
    private String linkShare;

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

    public String getImagesUrl() {
        return imagesUrl;
    }

    public void setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getLinkShare() {
        return linkShare;
    }

    public void setLinkShare(String linkShare) {
        this.linkShare = linkShare;
    }
}
