package com.brivotia.scene;

import aurelienribon.tweenengine.Tween;
import com.brivotia.ui.GameHud;
import com.hlgames.lib.Easing;
import com.hlgames.lib.graphics.Rectangle;
import com.hlgames.lib.node.AnimationView;
import com.hlgames.lib.node.Label;
import com.hlgames.lib.node.Resources;
import com.hlgames.lib.node.Sprite;
import com.hlgames.lib.screen.Layer;
import com.hlgames.lib.tween.MoveTween;
import com.hlgames.lib.tween.ScaleTween;
import com.hlgames.lib.util.Settings;
import com.hlgames.lib.util.Sound;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;
import java.util.Vector;

/**
 * Board layer holding state for two ball lanes: balls is the main lane and altBalls the second
 * one. Most fields are static, so every instance and helper shares one board.
 */
public final class GameBoard extends Layer implements ITimerCallback{
	public static int bestChain = 0;
	
	/** 显示游戏模式的变量 */
	public static String gameMode = "";
	public static int seedValue = 322222;

	/**
	 * Several of these start at fixed negative values. The shown code checks comboOffset,
	 * endTimerId and altTimerId against that starting value before acting.
	 */
	public static short cursorTimerId = -14;
	public static short altTimerId = -3;
	public static short chainOffset = -1;
	public static short endTimerId = -17;
	public static short eventLoadTimer = -13;
	public static short eventComboTimer = -5;
	public static short eventFlashTimer = -15;
	public static short comboOffset = -10;

	public static int colorCount2 = 10;
	public static int fastShotLimit = 5;
	public static int comboStreak = 0;
	public static int stage = 1;
	public static int clearedCount = 1;
	public static int columnWidth = 10;
	public static int maxRows = 30;

	public static Vector balls;
	public static Vector altBalls;
	public static Vector chainBalls;
	public static Vector pendingPairs;
	public static Vector coinPoints = new Vector();
	public static Vector activeBalls;

	public static Vector leftPath = new Vector();			//主轨道的路径点
	public static Vector pathPointsBottom =  new Vector();	//副轨道的路径点

	public static int ballGap =  36;
	public static int animatingLeft = 0;
	public static int animatingRight = 0;

	public static boolean idle = true;
	public static boolean boardReady = true;
	public static boolean canDropLeft = true;
	public static boolean altLineActive = true;
	public static boolean gapDone = true;

	public static int chainCount =  0;
	public static int comboCount = 1;
	public static int score = 0;
	public static int bonusCombo = 0;
	public static int bonusCount = 0;

	public static Sprite bonusSprite;	
	static int effectIndex = 1;
	private static Sprite explosionEffect;					
	public static Vector decorations = new Vector();
	public static Vector insertSlots =  new Vector();				//小球将要插的地方集合
	public static Vector insertPoints = new Vector();				//插入球的目标坐标集合
	public static Vector insertOffsets = new Vector();				//靠近插入球的路径序号集合

	public static ShotBall bonusSidePiece;
	private ShotBall currentBall2;
	private int comboCount2 =  1;
	private boolean chainFound = false;
	private int prevIndex = 0;
	private int chainIndex = 0;
	private boolean mainLaneLocked = false;
	boolean inputLocked = true;
	private int comboTicks = 0;

