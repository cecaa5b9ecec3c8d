/*
 * Sign-up body extending BaseRequest that holds the email, password, mobile number, city and user
 * name. It has setters only and no checks, so any validation has to happen before these calls.
 */
package net.miravik.banxehoi.model.request;

/**
 * Body of /RegisterConfirm, sent encrypted.
 */
public class RegisterRequest extends BaseRequest {

    private String email;
    private String password;
    private String mobile;
    /**
     * cityID is a primitive int, so a city that was never set reads as 0.
     */
    private int cityID;
    private String userName;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
