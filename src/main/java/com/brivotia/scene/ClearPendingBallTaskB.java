/*
 * Tween callback, built with a board, that sets the static GameBoard.bonusSprite to null when run.
 */
package com.brivotia.scene;

// Clears the bonus sprite
final class ClearPendingBallTaskB implements aurelienribon.tweenengine.k {

    final GameBoard game;

    ClearPendingBallTaskB(GameBoard g) {
        this.game = g;
    }

    @Override
    public final void a() {
        GameBoard.bonusSprite = null;
    }
}
