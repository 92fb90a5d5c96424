/*
 * Thin typed wrapper over the "m2m_misc" preferences file, in which every entry is addressed by a
 * group plus a key. Each accessor reopens the file through the stored context. Every write uses
 * apply, so it is queued to disk in the background while later reads in the same process already
 * see it.
 */
package com.nortafen.m2m.internal.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class LocalData {

    private static final String PREFS_FILE_NAME = "m2m_misc";
    private Context context;

    public LocalData(Context context) {
        this.context = context;
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String group, String key, String value) {
        // The group and key are concatenated without a separator, so ("ab","c") and ("a","bc")
        // address the same entry.
        getSharedPreferences().edit().putString(group + key, value).apply();
    }

    public String getString(String group, String key) {
        return getSharedPreferences().getString(group + key, null);
    }

    public String getString(String group,String key, String defaultValue) {
        String val = getString(group, key);
        // An empty stored string is treated like a missing one and yields defaultValue.
        return !TextUtils.isEmpty(val) ? val : defaultValue;
    }

    public void putLong(String group, String key, long value) {
        getSharedPreferences().edit().putLong(group + key, value).apply();
    }

    public long getLong(String group, String key, long defaultValue) {
        return getSharedPreferences().getLong(group + key, defaultValue);
    }

    public void putInt(String group, String key, int value) {
        getSharedPreferences().edit().putInt(group + key, value).apply();
    }

    public int getInt(String group, String key, int defaultValue) {
        return getSharedPreferences().getInt(group + key, defaultValue);
    }

    public boolean getBoolean(String group, String key) {
        return getSharedPreferences().getBoolean(group + key, false);
    }

    public boolean getBoolean(String group, String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(group + key, defaultValue);
    }

    public void putBoolean(String group, String key, boolean value) {
        getSharedPreferences().edit().putBoolean(group + key, value).apply();
    }

    public Set<String> getStringSet(String group, String key, Set<String> defaultValue) {
        return getSharedPreferences().getStringSet(group + key, defaultValue);
    }

    public void putStringSet(String group, String key, Set<String> value) {
        getSharedPreferences().edit().putStringSet(group + key, value).apply();
    }

    public ArrayList<String> getStringArrayList(String group, String key, ArrayList<String> defaultValue){
        // Example: a stored "a,b" becomes [a, b]; an empty or missing value returns defaultValue
        // itself rather than an empty list.
        String val = getString(group, key, "");
        if(!val.isEmpty())
            return new ArrayList<>(Arrays.asList(val.split(",")));
        else
            return defaultValue;
    }

    public void putStringArrayList(String group, String key, ArrayList<String> value){
        // Elements are joined with commas without escaping, so an element containing a comma comes
        // back as several. An empty list reads back as getStringArrayList's default.
        putString(group, key, TextUtils.join(",", value));
    }

}
