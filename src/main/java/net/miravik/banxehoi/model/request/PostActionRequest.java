package net.miravik.banxehoi.model.request;

/**
 * Names one listing of the user for delete, sold, unsold and re-up actions.
 */
public class PostActionRequest extends BaseRequest {

    private int id;
    private int userid;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
