/*
 * Tween callback that removes the first element of GameBoard.effects, or does nothing when it is
 * null or empty.
 */
package com.brivotia.scene;

final class PopFirstEffectCallback implements aurelienribon.tweenengine.k {

    @Override
    public final void a() {
        if (GameBoard.effects == null || GameBoard.effects.size() <= 0) {
            return;
        }
        GameBoard.effects.removeElement(GameBoard.effects.firstElement());
    }
}
