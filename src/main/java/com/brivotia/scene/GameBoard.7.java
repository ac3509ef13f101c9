package com.brivotia.scene;

import android.graphics.Point;
import android.graphics.RectF;
import aurelienribon.tweenengine.Tween;
import com.game.shooter.menu.MenuScreen;
import com.game.levelselect.ArcadeProgress;
import com.game.levelselect.ChallengeProgress;
import com.hlgames.lib.Easings;
import com.hlgames.lib.anim.Frame;
import com.hlgames.lib.display.AnimationRenderer;
import com.hlgames.lib.display.Assets;
import com.hlgames.lib.display.DisplayObject;
import com.hlgames.lib.display.TextRenderer;
import com.hlgames.lib.ui.Screen;
import com.hlgames.lib.ui.ScreenManager;
import com.hlgames.lib.util.SaveData;
import com.hlgames.lib.util.Sound;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;
import java.util.Vector;

public final class GameBoard extends Screen implements ITimerCallback {
	static short defaultColor = 0;
	public static String gameMode = "";
	public static int challengeLevel = 1;
	public static int seedValue = 322222;
	public static int innerStage = 1;
	
	/**
	 * Each timer id starts at its own negative sentinel. The start methods register a listener
	 * only while the id still holds that sentinel, and resetAll puts every sentinel back.
	 */
	public static short chainOffset = -1;
	public static short altTimerId = -3;
	public static short dropAnimId = -6;
	public static short cursorTimerId = -14;
	public static short eventFlashTimer = -15;
	public static short eventShakeTimer = -16;
	public static short bonusAnimId = -8;
	static int effectIndex = 1;