	/**
	 * Scores a match, removes its balls from one lane, then checks for a level end and for a new
	 * chain across the gap. Indexes are looked up again with indexOf for each matched ball, so
	 * earlier removals shifting the list do no harm.
	 */
	private void removeMatchedBalls(int slotIndex, Vector match, boolean useAlt)
	{
		int bonusCombo0;
		float f1;
		float f2;
		
		if (Sound.enabled) {
			Sound.play("zuma_balldisappear.mp3");
		}
		// The mode is read again from Settings so the stored value wins. If the key is absent, the
		// last value of gameMode is kept.
		if (Settings.has("gameMode")) {
			gameMode = Settings.getString("gameMode");
		}
		if(gameMode.equals("arcade"))
		{
			bonusCombo0 = match.size();
			// Per-ball points, truncated to int. With chainCount 0 and comboCount 2 this is 20, so
			// a 3-ball match gives bonusCount 60.
			ShotBall.shotCount = (int)(10.0D * (1.0D + 0.10000000000000001D * chainCount) * comboCount);

			bonusCount = bonusCombo0 * ShotBall.shotCount;

			score += bonusCombo0 * ShotBall.shotCount;

			// Since score already includes bonusCount, this is the score as it was before this
			// match.
			comboCount2 = (score - bonusCount);
		}
		else {
			bonusCombo0 = match.size();
			ShotBall.shotCount = (int)(10.0D * (1.0D + 0.10000000000000001D * chainCount) * comboCount);

			// Outside arcade the points are scaled by stage. At stage 2 the same 3-ball match
			// gives 120, and bonusCombo grows by the extra 60.
			bonusCount = bonusCombo0 * ShotBall.shotCount * stage;

			bonusCombo +=((bonusCombo0 * ShotBall.shotCount * stage) - (bonusCombo0 * ShotBall.shotCount));

			score += bonusCombo0 * ShotBall.shotCount * stage;

			comboCount2 = (score - bonusCount);

			chargeShot(bonusCombo0 * ShotBall.shotCount, false);
			// The listener is only added while comboOffset still holds its starting value, so
			// repeated matches do not stack timers.
			if(comboOffset == -10) {
				comboOffset = TimerManager.addEventListener(this, 2, (byte)2, 0, null);
			}
		}
		if(useAlt)  {
			if (altBalls != null) {
				for (int i = 0; i < match.size(); i++) {
					int   runTime =   altBalls.indexOf(match.elementAt(i));
					if (runTime != -1) {
						synchronized (altBalls) {
							currentBall2 = ((ShotBall) altBalls.elementAt(runTime));
							// Types above 5 take the prop path. Their effect frame is ballType -
							// 6, so type 6 uses frame 0.
							if (currentBall2.ballType > 5) {
								GameUtils.playPropPopSound();
								bonusSprite = new Sprite(null);
								bonusSprite.setView(Resources.load("effectchangeball", (short) (currentBall2.ballType - 6)));
								Rectangle bufferBounds;
								try {
									bufferBounds=((AnimationView)bonusSprite.view).animation.getFrameBounds(0, false);
									bonusSprite.width = bufferBounds.getWidth();
									bonusSprite.height = bufferBounds.getHeight();
								} catch (Exception e) {
									// If the frame bounds cannot be read, the error is only
									// printed and the sprite keeps its previous size.
									e.printStackTrace();
								}


								bonusSprite.setPosition(currentBall2.x, currentBall2.y);
								bonusSprite.setAlpha(1.0F);
								// The effect starts at 1% scale about its centre and grows to 1.2
								// over 0.5.
								bonusSprite.setOriginScale(bonusSprite.width * 0.5F, bonusSprite.height * 0.5F, 0.01F, 0.01F);
								ScaleTween.scaleTo(bonusSprite, 1.2F, 1.2F, 0.5F).a(new AltChangeBallEffectCallback(this));

								this.applyState(currentBall2.ballType, currentBall2);

								if(runTime <= altBalls.size()-1)
									altBalls.removeElementAt(runTime);
							} else {
								f1 = ((ShotBall) altBalls.elementAt(runTime)).x;
								f2 = ((ShotBall) altBalls.elementAt(runTime)).y;
								spawnExplosion(this.currentBall2, f1, f2, useAlt);
								altBalls.removeElementAt(runTime);
							}
						}
					}
				}
				this.showScore(this.currentBall2, true, bonusCount);
				altBalls.size();
				match.size();

				// An arcade level ends only when both lanes are empty and neither side is still
				// animating.
				if(altBalls.size() == 0 && animatingLeft <= 0 && animatingRight <= 0){
					if (Settings.has("gameMode")) {
						gameMode = Settings.getString("gameMode");
					}
					if(gameMode.equals("arcade")) {
						if(balls ==null || balls.size() <= 0)
							finishArcadeLevel();
					}
				}

				if ((animatingLeft <= 0 && animatingRight <= 0)) {
					int t = ((ShotBall) match.elementAt(0)).baseType;
					hasBallType(t);
					placeLabels();
				}


				// After removal, the balls at slotIndex - 1 and slotIndex are neighbours. If they
				// share a baseType, the chain continues through addBallToB.
				if (slotIndex > 0 && slotIndex <= altBalls.size() - 1 ) {
					ShotBall previous = (ShotBall) altBalls.elementAt(slotIndex - 1);
					ShotBall current1 = (ShotBall) altBalls.elementAt(slotIndex);

					prevIndex = slotIndex -1;
					chainIndex = slotIndex;

					if (previous != null && current1 != null && previous.baseType == current1.baseType) {
						chainFound = true;
						addBallToB(current1);
					}
				}
			}
		}
		else  {
			for(int i =0; i < match.size(); i++){

				int   runTime =   balls.indexOf(match.elementAt(i));
				if (runTime != -1) {
					synchronized (balls) {
						currentBall2 = ((ShotBall) balls.elementAt(runTime));
						if (currentBall2.ballType > 5) {

							// Types 48 and up count toward clearedCount instead of showing the
							// change-ball effect.
							if (currentBall2.ballType >= 48) {

								f1 = currentBall2.x;
								f2 = currentBall2.y;
								this.showScore(currentBall2, false, maxRows);
								spawnExplosion(currentBall2, f1, f2, useAlt);
								balls.removeElementAt(runTime);

								clearedCount =  clearedCount + 1;

								Label countLabel = ((Label) GameHud.bonusOfCountLabel.view);
								countLabel.setText(String.valueOf(clearedCount));

								// The bonus HUD slides in only while endTimerId still holds its
								// starting value. Each such ball then resets comboTicks and
								// registers a new timer.
								if(endTimerId == -17) {
									MoveTween.moveTo(GameHud.bonusOfShowLabel, GameHud.bonusOfShowLabel.x, 705.0F, 1.0F);
									MoveTween.moveTo(GameHud.bonusOfCountLabel, GameHud.bonusOfCountLabel.x, 705.0F, 1.0F);
									MoveTween.moveTo(GameHud.bonusBg, GameHud.bonusBg.x, 700.0F, 1.0F);
								}

								comboTicks = 0;

								endTimerId = TimerManager.addEventListener(this, 1000, (byte)2, 0, null);
							} else {
								GameUtils.playPropPopSound();
								this.showScore(currentBall2, false, maxRows);
								bonusSprite = new Sprite(null);
								bonusSprite.setView(Resources.load("effectchangeball", (short) (currentBall2.ballType - 6)));
								Rectangle bufferBounds;
								try {
									bufferBounds=((AnimationView)bonusSprite.view).animation.getFrameBounds(0, false);
									bonusSprite.width = bufferBounds.getWidth();
									bonusSprite.height = bufferBounds.getHeight();
								} catch (Exception e) {
									e.printStackTrace();
								}
								bonusSprite.setPosition(currentBall2.x, currentBall2.y);
								bonusSprite.setAlpha(1.0F);
								bonusSprite.setOriginScale(bonusSprite.width * 0.5F, bonusSprite.height * 0.5F, 0.01F, 0.01F);
								ScaleTween.scaleTo(bonusSprite, 1.2F, 1.2F, 0.5F).a(new ChangeBallEffectCallback(this));

								this.applyState(currentBall2.ballType, currentBall2);

								if(runTime <= balls.size() - 1)
									balls.removeElementAt(runTime);
							}
						} else {
							f1 = ((ShotBall) balls.elementAt(runTime)).x;
							f2 = ((ShotBall) balls.elementAt(runTime)).y;
							spawnExplosion(this.currentBall2, f1, f2, useAlt);
							balls.removeElementAt(runTime);
						}
					}
				}
			}
			this.showScore(this.currentBall2, true, bonusCount);
			balls.size();
			match.size();

			if(balls.size() ==0 && animatingLeft <= 0 && animatingRight <= 0 ){
				if (Settings.has("gameMode")) {
					gameMode = Settings.getString("gameMode");
				}
				if(gameMode.equals("arcade")) {
					if(altBalls == null || altBalls.size() <=0 )
						finishArcadeLevel();
				}
			}

			if ((animatingLeft <= 0 && animatingRight <= 0)) {
				int t = ((ShotBall) match.elementAt(0)).baseType;
				hasBallType(t);
				placeLabels();
			}

			// This fires at most once per lock, because mainLaneLocked is cleared here. It queues
			// the ball before the gap into chainBalls and clears boardReady.
			if (slotIndex > 0 && slotIndex <= balls.size() - 1 && mainLaneLocked) {
				mainLaneLocked= false;
				ShotBall previous = (ShotBall) balls.elementAt(slotIndex - 1);
				chainBalls.addElement(previous);
				boardReady = false;
			}

			if (slotIndex > 0 && slotIndex <= balls.size() - 1 ) {
				ShotBall previous = (ShotBall) balls.elementAt(slotIndex - 1);
				ShotBall current1 = (ShotBall) balls.elementAt(slotIndex);
				if (previous != null && current1 != null && previous.baseType == current1.baseType) {
					chainFound = true;
					addBallToB(current1);
				}
			}
		}
	}

