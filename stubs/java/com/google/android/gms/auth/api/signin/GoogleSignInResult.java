// Stand-in for GoogleSignInResult of play-services-auth (not served): sign-in never succeeds, so no account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    public boolean isSuccess() {
        return false;
    }

    public GoogleSignInAccount getSignInAccount() {
        return null;
    }
}
