package com.android.loxl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved key/value strings of the app (login phone, password, token, choices), kept in one
 * SharedPreferences file. init must run before the first get or put.
 */
public class ShareSaveData {

    private static final String PREFS_NAME = "share_save_data";
    private static ShareSaveData sInstance = new ShareSaveData();
    private SharedPreferences mPrefs;

    public static ShareSaveData getsInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).commit();
    }

    public void clear() {
        mPrefs.edit().clear().commit();
    }
}
