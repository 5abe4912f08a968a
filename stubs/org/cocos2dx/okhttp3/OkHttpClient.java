// Stands in for the engine's bundled copy of OkHttp's client: hands on to the real OkHttp.
package org.cocos2dx.okhttp3;

public class OkHttpClient {
    // One real client for all wrappers, so that each new wrapper does not open its own pools.
    private static final okhttp3.OkHttpClient real = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(real.newCall(request.real));
    }
}
