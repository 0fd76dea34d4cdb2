/*
 * Holds a fixed set of user-facing texts, chosen once between Chinese and English when the
 * singleton is first built. getInstance creates the instance lazily with double-checked locking,
 * and the constructor reads the locale through AppContext. Because every field is final, a locale
 * change after the first call is not reflected.
 */
package mobi.oneway.sdk.common.strings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import mobi.oneway.sdk.core.AppContext;

public class LocalizedStrings {
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed
     * instance.
     */
    private static volatile LocalizedStrings instance;

    public final String certificateWarning;
    public final String downloadText;
    public final String continueText;
    public final String cancelText;
    public final String downloadStartText;
    public final String downloadingText;

    public static LocalizedStrings getInstance() {
        if (instance == null) {
            synchronized (LocalizedStrings.class) {
                if (instance == null) {
                    instance = new LocalizedStrings();
                }
            }
        }

        return instance;
    }

    private LocalizedStrings() {
        boolean chinese = isChineseLocale(AppContext.getContext());
        certificateWarning = chinese ? "该网站的证书可能过期了，是否继续访问？"
                : "The certificate of the site may be out of date. Are you going to continue?";
        downloadText = chinese ? "下载" : "Download";
        continueText = chinese ? "继续" : "Continue";
        cancelText = chinese ? "取消" : "Cancel";
        downloadStartText = chinese ? "开始下载" : "download start";
        downloadingText = chinese ? "正在下载..." : "Downloading...";
    }

    /**
     * Any missing piece (context, resources, configuration or locale) counts as Chinese, as does a
     * country of CN in any case. Example: en_US gets English, and zh_TW also gets English because
     * only the country is checked.
     */
    private boolean isChineseLocale(Context context) {
        if (context == null) {
            return true;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return true;
        }

        Configuration configuration = resources.getConfiguration();
        return configuration == null || configuration.locale == null || "CN".equalsIgnoreCase(configuration.locale.getCountry());
    }
}
