/*
 * Read-only review item with no setters and no explicit constructor, so its fields can only be
 * filled by reflection, for example by a JSON parser. Its price is text, not a number.
 */
package net.miravik.banxehoi.model.vo;

/**
 * One car review in the review list (/ListAutoAnalysis).
 */
public class CarReview {

    private long id;
    private String title;
    private String price;
    private String avatar;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getAvatar() {
        return avatar;
    }
}
