/*
 * Tween-completion callback that takes bonusSidePiece out of activeBalls and inserts it into the
 * altBalls chain at the slot described by the first insertSlots entry. It then checks the
 * neighbours for a same-type ball more than ballGap path steps away and hands that ball to
 * addToDropBalls with autoSpawn set. Afterwards it locks input, applies pending moves, collects
 * the chain from the insert index and removes the used slot. It then merges adjacent balls and
 * clears altLineActive or gapDone depending on altTimerId. Slot entries are int arrays: [0] the
 * insert index, [1] the path position, and [2] and [3] pick the case.
 */
package com.brivotia.scene;

// Finalizes ball insertion and runs the chain checks around the inserted ball
final class BallLaunchCallback implements aurelienribon.tweenengine.k {

    final GameBoard game;

    BallLaunchCallback(GameBoard g) {
        this.game = g;
    }

    @Override
    public final void a() {
        // When both flags are set, nothing at all runs, not even the input lock below.
        if (GameBoard.lockEnabled && GameBoard.aimEnabled) {
            return;
        }
        // If indexOf returns 0 or -1, bonusIdx stays 0, so the front element is the one removed.
        int bonusIdx = 0;
        if (GameBoard.activeBalls.indexOf(GameBoard.bonusSidePiece) > 0) {
            bonusIdx = GameBoard.activeBalls.indexOf(GameBoard.bonusSidePiece);
        }
        if (GameBoard.activeBalls != null && GameBoard.activeBalls.size() > 0
                && GameBoard.insertSlots != null && GameBoard.insertSlots.size() > 0) {
            // The piece leaves activeBalls before it is placed into altBalls, so it is never in
            // both lists.
            GameBoard.activeBalls.removeElementAt(bonusIdx);
            ((com.hlgames.lib.sprite.SpriteAnimation) GameBoard.bonusSidePiece.component).setProperty((byte) 4,
                    new short[]{GameBoard.defaultColor});
            GameBoard.bonusSidePiece.advancePath(((int[]) GameBoard.insertSlots.elementAt(0))[1], false, true);
            // Case 1 appends the piece, so slot[0] is expected to be its new index. For example,
            // with 5 balls and slot[0] 5, the piece lands at 5 and prev is ball 4.
            if (((int[]) GameBoard.insertSlots.elementAt(0))[2] == 1) {
                GameBoard.altBalls.addElement(GameBoard.bonusSidePiece);
                ShotBall prev = (ShotBall) GameBoard.altBalls
                        .elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] - 1);
                ShotBall cur = (ShotBall) GameBoard.altBalls
                        .elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                if (prev != null && cur != null && prev.baseType == cur.baseType
                        && cur.getPathIndex() - prev.getPathIndex() > GameBoard.ballGap) {
                    GameBoard.autoSpawn = true;
                    GameBoard.addToDropBalls(cur);
                }
            } else if (((int[]) GameBoard.insertSlots.elementAt(0))[2] == 2) {
                GameBoard.altBalls.insertElementAt(GameBoard.bonusSidePiece,
                        ((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                ShotBall prev = (ShotBall) GameBoard.altBalls
                        .elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                ShotBall cur = ((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1 >= GameBoard.altBalls.size() ? null : (ShotBall) GameBoard.altBalls
                        .elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1);
                if (cur != null && prev != null && cur.baseType == prev.baseType
                        && cur.getPathIndex() - prev.getPathIndex() > GameBoard.ballGap) {
                    GameBoard.autoSpawn = true;
                    GameBoard.addToDropBalls(cur);
                }
            } else if (((int[]) GameBoard.insertSlots.elementAt(0))[2] == 3) {
                GameBoard.altBalls.insertElementAt(GameBoard.bonusSidePiece,
                        ((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                ShotBall prev = (ShotBall) GameBoard.altBalls
                        .elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] - 1);
                ShotBall cur = (ShotBall) GameBoard.altBalls
                        .elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                if (cur != null && prev != null && cur.baseType == prev.baseType
                        && cur.getPathIndex() - prev.getPathIndex() > GameBoard.ballGap) {
                    GameBoard.autoSpawn = true;
                    GameBoard.addToDropBalls(cur);
                }
            } else if (((int[]) GameBoard.insertSlots.elementAt(0))[3] == 1) {
                GameBoard.altBalls.insertElementAt(GameBoard.bonusSidePiece,
                        ((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                ShotBall prev = (ShotBall) GameBoard.altBalls
                        .elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                ShotBall cur = ((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1 >= GameBoard.altBalls.size() ? null : (ShotBall) GameBoard.altBalls
                        .elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1);
                if (cur != null && prev != null && cur.baseType == prev.baseType
                        && cur.getPathIndex() - prev.getPathIndex() > GameBoard.ballGap) {
                    GameBoard.autoSpawn = true;
                    GameBoard.addToDropBalls(cur);
                }
            } else if (((int[]) GameBoard.insertSlots.elementAt(0))[3] == 2) {
                GameBoard.altBalls.insertElementAt(GameBoard.bonusSidePiece,
                        ((int[]) GameBoard.insertSlots.elementAt(0))[0]);
            } else {
                GameBoard.altBalls.insertElementAt(GameBoard.bonusSidePiece,
                        ((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                ShotBall prev = (ShotBall) GameBoard.altBalls
                        .elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] - 1);
                ShotBall cur = (ShotBall) GameBoard.altBalls
                        .elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0]);
                ShotBall next = ((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1 >= GameBoard.altBalls.size() ? null : (ShotBall) GameBoard.altBalls
                        .elementAt(((int[]) GameBoard.insertSlots.elementAt(0))[0] + 1);
                if (prev != null && cur != null && prev.baseType == cur.baseType
                        && cur.getPathIndex() - prev.getPathIndex() > GameBoard.ballGap) {
                    GameBoard.autoSpawn = true;
                    GameBoard.addToDropBalls(cur);
                }
                if (next != null && cur != null && next.baseType == cur.baseType
                        && next.getPathIndex() - cur.getPathIndex() > GameBoard.ballGap) {
                    GameBoard.autoSpawn = true;
                    GameBoard.addToDropBalls(next);
                }
            }

            // The piece is cleared only after it has been placed, so the next launch starts with
            // no pending piece.
            GameBoard.bonusSidePiece = null;
            GameBoard.idle = false;
        }
        // The input lock and the steps below run even when the insertion block was skipped because
        // a list was empty.
        game.inputLocked = true;
        game.applyPendingMoves();
        if (GameBoard.insertSlots != null && GameBoard.insertSlots.size() > 0) {
            // The insert index is read here, before the removal below, because removing the slot
            // would shift the next slot's data into position 0.
            game.collectChain(((int[]) GameBoard.insertSlots.elementAt(0))[0], true, false);
        }
        if (GameBoard.insertSlots != null && GameBoard.insertSlots.size() > 0) {
            GameBoard.insertSlots.removeElementAt(0);
        }
        game.mergeAdjacent();
        // An altTimerId of -3 turns off the alt line; any other value resets gapDone instead.
        if (GameBoard.altTimerId == -3) {
            GameBoard.altLineActive = false;
        } else {
            GameBoard.gapDone = false;
        }
    }
}
