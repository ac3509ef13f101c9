package com.brivotia.scene;

// Timer listener that advances the level timer
final class LevelTimerCallback implements com.hlgames.lib.view.TimerListener {

    final GameBoard game;

    LevelTimerCallback(GameBoard g) {
        this.game = g;
    }

    /**
     * Forwards each tick to GameBoard.clearCoinPickup and always returns true.
     */
    @Override
    public final boolean onTimer() {
        GameBoard.clearCoinPickup();
        return true;
    }
}
