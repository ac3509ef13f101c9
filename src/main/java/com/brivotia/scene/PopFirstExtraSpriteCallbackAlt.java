/*
 * Tween callback that removes the first element of GameBoard.extraSprites. It does nothing when
 * the vector is null or empty.
 */
package com.brivotia.scene;

final class PopFirstExtraSpriteCallbackAlt implements aurelienribon.tweenengine.k {

    @Override
    public final void a() {
        if (GameBoard.extraSprites == null || GameBoard.extraSprites.size() <= 0) {
            return;
        }
        GameBoard.extraSprites.removeElement(GameBoard.extraSprites.firstElement());
    }
}
