/*
 * Hosts a single full-screen WebView that loads an HTML game bundled with the app. The folder name
 * comes from the starting intent's "web_game_name" extra, and the page loads as soon as the
 * activity is created.
 */
package org.cocos2dx.javascript.Soul;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays a web game from the app's assets: assets/<web_game_name>/index.html.
 */
public class SoulWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Scripts run, and the page gets DOM storage such as localStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("web_game_name") + "/index.html");
    }
}
