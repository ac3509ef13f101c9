package com.brivotia.scene;

import com.hlgames.lib.Config;
import com.hlsdk.utils.ITimerCallback;
import java.util.Vector;

/**
 * Almost all board state is static, so every instance shares the same lanes, score and popup
 * queues.
 */
public final class GameBoard extends com.hlgames.lib.scene.Scene implements ITimerCallback
{
	public static Vector balls;
	public static Vector altBalls;
	private static ComboTextSprite mainLaneHead;
	private static ComboTextSprite chainPopup;
	private static ComboTextSprite challengeLaneHead;
	private static com.hlgames.lib.sprite.Sprite arcadeLayer;
	private static com.hlgames.lib.sprite.Sprite chainSprite;
	private static com.hlgames.lib.sprite.Sprite comboSprite;

	public static int state = 0;
	public static String gameMode = "";
	public static int seedValue = 322222;
	public static int colorCount2 = 10;
	public static double speed = 30.0;
	public static int bestChain = 0;
	public static int comboStreak = 0;
	public static int ballCount = 0;
	public static int stage = 1;
	public static int clearedCount = 1;
	public static int pointStep = 10;
	public static int columnWidth = 10;

	public static Vector effects = new Vector();
	static Vector extraSprites = new Vector();
	static Vector chainPopups = new Vector();
	static Vector comboPopups = new Vector();
	static Vector chainSprites = new Vector();
	static Vector comboSprites = new Vector();

	public static int animatingLeft = 0;
	public static int animatingRight = 0;
	public static short selectedIndex = -1;
	public static short offsetX = -8;
	public static short offsetY = -10;

	public static int chainCount = 0;
	public static int comboCount = 1;
	public static int score = 0;

	private static boolean autoSpawn = true;
	private static boolean comboEnabled = false;
	public static boolean arcadeMode = false;
	boolean active = true;

