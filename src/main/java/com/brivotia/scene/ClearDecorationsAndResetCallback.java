package com.brivotia.scene;

// Clears the decorations and gives every ball its default colour again
final class ClearDecorationsAndResetCallback implements com.hlgames.lib.view.TimerListener {

    /**
     * Clears decorations only when the list is present and non-empty. The balls always get their
     * default colour again, and the method returns true.
     */
    @Override
    public final boolean onTimer() {
        if (GameBoard.decorations != null && GameBoard.decorations.size() > 0) {
            GameBoard.decorations.clear();
        }
        GameBoard.refreshEffects();
        return true;
    }
}
