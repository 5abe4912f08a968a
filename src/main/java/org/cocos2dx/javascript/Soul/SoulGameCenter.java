package org.cocos2dx.javascript.Soul;

import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

import com.cocos.service.SDKWrapper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * 谷歌游戏服务登陆
 *
 */
public class SoulGameCenter {
    private static final String TAG = SoulGameCenter.class.getSimpleName();
    private FrameLayout mLayout;

    private static final int RC_SIGN_IN = 9001;

    private static SoulGameCenter mInstace;

    /**
     * Lazily created singleton. The null check is not synchronized, so first access is assumed to
     * come from one thread.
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

        SDKWrapper.shared().getActivity();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Sign-in runs on every resume, not only on the first.
     */
    public void onResume() {
        signIn();
    }

    public void signIn() {
        Log.e(TAG, "登陆google 游戏中心");
        SDKWrapper.shared().getActivity();

    }

    public void signOut() {
        SDKWrapper.shared().getActivity();
    }

    public void startSignInIntent() {
        SDKWrapper.shared().getActivity();
    }

    public void submitScore(String key, int score) {
        Log.e(TAG, "上传分数:" + key + "    分数：" + score);
    }

    public void onShowLeaderboardsRequested() {

    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.e(TAG, "onConnected(): connected to Google APIs");

        SDKWrapper.shared().getActivity();
    }

    private void onDisconnected() {
        Log.e(TAG, "onDisconnected()");

    }
}
