/*
 * Keeps one JSON object in memory, backed by a file, and addresses nested values with
 * dot-separated keys such as "a.b.c". load or loadOrCreate must run first; until then data is
 * null, and set, get and remove refuse. Changes reach the file only through save. clear drops the
 * tree and deletes the file, so storage must be loaded again afterwards. notifyH5 tells the web
 * layer about a change, tagged with this storage's scope.
 */
package mobi.oneway.sdk.data;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import mobi.oneway.sdk.common.codes.BridgeModule;
import mobi.oneway.sdk.common.codes.StorageAction;
import mobi.oneway.sdk.common.util.FileUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.webbridge.WebViewApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 存储
 */
public class JsonStorage {

    private JSONObject data;
    private String fileName;
    private StorageManager.StorageScope scope;

    public JsonStorage(String file, StorageManager.StorageScope scope) {
        this.fileName = file;
        this.scope = scope;
    }


    /**
     * Missing objects along the path are created, so set("a.b", 1) on {} gives {"a":{"b":1}}. A
     * null value is rejected rather than stored.
     */
    public boolean set(final String key, final Object value) {
        if (data == null || key == null || key.length() == 0 || value == null) {
            Logger.error("Storage init failed ,check params: key=" + key + ", value=" + value);
            return false;
        }

        try {
            // Java's split drops trailing empty strings, so the key "." yields no parts,
            // createParentObjects throws, and this method returns false.
            String[] keyParts = key.split("\\.");
            JSONObject parent = createParentObjects(keyParts);
            parent.put(keyParts[keyParts.length - 1], value);
        } catch (Exception e) {
            Logger.logException("Storage set error.", e);
            return false;
        }

        return true;
    }

    /**
     * 缓存文件获取逻辑
     */
    public Object get(final String key) {
        if (data == null) {
            Logger.error("Data is NULL, readStorage probably not called");
            return null;
        }

        // A null or empty key returns the whole root object, which listKeys relies on to list the
        // top level.
        if (TextUtils.isEmpty(key)) {
            return data;
        }

        String[] keyParts = key.split("\\.");
        // Null here means some part of the path before the last is missing or is not an object.
        JSONObject parent = findParentObject(keyParts);
        if (parent == null) {
            Logger.warning("Can not find parentObject: " + key);
            return null;
        }

        final String itemKey = keyParts[keyParts.length - 1];

        try {
            // JSONObject.get throws when the key is absent, so a null result covers both a missing
            // key and a read error.
            return parent.get(itemKey);
        } catch (JSONException e) {
            Logger.warning("Failed get data " + key + ": " + e);
            return null;
        }
    }

