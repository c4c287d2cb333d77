/*
 * Reads and writes booleans in one shared preferences file named TORCH, opened with
 * MODE_MULTI_PROCESS.
 */
package com.pellania.fresh.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = getPreferences(context, "TORCH");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously before returning; its success result is ignored.
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = getPreferences(context, "TORCH");
        // Returns defaultValue when the key was never stored.
        return prefs.getBoolean(key, defaultValue);
    }
}
