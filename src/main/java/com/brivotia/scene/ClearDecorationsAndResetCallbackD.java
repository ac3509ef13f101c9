package com.brivotia.scene;

// Same body as ClearDecorationsAndResetCallbackC
final class ClearDecorationsAndResetCallbackD implements com.hlgames.lib.view.TimerListener {

    /**
     * Expects decorations to be non-null. Clears it, then gives the balls their default colour.
     */
    @Override
    public final boolean onTimer() {
        GameBoard.decorations.clear();
        GameBoard.refreshEffects();
        return true;
    }
}
