package com.brivotia.scene;

import aurelienribon.tweenengine.g;
import aurelienribon.tweenengine.k;

import com.hlgames.lib.GameLib;
import com.hlgames.lib.sprite.SpriteAnimation;

/**
 * Tweens the anchor sprite, plays its shoot animation and registers
 * a listener for the end of that animation.
 */
final class ShootAnimCallback implements k {

    final GameBoard screen;

    ShootAnimCallback(GameBoard gameBoard) {
        this.screen = gameBoard;
    }

    @Override
    public final void a() {

        g.a(GameBoard.anchor, 1, 0.2F)
            .a(1.0F, 1.0F)
            .a(GameLib.tweenManager);

        ((SpriteAnimation) GameBoard.anchor.component).setAction((short) 1);
        ((SpriteAnimation) GameBoard.anchor.component).setProperty((byte) 2, new short[] {1});

        // The listener is registered after the new action and sequence are set. When the animation
        // ends, it re-enables shooting.
        GameBoard.anchor.setHandler(2, new ShootAnimDoneCallback(this));

	}
}
