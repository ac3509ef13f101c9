package com.hlgames.lib.filter;

// Stand-in for the game engine's filter: returns the entry to keep (possibly another one), or null to drop it.
public interface Filter {

    Entry apply(Entry input);
}
