// Stands in for the sign-in SDK's client: silent sign-in gives the account signed in before, the
// sign-in intent carries the device's account, and sign-out forgets it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Task<GoogleSignInAccount> silentSignIn() {
        Log.d("GoogleSignInClient", "silentSignIn");
        return Task.later(() -> {
            // Kept only in memory, so after a restart silent sign-in fails until the intent runs
            // again.
            if (GoogleSignIn.signedIn == null) {
                throw new IllegalStateException("sign-in required");
            }
            return GoogleSignIn.signedIn;
        });
    }

    public Intent getSignInIntent() {
        Log.d("GoogleSignInClient", "getSignInIntent");
        return new Intent("signin.SIGN_IN").putExtra(GoogleSignIn.EXTRA_ACCOUNT, GoogleSignIn.DEVICE_ACCOUNT);
    }

    public Task<Void> signOut() {
        Log.d("GoogleSignInClient", "signOut");
        return Task.later(() -> {
            GoogleSignIn.signedIn = null;
            return null;
        });
    }
}
