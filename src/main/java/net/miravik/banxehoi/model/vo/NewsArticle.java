/*
 * Carries one news article's id, title, sapo, image and date values, all as plain strings with
 * getters and setters.
 */
package net.miravik.banxehoi.model.vo;

public class NewsArticle {

    private String Id;
    private String Title;
    private String Sapo;
    private String Images;
    /**
     * Both dates stay raw strings and are not parsed here, so format and time zone handling fall
     * to the code that reads them. A null or malformed value passes through unchanged.
     */
    private String CreatedDate;
    private String PublishDate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSapo() {
        return Sapo;
    }

    public void setSapo(String sapo) {
        Sapo = sapo;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        this.Images = images;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }
}
