package mobi.oneway.sdk.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtils extends BaseHelper {

    public static String getOperatorName() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }
}
