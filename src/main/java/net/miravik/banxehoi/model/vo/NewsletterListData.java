package net.miravik.banxehoi.model.vo;

import net.miravik.banxehoi.model.response.NewsletterPageResponse;

/**
 * A page of listings plus the share link and the make and model names of the search.
 */
public class NewsletterListData extends NewsletterPageResponse {

    private String link;
    private String makeName;
    private String modelName;

    public String getLink() {
        return link;
    }

    public String getMakeName() {
        return makeName;
    }

    public String getModelName() {
        return modelName;
    }
}
