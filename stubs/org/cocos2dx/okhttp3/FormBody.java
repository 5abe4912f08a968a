// Stands in for the engine's bundled copy of OkHttp's FormBody: hands on to the real OkHttp.
package org.cocos2dx.okhttp3;

import android.util.Log;

public final class FormBody extends RequestBody {
    FormBody(okhttp3.FormBody real) {
        super(real);
    }

    public static final class Builder {
        private final okhttp3.FormBody.Builder real = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            Log.d("FormBody", "add " + name + " " + value);
            real.add(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(real.build());
        }
    }
}
