package net.miravik.banxehoi.model.request;

/**
 * Saved listings of a user: check or save one (id), or list them page by page.
 */
public class SavedNewsletterRequest {

    private long userid;
    private long id;
    private int pageIndex;

    public SavedNewsletterRequest(long userid) {
        this.userid = userid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
