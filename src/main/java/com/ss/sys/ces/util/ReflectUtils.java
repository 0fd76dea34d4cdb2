package com.ss.sys.ces.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtils {

    /**
     * Calls the static method of that name, hidden or not, whose parameters take the given
     * arguments; gives its result, or null when there is no such method or the call fails.
     */
    public static Object invokeStatic(String className, String methodName, Object... args) {
        try {
            // Only methods the class itself declares are searched, and they come in no fixed
            // order. If two overloads both fit, either may be called.
            for (Method method : Class.forName(className).getDeclaredMethods()) {
                if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                        && accepts(method.getParameterTypes(), args)) {
                    // Lets private and package-private methods be called too.
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        // Null also comes back from a void method or from one that returned null.
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type.isPrimitive()) {
                // The default value of a one-element primitive array comes out boxed.
                type = Array.get(Array.newInstance(type, 1), 0).getClass();
                // A null cannot be unboxed into a primitive parameter.
                if (args[i] == null) {
                    return false;
                }
            }
            // A null fits any non-primitive parameter.
            if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
