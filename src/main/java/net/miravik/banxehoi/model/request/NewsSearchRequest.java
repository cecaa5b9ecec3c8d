/*
 * Filter for listing the user's own posts. It extends BaseRequest, so the session fields go out
 * with it. Getters exist only for the filter fields a screen reads back, and userid and pageIndex
 * can be set but not read here.
 */
package net.miravik.banxehoi.model.request;

/**
 * Filter of the user's own listings (/AutoManage), sent encrypted. status holds the status flags
 * to match.
 */
public class NewsSearchRequest extends BaseRequest {

    private long userid;
    private String keyword;
    private String fromdate;
    private String todate;
    /**
     * status is a single int with no range check, and it stays 0 when it is never set.
     */
    private int status;
    /**
     * pageIndex stays 0 until setPageIndex is called.
     */
    private int pageIndex;

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
