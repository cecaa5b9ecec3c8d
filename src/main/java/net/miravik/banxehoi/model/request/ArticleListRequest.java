package net.miravik.banxehoi.model.request;

/**
 * Body of /ArticlePromotion: the page, the article group title and an optional date range.
 */
public class ArticleListRequest {

    private int pageIndex;
    private String title;
    private String fromdate;
    private String todate;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFromdate() {
        return fromdate;
    }

    public void setFromdate(String fromdate) {
        this.fromdate = fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }
}
