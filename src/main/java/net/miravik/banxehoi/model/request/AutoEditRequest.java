package net.miravik.banxehoi.model.request;

/**
 * Asks /GetEditAuto for one listing of the user, to fill the edit form.
 */
public class AutoEditRequest extends BaseRequest {

    private long id;
    private long userid;

    public void setId(long id) {
        this.id = id;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }
}
