// Plain stand-in for WiEngine (com.wiyun.engine): int prefs in the app's default SharedPreferences.
package com.wiyun.engine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wiyun.engine.nodes.Director;

public class PrefUtil {
    private static SharedPreferences prefs() {
        Context c = Director.getInstance().getContext();
        return c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getIntPref(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setIntPref(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }
}
