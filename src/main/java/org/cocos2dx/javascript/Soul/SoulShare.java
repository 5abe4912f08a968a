/*
 * Opens the system share sheet for text, an image file, or this game's store link. Each public
 * method builds an ACTION_SEND intent and passes it to share. share wraps the intent in a chooser
 * titled "Share" and starts it through SoulSdk.startActivityWithTracking from the activity held by
 * SDKWrapper, so an activity must be set there before any share call.
 */
package org.cocos2dx.javascript.Soul;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import com.cocos.service.SDKWrapper;

import java.io.File;
import java.io.FileNotFoundException;

import org.cocos2dx.javascript.SoulSdk;

/**
 * 系统分享
 */
public class SoulShare {
    public static void ShareText(String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Targets apps that accept plain text; the content travels in EXTRA_TEXT.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        share(intent);
    }

    /**
     * Shares the image file by its file URI. Apps that target Android N or later may not hand out
     * such URIs under the default VM policy, so the policy is cleared first.
     */
    public static void ShareImage(String path) throws FileNotFoundException {
        File file = new File(path);
        // A missing path or a directory throws before the VM policy is touched or any intent is
        // built.
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share(intent);
    }

    /**
     * Shares the game's store page.
     */
    public static void sharegame() {
        // For a package named com.example.game the text is the store URL ending in
        // id=com.example.game.
        ShareText("https://play.google.com/store/apps/details?id=" + SDKWrapper.shared().getActivity().getPackageName());
    }

    private static void share(Intent intent) {
        Activity activity = SDKWrapper.shared().getActivity();
        SoulSdk.startActivityWithTracking(activity, Intent.createChooser(intent, "Share"));
    }
}
