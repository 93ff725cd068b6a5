/*
 * Static getters and setters over one private preferences file; every method goes through sp, so
 * all keys share the same file and namespace.
 */
package shop.gedian.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, all in one preferences file.
 */
public class SharedPreferencesUtil {

    private static final String FILE = "gedian_prefs";

    private static SharedPreferences sp(Context context) {
        // A null context falls back to the application context from CommonUtils, which requires
        // CommonUtils.init to have run.
        return (context != null ? context : CommonUtils.getContext()).getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key gives null.
        return sp(context).getString(key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply makes the value visible to reads at once and writes it to disk in the background.
        sp(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
