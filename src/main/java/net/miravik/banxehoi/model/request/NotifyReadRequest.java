package net.miravik.banxehoi.model.request;

/**
 * Marks one notification of the user as read (/SetNotifyRead).
 */
public class NotifyReadRequest {

    private Long id;
    private long userId;

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
