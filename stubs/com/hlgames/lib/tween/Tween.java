package com.hlgames.lib.tween;

import aurelienribon.tweenengine.g;

import com.hlgames.lib.GameLib;
import com.hlgames.lib.ui.Widget;

// Stand-in for the game engine's tween helpers: each builds one tween, starts it on GameLib.tweenManager and returns it.
public class Tween {

    /** Fades to alpha. */
    public static g to(Widget target, float alpha, float duration) {
        return g.a(target, 3, duration).c(alpha).a(GameLib.tweenManager);
    }

    /** Moves to (x, y). */
    public static g to(Widget target, float x, float y, float duration) {
        return g.a(target, 0, duration).a(x, y).a(GameLib.tweenManager);
    }

    public static g scaleTo(Widget target, float sx, float sy, float duration) {
        return g.a(target, 1, duration).a(sx, sy).a(GameLib.tweenManager);
    }

    /** Scales to the current scale plus (dsx, dsy). */
    public static g scaleBy(Widget target, float dsx, float dsy, float duration) {
        return g.a(target, 1, duration).a(target.scaleX + dsx, target.scaleY + dsy).a(GameLib.tweenManager);
    }
}
