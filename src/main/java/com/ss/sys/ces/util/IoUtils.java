package com.ss.sys.ces.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class IoUtils {

    /**
     * Null is accepted and ignored; an IOException from close is swallowed, so callers never learn
     * the close failed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Separate overload kept for ZipFile; a null argument does nothing.
     */
    public static void closeQuietly(ZipFile zipFile) {
        if (zipFile == null) {
            return;
        }
        try {
            zipFile.close();
        } catch (IOException ignored) {
        }
    }


    // Goes through the hidden android.os.FileUtils class by reflection.
    public static void setPermissions(String file, int mode) {
        // The two -1 values are passed after the mode as further arguments to the static call.
        ReflectUtils.invokeStatic("android.os.FileUtils", "setPermissions", file, mode, -1, -1);
    }

    public static boolean makeDirs(String path) {
        // Returns false when the directory already exists as well as when creation fails.
        return new File(path).mkdirs();
    }

}
