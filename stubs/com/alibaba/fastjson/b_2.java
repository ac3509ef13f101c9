package com.alibaba.fastjson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the JSON library's array parser: parses with Android's org.json, objects become e.
public class b_2 {

    /** The elements of a JSON array text, in order; objects as e, other values as org.json gives them. */
    public static List<Object> a(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object v = array.get(i);
                list.add(v instanceof JSONObject ? new e((JSONObject) v) : v);
            }
            return list;
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
