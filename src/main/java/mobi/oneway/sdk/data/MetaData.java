/*
 * Collects key/value pairs in memory, each under an optional category prefix, as a "<key>.value"
 * entry plus a "<key>.ts" timestamp. commit copies the map and queues a task with WebViewLoader.
 * That task waits for initialization and then posts to the WebViewApp looper, which writes each
 * entry into the PUBLIC JsonStorage, saves it and notifies the web layer. Failures inside the task
 * are logged rather than thrown to the caller.
 */
package mobi.oneway.sdk.data;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mobi.oneway.sdk.common.codes.StorageAction;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.config.WebViewLoader;
import mobi.oneway.sdk.webbridge.WebViewApp;

import org.json.JSONObject;

/**
 * 元数据
 */
public class MetaData {

    /**
     * Created on the first set, so getEntries returns null until something is set.
     */
    private Map<String, Object> metaData;
    private String category;

    /**
     * 元素据类别
     */
    public void setCategory(final String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    /**
     * 设置以下的 k/v 属性
     */
    public void set(final String key, final Object value) {
        if (metaData == null) {
            metaData = new HashMap<>();
        }

        String keyRealName;
        if (getCategory() == null) {
            keyRealName = key;
        } else {
            // Example: category "user" with key "userId" stores "user.userId.value" and
            // "user.userId.ts". In JsonStorage the dots nest these as user → userId → {value, ts}.
            keyRealName = getCategory() + "." + key;
        }
        metaData.put(keyRealName + ".value", value);
        // Each set stamps the current time, so setting the same key again overwrites both its
        // value and its timestamp.
        metaData.put(keyRealName + ".ts", System.currentTimeMillis());
    }

    /**
     * 获取需要保存的数据集合
     */
    public Map<String, Object> getEntries() {
        return metaData;
    }

    /**
     * 保存元数据
     */
    public void commit() throws Exception {
        // what is set by now (none before a set); a later set() waits for the next commit
        final Map<String, Object> entries = metaData == null ? new HashMap<String, Object>() : new HashMap<>(metaData);
        WebViewLoader.execute(new Runnable() {
            public void run() {
                try {
                    // Blocks the executor thread until the loader finishes initialization, before
                    // it looks up WebViewApp.
                    WebViewLoader.awaitInit();

                    WebViewApp webViewApp = WebViewApp.getInstance();
                    if (webViewApp == null) {
                        Logger.error("Save metadata error: webViewApp is null.");
                        return;
                    }

                    Looper looper = webViewApp.getLooper();
                    if (looper == null) {
                        Logger.error("Save metadata error: webViewApp is not loaded.");
                        return;
                    }

                    // The storage writes run on the WebViewApp looper thread, in order with other
                    // work posted to that looper.
                    Handler handler = new Handler(looper);
                    handler.post(new Runnable() {
                        public void run() {
                            JsonStorage storage = StorageManager.getStorage(StorageManager.StorageScope.PUBLIC);
                            if (storage == null) {
                                Logger.error("Save metadata error: storage is null.");
                                return;
                            }

                            for (String key : entries.keySet()) {
                                // Dotted keys nest into the storage tree. A false result from set
                                // is not checked, so a rejected entry is skipped silently.
                                storage.set(key, entries.get(key));
                            }

                            try {
                                storage.save();
                                // The web layer is notified only after save succeeds; an
                                // IOException skips the notification.
                                storage.notifyH5(StorageAction.SET, new JSONObject(entries));
                            } catch (IOException e) {
                                Logger.error("Save metadata error: " + e);
                            }

                        }
                    });

                } catch (Exception e) {
                    Logger.error("Save metadata error: " + e);
                }
            }
        });
    }
}
