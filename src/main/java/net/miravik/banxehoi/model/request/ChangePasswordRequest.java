/*
 * Holds the user id, the current password and the new password twice, together with the session
 * fields inherited from BaseRequest. It has setters only and performs no checks.
 */
package net.miravik.banxehoi.model.request;

/**
 * Body of /ChangePassword, sent encrypted.
 */
public class ChangePasswordRequest extends BaseRequest {

    /**
     * userid is a boxed Long, so it can be left null instead of defaulting to 0.
     */
    private Long userid;
    private String oldPassword;
    private String password;
    private String confirmPassword;

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
