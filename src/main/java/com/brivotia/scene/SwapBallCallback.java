package com.brivotia.scene;

import aurelienribon.tweenengine.k;

import com.hlgames.lib.sprite.SpriteAnimation;

/**
 * Callback fired after the effect on a randomly picked ball finishes, turning that ball into
 * the special type frameIndex for a while.
 */
final class SwapBallCallback implements k {

    final GameBoard screen;

    SwapBallCallback(GameBoard gameBoard) {
        this.screen = gameBoard;
    }

    /**
     * Gives the target ball the special type's animation and ballType.
     */
	@Override
	public final void a() {
		// While either lock or aim is enabled, nothing changes and bonusSprite is kept.
		if (!GameBoard.lockEnabled && !GameBoard.aimEnabled) {
            if (this.screen.fromMainLine) {
                // The ball is found again by identity, since the lane may change during the
                // effect. If it is gone, nothing changes.
                int index = GameBoard.balls.indexOf(this.screen.propTargetBall);
                // Only ballType changes while baseType stays, so the animation started here later
                // reverts the ball to its base colour.
                if (index >= 0) {
                    ((SpriteAnimation) ((ShotBall) GameBoard.balls.elementAt(index)).component).setAction((short) this.screen.frameIndex);
                    ((ShotBall) GameBoard.balls.elementAt(index)).ballType = this.screen.frameIndex;
                    ((ShotBall) GameBoard.balls.elementAt(index)).startAnim();
                }
            } else if (GameBoard.altBalls != null && GameBoard.altBalls.size() > 0) {
                int index = GameBoard.altBalls.indexOf(this.screen.propTargetBall);
                if (index >= 0) {
                    ((SpriteAnimation) ((ShotBall) GameBoard.altBalls.elementAt(index)).component).setAction((short) this.screen.frameIndex);
                    ((ShotBall) GameBoard.altBalls.elementAt(index)).ballType = this.screen.frameIndex;
                    ((ShotBall) GameBoard.altBalls.elementAt(index)).startAnim();
                }
            }
            GameBoard.bonusSprite = null;
		}
    }
}
