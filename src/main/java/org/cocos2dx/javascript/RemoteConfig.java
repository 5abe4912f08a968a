/*
 * Wraps Firebase Remote Config. init applies a 2-second minimum fetch interval and the bundled XML
 * defaults, then fetches and activates, logging only whether that succeeded; getRemont reads
 * single string values.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.cocos.service.SDKWrapper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.idle.mall.empire.shopping.sim.tycoon.R;

public class RemoteConfig {
    private static RemoteConfig mInstace;

    public static String getRemont(String key) {
        // Keys absent from getAll() return an empty string rather than Firebase's static default.
        if (!FirebaseRemoteConfig.getInstance().getAll().containsKey(key)) {
            return "";
        }
        Log.d("RemoteConfig", key);
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    /**
     * Created on the first call, and every later call returns the same object.
     */
    public static RemoteConfig getInstance() {
        if (mInstace == null) {
            mInstace = new RemoteConfig();
        }
        return mInstace;
    }

    public void init() {
        loadRemontConfig();
    }


    private void loadRemontConfig() {
        Log.e("RemoteConfig", "加载远程数据");
        FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        instance.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(2)
                .build());
        instance.setDefaultsAsync(R.xml.remote_config_defaults);
        // The completion listener is bound to SDKWrapper's current activity, so that activity must
        // exist when init runs.
        instance.fetchAndActivate().addOnCompleteListener(SDKWrapper.shared().getActivity(), (Task<Boolean> task) -> {
            Log.e("RemoteConfig", String.valueOf(task.isSuccessful()));
        });
    }
}
