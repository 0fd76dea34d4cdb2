/*
 * A thin wrapper over a named private SharedPreferences file, fetched through BaseHelper's context
 * on every call. put and remove apply their change asynchronously and return this for chaining.
 */
package mobi.oneway.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class Preferences extends BaseHelper {

    public static Preferences create(String name) {
        return new Preferences(name);
    }

    private String name;

    public Preferences(String name) {
        this.name = name;
    }

    public Preferences put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // The storage type follows the runtime class. Double, String and every other type are
        // stored through String.valueOf, so a null value becomes "null" and a Double 1.5 becomes
        // "1.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }

        // apply writes to disk in the background, but getAll in the same process already sees the
        // change.
        editor.apply();

        return this;
    }

    public Preferences remove(String key) {
        getPreferences().edit().remove(key).apply();
        return this;
    }

    public Map<String, ?> getAll() {
        return getPreferences().getAll();
    }

    /**
     * If getContext returns null, this call throws.
     */
    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
