package com.cymeza.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Key-value stores in SharedPreferences files, one file per store name. Writes are committed, so
 * a read right after sees the value.
 */
public class GameSpUtils {

    /**
     * String, Boolean, Integer, Long and Float keep their type; any other value is kept as its
     * string, and null removes the key.
     */
    public static void put(String file, Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(file, context).edit();
        if (value == null || value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    /**
     * Answers in the type of defaultObject (a String unless it is a Boolean, Integer, Long or
     * Float).
     */
    public static Object get(String file, Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(file, context);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void remove(String file, Context context, String key) {
        getSp(file, context).edit().remove(key).commit();
    }

    public static void clear(String file, Context context) {
        getSp(file, context).edit().clear().commit();
    }

    public static boolean isEmpty(String file, Context context) {
        return getSp(file, context).getAll().isEmpty();
    }

    public static Map<String, ?> getAll(String file, Context context) {
        return getSp(file, context).getAll();
    }

    private static SharedPreferences getSp(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
