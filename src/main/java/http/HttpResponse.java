/*
 * Holds the raw response bytes; callers decode them, for example as UTF-8.
 */
package http;

public class HttpResponse {
    public final byte[] body;

    public HttpResponse(byte[] body) {
        this.body = body;
    }
}
