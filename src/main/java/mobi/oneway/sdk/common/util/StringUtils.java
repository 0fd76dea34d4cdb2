/*
 * String helpers for matching, joining, extracting a line, taking the last dot-separated segment
 * and formatting sizes. join, joinAll and joinWithSeparator all pass their work to
 * joinWithSeparators. formatSize formats through format using the default locale.
 */
package mobi.oneway.sdk.common.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class StringUtils {

    /**
     * Returns true if the string {@code value} equals any of args,
     * false otherwise.
     *
     * @param value the string to look for
     * @param args other strings
     * @return true if value equals one of args
     */
    public static boolean equalsAny(String value, String... args) {
        // Returns false for a null value or no args. A null element in args never matches, because
        // String.equals(null) is false.
        if (value == null || args.length == 0) {
            return false;
        }
        for (String arg : args) {
            if (value.equals(arg)) {
                // Found String in array that is an exact match for value.
                return true;
            }
        }
        // No match found
        return false;
    }
    /**
     * An empty string in args matches any non-null value, since every string contains "".
     */
    public static boolean containsAny(String value, String... args) {
        if (value == null || args == null) {
            return false;
        }
        for (String arg : args) {
            if (value.contains(arg)) {
                // Found String in array that is contained in value.
                return true;
            }
        }
        // No match found
        return false;
    }

    public static String join(String separator, List list) {
        if (list == null) {
            return null;
        }

        // The list is copied into an array so it can be passed on as varargs.
        final Object[] array = new Object[list.size()];
        list.toArray(array);

        return joinWithSeparator(separator, array);
    }

    public static String joinAll(Object... array) {
        return joinWithSeparators(null, null, null, array);
    }

    public static String joinWithSeparator(String separator, Object... array) {
        return joinWithSeparators(null, null, separator, array);
    }

    public static String joinWithSeparators(String prefix, String suffix, String separator, Object... array) {
        // Empty input gives "", with no prefix or suffix added.
        if (array == null || array.length <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (prefix != null) {
            builder.append(prefix);
        }
        // The separator follows every element except the last. For example, ("[", "]", ",", a, b,
        // c) gives "[a,b,c]", and a null separator simply concatenates.
        for (int i = 0, length = array.length; i < length - 1; i++) {
            builder.append(array[i]);
            if (separator != null) {
                builder.append(separator);
            }
        }
        builder.append(array[array.length - 1]);
        if (suffix != null) {
            builder.append(suffix);
        }

        return builder.toString();
    }

    public static String lineAt(String string, int line) {
        if (string == null) {
            return null;
        }

        String[] lines = string.split("[\\r\\n]+");

        if (line >= lines.length) {
            return null;
        }

        return lines[line];
    }

    public static String simpleName(String string) {
        if (TextUtils.isEmpty(string) || !string.contains(".")) {
            return string;
        }

        // "com.x.Foo" yields "Foo".
        String[] components = string.split("\\.");
        return components[components.length - 1];
    }

    public static String formatSize(int size) {
        int KiloByte = 1024;
        int MegaByte = 1024 * KiloByte;

        // Uses M only above 1 MiB: 1048576 gives "1024.0K" and 1536 gives "1.5K". The decimal mark
        // follows the locale.
        if (size > MegaByte) {
            return format("%.1fM", (float) (size * 1.0 / MegaByte));
        }
        return format("%.1fK", (float) (size * 1.0 / KiloByte));
    }

    public static String format(String pattern, Object... args) {
        // Uses the default locale, so a value can come out as "1,5K" on some devices.
        return String.format(Locale.getDefault(), pattern, args);
    }

}
