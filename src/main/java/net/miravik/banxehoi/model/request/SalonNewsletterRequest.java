package net.miravik.banxehoi.model.request;

/**
 * A page of one salon's listings (/ListAutoOfSalon); id is the salon id.
 */
public class SalonNewsletterRequest {

    private long id;
    private int pageIndex;
    private Integer sortBy;

    public void setId(long id) {
        this.id = id;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSortBy(Integer sortBy) {
        this.sortBy = sortBy;
    }
}
