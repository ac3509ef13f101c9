package com.brivotia.scene;

// Clears the bonus sprite (alternate, same body)
final class ClearPendingBallTaskAlt implements aurelienribon.tweenengine.k {

    final ShotBall owner;

    ClearPendingBallTaskAlt(ShotBall s) {
        this.owner = s;
    }

    /**
     * Tween completion: clears GameBoard.bonusSprite; owner is never read.
     */
    @Override
    public final void a() {
        GameBoard.bonusSprite = null;
    }
}
