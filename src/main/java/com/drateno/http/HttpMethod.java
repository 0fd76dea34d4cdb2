package com.drateno.http;

/**
 * The constant's name is sent as the request method, so each constant must be a valid HTTP verb.
 */
public enum HttpMethod {
    GET, POST
}
