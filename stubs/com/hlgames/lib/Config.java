package com.hlgames.lib;

// Stand-in for the game engine's screen settings: the design size and the more-games link pattern (one %s); HualeActivity fills them from settings.json.
public class Config {

    public static int CONF_SCREEN_WIDTH;
    public static int CONF_SCREEN_HEIGHT;
    public static String moreGamesUrl = "";
}
