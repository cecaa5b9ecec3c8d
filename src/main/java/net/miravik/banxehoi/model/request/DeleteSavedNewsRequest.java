package net.miravik.banxehoi.model.request;

/**
 * Removes one listing from the user's saved listings (/DeleteProductSaved).
 */
public class DeleteSavedNewsRequest {

    private long userid;
    private long id;

    public DeleteSavedNewsRequest(long userid) {
        this.userid = userid;
    }

    public void setId(long id) {
        this.id = id;
    }
}
