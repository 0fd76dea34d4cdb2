package mobi.oneway.sdk.common.util;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unused")
public class JsonArrayUtils {
    /**
     * 将可变长对象参数转换为JSONArray.<br/>
     * Convert any object parameters into JSONArray.
     *
     * @param objects 任意类型的参数对象
     * @return 由参数对象组成的JSONArray
     */
    public static JSONArray toJsonArray(Object... objects) {
        // Null or no arguments give an empty array, never null.
        if (objects == null || objects.length == 0) {
            return new JSONArray();
        }

        return new JSONArray(Arrays.asList(objects));
    }

    /**
     * 将参数添加到JSONArray.<br/>
     * Append values to the specified JSONArray.
     *
     * @param array 目标JSONArray
     * @param objects 要添加到array中的数据
     */
    public static void appendAll(JSONArray array, Object... objects) {
        // A null array, or null or empty values, leaves the array unchanged.
        if (array == null || objects == null || objects.length <= 0)
            return;

        // Values are appended in argument order, after any existing elements.
        for (Object object : objects)
            array.put(object);
    }

    /**
     * 使用JSONArray转换为Object[]数组.<br/>
     * Convert JSONArray to Object[] array.
     *
     * @param array 要转换的JSONArray
     */
    public static Object[] toObjectArray(JSONArray array) {
        return toObjectArrayOrDefault(array, null);
    }

    /**
     * 将JSONArray转换为Object[]数组.<br/>
     * Convert JSONArray to Object[] array.
     *
     * @param array 要转换的JSONArray
     * @param defaultValue 当array为空时返回该默认值
     * @return Object[]数组
     */
    public static Object[] toObjectArrayOrDefault(JSONArray array, Object[] defaultValue) {
        // Only a null array returns defaultValue. An empty array gives a zero-length result.
        if (array == null)
            return defaultValue;

        // opt never throws, so every index is filled with the stored element.
        Object[] result = new Object[array.length()];
        for (int i = 0; i < result.length; i++)
            result[i] = array.opt(i);

        return result;
    }

    /**
     * 将JSONArray转换为String数组.<br/>
     * Convert JSONArray to String array.
     *
     * @param array 要转换的JSONArray
     * @return String数组
     */
    public static String[] toStringArray(JSONArray array) {
        // Null in gives null out. optString never throws and turns non-string elements into text.
        if (array == null)
            return null;

        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++)
            result[i] = array.optString(i);

        return result;
    }

    /**
     * 将JSONArray转换为double数组.<br/>
     * Convert JSONArray to double array.
     *
     * @param array 要转换的JSONArray
     * @return Double数组
     */
    public static double[] toDoubleArray(JSONArray array) throws JSONException {
        // getDouble throws JSONException for an element that is not a number or a numeric string
        // such as "1.5".
        if (array == null)
            return null;

        double[] result = new double[array.length()];
        for (int i = 0; i < result.length; i++)
            result[i] = array.getDouble(i);

        return result;
    }

    /**
     * JSONArray转换为int数组.<br/>
     * Convert JSONArray to int array.
     *
     * @param array 要转换的JSONArray
     * @return int数组
     */
    public static int[] toIntArray(JSONArray array) throws JSONException {
        // getInt throws for non-numeric elements and truncates decimals, so 2.9 becomes 2.
        if (array == null)
            return null;

        int[] result = new int[array.length()];
        for (int i = 0; i < result.length; i++)
            result[i] = array.getInt(i);

        return result;
    }

}
