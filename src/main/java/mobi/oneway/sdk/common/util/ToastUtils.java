package mobi.oneway.sdk.common.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils extends BaseHelper {

    public static void showToast(String message) {
        showToast(getContext(), message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        if (!ThreadUtils.isMainThread() && Looper.myLooper() == null) {
            Looper.prepare();
            Toast.makeText(context, message, duration).show();
            Looper.loop();
        } else {
            Toast.makeText(context, message, duration).show();
        }
    }
}
