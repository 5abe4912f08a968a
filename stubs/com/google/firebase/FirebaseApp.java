// Stands in for the app-wide setup of the analytics and config SDKs: keeps the app's context.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static volatile FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        Log.d("FirebaseApp", "initializeApp " + context);
        // No app options are read from the resources here, unlike the SDK, and each call replaces
        // the kept app.
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /** For the other stand-ins: the app that initializeApp made. */
    public static FirebaseApp getInstance() {
        FirebaseApp app = instance;
        if (app == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return app;
    }

    public Context getApplicationContext() {
        return context;
    }
}
