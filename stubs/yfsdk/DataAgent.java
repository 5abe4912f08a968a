// Stands in for the data SDK's entry point: no data server here, so init succeeds, posted.
package yfsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import yflistener.InitListener;

public class DataAgent {
    public static void setDebugMode(boolean debug) {
        Log.d("DataAgent", "setDebugMode " + debug);
    }

    public static void init(Context context, InitListener listener) {
        Log.d("DataAgent", "init");
        new Handler(Looper.getMainLooper()).post(listener::onInitSuccess);
    }
}
