/*
 * Receives the DataAgent initialization result for GlobalApplication; success sets the DataAgent
 * completion flag, triggers the shared completion check and sends the Adjust id as a user
 * property.
 */
package org.cocos2dx.javascript;

import yflistener.InitListener;

import android.util.Log;

import com.adjust.sdk.Adjust;

import java.util.HashMap;

import org.cocos2dx.javascript.Soul.SoulEvnt;

class YFInitCallback implements InitListener {
    final GlobalApplication application;

    YFInitCallback(GlobalApplication application) {
        this.application = application;
    }

    @Override
    public void onInitSuccess() {
        Log.d("YFDataAgent", "初始化成功");
        GlobalApplication.mIns.YFDataComplete = true;
        GlobalApplication.mIns.initSdkAllComplete();
        HashMap<String, String> userProperties = new HashMap<>();
        userProperties.put("adjust_id", Adjust.getAdid());
        SoulEvnt.YFTrackUserSet(userProperties);
    }

    @Override
    public void onInitFailure(String message) {
        // On failure YFDataComplete stays false, so initSdkAllComplete never gets past its flag
        // check.
        Log.d("YFDataAgent", "初始化失败");
    }
}