	/**
	 * Removes every ball of one baseType from a lane, adding columnWidth to score for each. With
	 * columnWidth 10, four matching balls add 40.
	 */
	public static void removeColor(int color, boolean isuseAlt)
	{
		float f1;
		float f2;
		if(!isuseAlt) {
			// Walking backwards keeps removeElementAt from skipping the element that shifts into
			// the freed index.
			for (int i = balls.size() - 1; i >= 0; i--) {
				if (balls.elementAt(i) != null && ((ShotBall) balls.elementAt(i)).baseType == color) {
					score = score + GameBoard.columnWidth;
					showScore(((ShotBall) balls.elementAt(i)), false, GameBoard.columnWidth);
					f1 = ((ShotBall) balls.elementAt(i)).x;
					f2 = ((ShotBall) balls.elementAt(i)).y;
					spawnExplosion((com.brivotia.scene.ShotBall) balls.elementAt(i), f1, f2, isuseAlt);
					balls.removeElementAt(i);
				}
			}

			// Matches are checked again after removal, since the remaining balls may now form new
			// runs.
			checkMatches(isuseAlt);

			if(animatingLeft <= 0 && animatingRight <= 0){
				hasBallType(color);
				placeLabels();
			}
		}
		else{
			for(int j = altBalls.size() - 1; j >= 0; j--){
				if(altBalls.elementAt(j) != null && ((ShotBall)altBalls.elementAt(j)).baseType == color){
					score = score + GameBoard.columnWidth;
					showScore(((ShotBall) altBalls.elementAt(j)), false, GameBoard.columnWidth);
					f1 = ((ShotBall) altBalls.elementAt(j)).x;
					f2 = ((ShotBall) altBalls.elementAt(j)).y;
					spawnExplosion((ShotBall) altBalls.elementAt(j), f1, f2, isuseAlt);
					altBalls.removeElementAt(j);
				}
			}
			checkMatches(isuseAlt);
			if (animatingLeft <= 0 && animatingRight <= 0) {
				hasBallType(color);
				placeLabels();
			}
		}

		if (Settings.has("gameMode")) {
			gameMode = Settings.getString("gameMode");
		}
		if(gameMode.equals("challenge")) {
			if(GameHud.challengeScoreLabel != null) {
				((Label) GameHud.challengeScoreLabel.view).setText(String.valueOf(score));
			}
		}
	}

