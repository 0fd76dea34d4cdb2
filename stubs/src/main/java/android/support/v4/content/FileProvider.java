package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the support library's FileProvider: gives a file a content uri under the
 * authority, {@code content://<authority>/<path of the file>}.
 */
public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Any file is accepted here; the real FileProvider throws for files outside its configured
        // paths.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
