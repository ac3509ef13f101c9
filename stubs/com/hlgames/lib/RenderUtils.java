package com.hlgames.lib;

import com.badlogic.gdx.graphics.g2d.n;

// Stand-in for the game engine's drawing helpers: a clip rectangle (design coordinates) around some drawing.
public class RenderUtils {

    public static void beginClip(n batch, float x, float y, float w, float h) {
        batch.clip(x, y, w, h);
    }

    public static void endClip(n batch) {
        batch.unclip();
    }
}
