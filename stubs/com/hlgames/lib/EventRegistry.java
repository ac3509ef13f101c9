package com.hlgames.lib;

import com.hlgames.lib.view.FormManager;

import java.util.HashSet;

/**
 * Stand-in for the game engine's named events: a layout widget naming a registered event opens
 * the popup form of that name when it is tapped (fire). fire is engine-internal.
 */
public class EventRegistry {

    private static final HashSet<String> events = new HashSet<>();

    public static void register(String[] names) {
        java.util.Collections.addAll(events, names);
    }

    public static void fire(String name) {
        if (events.contains(name)) FormManager.show(null, name);
    }
}
