package com.brivotia.scene;

import android.graphics.Point;
import com.brivotia.game.ui.GameHud;
import com.hlgames.lib.data.ValueStore;
import com.hlgames.lib.scene.BaseScene;
import com.hlgames.lib.widget.TextLabel;
import com.hlsdk.utils.ITimerCallback;
import java.util.Vector;

/**
 * All board state lives in static fields, so every instance and every caller shares one board.
 * balls is the main chain and altBalls the second one, which may be null.
 */
public final class GameBoard extends BaseScene implements ITimerCallback {

	public static Vector balls;
	public static Vector altBalls;
	public static int bestChain = 0;
	public static String gameMode = "";

	public static int seedValue = 322222;
	public static int colorCount2 = 10;
	public static int stage = 0x1;
	public static int columnWidth = 10;

	public static Vector leftPath = new Vector();
	public static Vector pendingRightStack = new Vector();
	public static Vector pendingLeftStack = new Vector();
	/**
	 * Spacing in path steps between neighbouring balls. Two group members whose path indices
	 * differ by more than twice this (72 by default) are treated as apart rather than touching.
	 */
	public static int ballGap = 36;
	public static int mainSpawnIndex = 0;
	public static int animatingLeft = 0;
	public static int animatingRight = 0;
	private static int curveStep = 1;

	public static int score = 0;
	public static short chainOffset = -1;
	public static short comboOffset = -10;
	private static boolean autoSpawn = true;

