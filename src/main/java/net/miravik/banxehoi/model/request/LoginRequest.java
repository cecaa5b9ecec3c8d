package net.miravik.banxehoi.model.request;

/**
 * Body of /Login, sent encrypted.
 */
public class LoginRequest extends BaseRequest {

    private String username;
    private String password;

    /** The caller (LoginFragment) passes the password first. */
    public LoginRequest(String password, String username) {
        this.username = username;
        this.password = password;
    }
}