	public static Vector pendingPairs;
	public static Vector dropBalls;
	public static Vector chainBalls;
	public static Vector balls;
	public static Vector activeBalls;
	public static Vector firedBalls;
	public static ShotBall currentBall;
	public static ShotBall nextBall;
	public static ShotBall bonusMainPiece;
	public static ShotBall bonusSidePiece;
	public static DisplayObject bonusSprite;
	public static int[][] cellGrid;
	public static Launcher anchor;
	public static RectF screenBounds;
	public static RectF barRect;
	public static int[][] gridMap;
	public static DisplayObject leftHitSprite;
	public static DisplayObject rightHitSprite;
	public static DisplayObject blockerOne;
	public static DisplayObject blockerTwo;
	public static DisplayObject blockerThree;
	public static DisplayObject backgroundLayer;
	public static DisplayObject effectLayer;
	public static DisplayObject hintFailed2;
	static DisplayObject headerSprite;
	static BoardState boardState;
	private static DisplayObject hudTop;
	private static DisplayObject hudBottom;
	private static DisplayObject haiYangDecor;
	private static DisplayObject caoDiDecor;
	private static ShotBall currentPiece;
	public static int bestChain = 0;
	public static int bestCombo = 0;
	public static int comboState = 2;
	public static int baseScore = 10;
	public static int ballCount = 0;
	public static int clearedCount = 1;
	public static int targetFps = 30;
	public static Vector leftPath = new Vector<>();
	public static Vector pathPointsBottom = new Vector<>();
	public static Vector coinPoints = new Vector<>();
	public static Vector obstacleBuffer = new Vector<>();
	public static Vector decorations = new Vector<>();
	public static Vector effects = new Vector<>();
	public static Vector sideLaneQueue = new Vector<>();
	public static Vector insertSlots = new Vector<>();
	public static Vector insertIndices = new Vector<>();
	public static Vector insertOffsets = new Vector<>();
	private static Vector effectsA = new Vector<>();
	private static Vector effectsB = new Vector<>();
	public static int ballGap = 36;
	public static int arcadeLevel = 1;
	private static int maxLaneSize = 15;
	private static int maxSideLaneSize = 0;
	private static int levelType = 0;
	public static int animatingLeft = 0;
	public static int animatingRight = 0;
	private static int curveStep = 1;
	/**
	 * These ids follow the same sentinel rule as those above: a negative value means no listener
	 * is registered.
	 */
	public static short eventSideTimer = -2;
	public static short eventBonusTimer = -4;
	public static short eventComboTimer = -5;
	public static short eventPauseTimer = -7;
	public static short eventEndTimer = -9;
	public static short comboOffset = -10;
	public static short eventRestartTimer = -11;
	public static short eventSaveTimer = -12;
	public static short eventLoadTimer = -13;
	public static short endTimerId = -17;
	public static short challengeTimer = -20;
	public static boolean challengeEnded = false;
	public static boolean idle = true;
	public static boolean lockEnabled = false;
	public static boolean aimEnabled = false;
	public static boolean dropEnabled = true;
	public static boolean rightOpen = true;
	public static boolean canDropLeft = true;
	public static boolean altLineActive = true;
	public static boolean gapDone = true;
	public static boolean mainLaneDone = true;
	public static boolean mainRowDone = true;
	public static boolean firstRound = true;
	public static boolean matchEnabled = true;
	public static boolean explodeEnabled = true;
	public static boolean canSpawn = true;
	public static boolean boardReady = true;
	private static boolean mainSpawnOpen = true;
	private static boolean bordersEnabled = true;
	public static int currentColor = 0;
	public static int nextColor = 0;
	public static int chainCount = 0;
	public static int comboCount = 1;
	public static int score = 0;
	public static int bonusCombo = 0;
	/**
	 * Index 0 holds bonusCombo and index 1 holds clearedCount, copied when a challenge fails.
	 */
	public static int[] savedStats = new int[2];
	public static float boardWidth = 0.0F;
	public static float boardHeight = 0.0F;
	public static float offsetX2 = 0.0F;
	public static float offsetY2 = 0.0F;
	public static float newQiaoqiao1X = 0.0F;
	public static float newQiaoqiao1Y = 0.0F;
	public static float newQiaoqiao2X = 0.0F;
	public static float newQiaoqiao2Y = 0.0F;
	public static float newQiaoqiao3X = 0.0F;
	public static float newQiaoqiao3Y = 0.0F;
	public static float newQiaoqiao4X = 0.0F;
	public static float newQiaoqiao4Y = 0.0F;
	public static float hintTishi1X = 0.0F;
	public static float hintTishi1Y = 0.0F;
	public static float hintTishi2X = 0.0F;
	public static float hintTishi2Y = 0.0F;
	public static float hintFailed1X = 0.0F;
	public static float hintFailed1Y = 0.0F;
	public static float hintFailed2X = 0.0F;
	public static float hintFailed2Y = 0.0F;
	private static int maxSpawnDelay = 20;
	private static boolean fastMode = false;
	private static boolean fireballReady = false;
	private static boolean autoSpawn = true;
	private static float touchStartX = 0.0F;
	private static float maxBarWidth = 0.0F;
	private static int touchDelay = 0;
	private static int hitCount = 0;
	private static int frameLimit = 60;
	private static int frameStep = 1;
	private static int resetCounter = 0;
	private static int frameCounter = 0;
	public static boolean arcadeMode = false;
	private static float fadeAlpha = 0.0F;
	static boolean loadingDone = true;
	static int idleTicks = 0;
	private static int screenHeight = 190;
	private int activeLane = 0;
	boolean touchReady = true;

	/**
	 * The saved failure array is 1-based by level, so challengeLevel must be at least 1 and within
	 * the array. The current score is written before the failure screen is shown.
	 */
	private static void saveChallengeFailure() {
		SaveData.load();
		savedStats[0] = bonusCombo;
		savedStats[1] = clearedCount;
		// Only the id is reset here; the listener is not stopped.
		challengeTimer = -20;
		challengeEnded = false;
		if (MenuScreen.leftScoreLabel != null) {
			((TextRenderer) MenuScreen.leftScoreLabel.renderer).setText(String.valueOf("00"));
		}
		if (MenuScreen.rightScoreLabel != null) {
			((TextRenderer) MenuScreen.rightScoreLabel.renderer).setText(String.valueOf("00"));
		}
		if (activeBalls != null && activeBalls.size() > 0) {
			activeBalls.clear();
		}
		if (SaveData.hasIntArray("challengeFailedScoreArr")) {
			MenuScreen.challengeFailedScoreArr = (int[]) SaveData.getObject("challengeFailedScoreArr");
		}
		if (SaveData.hasInt("challengeLevel")) {
			challengeLevel = SaveData.getInt("challengeLevel");
		}
		// Level 3 writes slot 2. If no array was saved and MenuScreen holds none, this throws.
		MenuScreen.challengeFailedScoreArr[challengeLevel - 1] = score;
		SaveData.put("challengeFailedScoreArr", MenuScreen.challengeFailedScoreArr);
		ScreenManager.show(null, "challengefailed");
	}

