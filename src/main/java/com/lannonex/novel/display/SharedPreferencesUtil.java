package com.lannonex.novel.display;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannonex.novellibrary.common.AppContext;

/**
 * display (absent from the first commit): a small preferences file ("novel_settings") for view
 * settings and cached paths.
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences("novel_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtil(AppContext.getContext());
        }
        return instance;
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
