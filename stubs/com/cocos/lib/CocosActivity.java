// Stands in for the game engine's activity: a FrameLayout content view where the game view would
// be, reachable by the shell through getContentFrame().
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class CocosActivity extends Activity {
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("CocosActivity", "onCreate " + getClass().getName());
        // No engine starts here; the frame holds only the views the shell adds.
        contentFrame = new FrameLayout(this);
        setContentView(contentFrame);
    }

    /** The content view set by onCreate, where the game view would be; null before onCreate. */
    public FrameLayout getContentFrame() {
        return contentFrame;
    }
}
