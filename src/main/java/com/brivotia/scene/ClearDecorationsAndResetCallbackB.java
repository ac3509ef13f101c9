/*
 * Timer listener that empties decorations only when it is non-null and non-empty, then calls
 * refreshEffects and returns true.
 */
package com.brivotia.scene;

// Same body as ClearDecorationsAndResetCallback
final class ClearDecorationsAndResetCallbackB implements com.hlgames.lib.view.TimerListener {

    @Override
    public final boolean onTimer() {
        if (GameBoard.decorations != null && GameBoard.decorations.size() > 0) {
            GameBoard.decorations.clear();
        }
        GameBoard.refreshEffects();
        return true;
    }
}
