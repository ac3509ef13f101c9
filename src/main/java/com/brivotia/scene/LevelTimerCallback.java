package com.brivotia.scene;

// Listener for the end of the picked-up coin's animation: drops the coin
final class LevelTimerCallback implements com.hlgames.lib.view.TimerListener {

    final GameBoard game;

    LevelTimerCallback(GameBoard g) {
        this.game = g;
    }

    /**
     * Calls GameBoard.clearCoinPickup and always returns true.
     */
    @Override
    public final boolean onTimer() {
        GameBoard.clearCoinPickup();
        return true;
    }
}
