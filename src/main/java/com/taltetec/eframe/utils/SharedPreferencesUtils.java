package com.taltetec.eframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具: one preferences file, opened with the given name and mode. Writes are
 * committed at once.
 */
public class SharedPreferencesUtils {

    private SharedPreferences sharedPreferences;

    public SharedPreferencesUtils(Context context, String name, int mode) {
        // The name and mode go straight to getSharedPreferences. The same name gives the same file
        // everywhere in the app.
        sharedPreferences = context.getSharedPreferences(name, mode);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * 获取编辑器; the caller commits what it puts.
     */
    public SharedPreferences.Editor getEidt() {
        return sharedPreferences.edit();
    }

    public void putString(String key, String value) {
        // commit() writes to disk before it returns, so a getString right after sees the value.
        // The write blocks the calling thread.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }
}
