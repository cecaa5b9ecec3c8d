/*
 * Holds two date bounds as Strings and a page index.
 */
package net.miravik.banxehoi.model.request;

public class DateRangeRequest {
    /**
     * The field names are capitalized as written, so any code that takes keys from field names,
     * such as Gson without annotations, uses FromDate, ToDate and PageIndex.
     */
    private String FromDate;
    private String ToDate;
    private int PageIndex;

    /**
     * Leaves both dates null and the page index at 0.
     */
    public DateRangeRequest() {
    }

    public DateRangeRequest(String fromDate, String toDate, int pageIndex) {
        FromDate = fromDate;
        ToDate = toDate;
        PageIndex = pageIndex;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String FromDate) {
        this.FromDate = FromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String ToDate) {
        this.ToDate = ToDate;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }
}
