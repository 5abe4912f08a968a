/*
 * Connects the game's host activity lifecycle to the SDK layer. Creation sets up the SDK wrapper
 * and then the game center. Resume and activity results are forwarded. The back key is handed to
 * the script instead of closing the activity.
 */
package com.idle.mall.empire.shopping.sim.tycoon;

import android.content.Intent;
import android.os.Bundle;

import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;

import org.cocos2dx.javascript.SoulSdk;
import org.cocos2dx.javascript.Soul.SoulAuth;
import org.cocos2dx.javascript.Soul.SoulGameCenter;

/**
 * The launcher activity: the game runs in it, and the script reaches the SDKs through SoulSdk.
 */
public class AppActivity extends CocosActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes right after super.onCreate and before the game-center setup, so that setup runs
        // with the wrapper already initialised for this activity.
        SDKWrapper.shared().init(this);
        SoulSdk.initGameCenter(getContentFrame());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoulGameCenter.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SoulGameCenter.getInstance().onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both; SoulAuth acts only on its own request code, RC_AUTH.
        SoulAuth.Instance().onActivityResult(requestCode, data);
    }

    /**
     * The script decides what back means; it calls SoulSdk.SoulBackPressed to leave the game.
     */
    @Override
    public void onBackPressed() {
        // super is not called here, so the activity stays open until SuperonBackPressed runs.
        SoulSdk.notifyTS("SOUL_SDK_BACK_PRESSED", null);
    }

    public void SuperonBackPressed() {
        super.onBackPressed();
    }
}