	/**
	 * Moves every ball in the main lane one ballGap step along leftPath. It walks backward so that
	 * removeElementAt never shifts a ball that has not been visited yet.
	 */
	private void advanceChainA() {
		challengeEnded = false;
		chainOffset = -1;
		for (int ix = balls.size() - 1; ix >= 0; ix--) {
			if (balls.elementAt(ix) != null) {
				if (activeLane == 0) {
					// With 1000 path points and a ballGap of 36, a ball past index 963 is dropped,
					// and one at 963 or lower still advances.
					if (((ShotBall) balls.elementAt(ix)).getPathIndex() > leftPath.size()
							- ballGap - 1) {
						balls.removeElementAt(ix);
						// The lane ends the game only when it is the active one. Arcade mode
						// restarts the level; any other mode records a challenge failure.
						if (balls.size() <= 0) {
							arcadeMode = true;
							balls.clear();
							activeBalls.clear();
							if (SaveData.hasString("gameMode")) {
								gameMode = SaveData.getString("gameMode");
							}
							if (gameMode.equals("arcade")) {
								resetLevel();
							} else {
								saveChallengeFailure();
							}
						}
					} else if (((ShotBall) balls.elementAt(ix)).getPathIndex() < leftPath
							.size() - ballGap) {
						((ShotBall) balls.elementAt(ix)).advancePath(
								ballGap, true, false);
					}
				} else {
 // In the inactive lane a ball that reaches the end is dropped without ending the game.
 if (((ShotBall) balls.elementAt(ix)).getPathIndex() < leftPath.size()
 - ballGap) {
 ((ShotBall) balls.elementAt(ix)).advancePath(ballGap,
							true, false);
 } else {
 balls.removeElementAt(ix);
 }
 }
 }
 }
 }

	@SuppressWarnings("static-access")
	private void advanceChainB() {
		challengeEnded = false;
		chainOffset = -1;
		if (altBalls == null || altBalls.size() == 0) {
			return;
		}
		// Removals run under the altBalls lock.
		synchronized (altBalls) {
 for (int ix = altBalls.size() - 1; ix >= 0; ix--) {
 if (altBalls.elementAt(ix) != null) {
 if (activeLane == 1) {
 if (((ShotBall) altBalls.elementAt(ix)).getPathIndex() > pathPointsBottom
								.size() - ballGap - 1) {
 altBalls.removeElementAt(ix);
 if (altBalls.size() <= 0) {
 arcadeMode = true;
 altBalls.clear();
 activeBalls.clear();
 if (SaveData.hasString("gameMode")) {
 gameMode = SaveData.getString("gameMode");
 }
 if (gameMode.equals("arcade")) {
 resetLevel();
 } else {
 saveChallengeFailure();
 }
 }
			} else if (((ShotBall) altBalls.elementAt(ix)).getPathIndex() < pathPointsBottom
								.size() - ballGap) {
 ((ShotBall) altBalls.elementAt(ix)).advancePath(ballGap,
							true, true);
 }
 } else {

 if (((ShotBall) altBalls.elementAt(ix)).getPathIndex() < pathPointsBottom
								.size() - ballGap) {
 ((ShotBall) altBalls.elementAt(ix)).advancePath(ballGap,
							true, true);
 } else {
 altBalls.removeElementAt(ix);
 }
 }
 }
 }
 }
	}

	private void startTimerB() {
		// This runs only when comboState is above 1 and no side timer is running, so repeated
		// calls never stack listeners.
		if (comboState > 1 && eventSideTimer == -2) {
			eventSideTimer = TimerManager.addEventListener(this, 1000, (byte) 2,
					0, null);
		}
	}

	private void startTimerC() {
		if (altTimerId == -3) {
			altTimerId = TimerManager.addEventListener(this, 1000, (byte) 2,
					0, null);
		}
	}

