/*
 * Runs sign-in for the script in two steps. authStart records the type and tries a silent sign-in;
 * only if that fails does it launch the sign-in screen with RC_AUTH. AppActivity forwards activity
 * results to onActivityResult, which reports the result of that screen. Both paths end in report,
 * which sends the type, state and account id to the script. mType is shared state: a second
 * authStart before the first finishes changes the type that the first reports.
 */
package org.cocos2dx.javascript.Soul;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cocos.service.SDKWrapper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.javascript.SoulSdk;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录：先静默登录，不成功再打开登录界面；结果以 SOUL_SDK_AUTH_RE 通知脚本
 */
public class SoulAuth {
    private static final String TAG = "SoulAuth";

    /**
     * The only request code onActivityResult acts on; results with other codes are ignored.
     */
    static final int RC_AUTH = 9002;

    private static SoulAuth mInstace;

    private String mType = "";

    public static SoulAuth Instance() {
        if (mInstace == null) {
            mInstace = new SoulAuth();
        }
        return mInstace;
    }

    /**
     * A new client is built on every call, from whichever activity SDKWrapper holds at that
     * moment.
     */
    private GoogleSignInClient client() {
        return GoogleSignIn.getClient(SDKWrapper.shared().getActivity(), GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    public void authStart(String type) {
        Log.e(TAG, "authStart " + type);
        mType = type;
        // On success the result is reported at once, without any UI; on failure nothing is
        // reported until the sign-in screen returns.
        client().silentSignIn().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                report(task);
            } else {
                Activity activity = SDKWrapper.shared().getActivity();
                activity.startActivityForResult(client().getSignInIntent(), RC_AUTH);
            }
        });
    }

    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == RC_AUTH) {
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(this::report);
        }
    }

    public void signOut() {
        Log.e(TAG, "signOut");
        client().signOut();
    }

    /**
     * Example: a successful sign-in for type x sends {"type":"x","state":1,"id":...}; a failure
     * sends state 0 and no id. If JSONException is thrown, the stack trace is printed and no event
     * is sent.
     */
    private void report(Task<GoogleSignInAccount> task) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", mType);
            json.put("state", task.isSuccessful() ? 1 : 0);
            if (task.isSuccessful()) {
                json.put("id", task.getResult().getId());
            }
            SoulSdk.notifyTS("SOUL_SDK_AUTH_RE", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
