/*
 * Wraps SharedPreferences: single strings and booleans live in the "config" file, and lists of
 * city IDs live in "cityIds" as a size entry plus one string per index. Writes use commit(), which
 * saves synchronously before returning; its success flag is not passed on.
 */
package com.soldedex.homeweather.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class PrefsUtils {
    public static String getStringPref(Context context,String key, String default_value) {
        SharedPreferences prefs =
                context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getString(key, default_value);
    }
    /**
     * Reads key_size, then key_0 up to key_(size-1); an index with no entry reads as an empty
     * string.
     */
    public static ArrayList<String> getCityIds(Context context, String key, ArrayList<String> default_value) {
        ArrayList<String> mLst = new ArrayList<>();
        SharedPreferences preferences =  context.getSharedPreferences("cityIds", Context.MODE_PRIVATE);
        int size = preferences.getInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            mLst.add(preferences.getString(key + "_" + i, ""));
        }
        // An empty stored list, or none at all, returns default_value itself, so callers cannot
        // tell an empty saved list from a missing one.
        if (null == mLst || mLst.size() <= 0) {
            mLst = default_value;
        }
        return mLst;
    }

    public static boolean getBooleanPref(Context context,String key, boolean default_value) {
        SharedPreferences prefs =
                context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, default_value);
    }
      public static void putStringPref(Context context,String key, String string_value) {
        SharedPreferences preferences =
                context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, string_value);
        editor.commit();
    }

    /**
     * For key "ids" and ["101", "102"] this writes ids_size=2, ids_0="101" and ids_1="102". Saving
     * a shorter list leaves higher-index entries in the file, but reads stop at the new size.
     */
    public static void putCityIds(Context context,String key, ArrayList<String> cityIds) {
        SharedPreferences preferences =
                context.getSharedPreferences("cityIds", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key + "_size");
        editor.putInt(key + "_size", cityIds.size());
        for (int i = 0; i < cityIds.size(); i++) {
            editor.remove(key + "_" + i);
            editor.putString(key + "_" + i, cityIds.get(i));
        }
        editor.commit();
    }

    public static void putBooleanPref(Context context,String key, boolean boolean_value) {
        SharedPreferences preferences =
                context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, boolean_value);
        editor.commit();
    }
}
