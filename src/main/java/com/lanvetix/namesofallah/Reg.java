/*
 * Reads and writes int and String settings in the app's default SharedPreferences, opening them
 * lazily on the first get or put call.
 */
package com.lanvetix.namesofallah;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Reg {

    /**
     * Must be assigned before the first getSetting or putSetting call, because RegStart passes it
     * to getDefaultSharedPreferences.
     */
    protected static Context context;
    private static SharedPreferences pref;

    private static void RegStart() {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getSetting(String key,int defValue) {
        if (pref==null) RegStart();
        return pref.getInt(key,defValue);
    }

    public static int putSetting(String key,int value) {
        if (pref==null) RegStart();
        // apply saves to disk in the background, but a getSetting right after already sees the new
        // value.
        pref.edit().putInt(key, value).apply();
        return value;
    }

    public static String getSetting(String key,String defValue) {
        if (pref==null) RegStart();
            return pref.getString(key,defValue);
    }

    public static String putSetting(String key,String value) {
        if (pref==null) RegStart();
        pref.edit().putString(key, value).apply();
        return value;
    }
}
