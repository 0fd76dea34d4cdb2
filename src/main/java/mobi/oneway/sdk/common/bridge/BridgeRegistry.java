/*
 * Maps JavaScript calls onto static Java methods through reflection. registerMethods scans each
 * class's public methods and keeps those annotated with JsExposed in the shared methodCache.
 * invoke looks a method up there by class name, method name and the runtime classes of the
 * arguments, then calls it. It turns the return value, or any error, into a response list through
 * ResponseBuilder. A class must be registered before calls to it can be found.
 */
package mobi.oneway.sdk.common.bridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mobi.oneway.sdk.common.codes.JsBridgeError;
import mobi.oneway.sdk.common.codes.JsExposed;
import mobi.oneway.sdk.common.util.ArrayUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.StringUtils;

/**
 * An interpreter that supports the translation of JavaScript invocations
 *
 */
public class BridgeRegistry {
    /**
     * Outer key is the fully qualified class name. Inner key is the method name, "_", then
     * Arrays.deepHashCode of the parameter types. This plain HashMap is shared by registration and
     * lookup with no synchronization.
     */
    private static final Map<String, Map<String, Method>> methodCache = new HashMap<>();

    /**
     * Register the annotated methods of the given classes
     *
     * @param classes Variable number of classes to be used
     */
    public static void registerMethods(Class[] classes) {
        // Registering a class again replaces its whole method map rather than merging into it.
        for (Class clz : classes) {
            Map<String, Method> methodMap = new HashMap<>();
            Method[] methods = clz.getMethods();
            for (Method m : methods) {
                JsExposed anno = m.getAnnotation(JsExposed.class);
                if (anno != null) {
                    // Example: foo(String, Integer) is stored under "foo_" plus the deepHashCode
                    // of [String.class, Integer.class]. Overloads with different parameter types
                    // get different keys. Lookup needs the declared types to equal the arguments'
                    // runtime classes exactly, so a parameter declared int is keyed by int.class
                    // while an Integer argument yields Integer.class.
                    methodMap.put(m.getName() + "_" + Arrays.deepHashCode(m.getParameterTypes()), m);
                }
            }
            methodCache.put(clz.getName(), methodMap);
        }
    }

    /**
     * Invoke a single registered method
     *
     * @param targetClass The host class that holds the invoking method
     * @param methodName  The name of invoking method
     * @param parameters  The necessary parameters to invoke the method
     * @param callbackId  The callback ID for the JavaScript caller
     * @return The response list, a METHOD_NOT_FOUND failure if the method is not found
     */
    public static ArrayList<Object> invoke(String targetClass, String methodName,
                                   Object[] parameters, String callbackId) {
        long startTime = System.currentTimeMillis();
        StringBuilder logBuilder = new StringBuilder("handleInvocation: "
                + StringUtils.simpleName(targetClass) + "." + methodName + "("
                + ArrayUtils.describe(parameters) + ")");
        ResponseBuilder responseBuilder = new ResponseBuilder(callbackId);

        try {
            // Null means the class was never registered or no method has an exactly matching name
            // and type key.
            Method method = findMethod(targetClass, methodName, parameters);
            if (method == null) {
                responseBuilder.failure(JsBridgeError.METHOD_NOT_FOUND, targetClass, methodName, Arrays.toString(parameters));
                Logger.warning(logBuilder + "\nError: method not found");
                return responseBuilder.getResult();
            }

            // Execute the bridge method.
            Class<?> retType = method.getReturnType();
            logBuilder.append("\t").append(retType.getSimpleName());

            // The receiver is null, so only static methods can succeed; calling an instance method
            // throws and ends in the catch below.
            Object returnValue = method.invoke(null, parameters);

            // A void method answers with OK and a parameter array that holds only the callback id.
            if (retType.equals(Void.TYPE)) {
                responseBuilder.success();
            } else if (retType.equals(ResolveResult.class)) {
                // A ResolveResult lets the bridged method choose the status and error itself
                // instead of always reporting success.
                ResolveResult resolveResult = (ResolveResult) returnValue;
                responseBuilder.build(resolveResult.getStatus(), resolveResult.getError(), resolveResult.getParams());
                logBuilder.append(": ").append(resolveResult);
            } else {
                if (retType.isArray()) {
                    // An array return value is spread into separate response parameters after the
                    // callback id, not nested as one element.
                    responseBuilder.success((Object[]) returnValue);
                    logBuilder.append(": ").append(Arrays.asList((Object[]) returnValue));
                } else {
                    responseBuilder.success(returnValue);
                    logBuilder.append(": ").append(returnValue);
                }
            }

            // Prefixes the elapsed time, giving for example "12 ms handleInvocation: B.foo(...)".
            logBuilder.insert(0, (System.currentTimeMillis() - startTime) + " ms ");
            Logger.info(logBuilder);

        } catch (Throwable t) {
            // Lookup errors, reflection errors and exceptions thrown inside the target all become
            // an INVOCATION_FAILED response, so this method returns a result instead of throwing.
            Logger.error("Exception on " + logBuilder, t);
            responseBuilder.failure(JsBridgeError.INVOCATION_FAILED, targetClass, methodName, parameters, t.getMessage());
        }
        return responseBuilder.getResult();
    }

    private static Method findMethod(String className, String methodName, Object[] parameters) {
        Map<String, Method> methodMap = methodCache.get(className);
        return methodMap == null ? null
                : methodMap.get(methodName + "_" + Arrays.deepHashCode(typesOf(parameters)));
    }

    /**
     * Null parameters become an empty type array, so a zero-argument method still matches. A null
     * element throws here, and invoke's catch turns that into a failure response.
     */
    private static Class<?>[] typesOf(Object[] parameters) {
        if (parameters == null) {
            return new Class[0];
        }

        Class<?>[] types = new Class[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            types[i] = parameters[i].getClass();
        }

        return types;
    }

}
