package com.brivotia.scene;

import com.hlgames.lib.view.TimerListener;

/**
 * Removes the effect sprite after its animation completes.
 */
final class ResetCallback implements TimerListener {

    final CannonEffectSpawner owner;

    ResetCallback(CannonEffectSpawner spawner) {
        this.owner = spawner;
    }

    @Override
    public final boolean onTimer() {
        // Drops the board's frame sprite reference once the effect animation ends.
        GameBoard.frameSprite = null;
        return true;
    }
}
