package com.brivotia.scene;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

// Static registry of per-level configuration records
public final class LevelDataRegistry {

    private static HashMap levelData;

    // Returns the level configuration record for the given id.
    public static Object getLevel(int levId) {
        return levelData.get(levId);
    }

    // Loads all level configurations from the leveldata asset into the levelData map
    public static final void loadLevels() {
        String json = com.hlgames.lib.util.Assets.readText("leveldata");
        levelData = new HashMap();
        for (Object item : JSON.parseArray(json)) {
            JSONObject entry = (JSONObject) item;
            levelData.put(entry.getInteger("id"), entry);
        }
    }

}
