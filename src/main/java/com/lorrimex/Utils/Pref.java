/*
 * Reads and writes settings in the single private preferences file "lorrimex". A missing string
 * reads as an empty string and a missing int as 0.
 */
package com.lorrimex.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

    // Base URL of the app's own server; a run points it at the server it uses
    public static String Init = "http://localhost:8080/";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lorrimex", Context.MODE_PRIVATE);
    }

    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void setString(String key, String value, Context context) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void setInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
