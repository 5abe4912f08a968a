/*
 * Computes the top safe-area height in pixels, for the script, from the activity SDKWrapper holds.
 */
package org.cocos2dx.javascript.Soul;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

import com.cocos.service.SDKWrapper;

/**
 * 安全区域（刘海屏）
 */
public class SoulArea {
    private static SoulArea mInstace;

    public static SoulArea getInstance() {
        if (mInstace == null) {
            mInstace = new SoulArea();
        }
        return mInstace;
    }

    /**
     * The top safe-area inset in pixels: the display cutout's, or else the status bar's height.
     */
    public int getAreaHeight() {
        Activity activity = SDKWrapper.shared().getActivity();
        // Cutouts are read only on API 28 and up. The insets are null until the decor view is
        // attached, and in that case the status-bar height is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) {
                return insets.getDisplayCutout().getSafeInsetTop();
            }
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is not found, so the result is then 0 rather
        // than an exception.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