	/**
	 * With powerCharge, fadeAlpha grows by touchStartX * charge while it is not above
	 * screenHeight. Without it, a full charge turns one random ball into its variant at baseType +
	 * 48 and clears the charge.
	 */
	private static void chargeShot(int charge, boolean powerCharge) {
		if (powerCharge) {
			if (!(fadeAlpha > screenHeight)) {
				ArcadeProgress
						.setProgress(fadeAlpha += touchStartX * charge);
			}
		} else if (fadeAlpha >= screenHeight) {
			if (balls.size() > 0) {
				currentPiece = (ShotBall) balls.elementAt((int) (Math.random() * balls.size()));
				int index = balls.indexOf(currentPiece);
				if (index >= 0) {
					int colorIndex = currentPiece.baseType;
					((AnimationRenderer) ((ShotBall) balls.elementAt(index)).renderer).setAction((short) (colorIndex + 48));
					((ShotBall) balls.elementAt(index)).ballType = colorIndex + 48;
					((ShotBall) balls.elementAt(index)).startHitAnim();
				}
			}
			touchStartX = 0f;
			fadeAlpha = 0f;
			// After a discharge the step is always the challenge speed of 0.3, whatever the mode.
			setSpeedForMode("challenge");
		} else {
			// This adds the smaller of the step and screenHeight minus the step. For touchStartX
			// 0.3 and charge 10 the step is 3, and 187 > 3, so 3 is added.
			ChallengeProgress
					.setProgress(fadeAlpha += screenHeight - touchStartX * charge > touchStartX
							* charge ? touchStartX * charge : screenHeight
							- touchStartX * charge);
		}
	}

	public static Vector altBalls;

	@SuppressWarnings("static-access")
	private static void addBallToB(ShotBall ballToRemove) {
		// When dropBalls is null the condition creates it, and a new Vector is empty, so the ball
		// is always appended.
		if (dropBalls == null && (dropBalls = new Vector()).size() > 0) {
			dropBalls.clear();
		} else {
			dropBalls.addElement(ballToRemove);
		}
	}

	private static DisplayObject menuGroup;