	// Removes a matched group from the main chain (or the second chain when pending is set),
	// scoring each removed ball and pulling the chain back together when the neighbours match.
	public static void removeGroup(final Vector group, boolean removeLeft, final boolean pending) {
		if (!pending) {
			// When a pair is apart, removeLeft picks which ball goes: the first when set, the
			// second otherwise. A touching pair always loses both. Each removed ball adds
			// columnWidth to score, so 10 per ball by default.
			if (group.size() == 2) {
				if (removeLeft) {
					if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2) {
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						balls.removeElement(group.elementAt(0));
					} else {
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						balls.removeElement(group.elementAt(0));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						balls.removeElement(group.elementAt(1));
					}
				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2) {
					score = score + columnWidth;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
					balls.removeElement(group.elementAt(1));
				} else {
					score = score + columnWidth;
					explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
					balls.removeElement(group.elementAt(0));
					score = score + columnWidth;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
					balls.removeElement(group.elementAt(1));
				}

			} else if (group.size() == 3) {

				// Indices are taken before any removal. The neighbour lookups and addBallToB below
				// must run before the removeElement calls, or these positions would point at
				// shifted balls.
				final int match1Index = balls.indexOf(group.elementAt(0));
				balls.indexOf(group.elementAt(1));
				final int match3Index = balls.indexOf(group.elementAt(2));

				// Both gaps are under 2*ballGap, so the three balls touch. If the run has a ball
				// on each side and those two share a baseType, the ball after the run goes to
				// addBallToB so the chain can close.
				if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() < ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() < ballGap * 2) {

					if (!(match1Index == 0) && !(match3Index == balls.size() - 1)) {
						if (((ShotBall) balls.elementAt(match1Index - 1)).baseType == ((ShotBall) balls.elementAt(match3Index + 1)).baseType) {
							// autoSpawn takes the value of pending, so it ends false after a
							// rejoin on the main chain and true after one on the second chain.
							autoSpawn = pending;
							addBallToB((ShotBall) balls.elementAt(match3Index + 1));
						}
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						balls.removeElement(group.elementAt(0));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						balls.removeElement(group.elementAt(1));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).posX, ((ShotBall) group.elementAt(2)).posY);
						balls.removeElement(group.elementAt(2));
					} else {
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						balls.removeElement(group.elementAt(0));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						balls.removeElement(group.elementAt(1));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).posX, ((ShotBall) group.elementAt(2)).posY);
						balls.removeElement(group.elementAt(2));
					}

				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() < ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() > ballGap * 2) {
					// Index 0 means nothing precedes the run, so there is nothing to rejoin.
					if (match1Index == 0) {
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						balls.removeElement(group.elementAt(0));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						balls.removeElement(group.elementAt(1));
					} else {
						if (((ShotBall) balls.elementAt(match1Index - 1)).baseType == ((ShotBall) balls.elementAt(match3Index)).baseType) {
							autoSpawn = pending;
							addBallToB((ShotBall) balls.elementAt(match3Index));
						}
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						balls.removeElement(group.elementAt(0));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						balls.removeElement(group.elementAt(1));
					}

				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() < ballGap * 2) {
					if (match1Index == balls.size() - 1) {
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						balls.removeElement(group.elementAt(1));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).posX, ((ShotBall) group.elementAt(2)).posY);
						balls.removeElement(group.elementAt(2));
					} else {
						// If this returns, the group stays on the chain and the scoring, refresh
						// and label steps below are all skipped.
						if (match3Index > balls.size() - 1) {
							return;
						}
						if (((ShotBall) balls.elementAt(match1Index)).baseType == ((ShotBall) balls.elementAt(match3Index + 1)).baseType) {
							autoSpawn = pending;
							addBallToB((ShotBall) balls.elementAt(match3Index + 1));
						}
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						balls.removeElement(group.elementAt(1));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).posX, ((ShotBall) group.elementAt(2)).posY);
						balls.removeElement(group.elementAt(2));
					}
				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() > ballGap * 2) {
					if (((ShotBall) balls.elementAt(match1Index)).baseType == ((ShotBall) balls.elementAt(match3Index)).baseType) {
						autoSpawn = pending;
						addBallToB((ShotBall) balls.elementAt(match3Index));
					}
					score = score + columnWidth;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
					balls.removeElement(group.elementAt(1));
				}

			}
			refreshEffects();
			// Labels are refreshed only once both sides have stopped animating. The loop runs once
			// per group member, so placeLabels is called two or three times.
			if (animatingLeft <= 0 && animatingRight <= 0) {
				for (int i = 0; i < group.size(); ++i) {
					hasBallType(((ShotBall) group.elementAt(i)).baseType);
					placeLabels();
				}
			}
		} else {
			// The same rules as the main-chain branch, applied to altBalls.
			if (group.size() == 2) {
				if (removeLeft) {
					if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2) {
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						altBalls.removeElement(group.elementAt(0));
					} else {
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						altBalls.removeElement(group.elementAt(0));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						altBalls.removeElement(group.elementAt(1));
					}
				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2) {
					score = score + columnWidth;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
					altBalls.removeElement(group.elementAt(1));
				} else {
					score = score + columnWidth;
					explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
					altBalls.removeElement(group.elementAt(0));
					score = score + columnWidth;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
					altBalls.removeElement(group.elementAt(1));
				}

			} else if (group.size() == 3) {

				final int match1Index = altBalls.indexOf(group.elementAt(0));//1st
				altBalls.indexOf(group.elementAt(1));//2nd
				final int match3Index = altBalls.indexOf(group.elementAt(2));//3rd

				if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() < ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() < ballGap * 2) {

					if (!(match1Index == 0) && !(match3Index == altBalls.size() - 1)) {

						if (((ShotBall) altBalls.elementAt(match1Index - 1)).baseType == ((ShotBall) altBalls.elementAt(match3Index + 1)).baseType) {
							autoSpawn = pending;
							addBallToB((ShotBall) altBalls.elementAt(match3Index + 1));

						}

						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						altBalls.removeElement(group.elementAt(0));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						altBalls.removeElement(group.elementAt(1));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).posX, ((ShotBall) group.elementAt(2)).posY);
						altBalls.removeElement(group.elementAt(2));
					} else {
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						altBalls.removeElement(group.elementAt(0));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						altBalls.removeElement(group.elementAt(1));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).posX, ((ShotBall) group.elementAt(2)).posY);
						altBalls.removeElement(group.elementAt(2));
					}

				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() < ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() > ballGap * 2) {

					if (match1Index == 0) {
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						altBalls.removeElement(group.elementAt(0));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						altBalls.removeElement(group.elementAt(1));
					} else {
						if (((ShotBall) altBalls.elementAt(match1Index - 1)).baseType == ((ShotBall) altBalls.elementAt(match3Index)).baseType) {
							autoSpawn = pending;
							addBallToB((ShotBall) altBalls.elementAt(match3Index));
						}

						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).posX, ((ShotBall) group.elementAt(0)).posY);
						altBalls.removeElement(group.elementAt(0));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						altBalls.removeElement(group.elementAt(1));
					}

				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() < ballGap * 2) {
					if (match1Index == altBalls.size() - 1) {
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						altBalls.removeElement(group.elementAt(1));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).posX, ((ShotBall) group.elementAt(2)).posY);
						altBalls.removeElement(group.elementAt(2));
					} else {
						if (match3Index > altBalls.size() - 1) {
							return;
						}

						if (((ShotBall) altBalls.elementAt(match1Index)).baseType == ((ShotBall) altBalls.elementAt(match3Index + 1)).baseType) {
							autoSpawn = pending;
							addBallToB((ShotBall) altBalls.elementAt(match3Index + 1));
						}

						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
						altBalls.removeElement(group.elementAt(1));
						score = score + columnWidth;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).posX, ((ShotBall) group.elementAt(2)).posY);
						altBalls.removeElement(group.elementAt(2));
					}
				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() > ballGap * 2) {
					if (((ShotBall) altBalls.elementAt(match1Index)).baseType == ((ShotBall) altBalls.elementAt(match3Index)).baseType) {
						autoSpawn = pending;
						addBallToB((ShotBall) altBalls.elementAt(match3Index));
					}
					score = score + columnWidth;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).posX, ((ShotBall) group.elementAt(1)).posY);
					altBalls.removeElement(group.elementAt(1));
				}

			}
			refreshEffects();
			if (animatingLeft <= 0 && animatingRight <= 0) {
				for (int i = 0; i < group.size(); ++i) {
					hasBallType(((ShotBall) group.elementAt(i)).baseType);
					placeLabels();
				}
			}
		}
		// gameMode is re-read from the store on every removal. The challenge score label is
		// written only when it exists.
		if (ValueStore.contains("gameMode")) {
			gameMode = ValueStore.getString("gameMode");
		}
		if (gameMode.equals("challenge") && GameHud.challengeScoreLabel != null) {
			((TextLabel) GameHud.challengeScoreLabel.widget).setText(String.valueOf(score));
		}
	}

	// Samples a smoothed quadratic curve through the given control points into leftPath.
	private static void buildCurve(final int[][] pts) {
		// With fewer than three points the loop does not run and nothing is added. Segments join
		// at midpoints of consecutive points, except that the first starts at pts[0] and the last
		// ends at the final point. With four points there are two segments: pts[0] to
		// mid(pts[1],pts[2]) via pts[1], then that midpoint to pts[3] via pts[2]. Midpoints use
		// integer division, so odd sums are truncated.
		final int n = pts.length;
		for (int seg = 0; seg < n - 2; ++seg) {
			final Point start = (seg == 0) ? new Point(pts[0][0], pts[0][1]) : new Point((pts[seg][0] + pts[seg + 1][0]) / 2, (pts[seg][1] + pts[seg + 1][1]) / 2);
			final Point control = new Point(pts[seg + 1][0], pts[seg + 1][1]);
			final Point end = (seg <= n - 4) ? new Point((pts[seg + 1][0] + pts[seg + 2][0]) / 2, (pts[seg + 1][1] + pts[seg + 2][1]) / 2) : new Point(pts[seg + 2][0], pts[seg + 2][1]);
			// pointAt receives only the step number, so it depends on the segment just passed to
			// computeSegmentCount. Keep this call before the sampling loop.
			final int steps = QuadraticBezierMath.computeSegmentCount(start, control, end, curveStep);
			for (int s = 1; s <= steps; ++s) {
				final double[] pt = QuadraticBezierMath.pointAt(s);
				// Points are appended and leftPath is not cleared here, so a second call extends
				// the existing path.
				leftPath.addElement(pt);
			}
		}
	}

	/**
	 * Balls whose path index is below ballGap move to the pending stack for their chain. The rest
	 * are passed to advancePath with -2, and the last flag tells which chain they belong to.
	 */
	private static void retireFinished() {
		// Locking on the Vector itself shuts out other code that synchronizes on the same chain
		// while it is being rewritten.
		synchronized (balls) {
			// Walking from the end keeps removeElementAt from shifting balls not yet visited. As a
			// result, the pending stack receives balls in reverse chain order, last ball first.
			for (int i = balls.size() - 1; i >= 0; --i) {
				if (((ShotBall) balls.elementAt(i)).getPathIndex() < ballGap) {
					pendingRightStack.addElement((ShotBall) balls.elementAt(i));
					balls.removeElementAt(i);
				} else {
					((ShotBall) balls.elementAt(i)).advancePath(-2, true, false);
				}
			}
		}
		// The second chain is optional. balls is used without a null check and must exist.
		if (altBalls != null) {
			synchronized (altBalls) {
				for (int i = altBalls.size() - 1; i >= 0; --i) {
					if (((ShotBall) altBalls.elementAt(i)).getPathIndex() < ballGap) {
						pendingLeftStack.addElement((ShotBall) altBalls.elementAt(i));
						altBalls.removeElementAt(i);
					} else {
						((ShotBall) altBalls.elementAt(i)).advancePath(-2, true, true);
					}
				}
			}
		}
	}

}