	/**
	 * Shows the score for a ball and plays the explosion animation at frame 7 at the given point.
	 */
	public static void explodeBall(ShotBall ball, float x, float y) {
		if(ball != null) {
			showScore(ball, false, columnWidth);

			// effectIndex starts at 1 and only increases, so the effect is created while it stays
			// positive.
			if(effectIndex > 0) {
				explosionEffect = new Sprite(null);
				explosionEffect.setView(Resources.load("ball_explosion", 7));

				Rectangle bufferBounds;
				try {
					bufferBounds=((AnimationView)explosionEffect.view).animation.getFrameBounds(0, false);
					explosionEffect.width = bufferBounds.getWidth();
					explosionEffect.height = bufferBounds.getHeight();
				} catch (Exception e) {
					e.printStackTrace();
				}
				explosionEffect.setPosition(x - ball.width * 0.5F, y - ball.height * 0.5f);
				decorations.addElement(explosionEffect);
				((AnimationView)explosionEffect.view).play((byte)2, new short[]{0x0001});
			}
			effectIndex++;

			// The end listener goes on the newest decoration, which is the sprite added just
			// above.
			if(decorations.size() > 0)
				((Sprite)decorations.lastElement()).setListener(2, new ExplosionEndListener());
		}
	}

	/**
	 * Only plain balls (type 5 or below) get an explosion here, with the frame chosen by ballType.
	 * Each lane gets its own end listener.
	 */
	private static void spawnExplosion(ShotBall currentBall2, float f1, float f2, boolean useAlt) {
		if(currentBall2 != null) {
			if(!useAlt){
				if(currentBall2.ballType <= 5) {
					if(effectIndex > 0) {
						explosionEffect = new Sprite(null);
						explosionEffect.setView(Resources.load("ball_explosion", (short) currentBall2.ballType));

						Rectangle bufferBounds;
						try {
							bufferBounds=((AnimationView)explosionEffect.view).animation.getFrameBounds(0, false);
							explosionEffect.width = bufferBounds.getWidth();
							explosionEffect.height = bufferBounds.getHeight();
						} catch (Exception e) {
							e.printStackTrace();
						}
						explosionEffect.setPosition(f1 - currentBall2.width * 0.5F, f2 - currentBall2.height * 0.5F);
						decorations.addElement(explosionEffect);
						((AnimationView)explosionEffect.view).play((byte) 2, new short[]{0x0001});
					}
					effectIndex++;

					if (decorations.size() > 0)
						((Sprite) decorations.lastElement()).setListener(2, new MainExplosionEndListener());
				}
			}else{
				if(currentBall2.ballType <= 5) {
					if(effectIndex > 0) {
						explosionEffect = new Sprite(null);
						explosionEffect.setView(Resources.load("ball_explosion", (short) currentBall2.ballType));

						Rectangle bufferBounds;
						try {
							bufferBounds=((AnimationView)explosionEffect.view).animation.getFrameBounds(0, false);
							explosionEffect.width = bufferBounds.getWidth();
							explosionEffect.height = bufferBounds.getHeight();
						} catch (Exception e) {
							e.printStackTrace();
						}
						explosionEffect.setPosition(f1 - currentBall2.width * 0.5F, f2 - currentBall2.height * 0.5F);
						decorations.addElement(explosionEffect);
						((AnimationView)explosionEffect.view).play((byte) 2, new short[]{0x0001});
					}
					effectIndex++;

					if (decorations.size() > 0)
						((Sprite) decorations.lastElement()).setListener(2, new AltExplosionEndListener());
				}
			}
		}
	}

