package com.hlgames.lib.map;

import com.hlgames.lib.filter.Entry;

// Stand-in for the game engine's map object: one object of a level map as MapManager reads it.
public class MapObject extends Entry {

    public String name = "";
    public String typeName = "";
    public float x;
    public float y;
    public int variant;
    public short[] data = new short[0];
}
