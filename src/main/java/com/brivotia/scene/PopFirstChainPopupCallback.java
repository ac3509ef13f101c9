/*
 * Tween callback that removes the first element of GameBoard.chainPopups. It does nothing when the
 * vector is null or empty.
 */
package com.brivotia.scene;

final class PopFirstChainPopupCallback implements aurelienribon.tweenengine.k {

    @Override
    public final void a() {
        if (GameBoard.chainPopups == null || GameBoard.chainPopups.size() <= 0) {
            return;
        }
        GameBoard.chainPopups.removeElement(GameBoard.chainPopups.firstElement());
    }
}
