/*
 * Tween callback that sets the shared static GameBoard.bonusSprite to null when run, whichever
 * board built it.
 */
package com.brivotia.scene;

// Clears the pending bonus sprite
final class ClearPendingBallCallback implements aurelienribon.tweenengine.k {

    final GameBoard game;

    ClearPendingBallCallback(GameBoard g) {
        this.game = g;
    }

    @Override
    public final void a() {
        GameBoard.bonusSprite = null;
    }
}
