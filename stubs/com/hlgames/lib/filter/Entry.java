package com.hlgames.lib.filter;

// Stand-in for the game engine's filter entry: anything a Filter is handed (MapManager hands it map objects).
public class Entry {
}
