package com.drateno.net.queue.request;

import com.drateno.http.base.HttpResponse;

/**
 * RequestManager calls exactly one of these per request, on the main thread.
 */
public interface ResponseCallback<T> {

    void onSuccess(int id, HttpResponse<T> response);

    void onFailure(int id, HttpResponse<T> response);
}
