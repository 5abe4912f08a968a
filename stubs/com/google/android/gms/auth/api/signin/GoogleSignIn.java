// Stands in for the sign-in SDK's entry point. There is no account picker here: the sign-in intent
// carries the device's one account (its id made once per process), and the result of that intent
// signs it in; until then silent sign-in fails.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignIn {
    static final String EXTRA_ACCOUNT = "signin.account";
    /**
     * A fresh id at each process start, whereas a real account's id stays the same across runs.
     */
    static final String DEVICE_ACCOUNT = UUID.randomUUID().toString();
    static volatile GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The account that the sign-in intent's result carries, now signed in; fails without one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        Log.d("GoogleSignIn", "getSignedInAccountFromIntent " + id);
        return Task.later(() -> {
            if (id == null) {
                throw new IllegalStateException("sign-in cancelled");
            }
            signedIn = new GoogleSignInAccount(id);
            return signedIn;
        });
    }
}