	/**
	 * Removes one ball from a lane: stop false selects balls, stop true selects altBalls. A ball
	 * not in that lane, or an empty lane, changes nothing and skips the score label update.
	 * Removing an end ball or the only ball adds columnWidth to score; removing a middle ball adds
	 * nothing.
	 */
	public static void removeItem(ShotBall item, boolean stop) {
		if (!stop) {
			// ---- main lane ----
			if (balls.size() <= 0) {
				return;
			}

			int index = balls.indexOf(item);
			if (index < 0) {
				return;
			}
			int baseColor = item.baseType;

			// The ball was found, so this is the last ball and the lane is empty after removal.
			if (balls.size() <= 1) {
				score += columnWidth;
				explodeBall2(item, item.x, item.y);
				balls.removeElement(item);
				if (balls.size() <= 0) {
					// The arcade level ends only when neither side is animating and the other lane
					// is also empty.
					if (animatingLeft <= 0 && animatingRight <= 0) {
						// gameMode is reread only when the preference exists; otherwise the last
						// value, first "", is kept.
						if (com.hlgames.lib.storage.Prefs.has("gameMode"))
							gameMode = com.hlgames.lib.storage.Prefs.getString("gameMode");
						if (gameMode.equals("arcade")) {
							if (altBalls == null || altBalls.size() <= 0) {
								finishArcadeLevel();
							}
						}
					}
				}
			} else if (index == balls.size() - 1) {
				score += columnWidth;
				explodeBall2(item, item.x, item.y);
				balls.removeElement(item);
			} else if (index == 0) {
				score += columnWidth;
				explodeBall2(item, item.x, item.y);
				balls.removeElement(item);
			} else {
				// Both neighbours exist here, because index lies between 1 and size - 2.
				ShotBall prev = (ShotBall) balls.elementAt(index - 1);
				ShotBall next = (ShotBall) balls.elementAt(index + 1);
				// Neighbours of the same colour close the gap
				if (prev != null && next != null && prev.baseType == next.baseType) {
					// stop is always false on this path, so this clears autoSpawn before the
					// rejoin.
					autoSpawn = stop;
					rejoinBalls(next);
				}

				explodeBall2(item, item.x, item.y);

				balls.removeElement(item);
			}

			refreshEffects();

			if (animatingLeft <= 0 && animatingRight <= 0) {
				hasBallType(baseColor);
			}

		} else {
			// ---- alternate lane ----
			if (altBalls == null || altBalls.size() <= 0) {
				return;
			}

			int index = altBalls.indexOf(item);
			if (index < 0) {
				return;
			}
			int baseColor = item.baseType;

			// Equivalent to the main lane's <= 1, since an empty lane has already returned.
			if (altBalls.size() == 1) {
				score += columnWidth;
				explodeBall2(item, item.x, item.y);
				altBalls.removeElement(item);
				if (altBalls.size() <= 0) {
					if (animatingLeft <= 0 && animatingRight <= 0) {
						if (com.hlgames.lib.storage.Prefs.has("gameMode"))
							gameMode = com.hlgames.lib.storage.Prefs.getString("gameMode");
						if (gameMode.equals("arcade")) {
							if (balls == null || balls.size() <= 0) {
								// Only the alternate lane sets arcadeMode before finishing the
								// level.
								arcadeMode = true;
								finishArcadeLevel();
							}
						}
					}
				}
			} else if (index == altBalls.size() - 1) {
				score += columnWidth;
				explodeBall2(item, item.x, item.y);
				altBalls.removeElement(item);
			} else if (index == 0) {
				score += columnWidth;
				explodeBall2(item, item.x, item.y);
				altBalls.removeElement(item);
			} else {
				ShotBall prev = (ShotBall) altBalls.elementAt(index - 1);
				ShotBall next = (ShotBall) altBalls.elementAt(index + 1);
				// Neighbours of the same colour close the gap
				if (prev != null && next != null && prev.baseType == next.baseType) {
					// stop is always true on this path, so this sets autoSpawn.
					autoSpawn = stop;
					rejoinBalls(next);
				}

				explodeBall2(item, item.x, item.y);

				altBalls.removeElement(item);
			}

			refreshEffects();

			if (animatingLeft <= 0 && animatingRight <= 0) {
				hasBallType(baseColor);
				// Labels are placed again only after alternate-lane removals.
				placeLabels();
			}
		}

		if (com.hlgames.lib.storage.Prefs.has("gameMode"))
			gameMode = com.hlgames.lib.storage.Prefs.getString("gameMode");

		// The challenge score label is refreshed after removals from either lane.
		if (gameMode.equals("challenge")) {
			if (com.game.transition.ScreenController.challengeScoreLabel != null) {
				((com.hlgames.lib.sprite.LabelView) com.game.transition.ScreenController.challengeScoreLabel.view)
					.setText(String.valueOf(score));
			}
		}
	}

