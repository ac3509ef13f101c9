/*
 * Completes a side attach when its tween ends: the waiting piece leaves activeBalls, gets
 * animation property 4 set to defaultColor, moves to a point on the left path and joins balls at a
 * lane index. Everything is read from the head of insertSlots: [0] is the lane index, [1] the path
 * index, and [2] and [3] choose how the piece is inserted and which neighbours are compared. The
 * slot is consumed after collectChain reads it, and then the pending moves and merges run.
 */
package com.brivotia.scene;

import aurelienribon.tweenengine.k;

import com.hlgames.lib.sprite.SpriteAnimation;

/**
 * Callback fired when the side-attach ball animation completes.
 * Inserts the ball into the path at the pending slot and checks
 * its neighbours for matches.
 */
final class BallAttachCallback implements k {

    /**
     * Board instance used for inputLocked and for the chain, move and merge steps; all other state
     * used here is static on GameBoard.
     */
    final GameBoard screen;

    BallAttachCallback(GameBoard gameBoard) {
        this.screen = gameBoard;
    }

    @Override
    public final void a() {

        // Stays 0 unless indexOf finds the piece past the head; indexOf gives -1 when the piece is
        // absent.
        int pieceIndex = 0;

        // These two run on every call, before the lock check.
        GameBoard.rerollMissingColors();
        GameBoard.refreshEffects();

        if (GameBoard.activeBalls.indexOf(GameBoard.bonusSidePiece) > 0) {
            pieceIndex = GameBoard.activeBalls.indexOf(GameBoard.bonusSidePiece);
        }

		// Skipped only when both flags are set.
		if (!GameBoard.lockEnabled || !GameBoard.aimEnabled) {

            if (GameBoard.activeBalls != null && GameBoard.activeBalls.size() > 0
                    && GameBoard.insertSlots != null && GameBoard.insertSlots.size() > 0) {

                GameBoard.activeBalls.removeElementAt(pieceIndex);

                ((SpriteAnimation) GameBoard.bonusSidePiece.component).setProperty((byte) 4,
                    new short[] {GameBoard.defaultColor});

                // Absolute move (relative false) on leftPath (useBottom false) to the slot's path
                // index, so position and angle match that point before the piece joins the lane.
                GameBoard.bonusSidePiece.advancePath(
					((int[]) GameBoard.insertSlots.elementAt(0))[1], false, false);

				// Mode 1 appends, so the piece sits at the slot index only when that index equals
				// the old lane size; reading slot-1 needs a slot index of at least 1, or elementAt
				// throws.
				if (((int[]) GameBoard.insertSlots.elementAt(0))[2] == 1) {

                    GameBoard.balls.addElement(GameBoard.bonusSidePiece);

                    ShotBall ball1 = null;
                    ShotBall ball2 = null;

					ball1 = (ShotBall) GameBoard.balls.elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] - 1);

					if (((int[]) GameBoard.insertSlots.elementAt(0))[0] < GameBoard.balls.size()) {
						ball2 = (ShotBall) GameBoard.balls.elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                    }

                    // Same baseType but more than ballGap path steps apart: with ballGap 20, path
                    // indices 100 and 130 differ by 30, so ball2 goes to addToDropBalls and
                    // autoSpawn is turned off.
                    if (ball1 != null && ball2 != null
                            && ball1.baseType == ball2.baseType
                            && ball2.getPathIndex() - ball1.getPathIndex() > GameBoard.ballGap) {
                        GameBoard.autoSpawn = false;
                        GameBoard.addToDropBalls(ball2);
                    }

				} else if (((int[]) GameBoard.insertSlots.elementAt(0))[2] == 2) {

                    // Mode 2 compares the inserted piece, now at the slot, with its follower at
                    // slot+1 if the lane has one.
                    GameBoard.balls.insertElementAt(GameBoard.bonusSidePiece,
						((int[]) GameBoard.insertSlots.elementAt(0))[0]);

                    ShotBall ball1 = null;
                    ShotBall ball2 = null;

					if (((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1 < GameBoard.balls.size()) {
						ball2 = (ShotBall) GameBoard.balls.elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1);
                    }

					ball1 = (ShotBall) GameBoard.balls.elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0]);

                    if (ball2 != null && ball1 != null
                            && ball2.baseType == ball1.baseType
                            && ball2.getPathIndex() - ball1.getPathIndex() > GameBoard.ballGap) {
                        GameBoard.autoSpawn = false;
                        GameBoard.addToDropBalls(ball2);
                    }

				} else if (((int[]) GameBoard.insertSlots.elementAt(0))[2] == 3) {

                    // Mode 3 compares the predecessor at slot-1 with the inserted piece, so the
                    // slot index must be at least 1.
                    GameBoard.balls.insertElementAt(GameBoard.bonusSidePiece,
						((int[]) GameBoard.insertSlots.elementAt(0))[0]);

                    ShotBall ball1 = null;
                    ShotBall ball2 = null;

					ball1 = (ShotBall) GameBoard.balls.elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] - 1);

					if (((int[]) GameBoard.insertSlots.elementAt(0))[0] < GameBoard.balls.size()) {
						ball2 = (ShotBall) GameBoard.balls.elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                    }

                    if (ball2 != null && ball1 != null
                            && ball2.baseType == ball1.baseType
                            && ball2.getPathIndex() - ball1.getPathIndex() > GameBoard.ballGap) {
                        GameBoard.autoSpawn = false;
                        GameBoard.addToDropBalls(ball2);
                    }

				} else if (((int[]) GameBoard.insertSlots.elementAt(0))[3] == 1) {

                    // Reached only when [2] is not 1, 2 or 3; it repeats mode 2's follower check.
                    GameBoard.balls.insertElementAt(GameBoard.bonusSidePiece,
						((int[]) GameBoard.insertSlots.elementAt(0))[0]);

                    ShotBall ball1 = null;
                    ShotBall ball2 = null;

					if (((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1 < GameBoard.balls.size()) {
						ball2 = (ShotBall) GameBoard.balls.elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1);
                    }

					ball1 = (ShotBall) GameBoard.balls.elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0]);

                    if (ball2 != null && ball1 != null
                            && ball2.baseType == ball1.baseType
                            && ball2.getPathIndex() - ball1.getPathIndex() > GameBoard.ballGap) {
                        GameBoard.autoSpawn = false;
                        GameBoard.addToDropBalls(ball2);
                    }

				} else if (((int[]) GameBoard.insertSlots.elementAt(0))[3] == 2) {

                    // Inserted with no neighbour check.
                    GameBoard.balls.insertElementAt(GameBoard.bonusSidePiece,
						((int[]) GameBoard.insertSlots.elementAt(0))[0]);

                } else {

                    // Fallback checks both sides, predecessor against piece and piece against
                    // follower, and each pair can queue its later ball.
                    GameBoard.balls.insertElementAt(GameBoard.bonusSidePiece,
						((int[]) GameBoard.insertSlots.elementAt(0))[0]);

                    ShotBall ball1 = null;
                    ShotBall ball2 = null;
                    ShotBall ball3 = null;

					ball1 = (ShotBall) GameBoard.balls.elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] - 1);

					if (((int[]) GameBoard.insertSlots.elementAt(0))[0] < GameBoard.balls.size()) {
						ball2 = (ShotBall) GameBoard.balls.elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                    }

					if (((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1 < GameBoard.balls.size()) {
						ball3 = (ShotBall) GameBoard.balls.elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1);
                    }

                    if (ball1 != null && ball2 != null
                            && ball1.baseType == ball2.baseType
                            && ball2.getPathIndex() - ball1.getPathIndex() > GameBoard.ballGap) {
                        GameBoard.autoSpawn = false;
                        GameBoard.addToDropBalls(ball2);
                    }

                    if (ball3 != null && ball2 != null
                            && ball3.baseType == ball2.baseType
                            && ball3.getPathIndex() - ball2.getPathIndex() > GameBoard.ballGap) {
                        GameBoard.autoSpawn = false;
                        GameBoard.addToDropBalls(ball3);
                    }
                }

                GameBoard.idle = false;
            }

            // Set on every pass through this branch, even when nothing was placed; nothing here
            // unlocks it.
            this.screen.inputLocked = true;

            if (GameBoard.insertSlots != null && GameBoard.insertSlots.size() > 0) {
				// collectChain reads the slot's lane index, so it must run before the slot is
				// removed below.
				this.screen.collectChain(((int[]) GameBoard.insertSlots.elementAt(0))[0], false, false);
            }

            if (GameBoard.insertSlots != null && GameBoard.insertSlots.size() > 0) {
                GameBoard.insertSlots.removeElementAt(0);
            }

            this.screen.applyPendingMoves();

            this.screen.mergeAdjacent();

			// altTimerId -3 clears canDropLeft and any other value clears gapDone, so exactly one
			// of the two is reset per attach.
			if (GameBoard.altTimerId == -3) {
				GameBoard.canDropLeft = false;
			} else {
				GameBoard.gapDone = false;
            }
        }
    }
}
