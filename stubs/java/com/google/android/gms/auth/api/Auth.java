// Stand-in for Auth of play-services-auth (not served): Google sign-in never succeeds here. The API's
// client reports "unavailable" when connected; the sign-in screen ends cancelled and gives no account.
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Auth {

    /** The sign-in client: it never connects. */
    static final class SignInClient implements Api.zzb {

        private final Context context;

        SignInClient(Context context) {
            this.context = context;
        }

        @Override
        public void zza(GoogleApiClient.zza callback) {
            // Every connection attempt fails with API_UNAVAILABLE in this stub, unlike Play
            // services, where the client binds to the sign-in service and can connect.
            callback.zza(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API",
            new Api.zza<SignInClient, GoogleSignInOptions>() {
                @Override
                public SignInClient zza(Context context, Looper looper, zzf settings, GoogleSignInOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new SignInClient(context);
                }
            }, new Api.zzc<SignInClient>());

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent().setClassName(client.getContext(), SignInHubActivity.class.getName());
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // The intent is ignored and the result never succeeds in this stub, unlike the
            // library, which reads the signed-in account or the failure status from the returned
            // intent.
            return new GoogleSignInResult();
        }
    };

    private Auth() {
    }
}
