package net.miravik.banxehoi.model.request;

/**
 * Body of /CreatePassword, sent encrypted: sets a first password on a social account.
 */
public class CreatePasswordRequest extends BaseRequest {

    private Long userId;
    private String userName;
    private String password;
    private String confirmPassword;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
