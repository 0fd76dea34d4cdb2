package com.drateno.http.base;

/**
 * A response's status code (0 when no answer came) and body.
 */
public class HttpResponse<T> {
    private final int code;
    private final T body;

    /**
     * Code 0 means no answer came; the body is then empty rather than null.
     */
    public HttpResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }
}
