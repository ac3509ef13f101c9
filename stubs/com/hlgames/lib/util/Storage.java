package com.hlgames.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the game engine's key/value store: SharedPreferences "game". Ints, strings and
 * booleans are stored as such; an int[] is stored as a comma list string ("3,0,12"; "" when empty).
 * has* tells whether the key holds a value of that kind; an int[] and a String are the same kind
 * (hasObject and hasString are both true for either). Every put is applied at once.
 */
public class Storage {

    private static SharedPreferences prefs;

    /** Engine-internal: HualeActivity.onCreate calls it first. */
    public static void init(Context ctx) {
        prefs = ctx.getSharedPreferences("game", Context.MODE_PRIVATE);
        Audio.load();
    }

    private static Object value(String key) {
        return prefs.getAll().get(key);
    }

    public static boolean hasInt(String key) {
        return value(key) instanceof Integer;
    }

    public static boolean hasString(String key) {
        return value(key) instanceof String;
    }

    public static boolean hasObject(String key) {
        return value(key) instanceof String;
    }

    public static boolean hasBoolean(String key) {
        return value(key) instanceof Boolean;
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    /** The int[] stored under key, null if there is none. */
    public static Object getObject(String key) {
        String s = prefs.getString(key, null);
        if (s == null) return null;
        if (s.isEmpty()) return new int[0];
        String[] parts = s.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) values[i] = Integer.parseInt(parts[i]);
        return values;
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void put(String key, int[] value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length; i++) sb.append(i == 0 ? "" : ",").append(value[i]);
        prefs.edit().putString(key, sb.toString()).apply();
    }

    public static void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Writes everything put so far to disk before returning. */
    public static void flush() {
        prefs.edit().commit();
    }

    /** Same as flush: the in-memory values are always current, so reads need nothing more. */
    public static void sync() {
        flush();
    }
}
