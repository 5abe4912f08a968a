// Stands in for the engine's bundled copy of OkHttp's RequestBody: wraps a body of the real OkHttp.
package org.cocos2dx.okhttp3;

public class RequestBody {
    final okhttp3.RequestBody real;

    RequestBody(okhttp3.RequestBody real) {
        this.real = real;
    }
}
