/*
 * Paging filter for the user's transaction list, with an optional type, keyword and date range.
 * Getters let a screen read back the current values, while userid has only a setter.
 */
package net.miravik.banxehoi.model.request;

/**
 * Filter of the transaction history (/History). A null type or date is not sent and means any.
 */
public class TransactionSearchRequest {

    private long userid;
    private int pageIndex;
    /**
     * type is boxed so that null can stay distinct from a type value of 0.
     */
    private Integer type;
    private String keyword;
    /**
     * The dates are plain strings whose format is whatever the caller sets, and nothing here
     * checks that fromdate comes before todate.
     */
    private String fromdate;
    private String todate;

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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
}
