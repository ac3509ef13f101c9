package com.hlgames.lib.map;

import com.hlgames.lib.filter.Entry;
import com.hlgames.lib.filter.Filter;
import com.hlgames.lib.util.Assets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the game engine's level-map loader. A map is the asset maps/<name>.json: a JSON
 * array of objects in map order, each
 *   {"name": "coinsnewdate_1", "typeName": "coins", "x": 120.5, "y": 300, "variant": 0, "data": [1, 2]}
 * (missing keys: "" for the strings, 0 for the numbers, an empty data array). load hands every
 * object to the listener; what it returns (null = drop) is kept in objects.
 */
public class MapManager {

    private static final MapManager instance = new MapManager();
    private static Filter listener;

    public ArrayList<MapObject> objects = new ArrayList<>();

    public static MapManager getInstance() {
        return instance;
    }

    public static void setListener(Filter f) {
        listener = f;
    }

    /** Engine-internal: reads maps/<name>.json into objects (Scene.loadMap calls it). */
    public void load(String name) {
        objects = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(Assets.readText("maps/" + name + ".json"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MapObject m = new MapObject();
                m.name = o.optString("name");
                m.typeName = o.optString("typeName");
                m.x = (float) o.optDouble("x", 0);
                m.y = (float) o.optDouble("y", 0);
                m.variant = o.optInt("variant");
                JSONArray data = o.optJSONArray("data");
                m.data = new short[data == null ? 0 : data.length()];
                for (int j = 0; j < m.data.length; j++) m.data[j] = (short) data.getInt(j);
                Entry kept = listener == null ? m : listener.apply(m);
                if (kept instanceof MapObject) objects.add((MapObject) kept);
            }
        } catch (JSONException ex) {
            throw new IllegalArgumentException("map " + name, ex);
        }
    }
}
