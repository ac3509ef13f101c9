/*
 * Tween callback, built with a ShotBall, that sets the static GameBoard.bonusSprite to null when
 * run.
 */
package com.brivotia.scene;

// Clears the pending bonus sprite
final class ClearPendingBallTask implements aurelienribon.tweenengine.k {

    final ShotBall owner;

    ClearPendingBallTask(ShotBall s) {
        this.owner = s;
    }

    @Override
    public final void a() {
        GameBoard.bonusSprite = null;
    }
}
