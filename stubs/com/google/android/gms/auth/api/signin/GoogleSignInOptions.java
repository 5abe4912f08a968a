// Stands in for the sign-in SDK's options (the plain and the games sign-in).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Both carry no scopes or settings.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
