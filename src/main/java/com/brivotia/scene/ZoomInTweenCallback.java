package com.brivotia.scene;

import com.hlgames.lib.Easing;

// Tweens the anchor, then spawns the ball previews
final class ZoomInTweenCallback implements aurelienribon.tweenengine.k {

    /**
     * Tweens anchor, value type 1, to (1, 1) over 0.2 with smooth easing. The previews spawn once
     * that finishes.
     */
    @Override
    public final void a() {
        aurelienribon.tweenengine.g
                .a(GameBoard.anchor, 1, 0.2F)
                .a(1.0F, 1.0F)
                .a(Easing.SMOOTH)
                .a(new SpawnTargetsCallback(this));
    }
}
