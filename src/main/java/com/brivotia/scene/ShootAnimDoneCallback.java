package com.brivotia.scene;

import com.hlgames.lib.view.TimerListener;

/**
 * Callback fired when the anchor's shoot animation completes;
 * updates the shooting flags.
 */
final class ShootAnimDoneCallback implements TimerListener {

    final ShootAnimCallback shootAnim;

    ShootAnimDoneCallback(ShootAnimCallback animCallback) {
        this.shootAnim = animCallback;
    }

    @Override
    public final boolean onTimer() {
        this.shootAnim.screen.mainVisible = false;
        // Firing is re-enabled both through the shared static flag and through the board
        // instance's flag.
        GameBoard.canShoot = true;
        this.shootAnim.screen.canFire = true;
        return true;
    }
}