	/**
	 * Works out the path point where a shot ball joins a lane and tweens it there. It records
	 * {insert index, path index, action type, side} in insertSlots and the path index in
	 * insertOffsets.
	 */
	private void placeBall(ShotBall ballEntity, int index, String moveSide, boolean isAlternate) {
		int ballCount = 0;
		int sideIndex = 0;
		int actionType = 0;
		ShotBall nevOne;
		ShotBall previousBall;
		ShotBall currentBall;
		ShotBall nextBall;

		// actions: {插入序号, 路径序号, 动作类型, 插入位置}
		int[] actions = new int[4];
		// This local array shadows the static field, so the lane list is always reached as
		// GameBoard.balls in this method.
		ShotBall[] balls = new ShotBall[2];
		float[] pathpoints = new float[2];

		if(!isAlternate) {

			// The lane must hold at least one ball here, since elementAt(0) is read even when size
			// is 1 or less.
			if(GameBoard.balls.size() <= 1) {
				nevOne = ((ShotBall)GameBoard.balls.elementAt(0));
				if(moveSide.equals("next")) {
					ballCount = nevOne.getPathIndex() + ballGap;
					sideIndex = 2;
					actionType = 0;
				} else {
					ballCount = nevOne.getPathIndex() - ballGap;
					sideIndex = 2;
					actionType = 0;
				}
			} else if(index == GameBoard.balls.size() - 1) {
				previousBall = ((ShotBall)GameBoard.balls.elementAt(index - 1));
				currentBall = ((ShotBall)GameBoard.balls.elementAt(index));
				if(moveSide.equals("next")) {
					ballCount = currentBall.getPathIndex() + ballGap;
					sideIndex = 0;
					actionType = 1;
				} else if(previousBall != null && currentBall.getPathIndex() - previousBall.getPathIndex() < ballGap * 2 - 1) {
					ballCount = currentBall.getPathIndex();
					balls[0] = ballEntity;
					balls[1] = currentBall;
					pendingPairs.addElement(balls);
					sideIndex = 0;
					actionType = 2;
				} else {
					ballCount = currentBall.getPathIndex() - ballGap;
					sideIndex = 0;
					actionType = 3;
				}
			} else if(index == 0) {
				currentBall = ((ShotBall)GameBoard.balls.elementAt(index));
				nextBall = ((ShotBall)GameBoard.balls.elementAt(index + 1));
				if(moveSide.equals("next")) {
					// At the head of the lane the target is clamped to path point 0 instead of
					// going negative.
					if(currentBall.getPathIndex() < ballGap) {
						ballCount = 0;
						sideIndex = 1;
						actionType = 0;
					} else {
						ballCount = currentBall.getPathIndex() - ballGap;
						sideIndex = 1;
						actionType = 0;
					}
				} else if(currentBall.getPathIndex() < ballGap) {
					ballCount = ballGap - currentBall.getPathIndex();
					balls[0] = ballEntity;
					balls[1] = currentBall;
					pendingPairs.addElement(balls);
					sideIndex = 2;
					actionType = 0;
				} else {
					ballCount = currentBall.getPathIndex() - ballGap;
					sideIndex = 2;
					actionType = 0;
				}
			} else {
				previousBall = ((ShotBall)GameBoard.balls.elementAt(index - 1));
				currentBall = ((ShotBall)GameBoard.balls.elementAt(index));
				nextBall = ((ShotBall)GameBoard.balls.elementAt(index + 1));
				if(moveSide.equals("next")) {
					ballCount = ((ShotBall)GameBoard.balls.elementAt(index)).getPathIndex() + ballGap;
					if(index <= GameBoard.balls.size()-1) {
						if(previousBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
							ballCount = currentBall.getPathIndex() + ballGap;
							balls[0] = ballEntity;
							balls[1] = nextBall;
							pendingPairs.addElement(balls);
							sideIndex = 0;
							actionType = 0;
						} else {
							ballCount = currentBall.getPathIndex() + ballGap;
							sideIndex = 0;
							actionType = 0;
						}
					} else if(nextBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
						balls[0] = ballEntity;
						balls[1] = nextBall;
						pendingPairs.addElement(balls);
						sideIndex = 0;
						actionType = 0;
					} else {
						ballCount = currentBall.getPathIndex() + ballGap;
						sideIndex = 0;
						actionType = 0;
					}
				} else if(index == 0) {
					ballCount = currentBall.getPathIndex() + ballGap;
					if(nextBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
						balls[0] = ballEntity;
						balls[1] = nextBall;
						pendingPairs.addElement(balls);
						sideIndex = 0;
						actionType = 0;
					} else {
						sideIndex = 0;
						actionType = 0;
					}
				} else if(previousBall != null && currentBall.getPathIndex() - previousBall.getPathIndex() < ballGap * 2 - 1) {
					ballCount = previousBall.getPathIndex() + ballGap;
					balls[0] = ballEntity;
					balls[1] = currentBall;
					pendingPairs.addElement(balls);
					sideIndex = 0;
					actionType = 0;
				} else {
					ballCount = currentBall.getPathIndex() - ballGap;
					sideIndex = 0;
					actionType = 0;
				}

			}
		} else {

			// If there is no second lane, nothing is recorded or moved.
			if(altBalls == null) {
				return;
			}

			if(altBalls.size() <= 1) {
				nevOne = ((ShotBall)altBalls.elementAt(0));
				if(moveSide.equals("next")) {
					ballCount = nevOne.getPathIndex() + ballGap;
					sideIndex = 2;
					actionType = 0;
				} else {
					ballCount = nevOne.getPathIndex() - ballGap;
					sideIndex = 2;
					actionType = 0;
				}
			} else if(index == altBalls.size() - 1) {
				previousBall = ((ShotBall)altBalls.elementAt(index - 1));
				currentBall = ((ShotBall)altBalls.elementAt(index));
				if(moveSide.equals("next"))  {
					ballCount = currentBall.getPathIndex() + ballGap;
					sideIndex = 0;
					actionType = 1;
				} else if(previousBall != null && currentBall.getPathIndex() - previousBall.getPathIndex() < ballGap * 2 - 1) {
					ballCount = currentBall.getPathIndex();
					balls[0] = ballEntity;
					balls[1] = currentBall;
					pendingPairs.addElement(balls);
					sideIndex = 0;
					actionType = 2;
				} else {
					ballCount = currentBall.getPathIndex() - ballGap;
					sideIndex = 0;
					actionType = 3;
				}
			} else if(index == 0){
				currentBall = ((ShotBall)altBalls.elementAt(index));
				nextBall = ((ShotBall)altBalls.elementAt(index + 1));
				if(moveSide.equals("next")) {
					if(currentBall.getPathIndex() < ballGap) {
						ballCount = 0;
						sideIndex = 1;
						actionType = 0;
					} else {
						ballCount = currentBall.getPathIndex() - ballGap;
						sideIndex = 1;
						actionType = 0;
					}
				} else {
					if(currentBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() < ballGap * 2 - 1) {
						ballCount = currentBall.getPathIndex() + ballGap;
						balls[0] = ballEntity;
						balls[1] = currentBall;
						pendingPairs.addElement(balls);
					} else {
						// When the gap to the next ball is wide enough, the shot is placed at path
						// point 0.
						ballCount = 0;
					}
					sideIndex = 2;
					actionType = 0;
				}
			} else {
				previousBall = ((ShotBall)altBalls.elementAt(index - 1));
				currentBall = ((ShotBall)altBalls.elementAt(index));
				nextBall = ((ShotBall)altBalls.elementAt(index + 1));
				if(moveSide.equals("next")) {
					ballCount = ((ShotBall)altBalls.elementAt(index)).getPathIndex() + ballGap;
					if(index <= altBalls.size()-1) {
						if(previousBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
							ballCount = currentBall.getPathIndex() + ballGap;
							balls[0] = ballEntity;
							balls[1] = nextBall;
							pendingPairs.addElement(balls);
							sideIndex = 0;
							actionType = 0;
						} else {
							ballCount = currentBall.getPathIndex() + ballGap;
							sideIndex = 0;
							actionType = 0;
						}
					} else if(nextBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
						balls[0] = ballEntity;
						balls[1] = nextBall;
						pendingPairs.addElement(balls);
						sideIndex = 0;
						actionType = 0;
					} else {
						ballCount = currentBall.getPathIndex() + ballGap;
						sideIndex = 0;
						actionType = 0;
					}
				} else if(index == 0) {
					ballCount = currentBall.getPathIndex() + ballGap;
					if(nextBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
						balls[0] = ballEntity;
						balls[1] = nextBall;
						pendingPairs.addElement(balls);
						sideIndex = 0;
						actionType = 0;
					} else {
						sideIndex = 0;
						actionType = 0;
					}
				} else if(previousBall != null && currentBall.getPathIndex() - previousBall.getPathIndex() < ballGap * 2 - 1) {
					ballCount = previousBall.getPathIndex() + ballGap;
					balls[0] = ballEntity;
					balls[1] = currentBall;
					pendingPairs.addElement(balls);
					sideIndex = 0;
					actionType = 0;
				} else {
					ballCount = currentBall.getPathIndex() - ballGap;
					sideIndex = 0;
					actionType = 0;
				}
			}
		}
		bonusSidePiece = ballEntity;

		if(!isAlternate) {
			// Which flag is set depends on whether altTimerId still holds its starting value.
			if(altTimerId == -3)
				GameBoard.canDropLeft = true;
			else
				GameBoard.gapDone = true;

			inputLocked = false;
			int ti = 0;
			// ti becomes the first ball at or past ballCount. If all balls are before it, ti is
			// the lane size, so the shot is appended. An empty lane leaves ti at 0.
			for(int i = 0; i < GameBoard.balls.size(); i++) {
				if(((ShotBall)GameBoard.balls.elementAt(i)).getPathIndex() < ballCount) {
					if(i == GameBoard.balls.size() - 1)
						ti = i + 1;
					continue;
				}else {
					ti = i;
					break;
				}
			}


			actions[0] = ti;
			actions[1] = ballCount;
			actions[2] = actionType;
			actions[3] = sideIndex;

			insertOffsets.addElement(ballCount);
			insertSlots.addElement(actions);

			// The slot and offset are always recorded, but the point and the tween are added only
			// when ballCount lies on the path.
			if(ballCount <= GameBoard.leftPath.size()-1 && ballCount >= 0) 	{

				// The point is shifted by half the ball size so the ball's centre lands on the
				// path point.
				float pathPointX  = (float)((double[])leftPath.elementAt(ballCount))[0] - ballEntity.width * 0.5F;
				float pathPointY  =(float)((double[])leftPath.elementAt(ballCount))[1] - ballEntity.height * 0.5F;
				pathpoints[0] =pathPointX;
				pathpoints[1] =pathPointY;

				insertPoints.addElement(pathpoints);
				((Tween) Tween.a(bonusSidePiece, 0, 0.3F).a(pathPointX, pathPointY).a(Easing.DEFAULT)).a(new MainInsertCallback(this));
				idle = true;
			}
		}
		else {
			inputLocked = false;
			if(altTimerId == -3)
				GameBoard.altLineActive = true;
			else
				GameBoard.gapDone = true;


			int ti = 0;
			for(int i = 0; i < GameBoard.altBalls.size(); i++) {
				if(((ShotBall)GameBoard.altBalls.elementAt(i)).getPathIndex() < ballCount) {
					if(i == GameBoard.altBalls.size() - 1)
						ti = i + 1;
					continue;


				}else {
					ti = i;
					break;
				}}

			actions[0] = ti;
			actions[1] = ballCount;
			actions[2] = actionType;
			actions[3] = sideIndex;

			insertOffsets.addElement(ballCount);
			insertSlots.addElement(actions);

			if(ballCount <= pathPointsBottom.size()-1 && ballCount >= 0) {

				// The offset uses the size of the first ball in activeBalls, so that list must not
				// be empty here.
				float pathPointX  = (float)((double[])pathPointsBottom.elementAt(ballCount))[0]  - ((ShotBall) activeBalls.elementAt(0)).width * 0.5F;
				float pathPointY  =(float)((double[])pathPointsBottom.elementAt(ballCount))[1]  - ((ShotBall) activeBalls.elementAt(0)).height * 0.5F;
				pathpoints[0] =pathPointX;
				pathpoints[1] =pathPointY;

				insertPoints.addElement(pathpoints);
				// The second lane moves the ball over 0.5, while the main lane takes 0.3.
				MoveTween.moveTo(bonusSidePiece, pathPointX, pathPointY, 0.5F).a(new AltInsertCallback(this));
				idle = true;
			}
		}
	}
}
