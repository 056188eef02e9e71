/*
 * Wraps one private SharedPreferences file that is opened when the class loads, so AppContext must
 * already hold a context before first use. String writes and removals commit synchronously, while
 * boolean writes are applied in the background.
 */
package com.sydatro.mask.basic.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydatro.mask.business.constant.Constants;

public class SpUtils {
    private static String PREFS_NAME = "papa_global_config";

    private static SharedPreferences prefs = AppContext.getContext()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); // 全局

    public static void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // commit blocks until the write is on disk, and each call opens its own editor, so
        // clearDotFlags performs one disk write per key.
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key, String defaultValues) {
        return prefs.getString(key, defaultValues);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply returns at once, and getBoolean sees the new value immediately from memory.
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defaultValues) {
        return prefs.getBoolean(key, defaultValues);
    }

    /**
     * Clears the listed flags, the visitor mode set by FragmentNavigator, and both stored base
     * URLs, each through a separate remove.
     */
    public static void clearDotFlags() {
        remove("recommend_dialog110");
        remove("profile_dot_red");
        remove("date_wish_dot_red");
        remove("visitor_mode");
        remove("radio_first_id");

        remove(Constants.Strings.baseUrlPrimary);
        remove(Constants.Strings.baseUrlSecondary);
    }
}
