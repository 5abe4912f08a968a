// Stands in for the engine's bundled copy of OkHttp's Request: hands on to the real OkHttp.
package org.cocos2dx.okhttp3;

import android.util.Log;

public final class Request {
    final okhttp3.Request real;

    Request(okhttp3.Request real) {
        this.real = real;
    }

    public static final class Builder {
        private final okhttp3.Request.Builder real = new okhttp3.Request.Builder();

        public Builder url(String url) {
            Log.d("Request", "url " + url);
            real.url(url);
            return this;
        }

        public Builder get() {
            real.get();
            return this;
        }

        public Builder post(RequestBody body) {
            real.post(body.real);
            return this;
        }

        public Request build() {
            return new Request(real.build());
        }
    }
}
