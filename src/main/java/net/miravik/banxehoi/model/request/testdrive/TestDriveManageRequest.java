/*
 * Paging filter over the test-drive requests a salon has received, with a status and an optional
 * date range.
 */
package net.miravik.banxehoi.model.request.testdrive;

/**
 * Filter of the test-drive requests a salon received (/TestDriverManage).
 */
public class TestDriveManageRequest {

    private long userid;
    private int pageIndex;
    /**
     * status is a primitive int, so it can never be left out and is 0 when unset. Only status and
     * the two dates have getters, so userid and pageIndex are write-only.
     */
    private int status;
    private String fromdate;
    private String todate;

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
