package com.alibaba.fastjson;

import org.json.JSONObject;

// Stand-in for the JSON library's object type: wraps Android's org.json JSONObject with the typed reads the game calls.
public class e {

    final JSONObject json;

    e(JSONObject json) {
        this.json = json;
    }

    /** The value under key as an Integer (used as a map key). */
    public Integer b(String key) {
        return json.optInt(key);
    }

    /** The value under key as an int, 0 when missing. */
    public int c(String key) {
        return json.optInt(key);
    }

    /** The value under key as a double, 0 when missing. */
    public double d(String key) {
        return json.optDouble(key, 0);
    }
}
