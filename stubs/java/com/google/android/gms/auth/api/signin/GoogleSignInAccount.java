// Stand-in for GoogleSignInAccount of play-services-auth (not served): never made, as sign-in never succeeds.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;
    private final String email;

    GoogleSignInAccount(String idToken, String email) {
        this.idToken = idToken;
        this.email = email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
