/*
 * Tween callback that removes the first element of GameBoard.chainSprites. It does nothing when
 * the vector is null or empty.
 */
package com.brivotia.scene;

final class PopFirstChainSpriteCallback implements aurelienribon.tweenengine.k {

    @Override
    public final void a() {
        if (GameBoard.chainSprites == null || GameBoard.chainSprites.size() <= 0) {
            return;
        }
        GameBoard.chainSprites.removeElement(GameBoard.chainSprites.firstElement());
    }
}
