/*
 * Plain mutable holder for one news article's title, sapo, content, created and publish dates, and
 * source, with one getter and setter per field and no other logic.
 */
package net.miravik.banxehoi.model.vo;

public class NewsArticle2 {

    private String Title;
    private String Sapo;
    private String Content;
    /**
     * Both dates are kept as strings, so no parsing or format check happens here; callers get back
     * exactly the text that was set, or null if never set.
     */
    private String CreatedDate;
    private String PublishDate;
    private String SourceNews;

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

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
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

    public String getSourceNews() {
        return SourceNews;
    }

    public void setSourceNews(String sourceNews) {
        SourceNews = sourceNews;
    }
}
