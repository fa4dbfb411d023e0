/*
 * Thin static wrappers over two private SharedPreferences files: HROA for general string and
 * boolean settings, and HROA_ETAG for ETag strings. Every write uses commit(), which blocks until
 * the data is saved and returns whether it succeeded. Every read reopens the file and returns the
 * supplied default when the key is absent.
 */
package com.belnevio.hroa.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static final String HROA = "HROA";
    public static final String ETGA = "HROA_ETAG";

    /**
     * Overwrites isOne and isLogin with the string "false", so read them with the String get.
     * SharedPreferences.getBoolean throws ClassCastException for a key that holds a string.
     */
    public static void createFile(Context context) {
        System.out.println("创建文本");
        SharedPreferences preferences = context.getSharedPreferences(HROA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("isOne", "false");
        editor.putString("isLogin", "false");
        editor.commit();
    }

    /**
     * 存储字符串的key-value
     *
     */
    public static Boolean putValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(HROA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // The result is exactly what commit() returned: false means the value was not written.
        if (editor.commit()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得key-value字符串中的值
     */
    public static String get(Context context, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(HROA, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    /**
     * 存储布尔类型的key-value
     */
    public static Boolean putValue(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(HROA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        if (editor.commit()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得key-value布尔类型中的值
     */
    public static boolean get(Context context, String key, boolean defValue) {
        // Throws ClassCastException if the key was stored through the String putValue.
        SharedPreferences preferences = context.getSharedPreferences(HROA, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    /**
     * 存储字符串的key-value
     *
     */
    public static Boolean putETagValue(Context context, String key, String value) {
        // Writes to the HROA_ETAG file, so an ETag key cannot overwrite an HROA setting that has
        // the same name.
        SharedPreferences preferences = context.getSharedPreferences(ETGA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        if (editor.commit()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得key-value字符串中的值
     */
    public static String getETagValue(Context context, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(ETGA, Context.MODE_PRIVATE);
        // The key is read twice; both reads see the same stored value or the same default.
        System.out.println("Key："+preferences.getString(key, defValue));
        return preferences.getString(key, defValue);
    }
}
