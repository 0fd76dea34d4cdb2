/*
 * Base for HTTP calls that run on their own background thread and retry on failure. A subclass
 * builds requestUrl, usually from a server host plus buildQueryString, and implements onResponse;
 * callers then call startRequest with a method code, a content-type code and an optional body.
 * startRequest stores these, starts a HandlerThread, and posts a message whose handler calls
 * sendRequest, rescheduling itself after a delay when an attempt fails. The connection is opened,
 * used and released within one attempt, and the response code and body are kept in public fields.
 */
package com.ss.sys.ces.net;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ss.sys.ces.SdkProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

public abstract class BaseRequest {
    public Context context = null;
    public String requestUrl = "";
    private String baseUrl = null;
    private int method; // GET(2), POST(1)
    private int contentType; // Content-Type: application/json, application/octet-stream
    private byte[] body; // Content[bytes]
    public HandlerThread workerThread; // 工作线程
    public Handler handler;

    /**
     * Written during an attempt as far as it gets; -1 and null until an attempt reaches them.
     */
    public int responseCode = -1;
    public byte[] responseBody = null;

    public int timeoutMs = 5000; // 超时时间
    public int maxRetries = 3; // 最大重试次数
    /**
     * Attempt counter read by the worker handler; startRequest resets it to 0 before posting the
     * first message.
     */
    private int retryCount = 3; // 当前重试次数

    /**
     * Set by startRequest and cleared when the worker stops, after success or once retries run
     * out; while true, further startRequest calls return at once and their arguments are dropped.
     */
    public boolean inProgress = false; // 任务是否正在运行
    private HttpURLConnection connection = null;

    /**
     * Called on the worker thread only after a response has been read fully; sendRequest does not
     * use its return value.
     */
    public abstract boolean onResponse(int code, byte[] response);


    public BaseRequest(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /**
     * The string starts with "?", so it is appended straight to a path; app_ver is left out when
     * the package lookup throws, and did only when a device id is set.
     */
    public String buildQueryString() {
        String queries = "";
        queries += "?" + "os=0";
        queries += "&ver=0.5.01.17";
        queries += "&m=0";
        try {
            queries += "&app_ver=" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        queries += "&region=" + context.getResources().getConfiguration().locale.getCountry();
        queries += "&appkey=" + SdkProvider.appKey;
        if (SdkProvider.deviceId.length() > 0) {
            queries += "&did=" + SdkProvider.deviceId;
        }

        return queries;
    }

    /**
     * Codes 1 to 6 map to POST, GET, PUT, DELETE, HEAD and TRACE; any other code, including the
     * unset default 0, gives GET. The connection must already be open, since the method is set on
     * it.
     */
    private String applyRequestMethod(int method) throws ProtocolException {
        String reqMethod = "GET";
        switch (method) {
            case 0x01:
                reqMethod = "POST";
                break;
            case 0x02:
                reqMethod = "GET";
                break;
            case 0x03:
                reqMethod = "PUT";
                break;
            case 0x04:
                reqMethod = "DELETE";
                break;
            case 0x05:
                reqMethod = "HEAD";
                break;
            case 0x06:
                reqMethod = "TRACE";
                break;
        }
        connection.setRequestMethod(reqMethod);
        return reqMethod;
    }

    private void applyHeaders(int contentType) {
        String value = "";

        // Content-Type is sent only for codes 1 and 2; any other code sends none.
        switch (contentType) {
            case 0x01:
                value = "application/json; charset=utf-8";
                break;
            case 0x02:
                value = "application/octet-stream";
                break;
        }

        if (value.length() > 0) {
            connection.addRequestProperty("Content-Type", value);
        }

        connection.addRequestProperty("Connection", "Keep-Alive");

        try {
            // For a default locale of en_US this gives "en_US,en;q=0.9,en-US;q=0.6,en;q=0.4"; for
            // zh_CN only "zh_CN,zh;q=0.9".
            String language = Locale.getDefault().getLanguage();
             if (language.equalsIgnoreCase("zh")) {
                connection.addRequestProperty("Accept-Language", Locale.getDefault().toString() + "," + language + ";q=0.9");
            } else {
                connection.addRequestProperty("Accept-Language", Locale.getDefault().toString() + "," + language + ";q=0.9" + "," + "en-US;q=0.6" + "," + "en;q=0.4");
            }
        } catch (Throwable thr) {

        }
    }

    /**
     * Copies the stream in 256-byte chunks until read returns -1 at end of stream, or 0; the
     * caller closes the stream.
     */
    public byte[] readAll(InputStream inputStream) throws IOException {
        byte[] content;
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            while (true) {
                int read = inputStream.read(buffer, 0, buffer.length);
                if (read > 0) {
                    os.write(buffer, 0, read);
                } else {
                    break;
                }
            }

            content = os.toByteArray();
        }
        return content;
    }

    private boolean sendRequest() {
        boolean result = false;
        try {
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Method and headers must be set before the body is written, because opening the
            // output stream starts the request.
            applyRequestMethod(method);
            applyHeaders(contentType);
            // With no body or an empty one, no output stream is opened and doOutput stays false.
            if (body != null && body.length > 0) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(body); // 发送请求及内容
                os.flush();
                os.close();
            }

            // 正式请求
            connection.connect();
            // 检查响应
            InputStream is = null;
            try {
                responseCode = connection.getResponseCode();
                is = connection.getInputStream();
                responseBody = readAll(is);
                // Counts as success only once the response is read; an error status or a failed
                // read is a failed attempt, retried without onResponse.
                result = true;
            } catch (Throwable thr) {
                // 读取数据异常（包括读取流超时）
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (Throwable thr) {
            // 请求失败
            thr.printStackTrace();
        } finally {
            // The connection is released after every attempt, success or not, so each retry opens
            // a fresh one.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        // onResponse runs only after the connection has been released.
        if (result) {
            onResponse(responseCode, responseBody);
        }

        return result;
    }

    private void storeRequest(int method, int contentType, byte[] body) {
        this.method = method;
        this.contentType = contentType;
        this.body = body;
    }

    public synchronized void startRequest(int method, int contentType, byte[] body) {
        if (inProgress) {
            return;
        }

        storeRequest(method, contentType, body);

        inProgress = true;
        retryCount = 0;

        // Each accepted call starts its own worker thread, which quits itself when the request
        // ends.
        workerThread = new HandlerThread("request");
        workerThread.start();
        handler = new Handler(workerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // With maxRetries at 3 this allows three attempts, at 0, 5 and 10 seconds; the
                // fourth message, at 15 seconds, finds retryCount 3, clears inProgress and stops
                // the thread without sending.
                if (retryCount >= maxRetries) {
                    inProgress = false;
                    retryCount = 0;
                    workerThread.quit();
                    return false;
                }
                if (sendRequest()) {
                    inProgress = false;
                    retryCount = 0;
                    workerThread.quit();
                    return true;
                } else {
                    // The retry message and the counter update both run on the worker thread, so
                    // the delayed message sees the new count.
                    handler.sendEmptyMessageDelayed(0x01, 1000 * 5);
                    ++retryCount;
                }
                return false;
            }
        });
        handler.sendEmptyMessage(0x01);
    }
}
