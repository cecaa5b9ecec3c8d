// Stand-in for GoogleSignInOptions of play-services-auth (not served): only stores what is requested.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions implements Api.ApiOptions.HasOptions {

    /**
     * The default starts with no scopes in this stub, unlike the library, whose default options
     * request the user's ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false,
            new ArrayList<Scope>());

    private final String serverClientId;
    private final boolean emailRequested;
    private final List<Scope> scopes;

    private GoogleSignInOptions(String serverClientId, boolean emailRequested, List<Scope> scopes) {
        this.serverClientId = serverClientId;
        this.emailRequested = emailRequested;
        this.scopes = scopes;
    }

    public static final class Builder {

        private String serverClientId;
        private boolean emailRequested;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            emailRequested = options.emailRequested;
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, emailRequested, scopes);
        }
    }
}
