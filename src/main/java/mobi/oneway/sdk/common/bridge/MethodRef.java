/*
 * Wraps a Java method and its receiver as a callback that JavaScript can trigger by id. Each
 * instance's id is the method name in upper case plus a process-wide counter. invoke parses the
 * status string and passes it as the first argument, ahead of the JavaScript parameters.
 */
package mobi.oneway.sdk.common.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.oneway.sdk.common.util.ArrayUtils;
import mobi.oneway.sdk.common.util.Logger;

public class MethodRef {
    /**
     * Shared by all instances. getAndIncrement is atomic, so concurrent constructions still get
     * distinct ids such as "ONRESULT_0" and "ONRESULT_1".
     */
    private static AtomicInteger idCounter = new AtomicInteger(0);

    private final Method method;
    private final String callbackId;
    private final Object target;

    public MethodRef(Method method, Object instance) {
        this.method = method;
        this.target = instance;
        this.callbackId = this.method.getName().toUpperCase(Locale.US)
                + "_" + idCounter.getAndIncrement();
    }

    public String getCallbackId() {
        return this.callbackId;
    }

    /**
     * Invoke the bridged native method
     */
    public void invoke(String statusStr, Object... parameters)
            throws InvocationTargetException, IllegalAccessException {
        Logger.info("js callback: " + method.getName() + ", params:" + Arrays.toString(parameters));

        ResultStatus status = null;
        try {
            // An unknown or null status string is logged, and the target still runs with a null
            // status.
            status = ResultStatus.valueOf(statusStr);
        } catch (Exception e) {
            Logger.error("Illegal status: " + statusStr, e);
        }
        ArrayList<Object> params = ArrayUtils.toList(parameters);
        // The target method's first parameter must accept a ResultStatus, followed by the
        // parameters that came from JavaScript.
        params.add(0, status);
        method.invoke(target, params.toArray());
    }

}
