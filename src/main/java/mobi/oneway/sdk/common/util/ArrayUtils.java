package mobi.oneway.sdk.common.util;

import java.util.ArrayList;
import java.util.Arrays;

public class ArrayUtils {

    public static ArrayList<Object> toList(Object[] array) {
        // Copied so the list can grow, because Arrays.asList alone is fixed-size. Null gives an
        // empty list.
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }

    public static String describe(Object[] array) {
        return StringUtils.joinWithSeparator(", ", array);
    }
}
