// Stands in for the sign-in SDK's signed-in account (only the type is used so far).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
