/*
 * An immutable pair of target URL and body text, handed to onFailure.
 */
package http;

public class HttpRequest {
    public final String url;
    public final String body;

    public HttpRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }
}
