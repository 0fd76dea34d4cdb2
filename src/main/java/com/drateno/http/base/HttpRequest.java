package com.drateno.http.base;

import com.drateno.http.HttpMethod;

/**
 * One HTTP request: its URL, method and, for a post, the body with its content type.
 */
public class HttpRequest {
    private final String url;
    private final HttpMethod method;
    private String body;
    private String contentType;

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * The body is sent only for POST, and contentType goes into the Content-Type header unchanged.
     */
    public void setBody(String body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }
}
