package com.brivotia.scene;

// Clears the decorations without a null check and wipes the board state
final class ClearDecorationsAndResetCallbackC implements com.hlgames.lib.view.TimerListener {

    /**
     * Expects decorations to be non-null. Clears it, then resets board state.
     */
    @Override
    public final boolean onTimer() {
        GameBoard.decorations.clear();
        GameBoard.refreshEffects();
        return true;
    }
}
