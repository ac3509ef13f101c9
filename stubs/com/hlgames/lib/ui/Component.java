package com.hlgames.lib.ui;

import com.badlogic.gdx.graphics.g2d.n;

/**
 * Stand-in for the game engine's widget content (what a widget shows: an animation or a text).
 * copy() is engine-internal (Widget.assign gives the copy its own content).
 */
public abstract class Component {

    public void draw(n batch, float x, float y) {
    }

    public abstract Component copy();
}
