package net.miravik.banxehoi.model.vo;

/**
 * One promotion in the promotion list: title, HTML content and image link.
 */
public class CarVo {

    private String id;
    private String title;
    private String content;
    private String imgLink;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgLink() {
        return imgLink;
    }
}
