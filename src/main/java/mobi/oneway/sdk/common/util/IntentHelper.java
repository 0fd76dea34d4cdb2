/*
 * Builds and launches activity intents to open URLs or URI schemes and to install a downloaded
 * APK. Launches go through startActivitySafely, which turns a failure into false instead of an
 * exception. installApk turns a file path into a content URI on API 24 and above, or a file URI
 * below that, before launching.
 */
package mobi.oneway.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

import mobi.oneway.sdk.core.AppContext;

/*
 * 这个工具是为了将界面的跳转抽象出来<br/>
 * 用来启动activity等
 */
@SuppressWarnings({"unused", "ForLoopReplaceableByForEach"})
public class IntentHelper {
    /**
     * 使用浏览器打开指定网址
     */
    public static boolean openUrl(Context context, String url) {
        // The BROWSABLE category limits matching to activities that declare they can be opened
        // from links.
        return startViewIntent(context, Intent.ACTION_VIEW, Intent.CATEGORY_BROWSABLE, Uri.parse(url));
    }

    /*
     * 建立Intent
     */
    public static boolean startViewIntent(Context context, String action, String category, Uri data) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(category);
        intent.setData(data);
        return startActivitySafely(context, intent);
    }

    /*
     * 启动Activity
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // When an Activity can be obtained from the context, the new screen is started from it
            // and joins its task.
            Activity contextActivity = ActivityUtils.getActivity(context);
            if (null != contextActivity) {
                contextActivity.startActivity(intent);
            } else {
                // Android requires NEW_TASK when an activity is started from a non-Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (Throwable e) {
            Logger.logException("Exception to start activity.", e);
            return false;
        }
    }

    /**
     * 打开指定的scheme地址
     */
    public static boolean openScheme(String scheme) {
        Logger.debug("Open scheme: " + scheme);
        try {
            Uri uri = Uri.parse(scheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            return startActivitySafely(AppContext.getContext(), intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据文件路径直接安装apk
     */
    public static boolean installApk(Context context, String apkPath) {
        Logger.debug("Install apk: " + apkPath);
        try {
            if (apkPath.startsWith("file://")) {
                apkPath = apkPath.substring(7);
            }

            makeExecutable(apkPath);
            File file = new File(apkPath);

            Intent intent = new Intent(Intent.ACTION_VIEW);

            // setFlags replaces any existing flags, so the read-permission grant below must be
            // added after it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//在7.0以上情况下
                // 如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容安装apk
                // 参数2：清单文件中provider节点里面的authorities ; 参数3：共享的文件，即apk文件
                Uri uri = FileProvider.getUriForFile(context, AppContext.getPackageName() + ".provider", file);
                Logger.debug("install apk: " + uri);
                // Lets the installer read the content URI even though the file belongs to this
                // app.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                Uri uri = Uri.fromFile(file);
                Logger.debug("install apk: " + apkPath);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            return startActivitySafely(context, intent);
        } catch (Throwable e) {
            // A null apkPath, or a path FileProvider will not map, ends up here and returns false.
            e.printStackTrace();
        }

        return false;
    }

    @SuppressWarnings("UnusedReturnValue")
    //修改文件权限为所有用户可读可执行
    public static boolean makeExecutable(String filePath) {
        // With ownerOnly false the permission applies to all users.
        File file = new File(filePath);
        boolean readable = file.setReadable(true, false);
        boolean executable = file.setExecutable(true, false);
        // True only when both permission changes succeed.
        return readable && executable;
    }
}
