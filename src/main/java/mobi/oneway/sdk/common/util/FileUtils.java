package mobi.oneway.sdk.common.util;

import android.content.Context;
import android.os.Environment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean exists(String path) {
        // A null path counts as not existing.
        return path != null && exists(new File(path));
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFile(String path) {
        // False for null, a missing file or a failed delete.
        return path != null && new File(path).delete();
    }

    /**
     * The app's own download folder on external storage, or null when there is none.
     */
    public static File getDownloadDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Null when external storage is unavailable or the folder cannot be made.
        return dir != null && (dir.exists() || dir.mkdirs()) ? dir : null;
    }

    /**
     * A folder under the app's files folder, made when asked; null when it is missing.
     */
    public static File getStorageDir(Context context, String name, boolean create) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), name);
        if (create && !dir.exists()) {
            // A mkdirs failure is not reported here. The exists check below decides the result.
            dir.mkdirs();
        }
        return dir.exists() ? dir : null;
    }

    public static String readFile(String path) throws IOException {
        return readFile(new File(path));
    }

    public static String readFile(File file) throws IOException {
        // Reads the whole file into memory and decodes it as UTF-8.
        InputStream input = new FileInputStream(file);
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            StreamUtils.copy(input, output);
            return output.toString("UTF-8");
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    public static void write(File file, String content) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If mkdirs fails, the FileOutputStream below throws.
            parent.mkdirs();
        }
        // Overwrites an existing file from the start.
        OutputStream output = new FileOutputStream(file);
        try {
            output.write(content.getBytes("UTF-8"));
        } finally {
            IoUtils.closeQuietly(output);
        }
    }

    public static boolean writeJson(String path, JSONObject json) throws IOException {
        write(new File(path), json.toString());
        // Either returns true or throws, never false.
        return true;
    }
}
