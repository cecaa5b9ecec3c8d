package net.miravik.banxehoi.model.request;

/**
 * Body of /ListMake. Left null, sortBy and userid are not sent at all: with sortBy 1 the server
 * lists every make, without it only the interesting ones.
 */
public class CarBranchRequest {

    private Integer sortBy;
    private Long userid;

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }
}
