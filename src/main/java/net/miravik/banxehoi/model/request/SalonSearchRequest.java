package net.miravik.banxehoi.model.request;

/**
 * Filter of the salon list (/ListSalon). The screen keeps -1 for "all" in salonType and cityID;
 * the request it sends carries 0 instead.
 */
public class SalonSearchRequest {

    private int pageIndex;
    private String keyword;
    private int salonType;
    private long cityID;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSalonType() {
        return salonType;
    }

    public void setSalonType(int salonType) {
        this.salonType = salonType;
    }

    public long getCityID() {
        return cityID;
    }

    public void setCityID(long cityID) {
        this.cityID = cityID;
    }
}
