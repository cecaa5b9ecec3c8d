/*
 * Builds social login requests on top of BaseRequest. The two factories set the provider name and
 * the access token, and email stays null until setEmail is called.
 */
package net.miravik.banxehoi.model.request;

public class SocialLoginRequest extends BaseRequest {
    private String socialtype;
    private String accesstoken;
    private String email;

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String mAccesstoken) {
        this.accesstoken = mAccesstoken;
    }

    public String getSocialtype() {
        return socialtype;
    }

    public void setSocialtype(String mSocialtype) {
        this.socialtype = mSocialtype;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Factory for the google provider. The token is stored as given, with no null or empty check.
     */
    public static SocialLoginRequest getGoogleInstance(String accessToken) {
        SocialLoginRequest result = new SocialLoginRequest();
        result.setSocialtype("google");
        result.setAccesstoken(accessToken);
        return result;
    }

    /**
     * Same as the google factory, except that socialtype is set to facebook.
     */
    public static SocialLoginRequest getFacebookInstance(String accessToken) {
        SocialLoginRequest result = new SocialLoginRequest();
        result.setSocialtype("facebook");
        result.setAccesstoken(accessToken);
        return result;
    }
}
