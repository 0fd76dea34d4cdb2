/*
 * Creates two JsonStorage files, public and private, in the SDK cache directory and hands them out
 * by scope. An AtomicBoolean lets only the first init call do the work; repeated or concurrent
 * calls return true at once, even while the first call is still creating the storages. The flag is
 * reset on failure so a later call can retry. getStorage returns null until init has succeeded.
 */
package mobi.oneway.sdk.data;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.sdk.core.AdConfig;
import mobi.oneway.sdk.common.util.Logger;

/**
 *  存储管理器
 */
public class StorageManager {

    public enum StorageScope {
        PRIVATE, PUBLIC
    }


    private static JsonStorage publicStorage;
    private static JsonStorage privateStorage;
    private static AtomicBoolean initialized = new AtomicBoolean(false);


    public static boolean init(Context context) throws IOException {
        if(!initialized.compareAndSet(false, true)) {
            return true;
        }

        File cacheDir = AdConfig.getCacheDirectory(context);
        if (cacheDir == null) {
            Logger.error("StorageManager.init error:get SdkCache dir failed.");
            initialized.set(false);
            return false;
        }
        // Gives file paths such as <cacheDir>/OnewaySdkStorage-ow-pub.json.
        String storageBaseName = cacheDir + "/" + "OnewaySdkStorage" + "-";
        try {
            createStorage(StorageScope.PUBLIC, storageBaseName);
            createStorage(StorageScope.PRIVATE, storageBaseName);
        } catch (IOException e) {
            initialized.set(false);
            throw e;
        }

        return true;
    }


    private static void createStorage(StorageScope scope, String storageBaseName) throws IOException {
        String storageFileName = (scope == StorageScope.PRIVATE ? "ow-pri.json" : "ow-pub.json");
        JsonStorage storage = new JsonStorage(storageBaseName + storageFileName, scope);
        storage.loadOrCreate();
        // The file is written only when absent, so a fresh install gets it on disk at once. An
        // existing file that failed to parse is left alone until the next save.
        if (!storage.exists()) {
            storage.save();
        }

        if (scope == StorageScope.PUBLIC) {
            publicStorage = storage;
        } else {
            privateStorage = storage;
        }

    }

    public static JsonStorage getStorageByName(String name) {
        // Enum valueOf matches case-sensitively: names other than "PRIVATE" or "PUBLIC" throw
        // IllegalArgumentException, and null throws NullPointerException.
        return getStorage(StorageScope.valueOf(name));
    }

    public static JsonStorage getStorage(StorageScope storageScope) {
        // Any scope other than PUBLIC, including null, returns the private storage.
        return (storageScope == StorageScope.PUBLIC ? publicStorage : privateStorage);
    }


}
