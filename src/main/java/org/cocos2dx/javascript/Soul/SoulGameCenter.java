/*
 * Signs the player in to Google Play Games and submits leaderboard scores through one shared
 * instance. init must run first, because it builds the sign-in client. signIn, which onResume also
 * runs, tries a silent sign-in, and startSignInIntent opens the interactive flow whose result
 * comes back through onActivityResult. Both paths end in onSignInResult, which stores the account
 * on success and clears it otherwise, and submitScore depends on that stored account.
 */
package org.cocos2dx.javascript.Soul;

import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

import com.cocos.service.SDKWrapper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

/**
 * 谷歌游戏服务登陆
 *
 */
public class SoulGameCenter {
    private static final String TAG = SoulGameCenter.class.getSimpleName();
    private FrameLayout mLayout;

    /**
     * Request code that links the intent started in startSignInIntent to the result handled in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    private static SoulGameCenter mInstace;

    private GoogleSignInClient mSignInClient;

    private GoogleSignInAccount mAccount;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SoulGameCenter getInstance() {
        if (mInstace == null) {
            mInstace = new SoulGameCenter();
        }

        return mInstace;
    }

    public void init(FrameLayout layout) {
        Log.e(TAG, "初始化 google 游戏中心");
        mLayout = layout;

        mSignInClient = GoogleSignIn.getClient(SDKWrapper.shared().getActivity(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
    }

    /**
     * The host activity has to forward its results here; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(this::onSignInResult);
        }
    }

    private void onSignInResult(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            onConnected(task.getResult());
        } else {
            onDisconnected();
        }
    }

    public void onResume() {
        signIn();
    }

    public void signIn() {
        Log.e(TAG, "登陆google 游戏中心");
        // The result is delivered with the activity as lifecycle owner and ends in onSignInResult,
        // like the interactive flow.
        mSignInClient.silentSignIn().addOnCompleteListener(SDKWrapper.shared().getActivity(), this::onSignInResult);

    }

    public void signOut() {
        // The account is cleared once sign-out completes, whatever the task's outcome.
        mSignInClient.signOut().addOnCompleteListener(SDKWrapper.shared().getActivity(), task -> onDisconnected());
    }

    public void startSignInIntent() {
        SDKWrapper.shared().getActivity().startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Sent only while signed in.
     */
    public void submitScore(String key, int score) {
        Log.e(TAG, "上传分数:" + key + "    分数：" + score);
        if (mAccount != null) {
            Games.getLeaderboardsClient(SDKWrapper.shared().getActivity(), mAccount).submitScore(key, score);
        }
    }

    public void onShowLeaderboardsRequested() {

    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.e(TAG, "onConnected(): connected to Google APIs");
        mAccount = googleSignInAccount;
        // Play Games pop-ups are drawn into the layout passed to init.
        Games.getGamesClient(SDKWrapper.shared().getActivity(), googleSignInAccount).setViewForPopups(mLayout);
    }

    private void onDisconnected() {
        Log.e(TAG, "onDisconnected()");
        mAccount = null;

    }
}
