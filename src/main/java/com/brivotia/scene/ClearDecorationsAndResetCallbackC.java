package com.brivotia.scene;

// Clears the decorations without a null check and gives every ball its default colour again
final class ClearDecorationsAndResetCallbackC implements com.hlgames.lib.view.TimerListener {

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