    /**
     * 获取缓存文件的所有key
     *
     * @param prefix    key 前缀
     * @param recursive 是否为递归调用
     * @return 缓存文件的所有key
     */
    @SuppressWarnings("unchecked")
    public List<String> listKeys(final String prefix, boolean recursive) {
        // Returns null when the prefix names a leaf or nothing at all. The recursion uses this to
        // stop at leaves.
        Object obj = get(prefix);
        if (!(obj instanceof JSONObject)) {
            return null;
        }

        JSONObject jsonObject = (JSONObject) obj;
        List<String> list = new ArrayList<String>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            List<String> childKeys = null;
            if (recursive) {
                // Child keys come back relative to the child and get this key as a prefix.
                // Example: {"a":{"b":1}} with prefix "" gives ["a", "a.b"], and listKeys("a.b")
                // returns null because 1 is not an object.
                childKeys = listKeys(TextUtils.isEmpty(prefix) ? key : prefix + "." + key, true);
            }
            list.add(key);
            if (childKeys != null) {
                for (String childKey : childKeys) {
                    list.add(key + "." + childKey);
                }
            }
        }
        return list;
    }

    /**
     * 缓存文件删除逻辑
     */
    public boolean remove(final String key) {
        if (data == null) {
            Logger.warning("Data is NULL, readStorage probably not called");
            return false;
        }

        if (TextUtils.isEmpty(key)) {
            Logger.warning("Storage delete failed, key is empty.");
            return false;
        }

        String[] keyParts = key.split("\\.");
        JSONObject parent = findParentObject(keyParts);

        if (parent == null) {
            Logger.warning("Storage delete failed, can not find parent object, key=" + key);
            return false;
        }

        String itemKey = keyParts[keyParts.length - 1];

        // JSONObject.remove returns the previous value, so false means the key was not there.
        Object old = parent.remove(itemKey);
        return old != null;
    }

    /**
     * 缓存文件读取逻辑
     */
    public boolean load() {
        boolean success = true;
        String jsonStr;
        try {
            jsonStr = FileUtils.readFile(fileName);
            // data is replaced only when both the read and the parse succeed; after a failure it
            // keeps its earlier value, which is null on the first call.
            data = new JSONObject(jsonStr);
        } catch (IOException | JSONException ex) {
            success = false;
            Logger.info("read Storage error: " + ex.getMessage() + ", fileName: " + fileName);
        }
        return success;
    }

    /**
     * 缓存文件初始化
     */
    public boolean loadOrCreate() {
        // Falls back to an empty tree when the file is missing or unreadable, so the next save
        // overwrites that file. Always returns true.
        if (!load()) {
            data = new JSONObject();
        }
        return true;
    }

    /**
     * 缓存文件存储
     */
    public boolean save() throws IOException {
        return FileUtils.writeJson(fileName, data);
    }

    /**
     * 清除缓存文件
     */
    public boolean clear() {
        // After this, set, get and remove fail until load or loadOrCreate runs again.
        data = null;
        return FileUtils.deleteFile(fileName);
    }

    /**
     * 判断缓存文件是否存在
     */
    public boolean exists() {
        return FileUtils.exists(fileName);
    }

    /**
     * 通知Web层
     */
    public void notifyH5(StorageAction action, Object... params) {
        WebViewApp webViewApp = WebViewApp.getInstance();
        if (webViewApp == null) {
            Logger.debug("Couldn't send storage event to h5");
            return;
        }
        List<Object> paramsList = new ArrayList<>(Arrays.asList(params));
        // The scope name goes first. For example, SET with one JSON object is sent as ["PUBLIC",
        // {...}].
        paramsList.add(0, scope.name());
        webViewApp.sendEvent(BridgeModule.STORE, action, paramsList.toArray());
    }

    //////////////////////////////////////////////////////////////////////////
    // 私有方法
    /////////////////////////////////////////////////////////////////////////
    private JSONObject findParentObject(String[] keyParts) {
        // Walks every part except the last, so a one-part key returns the root itself. A missing
        // step makes current null, and the loop then stops.
        if (keyParts == null || keyParts.length == 0) {
            return data;
        }

        JSONObject current = data;
        for (int i = 0, length = keyParts.length - 1; i < length; i++) {
            if (current == null) {
                break;
            }
            String key = keyParts[i];
            current = current.optJSONObject(key);
        }
        return current;
    }

    /**
     * 获取父对象前如果没有对应的子对象，就创建对应的子对象
     */
    private JSONObject createParentObjects(String[] keyParts) throws JSONException {
        if (keyParts == null || keyParts.length == 0) {
            throw new JSONException("Can't create object tree for keys: " + Arrays.toString(keyParts));
        }

        JSONObject current = data;

        for (int i = 0, limit = keyParts.length - 1; i < limit; i++) {
            String key = keyParts[i];
            // If the key exists but holds a non-object, getJSONObject throws. set catches this and
            // returns false, so set("a.b", 2) on {"a":1} leaves "a" unchanged.
            if (current.has(key)) {
                current = current.getJSONObject(key);
            } else {
                JSONObject newNode = new JSONObject();
                current.put(key, newNode);
                current = newNode;
            }
        }
        return current;

    }

}
