package net.miravik.banxehoi.model.request;

/**
 * Body of /Login, sent encrypted.
 */
public class LoginRequest extends BaseRequest {

    private String username;
    private String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