	private static void explodeBall2(ShotBall ballToRemove, float eventX, float eventY) {
		if (ballToRemove != null) {
			GameBoard.showScore(ballToRemove, false, 10);

			// effectIndex starts at 1 and only grows, so an explosion sprite is created on each
			// call.
			if (effectIndex > 0) {
				menuGroup = new DisplayObject(null);
				menuGroup.setRenderer(Assets.loadAnimation("ball_explosion", 6));
				try {
					Frame tempPlayer = ((AnimationRenderer) menuGroup.renderer).animation.getFrame(0, false);
					menuGroup.width = tempPlayer.getWidth();
					menuGroup.height = tempPlayer.getHeight();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The sprite is offset by half the removed ball's size, not its own size.
				menuGroup.setPosition(eventX - ballToRemove.width * 0.5f, eventY
						- ballToRemove.height * 0.5f);
				effects.addElement(menuGroup);
				((AnimationRenderer) menuGroup.renderer).setParam((byte) 2, new short[] { 1 });
			}
			effectIndex++;
			// The listener goes on the newest effect, which may be one from an earlier call.
			if (effects.size() > 0) {
				((DisplayObject) effects.lastElement()).addEventListener(2, new ClearKAndResetCallbackC());
			}
		}
	}

	/**
	 * Chains quadratic Béziers through the control points. Each middle point is a control point,
	 * and the joins sit at midpoints of neighbours. The first curve starts at point 0 and the last
	 * ends at the final point. With fewer than 3 points nothing is added.
	 */
	private static void buildPathSpline(int[][] someCoinPointA) {
		for (int ix = 0; ix < someCoinPointA.length - 2; ix++) {
			Point startPoint = ix == 0 ? new Point(someCoinPointA[0][0],
					someCoinPointA[0][1]) : new Point((someCoinPointA[ix][0] + someCoinPointA[ix + 1][0]) / 2,
					(someCoinPointA[ix][1] + someCoinPointA[ix + 1][1]) / 2);
			Point midPoint = new Point(someCoinPointA[ix + 1][0],
					someCoinPointA[ix + 1][1]);
			// With 4 points: curve 0 runs from P0 to mid(P1,P2) around P1, and curve 1 runs from
			// mid(P1,P2) to P3 around P2. Integer division truncates the midpoints.
			Point endPoint = ix > someCoinPointA.length - 4 ? (new Point(
					someCoinPointA[ix + 2][0], someCoinPointA[ix + 2][1]))
					: (new Point(
							(someCoinPointA[ix + 1][0] + someCoinPointA[ix + 2][0]) / 2,
							(someCoinPointA[ix + 1][1] + someCoinPointA[ix + 2][1]) / 2));
			int segmentCount = QuadraticBezierMath.computeSegmentCount(startPoint,
					midPoint, endPoint, curveStep);
			// Starting at k = 1 keeps each join from being added twice. The points are appended,
			// so pathPointsBottom must be cleared before a rebuild.
			for (int k = 1; k <= segmentCount; k++) {
				// pointAt takes only the step index, so it relies on the curve just given to
				// computeSegmentCount.
				double[] someCoinPoint = QuadraticBezierMath.pointAt(k);
				pathPointsBottom.addElement(someCoinPoint);
			}
		}
	}

	/**
	 * Each timer is stopped before its id is overwritten with the sentinel; in the other order the
	 * running handle would be lost.
	 */
	public static void resetAll() {
		resetCounter = 0;
		TimerManager.stop(chainOffset);
		TimerManager.stop(eventSideTimer);
		TimerManager.stop(altTimerId);
		TimerManager.stop(eventBonusTimer);
		TimerManager.stop(eventComboTimer);
		TimerManager.stop(dropAnimId);
		TimerManager.stop(eventPauseTimer);
		TimerManager.stop(bonusAnimId);
		TimerManager.stop(eventEndTimer);
		TimerManager.stop(comboOffset);
		TimerManager.stop(eventRestartTimer);
		TimerManager.stop(eventSaveTimer);
		TimerManager.stop(eventLoadTimer);
		TimerManager.stop(cursorTimerId);
		TimerManager.stop(eventFlashTimer);
		TimerManager.stop(endTimerId);
		TimerManager.stop(challengeTimer);

		chainOffset = -1;
		eventSideTimer = -2;
		altTimerId = -3;
		eventBonusTimer = -4;
		eventComboTimer = -5;
		dropAnimId = -6;
		eventPauseTimer = -7;
		bonusAnimId = -8;
		eventEndTimer = -9;
		comboOffset = -10;
		eventRestartTimer = -11;
		eventSaveTimer = -12;
		eventLoadTimer = -13;
		cursorTimerId = -14;
		eventFlashTimer = -15;
		eventShakeTimer = -16;
		endTimerId = -17;
		challengeTimer = -20;
		frameStep = 0;
		if (balls != null) {
			balls.clear();
		}
		if (altBalls != null) {
			altBalls.clear();
		}
		if (activeBalls != null) {
			activeBalls.clear();
		}
		if (firedBalls != null) {
			firedBalls.clear();
		}
		if (effectsA != null) {
			effectsA.clear();
		}
		if (effectsB != null) {
			effectsB.clear();
		}
		if (leftPath != null) {
			leftPath.clear();
		}
		if (pathPointsBottom != null) {
			pathPointsBottom.clear();
		}
		if (dropBalls != null) {
			dropBalls.clear();
		}
		if (GameBoard.pendingPairs != null) {
			GameBoard.pendingPairs.clear();
		}

		if (chainBalls != null) {
			chainBalls.clear();
		}
		if (decorations != null) {
			decorations.clear();
		}
		if (effects != null) {
			effects.clear();
		}
		if (cellGrid != null) {
			cellGrid = null;
		}
		if (gridMap != null) {
			gridMap = null;
		}

		if (sideLaneQueue != null) {
			sideLaneQueue.clear();
		}
		if (insertOffsets != null) {
			insertOffsets.clear();
		}
		if (insertSlots != null) {
			insertSlots.clear();
		}
		if (insertIndices != null) {
			insertIndices.clear();
		}
		if (coinPoints != null) {
			coinPoints.clear();
		}
		if (obstacleBuffer != null) {
			obstacleBuffer.clear();
		}

		leftHitSprite = null;
		rightHitSprite = null;
		blockerOne = null;
		blockerTwo = null;
		blockerThree = null;
		backgroundLayer = null;
		effectLayer = null;
		hintFailed2 = null;

		bonusSprite = null;
		boardState = null;
		hudTop = null;
		hudBottom = null;
		haiYangDecor = null;
		caoDiDecor = null;

		boardWidth = 0;
		boardHeight = 0;
		offsetX2 = 0;
		offsetY2 = 0;
		newQiaoqiao1X = 0;
		newQiaoqiao1Y = 0;
		newQiaoqiao2X = 0;
		newQiaoqiao2Y = 0;
		newQiaoqiao3X = 0;
		newQiaoqiao3Y = 0;
		newQiaoqiao4X = 0;
		newQiaoqiao4Y = 0;
		hintTishi1X = 0;
		hintTishi1Y = 0;
		hintTishi2X = 0;
		hintTishi2Y = 0;
		hintFailed1X = 0;
		hintFailed1Y = 0;
		hintFailed2X = 0;
		hintFailed2Y = 0;
		score = 0;
		hitCount = 0;
		ballCount = 0;
		maxLaneSize = 0;
		maxSideLaneSize = 0;
		animatingLeft = 0;
		animatingRight = 0;
		touchStartX = 0;
		frameCounter = 0;
		bonusCombo = 0;
		chainCount = 0;
		comboCount = 1;
		frameLimit = 60;
		clearedCount = 1;
		screenBounds = null;
		barRect = null;
		touchStartX = 0.0f;
		maxBarWidth = 0.0f;
		canDropLeft = true;
		altLineActive = true;
		mainSpawnOpen = true;
		bordersEnabled = true;
		lockEnabled = false;
		aimEnabled = false;
		dropEnabled = true;
		rightOpen = true;
		idle = true;
		mainRowDone = true;
		mainLaneDone = true;
		firstRound = true;
		canSpawn = true;
		matchEnabled = true;
		firstRound = true;
		explodeEnabled = true;
		canSpawn = true;
		gapDone = true;

		currentBall = null;
		nextBall = null;
		GameBoard.bonusMainPiece = null;
		anchor = null;
		bonusSidePiece = null;
		maxSpawnDelay = 20;
		fireballReady = false;
		fastMode = false;
		boardReady = true;
		autoSpawn = true;
		arcadeMode = false;
		// Leaves the menu transition locked after every reset.
		MenuScreen.transitionLocked = true;
		bestChain = 0;
		bestCombo = 0;
		fadeAlpha = 0;
		loadingDone = true;
	}

	public static void swapBalls() {
		// Ball types above 5 cannot be swapped.
		if (currentBall.ballType > 5) {
			return;
		}
		if (Sound.enabled) {
			Sound.play("zuma_changeball.mp3");
		}
		int tempColor = nextColor;
		nextColor = currentColor;
		currentColor = tempColor;

		((Tween) Tween
				.a(anchor, 1, 0.2f)
				.a(1.5f, 1.5f)
				.a(Easings.zoom))
				.a(new ZoomInTweenCallback());
	}

	public static void refreshEffects() {
		if (balls != null) {
			for (int ix = 0; ix < balls.size(); ix++) {
				((AnimationRenderer) ((ShotBall) balls
						.elementAt(ix)).renderer).setParam((byte) 4,
						new short[] { defaultColor });
			}
			// altBalls is refreshed only when balls is non-null.
			if (altBalls != null && altBalls.size() > 0) {
				for (int ix = 0; ix < altBalls.size(); ix++) {
					((AnimationRenderer) ((ShotBall) altBalls
							.elementAt(ix)).renderer)
							.setParam((byte) 4,
									new short[] {
											defaultColor });
				}
			}
		}
	}

	private static void checkMatches(boolean autoCheck) {
		if (!autoCheck) {
			if (balls.size() > 1) {
				// Stopping before the last index keeps ix + 1 in range.
				for (int ix = 0; ix < balls.size()
						&& ix != balls.size() - 1; ix++) {
					ShotBall ball1 = (ShotBall) balls.elementAt(ix);
					ShotBall ball2 = (ShotBall) balls.elementAt(ix + 1);
					if (ball1 != null && ball2 != null) {
						// A pair at least ballGap * 2 - 1 apart has a gap between them. With
						// ballGap 36 that is 71 path steps.
						if (ball2.getPathIndex() - ball1.getPathIndex() >= ballGap
								* 2 - 1) {
							if (ball1.baseType == ball2.baseType) {
								// autoSpawn ends false after a main-lane match and true after a
								// side-lane match.
								autoSpawn = autoCheck;
								addBallToB(ball2);
							}
						}
					}
				}
			}
			refreshEffects();
		} else {
			if (altBalls != null && altBalls.size() > 1) {
				for (int ix = 0; ix < altBalls.size()
						&& ix != altBalls.size() - 1; ix++) {
					ShotBall ball1 = (ShotBall) altBalls.elementAt(ix);
					ShotBall ball2 = (ShotBall) altBalls.elementAt(ix + 1);
					if (ball1 != null && ball2 != null) {
						if (ball2.getPathIndex() - ball1.getPathIndex() >= ballGap
								* 2 - 1) {
							if (ball1.baseType == ball2.baseType) {
								autoSpawn = autoCheck;
								addBallToB(ball2);
							}
						}
					}
				}
			}
			refreshEffects();
		}
	}

	public static void completeArcadeLevel() {
		SaveData.load();

		TimerManager.stop(chainOffset);
		if (activeBalls != null && activeBalls.size() > 0) {
			activeBalls.clear();
		}
		if (balls != null && balls.size() > 0) {
			balls.clear();
		}
		if (altBalls != null && altBalls.size() > 0) {
			altBalls.clear();
		}

		arcadeMode = true;
		challengeEnded = false;
		if (SaveData.hasInt("arcadeLevel")) {
			arcadeLevel = SaveData.getInt("arcadeLevel");
		}

		if (SaveData.hasIntArray("arcadeYourScoreArr")) {
			MenuScreen.arcadeYourScoreArr = (int[]) SaveData
					.getObject("arcadeYourScoreArr");
			// The current score is stored only when a saved array exists; otherwise the array held
			// by MenuScreen is saved unchanged.
			MenuScreen.arcadeYourScoreArr[arcadeLevel - 1] = score;
		}
		SaveData.put("arcadeYourScoreArr",
				MenuScreen.arcadeYourScoreArr);

		if (MenuScreen.arcadeBestScoreArr == null) {
			// A fresh best-score table has 81 zeroed slots, so arcadeLevel must be between 1 and
			// 81.
			MenuScreen.arcadeBestScoreArr = new int[81];
			for (int ix = 0; ix < MenuScreen.arcadeBestScoreArr.length; ix++) {
				MenuScreen.arcadeBestScoreArr[ix] = 0;
			}
			SaveData.put("arcadeBestScoreArr",
					MenuScreen.arcadeBestScoreArr);
		} else {

			if (SaveData.hasIntArray("arcadeBestScoreArr")) {
				MenuScreen.arcadeBestScoreArr = (int[]) SaveData
						.getObject("arcadeBestScoreArr");
			}
			if (MenuScreen.arcadeBestScoreArr[arcadeLevel - 1] < MenuScreen.arcadeYourScoreArr[arcadeLevel - 1]) {
				MenuScreen.arcadeBestScoreArr[arcadeLevel - 1] = MenuScreen.arcadeYourScoreArr[arcadeLevel - 1];
				SaveData.put("arcadeBestScoreArr",
						MenuScreen.arcadeBestScoreArr);
			}

		}

		ScreenManager.show(null, "success");

		if (SaveData.hasBoolean("voteShow")) {
			MenuScreen.voteShown = SaveData.getBoolean("voteShow");
		}

		// The rating prompt is shown only on every sixth level: 6, 12, 18 and so on.
		if (MenuScreen.voteShown
				&& arcadeLevel % 6 == 0) {
			ScreenManager.show(null, "gradetip");
		}

	}

	@SuppressWarnings("static-access")
	private void explodeBombAt(float x, float y) {
		if (Sound.enabled) {
			Sound.play("zuma_bobm.mp3");
		}
		headerSprite = new DisplayObject(this);
		headerSprite.setRenderer(Assets.loadAnimation("effectchangecannon",
				0));
		try {
			Frame tempPlayer = ((AnimationRenderer) headerSprite.renderer).animation
					.getFrame(0, false);
			headerSprite.width = tempPlayer.getWidth();
			headerSprite.height = tempPlayer.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		headerSprite.setPosition(x - headerSprite.width * 0.5f,
				y - headerSprite.height * 0.5f);

		// Walks backward so removals keep unvisited indices valid.
		for (int ix = balls.size() - 1; ix >= 0; ix--) {
			ShotBall piece = (ShotBall) balls.elementAt(ix);
			Point pivotPoint = new Point((int) (piece.x + piece.width * 0.5f),
					(int) (piece.y + piece.height * 0.5f));
			// The hit box is twice the sprite's size and begins one sprite width and height above
			// and left of its corner. A 100-wide sprite at x 350 covers 250 to 450.
			if (ShotBall.containsPoint(pivotPoint.x, pivotPoint.y,
					headerSprite.x - headerSprite.width, headerSprite.y - headerSprite.height, headerSprite.width * 2 , headerSprite.height * 2)) {
				// Labels are placed only while neither side is animating. The hasBallType result
				// is not used.
				if (animatingLeft <= 0 && animatingRight <= 0) {
					hasBallType(((ShotBall) balls.elementAt(ix)).baseType);
					placeLabels();
				}
				balls.removeElementAt(ix);
			}
		}

		if (altBalls != null && altBalls.size() > 0) {
			for (int ix = altBalls.size() - 1; ix >= 0; ix--) {
				ShotBall piece = (ShotBall) altBalls.elementAt(ix);
				Point pivotPoint = new Point((int) (piece.x + piece.width * 0.5f),
						(int) (piece.y + piece.height * 0.5f));
				if (ShotBall.containsPoint(pivotPoint.x,
						pivotPoint.y, headerSprite.x - headerSprite.width, headerSprite.y - headerSprite.height, headerSprite.width * 2 , headerSprite.height * 2)) {
					if (animatingLeft <= 0 && animatingRight <= 0) {
						hasBallType(((ShotBall) altBalls
								.elementAt(ix)).baseType);
						placeLabels();
					}
					altBalls.removeElementAt(ix);
				}
			}
		}
		((AnimationRenderer) headerSprite.renderer)
				.setParam((byte) 2, new short[] {1 });
		headerSprite.addEventListener(2,
				new CannonEffectSpawner(this));
	}

	private static void setSpeedForMode(String mode) {
		if (mode.equals("arcade")) {
			// Arcade speed splits 150 across the balls: 50 balls give 3.0, or 1.5 when levelType
			// is not 0. A ballCount of 0 gives Infinity, since this is float division.
			touchStartX = (float) 150
					/ ((float) (levelType == 0 ? ballCount : ballCount * 2));
		} else {
			touchStartX = 0.3f;
		}
	}

	/**
	 * Returns a value from 0 to max inclusive, so max 4 yields 0 to 4. Any max of 0 or below
	 * yields -1.
	 */
	private static int randomBelow(int max) {
		if (max <= 0) {
			return -1;
		} else {
			return (int) (Math.random() * ((max + 0) + 1)) + 0;
		}
	}

	// Picks a random type still present on the board, trying the types above it when it is not.
	private static int pickBallType(int numBallTypes) {
		// touchDelay is reset only after 80 failed tries. The budget is shared across calls, and
		// when it runs out, 0 is returned.
		while (++touchDelay < 80) {
			int temp = randomBelow(numBallTypes);
			if (hasBallType(temp)) {
				return temp;
			}
			// The probe goes up to numBallTypes itself, matching randomBelow's inclusive range.
			while (temp < numBallTypes) {
				temp++;
				if (hasBallType(temp)) {
					return temp;
				}
			}
		}
		touchDelay = 0;
		return 0;
	}

	/**
	 * Checks both lanes; altBalls may be null, but balls must not be.
	 */
	private static boolean hasBallType(int ballType) {
		for (int ix = 0; ix < balls.size(); ix++) {
			if (((ShotBall) balls.elementAt(ix)).baseType == ballType) {
				return true;
			}
		}
		if (altBalls != null) {
			for (int ix = 0; ix < altBalls.size(); ix++) {
				if (((ShotBall) altBalls.elementAt(ix)).baseType == ballType) {
					return true;
				}
			}
		}
		return false;
	}

}
