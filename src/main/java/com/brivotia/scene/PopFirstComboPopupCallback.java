/*
 * Tween callback that removes the first element of GameBoard.comboPopups. It does nothing when the
 * vector is null or empty.
 */
package com.brivotia.scene;

final class PopFirstComboPopupCallback implements aurelienribon.tweenengine.k {

    @Override
    public final void a() {
        if (GameBoard.comboPopups == null || GameBoard.comboPopups.size() <= 0) {
            return;
        }
        GameBoard.comboPopups.removeElement(GameBoard.comboPopups.firstElement());
    }
}
