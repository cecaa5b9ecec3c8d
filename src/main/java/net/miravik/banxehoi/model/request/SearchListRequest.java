/*
 * Holds a user id, a page index and a nullable sort key, fixed at construction and exposed by no
 * accessors.
 */
package net.miravik.banxehoi.model.request;

public class SearchListRequest {
    private String userid;
    private int pageIndex;
    private Integer sortBy;

    public SearchListRequest(String userID, int pageIndex, Integer sortBy) {
        this.userid = userID;
        this.pageIndex = pageIndex;
        this.sortBy = sortBy;

    }
}
