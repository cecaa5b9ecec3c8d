/*
 * Paging filter for notifications. userid and pageIndex are primitives that always hold a number,
 * while type is boxed so it can be left null. The getters let a screen read back the current page,
 * date range and type.
 */
package net.miravik.banxehoi.model.request;

/**
 * Filter of the notification list (/Notify). A null type or date is not sent and means any.
 */
public class NotifyRequest {

    private long userid;
    private int pageIndex;
    private String fromdate;
    private String todate;
    /**
     * Using Integer rather than int lets null stay distinct from a real type value of 0.
     */
    private Integer type;

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
