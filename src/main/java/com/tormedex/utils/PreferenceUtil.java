/*
 * Wraps one private SharedPreferences file with typed getters and setters, plus named accessors
 * for user, level, payment and reading values. A single instance built from the application
 * context is shared. Getters return "", 0 or the given default when a key is absent, and setters
 * write through apply().
 */
package com.tormedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存储
 */
public class PreferenceUtil {
    private static PreferenceUtil instance;
    private Context appContext;
    private SharedPreferences sp;

    private PreferenceUtil(Context appContext) {
        this.appContext = appContext;
        sp = appContext.getSharedPreferences("dz_sp", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Rebuilds only when there is no instance yet or the application context differs, so
        // callers normally share the same object and file handle.
        if (instance == null || instance.appContext != appContext) {
            instance = new PreferenceUtil(appContext);
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // Keys that were never saved read as 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 用户阅读偏好（引导页选择的标签，json数组）
     */
    public String getUserPreference() {
        return getString("dz.sp.user.preference");
    }

    public void setUserPreference(String preference) {
        setString("dz.sp.user.preference", preference);
    }

    public String getUserId() {
        return getString("dz.sp.user.id");
    }

    public void setUserId(String userId) {
        setString("dz.sp.user.id", userId);
    }

    public String getUserName() {
        return getString("dz.sp.user.name");
    }

    public String getLevelNo() {
        return getString("dz.sp.level.no");
    }

    public String getUserLevelName() {
        return getString("dz.sp.level.name");
    }

    public boolean isLogin() {
        // Reads false when the flag was never saved.
        return getBoolean("dz.sp.is.login", false);
    }

    /**
     * Reads 0 when no payment method was saved.
     */
    public int getPayWay() {
        return getInt("dz.sp.pay.way");
    }

    public int getReadCount() {
        return getInt("dz.sp.read.count");
    }

    public String getAvatarUrl() {
        return getString("dz.sp.avatar.url");
    }
}
