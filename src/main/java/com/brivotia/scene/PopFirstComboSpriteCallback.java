/*
 * Tween callback that removes the first element of GameBoard.comboSprites. It does nothing when
 * the vector is null or empty.
 */
package com.brivotia.scene;

final class PopFirstComboSpriteCallback implements aurelienribon.tweenengine.k {

    @Override
    public final void a() {
        if (GameBoard.comboSprites == null || GameBoard.comboSprites.size() <= 0) {
            return;
        }
        GameBoard.comboSprites.removeElement(GameBoard.comboSprites.firstElement());
    }
}
