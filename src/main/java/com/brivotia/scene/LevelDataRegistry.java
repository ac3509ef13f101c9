package com.brivotia.scene;

import com.alibaba.fastjson.b_2;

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
        for (Object item : b_2.a(json)) {
            com.alibaba.fastjson.e entry = (com.alibaba.fastjson.e) item;
            levelData.put(entry.b("id"), entry);
        }
    }

}
