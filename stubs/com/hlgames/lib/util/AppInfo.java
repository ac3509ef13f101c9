package com.hlgames.lib.util;

// Stand-in for the game engine's app facts: HualeActivity fills them from settings.json.
public class AppInfo {

    public static String appId = "";
    public static String packageName = "";
}
