package mobi.oneway.sdk.port;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import mobi.oneway.sdk.common.bridge.ResolveResult;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.codes.StorageAction;
import mobi.oneway.sdk.common.codes.StorageError;
import mobi.oneway.sdk.data.JsonStorage;
import mobi.oneway.sdk.data.StorageManager;

/**
 * The page's key-value storage, PUBLIC or PRIVATE; dotted keys are paths. Each change is told back
 * to the page as a STORE event.
 */
public class Store {

    /**
     * Null for a name that isn't a storage scope, rather than throwing.
     */
    private static JsonStorage storage(String type) {
        try {
            return StorageManager.getStorageByName(type);
        } catch (Exception e) {
            return null;
        }
    }

    @JsExposed
    public static ResolveResult read(String type) {
        JsonStorage storage = storage(type);
        // An unknown type or a failed load reports COULDNT_GET_STORAGE, and no READ event is sent.
        if (storage == null || !storage.load()) {
            return ResolveResult.failure(StorageError.COULDNT_GET_STORAGE, type);
        }
        storage.notifyH5(StorageAction.READ);
        return ResolveResult.success(type);
    }

    @JsExposed
    public static ResolveResult write(String type) {
        JsonStorage storage = storage(type);
        try {
            // An unknown type gives a null storage, which lands in the NullPointerException catch
            // and reports a write failure.
            storage.save();
        } catch (IOException | NullPointerException e) {
            return ResolveResult.failure(StorageError.COULDNT_WRITE_STORAGE_TO_CACHE, type);
        }
        storage.notifyH5(StorageAction.WRITE);
        return ResolveResult.success(type);
    }

    @JsExposed
    public static ResolveResult clear(String type) {
        JsonStorage storage = storage(type);
        if (storage == null || !storage.clear()) {
            return ResolveResult.failure(StorageError.COULDNT_CLEAR_STORAGE, type);
        }
        // Reloads or recreates the storage, so it stays usable after the clear.
        storage.loadOrCreate();
        storage.notifyH5(StorageAction.CLEAR);
        return ResolveResult.success(type);
    }

    @JsExposed
    public static ResolveResult get(String type, String key) {
        JsonStorage storage = storage(type);
        Object value = storage == null ? null : storage.get(key);
        // A stored null can't be told apart from a missing key: both fail with COULDNT_GET_VALUE.
        if (value == null) {
            return ResolveResult.failure(StorageError.COULDNT_GET_VALUE, key);
        }
        return ResolveResult.success(value);
    }

    @JsExposed
    public static ResolveResult getKeys(String type, String key, Boolean recursive) {
        JsonStorage storage = storage(type);
        // A null list, from an unknown type or a key the storage rejects, is the failure case.
        List<String> keys = storage == null ? null : storage.listKeys(key, recursive);
        if (keys == null) {
            return ResolveResult.failure(StorageError.COULDNT_GET_VALUE, key);
        }
        return ResolveResult.success(new JSONArray(keys));
    }

    /**
     * There is one overload per type the page can send, so each value keeps its JSON type when
     * stored.
     */
    @JsExposed
    public static ResolveResult set(String type, String key, String value) {
        return setValue(type, key, value);
    }

    @JsExposed
    public static ResolveResult set(String type, String key, Integer value) {
        return setValue(type, key, value);
    }

    @JsExposed
    public static ResolveResult set(String type, String key, Double value) {
        return setValue(type, key, value);
    }

    @JsExposed
    public static ResolveResult set(String type, String key, Boolean value) {
        return setValue(type, key, value);
    }

    @JsExposed
    public static ResolveResult set(String type, String key, JSONObject value) {
        return setValue(type, key, value);
    }

    @JsExposed
    public static ResolveResult set(String type, String key, JSONArray value) {
        return setValue(type, key, value);
    }

    /**
     * Fails with COULDNT_SET_VALUE for an unknown type or a set the storage refuses. No event is
     * sent then.
     */
    private static ResolveResult setValue(String type, String key, Object value) {
        JsonStorage storage = storage(type);
        if (storage == null || !storage.set(key, value)) {
            return ResolveResult.failure(StorageError.COULDNT_SET_VALUE, key);
        }
        // The event carries both key and value, so the page can mirror the change.
        storage.notifyH5(StorageAction.SET, key, value);
        return ResolveResult.success(key);
    }

    @JsExposed
    public static ResolveResult delete(String type, String key) {
        JsonStorage storage = storage(type);
        // An unknown type or a key the storage can't remove fails, and no event is sent.
        if (storage == null || !storage.remove(key)) {
            return ResolveResult.failure(StorageError.COULDNT_DELETE_VALUE, key);
        }
        storage.notifyH5(StorageAction.DELETE, key);
        return ResolveResult.success(key);
    }
}
