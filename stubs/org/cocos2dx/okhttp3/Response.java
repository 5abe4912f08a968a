// Stands in for the engine's bundled copy of OkHttp's Response: hands on to the real OkHttp.
package org.cocos2dx.okhttp3;

import android.util.Log;

public final class Response {
    private final okhttp3.Response real;

    Response(okhttp3.Response real) {
        this.real = real;
        Log.d("Response", real.code() + " " + real.request().url());
    }

    /** The real OkHttp body: string() reads it whole and closes it. */
    public okhttp3.ResponseBody body() {
        return real.body();
    }
}
