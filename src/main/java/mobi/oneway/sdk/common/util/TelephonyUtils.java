package mobi.oneway.sdk.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtils extends BaseHelper {

    public static String getOperatorName() {
        // Null when no telephony service is returned.
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Gives null rather than throwing in that case.
        return telephony == null ? null : telephony.getNetworkOperatorName();
    }
}
