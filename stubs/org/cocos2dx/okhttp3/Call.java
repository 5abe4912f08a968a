// Stands in for the engine's bundled copy of OkHttp's Call: hands on to the real OkHttp.
package org.cocos2dx.okhttp3;

import android.util.Log;

import java.io.IOException;

public final class Call {
    private final okhttp3.Call real;

    Call(okhttp3.Call real) {
        this.real = real;
    }

    public Response execute() throws IOException {
        okhttp3.Request request = real.request();
        Log.d("Call", "execute " + request.method() + " " + request.url());
        return new Response(real.execute());
    }
}
