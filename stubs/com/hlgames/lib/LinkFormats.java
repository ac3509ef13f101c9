package com.hlgames.lib;

// Stand-in for the game engine's link patterns (one %s each): HualeActivity fills them from settings.json.
public class LinkFormats {

    public static String rateLink = "";
    public static String extraLink = "";
}
