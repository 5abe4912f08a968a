package org.cocos2dx.javascript;

import yflistener.InitListener;

import android.util.Log;

import com.adjust.sdk.Adjust;

import java.util.HashMap;

import org.cocos2dx.javascript.Soul.SoulEvnt;

/**
 * Registered with DataAgent.init and feeds the result into GlobalApplication's shared completion
 * check.
 */
class YFInitCallback implements InitListener {
    final GlobalApplication application;

    YFInitCallback(GlobalApplication application) {
        this.application = application;
    }

    /**
     * Sets the flag before calling initSdkAllComplete, because that check needs both flags.
     */
    @Override // yflistener.InitListener
    public void onInitSuccess() {
        Log.d("YFDataAgent", "初始化成功");
        GlobalApplication.mIns.YFDataComplete = true;
        GlobalApplication.mIns.initSdkAllComplete();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("adjust_id", Adjust.getAdid());
        SoulEvnt.YFTrackUserSet(hashMap);
    }

    /**
     * Failure only logs, so YFDataComplete stays false and initSdkAllComplete never goes past its
     * check.
     */
    @Override // yflistener.InitListener
    public void onInitFailure(String str) {
        Log.d("YFDataAgent", "初始化失败");
    }
}
