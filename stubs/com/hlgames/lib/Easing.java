package com.hlgames.lib;

import aurelienribon.tweenengine.a.a;

// Stand-in for the game engine's ease constants.
public class Easing {

    /** Quad-out: starts fast, slows down towards the target. */
    public static a defaultEase = new a() {
        @Override
        public float apply(float t) {
            return t * (2 - t);
        }
    };

    /** Quad-in-out: slow at both ends. */
    public static a SMOOTH = new a() {
        @Override
        public float apply(float t) {
            return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
        }
    };
}
