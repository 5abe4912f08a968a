/*
 * HttpClient.post calls either onFailure or onResponse for a request, never both.
 */
package http;

import java.io.IOException;

/**
 * Called on HttpClient's background thread.
 */
public interface HttpCallback {
    /** The call failed, or the server answered with an HTTP error status. */
    void onFailure(HttpRequest request, IOException e);

    void onResponse(HttpResponse response);
}
