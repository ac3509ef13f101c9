package com.brivotia.scene;

import com.hlgames.lib.sprite.AnimationListener;

/**
 * Removes the effect sprite after its animation completes.
 */
final class ResetCallback implements AnimationListener {

    final CannonEffectSpawner owner;

    ResetCallback(CannonEffectSpawner spawner) {
        this.owner = spawner;
    }

    @Override
    public final boolean onAnimationEnd() {
        // Drops the board's frame sprite reference once the effect animation ends.
        GameBoard.frameSprite = null;
        return true;
    }
}