	// Shows the score popup for a removed ball. With bigHit set, the popup is kept
	// away from the screen edges and chain and combo popups may follow.
	private static void showScore(ShotBall ball, boolean bigHit, int bonus) {
		if (bigHit) {

			float x = ball.x + ball.width * 0.5F;
			float y = ball.y + ball.height * 0.5F;

			// ---- Main score text at the ball's centre, moved in from the screen edges ----
			if (x > Config.CONF_SCREEN_WIDTH - 150) {
				mainLaneHead = new ComboTextSprite(x - 100.0F, y, ball.baseType);
			} else if (x < 150.0F) {
				mainLaneHead = new ComboTextSprite(x + 100.0F,
					y, ball.baseType);
			} else {
				mainLaneHead = new ComboTextSprite(x,
					y, ball.baseType);
			}

			effects.addElement(mainLaneHead);
			mainLaneHead.setComboValue(bonus);

			// ---- "shuzi2" sprite; the animation index follows the ball's colour ----
			arcadeLayer = new com.hlgames.lib.sprite.Sprite(null);
			arcadeLayer.setAnimation(com.hlgames.lib.sprite.AnimationStore.load(
				"shuzi2",
				(short) (ball.baseType + 6)
			));
			// If the frame can't be read, width and height keep their previous values and the
			// position below uses them.
			try {
				com.hlgames.lib.anim.Frame animFrame = ((com.hlgames.lib.sprite.AnimatedView) arcadeLayer.view).animation.getFrame(0, false);
				arcadeLayer.width = animFrame.getWidth();
				arcadeLayer.height = animFrame.getHeight();
			} catch (Exception ex) { ex.printStackTrace(); }
			// Above and to the left of the main score text
			arcadeLayer.setPosition(mainLaneHead.x - arcadeLayer.width, mainLaneHead.y - arcadeLayer.height);

			extraSprites.addElement(arcadeLayer);
			arcadeLayer.setAlpha(0.97F);
			mainLaneHead.setAlpha(0.97F);
			mainLaneHead.setScale(mainLaneHead.width * 0.5F, mainLaneHead.height * 0.5F, 1.2F, 1.2F);

			// The tween starts on the first queued element, which is the popup just added only
			// when the queue was empty before.
			com.hlgames.lib.tween.Tween
				.to((com.hlgames.lib.sprite.Sprite) effects.firstElement(), 0.01F, 1.3F)
				.onComplete(new ScoreTextCallback());
			com.hlgames.lib.tween.Tween
				.to((com.hlgames.lib.sprite.Sprite) extraSprites.firstElement(), 0.01F, 1.5F)
				.onComplete(new ScoreDigitsCallback());

			// ---- Chain counter: only shown when chainCount >= 5 ----
			if (chainCount >= 5) {
				// "chainzi" label
				chainSprite = new com.hlgames.lib.sprite.Sprite(null);
				chainSprite.setAnimation(com.hlgames.lib.sprite.AnimationStore.load("chainzi", 0));
				try {
					com.hlgames.lib.anim.Frame frame = ((com.hlgames.lib.sprite.AnimatedView) chainSprite.view).animation.getFrame(0, false);
					chainSprite.width = frame.getWidth();
					chainSprite.height = frame.getHeight();
				} catch (Exception ex) { ex.printStackTrace(); }
				// Two label heights above the main score text
				chainSprite.setPosition(
					mainLaneHead.x - arcadeLayer.width,
					mainLaneHead.y - chainSprite.height * 2
				);
				chainSprites.addElement(chainSprite);

				// Chain number beside the label
				chainPopup = new ComboTextSprite(
					mainLaneHead.x + arcadeLayer.width * 2.0F,
					mainLaneHead.y - chainSprite.height * 2 + 25.0F,
					false
				);
				chainPopup.setComboValue(chainCount);
				chainPopups.addElement(chainPopup);

				chainPopup.setAlpha(0.97F);
				// The number starts at 0.01 scale while the label starts enlarged at 1.1.
				chainPopup.setScale(chainPopup.width * 0.5F, chainPopup.height * 0.5F, 0.01F, 0.01F);
				chainSprite.setAlpha(0.97F);
				chainSprite.setScale(chainSprite.width * 0.5F, chainSprite.height * 0.5F, 1.1F, 1.1F);

				com.hlgames.lib.tween.Tween
					.to((com.hlgames.lib.sprite.Sprite) chainPopups.firstElement(), 0.01F, 1.5F)
					.onComplete(new ChainNumberCallback());
				com.hlgames.lib.tween.Tween
					.to((com.hlgames.lib.sprite.Sprite) chainSprites.firstElement(), 0.01F, 1.5F)
					.onComplete(new ChainLabelCallback());
			}

			// ---- Combo counter: only shown when comboEnabled and comboCount >= 2 ----
			if (comboEnabled && comboCount >= 2) {
				// "combozi" label
				comboSprite = new com.hlgames.lib.sprite.Sprite(null);
				comboSprite.setAnimation(com.hlgames.lib.sprite.AnimationStore.load("combozi", 0));
				try {
					com.hlgames.lib.anim.Frame frame = ((com.hlgames.lib.sprite.AnimatedView) comboSprite.view).animation.getFrame(0, false);
					comboSprite.width = frame.getWidth();
					comboSprite.height = frame.getHeight();
				} catch (Exception ex) { ex.printStackTrace(); }
				// Three label heights above the main score text
				comboSprite.setPosition(
					mainLaneHead.x - comboSprite.width,
					mainLaneHead.y - comboSprite.height * 3
				);
				comboSprites.addElement(comboSprite);

				// Combo number
				challengeLaneHead = new ComboTextSprite(
					mainLaneHead.x,
					mainLaneHead.y - comboSprite.height * 3 + 25.0F,
					true
				);
				comboPopups.addElement(challengeLaneHead);
				challengeLaneHead.setComboValue(comboCount);
				challengeLaneHead.setAlpha(0.97F);
				challengeLaneHead.setScale(challengeLaneHead.width * 0.5F, challengeLaneHead.height * 0.5F, 0.01F, 0.01F);
				comboSprite.setAlpha(97F);
				comboSprite.setScale(comboSprite.width * 0.5F, comboSprite.height * 0.5F, 0.8F, 0.8F);

				com.hlgames.lib.tween.Tween
					.to((com.hlgames.lib.sprite.Sprite) comboSprites.firstElement(), 0.01F, 1.5F)
					.onComplete(new ComboLabelCallback());
				com.hlgames.lib.tween.Tween
					.to((com.hlgames.lib.sprite.Sprite) comboPopups.firstElement(), 0.01F, 1.5F)
					.onComplete(new ComboNumberCallback());
			}

		// ---- bigHit == false: simple single score popup ----
		} else {

			// Main score text at the ball's centre
			mainLaneHead = new ComboTextSprite(
				ball.x + ball.width * 0.5F,
				ball.y + ball.height * 0.5F,
				ball.baseType
			);
			effects.addElement(mainLaneHead);
			mainLaneHead.setComboValue(bonus);

			// "shuzi2" sprite to the left of the main text
			arcadeLayer = new com.hlgames.lib.sprite.Sprite(null);
			arcadeLayer.setAnimation(com.hlgames.lib.sprite.AnimationStore.load(
				"shuzi2",
				(short) (ball.baseType + 6)
			));
			try {
				com.hlgames.lib.anim.Frame animFrame = ((com.hlgames.lib.sprite.AnimatedView) arcadeLayer.view).animation.getFrame(0, false);
				arcadeLayer.width = animFrame.getWidth();
				arcadeLayer.height = animFrame.getHeight();
			} catch (Exception ex) { ex.printStackTrace(); }
			// Same row as the main text
			arcadeLayer.setPosition(
				mainLaneHead.x - arcadeLayer.width,
				mainLaneHead.y
			);

			extraSprites.addElement(arcadeLayer);
			arcadeLayer.setAlpha(0.97F);
			mainLaneHead.setAlpha(0.97F);
			mainLaneHead.setScale(mainLaneHead.width * 0.5F, mainLaneHead.height * 0.5F, 1.2F, 1.2F);

			// This path uses a longer 2.0 duration and different callbacks than the bigHit path.
			com.hlgames.lib.tween.Tween
				.to((com.hlgames.lib.sprite.Sprite) effects.firstElement(), 0.01F, 2.0F)
				.onComplete(new ScoreTextSlowCallback());
			com.hlgames.lib.tween.Tween
				.to((com.hlgames.lib.sprite.Sprite) extraSprites.firstElement(), 0.01F, 2.0F)
				.onComplete(new ScoreDigitsSlowCallback());
		}
	}
}
