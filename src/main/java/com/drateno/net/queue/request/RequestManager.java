package com.drateno.net.queue.request;

import android.os.Handler;
import android.os.Looper;

import com.drateno.http.HttpMethod;
import com.drateno.http.base.HttpRequest;
import com.drateno.http.base.HttpResponse;
import com.drateno.util.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests one after another on a background thread and answers on the main thread; a 2xx
 * status is a success, any other status or no answer a failure.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    /**
     * With a single thread, requests run in the order sent, and a slow one holds up those behind
     * it.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param sync not read; every caller passes false
     */
    public void send(final int id, final HttpRequest request, final ResponseCallback<String> callback, boolean sync) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final HttpResponse<String> response = execute(request);
                Runnable answer = new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx counts as success. Every other code, including 0 for no answer,
                        // goes to onFailure.
                        if (response.getCode() >= 200 && response.getCode() < 300) {
                            callback.onSuccess(id, response);
                        } else {
                            callback.onFailure(id, response);
                        }
                    }
                };
                // Posted to the main looper, so callbacks run on the main thread even though the
                // request ran on the queue's thread.
                new Handler(Looper.getMainLooper()).post(answer);
            }
        };
        queue.execute(task);
    }

    private static HttpResponse<String> execute(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // A stalled connect or read fails after 15 s and then yields code 0.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(request.getMethod().name());
            // A POST with a null body goes out with no body and no Content-Type.
            if (request.getMethod() == HttpMethod.POST && request.getBody() != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up carry their body on the error stream. That stream can be null,
            // which gives an empty body.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponse<>(code, in == null ? "" : readAll(in));
        } catch (IOException e) {
            Logger.error("RequestManager, 请求失败 " + request.getUrl(), e);
            return new HttpResponse<>(0, "");
        } finally {
            // Disconnect runs on every path, success or failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Bytes are decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
