package mobi.oneway.sdk.common.util;

import android.content.Context;

import mobi.oneway.sdk.core.AppContext;

/**
 * Base of the helpers that work on the SDK's application context.
 */
public class BaseHelper {

    protected static Context getContext() {
        return AppContext.getContext();
    }

    protected static Object getSystemService(String name) {
        Context context = getContext();
        // With no context there is no service, and the result is null rather than an exception.
        return context == null ? null : context.getSystemService(name);
    }
}
