package com.drateno.http;

import com.drateno.http.base.HttpRequest;

public class RequestFactory {

    /**
     * The request is built with no body; a POST's body is set on it afterwards.
     */
    public static HttpRequest create(String url, HttpMethod method) {
        return new HttpRequest(url, method);
    }
}
