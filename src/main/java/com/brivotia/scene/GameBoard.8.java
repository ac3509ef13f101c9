package com.brivotia.scene;

import android.graphics.Point;
import com.game.transition.ScreenController;
import com.crazytap.Bubble.TouchState;
import com.hlgames.lib.GameContext;
import com.hlgames.lib.scene.Scene;
import com.hlgames.lib.sound.SoundManager;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.Sprite;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;
import java.util.Vector;

// Game board scene: paints the balls, lanes, sprites and labels each frame and runs the
// per-frame aiming, firing and hit checks.
public final class GameBoard extends Scene implements ITimerCallback {
	public static String gameMode = "";
	public static int seedValue = 322222;
	public static int comboState = 2;
	public static int colorCount2 = 10;

	public static int bonusLimit = 4;
	
	private static int colorCount=0;
	public static int stage=1;

	public static Vector balls;
	public static Vector altBalls;
	public static Vector activeBalls;


	public static Vector firedBalls;
	
	public static ShotBall currentBall;//当前的球起始
	public static ShotBall nextBall;//下一颗球
	public static ShotBall bonusMainPiece;
	
	public static Sprite bonusSprite;
	
	public static RotatingCannonSprite anchor;//炮台

	public static Sprite changeBallButton;
	public static Sprite leftHitSprite;
	public static Sprite rightHitSprite;
	public static Sprite blockerOne;
	public static Sprite blockerTwo;
	public static Sprite blockerThree;
	public static Sprite backgroundLayer;
	public static Sprite effectLayer;
	public static Sprite hintFailed2;
	public static Sprite bottomSprite;
	static Sprite headerSprite;
	static Sprite frameSprite;

	/**
	 * These negative ids mean a timer is not yet registered. cursorTimerId is compared against its
	 * initial -14 before a timer is added.
	 */
	public static short eventBonusTimer = -4;
	public static short eventComboTimer = -5;
	public static short dropAnimId = -6;
	public static short bonusAnimId = -8;
	public static short cursorTimerId = -14;
	
	public static int mainSpawnIndex = 0;
	public static int lastHitIndex = 0;

	public static int animatingLeft = 0;
	public static int animatingRight = 0;

	private static Sprite ballGap;

	@Override
	public final void initialize() {
		super.initialize();
	}
	
	private static int maxSpawnDelay=20;

	public static int ballGapDist = 36;

	private static Sprite hudTop;

	private static Sprite hudBottom;

	private static Sprite haiYangDecor;
	

	private static boolean fastMode = false;
	/**
	 * Aim direction in degrees, measured from the vertical through the cannon centre and positive
	 * when the touch lies to the right.
	 */
	private double aimAngle = 0.0D;
	private static boolean fireballReady = false;
	public static boolean canShoot = true;

	/**
	 * Counts frames since the last regular shot. It is compared against 25 before the next regular
	 * shot may fire.
	 */
	public static int shotCounter = 0;
	
	public boolean mainVisible = true;
	public boolean canFire = true;
	
	public static int arcadeLevel = 1;

	private static int hitCount = 0;

	private static boolean comboEnabled = false;
	
	private static int collected = 0;
	public static Vector coinPoints = new Vector();
	public static Vector effects = new Vector();
	public static Vector decorations = new Vector();
	
	public static Vector insertOffsets = new Vector();

	public static Vector dropBalls2 = new Vector();

	public static Vector spareBalls = new Vector();
	
	public static int challengeLevel=1;
	
    public CoinPathSprite currentWaypoint;
    
    public static Vector pendingLeftStack = new Vector();

    public static Vector pendingRightStack = new Vector();
	
	public static boolean arcadeMode = false;
    
    public static boolean challengeEnded = false;
	
	private static int leftDanger = 0;

	private static int rightDanger = 0;

	static Vector extraSprites = new Vector();
	
	static Vector chainPopups = new Vector();
	static Vector comboPopups = new Vector();
	static Vector chainSprites = new Vector();
	static Vector comboSprites = new Vector();
	
	private static Vector effectsA = new Vector();

	private static Vector effectsB = new Vector();

	static CoinPathSprite boardState;
	
	static Vector cannons = new Vector();

	private int frameCount = 0;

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

    private static boolean mainSpawnOpen = true;

	private static boolean bordersEnabled = true;
	
	public static int currentColor=0;
	
	public static int nextColor = 0;

	public static int chainCount=0;
	
	public static int comboCount=1;
	
	public static float hintTishi1X=0;
	public static float hintTishi1Y=0;
	public static float hintTishi2X=0;
	public static float hintTishi2Y=0;

	/**
	 * Draws one frame. Sprites drawn later cover earlier ones, so the HUD labels at the end sit on
	 * top. When challengeEnded is set, aiming, firing and the hint checks run first; lane updates
	 * follow unless arcadeMode is set.
	 */
	@Override
	public final void draw(com.badlogic.gdx.graphics.g2d.n batch, float dx, float dy) {

		// Aiming and firing happen only while challengeEnded is true. Otherwise the cannon keeps
		// its last angle.
		if (challengeEnded)
		{
			if (challengeEnded) {
				if(anchor!=null ){
					// The cannon centre is divided by the scale factors to bring it into touch
					// coordinates. atan2 takes the horizontal offset first, so the angle is 0 when
					// the touch is level with the centre. For example, a touch 100 right and 100
					// toward smaller y gives atan2(100, 100) = 45 degrees.
					aimAngle = Math.atan2((TouchState.touchX - (anchor.x + anchor.width * 0.5f) / GameContext.scaleX)
							, (anchor.y + anchor.height * 0.5f) / GameContext.scaleY - TouchState.touchY)
							* 180.0d / 3.141592653589793d;

					if (TouchState.fireRequested) {
						// The request is cleared before any branch runs, so one tap fires at most
						// one ball, even if every branch is skipped.
						TouchState.fireRequested = false;

						// The branches are checked in priority order, and each one consumes its
						// own flag or counter. A pending special shot therefore always goes out
						// before a regular one, and special shots ignore the shotCounter cooldown.
						if (fireballReady) {
							if (SoundManager.enabled)SoundManager.play("zuma_fire.mp3");
							fireballReady = false;
							bonusMainPiece = new ShotBall(anchor.x + anchor.width * 0.5f,
									anchor.y + anchor.height * 0.5f, 44, (byte) 0);
							// The preview colour is promoted to the current ball before a new
							// preview is picked. Swapping these two lines would make both balls
							// the same colour.
							currentColor = nextColor;
							currentBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f+50f,currentColor);						
							firedBalls.addElement(bonusMainPiece);
							nextColor = pickBallType(colorCount);
							nextBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f-0f,nextColor);						
							currentBall.setAngle(aimAngle);
							nextBall.setAngle(aimAngle);
							bonusMainPiece.setAngle(aimAngle);
						} else if (fastMode) {
							if (SoundManager.enabled)SoundManager.play("zuma_fire.mp3");
							fastMode = false;
							bonusMainPiece = new ShotBall(anchor.x + anchor.width * 0.5f,
									anchor.y + anchor.height * 0.5f, 45,(byte)0);
							currentColor = nextColor;
							currentBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f+50f,currentColor);						
							firedBalls.addElement(bonusMainPiece);
							nextColor = pickBallType(colorCount);
							nextBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f-0f,nextColor);						
							currentBall.setAngle(aimAngle);
							nextBall.setAngle(aimAngle);
							bonusMainPiece.setAngle(aimAngle);
						} else if (maxSpawnDelay <= bonusLimit) {
							maxSpawnDelay++;
							bonusMainPiece = new ShotBall(anchor.x + anchor.width * 0.5f,
									anchor.y + anchor.height * 0.5f, 46,(byte)0);
							firedBalls.addElement(bonusMainPiece);
							currentColor = nextColor;
							if(maxSpawnDelay>=5){
								currentBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f+50f,currentColor);						
								nextColor = pickBallType(colorCount);
							}else{
								currentBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f+50f,43);
							}
							nextBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f-0f,nextColor);						

							currentBall.setAngle(aimAngle);
							nextBall.setAngle(aimAngle);
							bonusMainPiece.setAngle(aimAngle);
						} else if (shotCounter > 25) {
							if (SoundManager.enabled)SoundManager.play("zuma_fire.mp3");
							shotCounter = 0;
							canShoot = false;
							canFire = false;
							// The fired ball takes currentColor before the promotion below, so the
							// shot uses the colour the player saw loaded.
							bonusMainPiece = new ShotBall(anchor.x + anchor.width * 0.5f,
									anchor.y + anchor.height * 0.5f, currentColor, (byte) 0);

							currentColor = nextColor;
							currentBall = new ShotBall(anchor.x + anchor.width * 0.5f, anchor.y
									+ anchor.height * 0.5f + 50f, currentColor);
						
							currentBall.setPosition(
									(anchor.x + anchor.width / 2 - currentBall.width / 2),
									anchor.y + anchor.height / 2 - currentBall.height / 2 + 50.0F);
							((aurelienribon.tweenengine.g) aurelienribon.tweenengine.g.a(anchor, 1, 0.2f)
									.a(1.1F, 1.1F)
									.a(GameContext.tweenManager))
									.a(new ShootAnimCallback(this));
							
							nextColor = pickBallType(colorCount);
							nextBall = new ShotBall(anchor.x + anchor.width * 0.5f,
									anchor.y + anchor.height * 0.5f - 0f, nextColor);
							currentBall.setAngle(aimAngle);
							nextBall.setAngle(aimAngle);
							bonusMainPiece.setAngle(aimAngle);

							// Regular shots go to activeBalls, which advance with move(). Special
							// shots stay in firedBalls, which use moveAndCollide(). The reference
							// is cleared only for the regular shot.
							activeBalls.addElement(bonusMainPiece);
							bonusMainPiece = null;
							
						}

					}
					
					anchor.setAngle(aimAngle);
				}
				// This restores the cannon's action 0 whenever mainVisible has been cleared.
				if (anchor != null && !mainVisible) {
					mainVisible = true;
					((Animation)anchor.animation).setAction((short) 0);
				}	
			}

			if (balls.size() != 0) {
				if(effectLayer!=null){
					Point point=new Point((int) (effectLayer.x + effectLayer.width * 0.5f), (int) (effectLayer.y + effectLayer.height * 0.5f));
					ShotBall lastBall = (ShotBall) balls.lastElement();
					if (ShotBall.containsPoint(
							point.x,
							point.y, lastBall.x,
							lastBall.y,
							lastBall.width, lastBall.height)) {
						// This records the path index of the ball stored last once it covers the
						// centre of effectLayer.
						hitCount = lastBall.getPathIndex();
						((Animation)effectLayer.animation).play((byte)1, new short[]{0});
												
					}
				}
				if (altBalls != null && altBalls.size()!=0 ) {
					if(hintFailed2!=null){
						Point point=new Point((int) (hintFailed2.x + hintFailed2.width * 0.5f), (int) (hintFailed2.y + hintFailed2.height * 0.5f));
						ShotBall _lastAltBall = (ShotBall) altBalls.lastElement();
						if (ShotBall.containsPoint(
								point.x,
								point.y, _lastAltBall.x,
								_lastAltBall.y,
								_lastAltBall.width, _lastAltBall.height)) {
							((Animation)hintFailed2.animation).play((byte)1, new short[]{0});
						}
					
					}
				}
			}
			
			// The timer is added only while cursorTimerId still holds -14. The id returned
			// replaces it, so later frames do not add another.
			if(coinPoints.size()>0 && collected>=50 && cursorTimerId==-14){
				cursorTimerId=TimerManager.addEventListener(this, 1000, (byte)2, 0, null);
			}
			
			// Light the hit sprites when the last ball of a lane reaches its hint point.
			if (balls.size() != 0) {
				ShotBall shotBall = (ShotBall) balls.lastElement();
				if (ShotBall.containsPoint(
						(int) hintTishi1X,
						(int) hintTishi1Y, shotBall.x,
						shotBall.y,
						shotBall.width, shotBall.height)) {
					// Danger is latched at the path index where the ball reached the hint point.
					// comboState falls back to 2 only after that ball's index drops below the
					// latched value, not as soon as it leaves the point.
					comboState=1;
					leftDanger = shotBall.getPathIndex();
					if(leftHitSprite!=null){
						((Animation)leftHitSprite.animation).setAction((short) 1);
						((Animation)leftHitSprite.animation).play((byte)1, new short[]{0});
					}
					if(rightHitSprite!=null){
						((Animation)rightHitSprite.animation).setAction((short) 1);
						((Animation)rightHitSprite.animation).play((byte)1, new short[]{0});
					}
					
				} else {
					// leftDanger starts at 0, so this cannot revert comboState until a hint hit
					// has set it.
					if (((ShotBall) balls.lastElement()).getPathIndex() < leftDanger) {
						comboState=2;
					}
				}
				if (altBalls != null && altBalls.size()!=0 ) {
					ShotBall shotBall2 = (ShotBall) altBalls.lastElement();
					if (shotBall2 != null) {

						if (ShotBall.containsPoint(
								(int) hintTishi2X,
								(int) hintTishi2Y, shotBall2.x,
								shotBall2.y,
								shotBall2.width, shotBall2.height)) {
							rightDanger = shotBall2.getPathIndex();
							comboState=1;
							if(leftHitSprite!=null){
								((Animation)leftHitSprite.animation).setAction((short) 1);
								((Animation)leftHitSprite.animation).play((byte)1, new short[]{0});
							}
							if(rightHitSprite!=null){
								((Animation)rightHitSprite.animation).setAction((short) 1);
								((Animation)rightHitSprite.animation).play((byte)1, new short[]{0});
							}
							
						}  else {
							if (((ShotBall) altBalls.lastElement()).getPathIndex() < rightDanger) {
								comboState=2;
							}
						}
					}
				}
			}
			
			// Both counters advance only while challengeEnded is true. The shot cooldown and the
			// delay before the timer labels appear count those frames only.
			shotCounter++;

			frameCount++;
		}
		
		// Each helper runs on frames where its flag is false, in this fixed order, before anything
		// is drawn. The sprites therefore show positions from this frame. In arcadeMode, all of
		// them are skipped.
		if(!arcadeMode){
			if (!this.mainLaneDone) {
				fillMainLane();
			}
			
			if (!this.firstRound) {
				fillSideLane();
			}
			
			if (!this.lockEnabled) {
				applyPendingMoves();
			}
			
			if (!this.dropEnabled) {
				updateLanes();
			}
			
			if (!this.rightOpen) {
				refillLanes();
			}
			
			if (!this.gapDone) {
				retireFinished();
			}
			
			if (!this.mainSpawnOpen) {
				fillArcadeLane();
			}
			
			if (!this.bordersEnabled) {
				fillSideLaneChallenge();
			}
			
			if (!this.idle) {
				routeActiveBalls();
			}
			
			if (!this.aimEnabled) {
				mergeAdjacent();
			}
			
			if (!this.altLineActive) {
				advanceChainA();
			}
			
			if (!this.canDropLeft) {
				advanceChainB();
			}
			
			if (!this.mainRowDone) {
				fillMainRow();
			}
			
			if (!this.explodeEnabled) {
				trimObstacles();
			}
			
			if (!this.canSpawn) {
				trimWaypoints();
			}
			
			if (!this.matchEnabled) {
				trimSideLane();
			}
		}
		if(drawables!=null){
			
		// The list is walked from the last index down, so element 0 is drawn last and ends up on
		// top. The short index limits this to 32767 entries.
		for (short i = (short) (this.drawables.size - 1); i >= 0; i--) {
			Sprite _MyDrawable = (Sprite) this.drawables
					.get(i);

			// The sprite named "progressfram" is never drawn from this list.
			if (_MyDrawable.isVisible()&&!_MyDrawable.name.equals("progressfram")) {
				_MyDrawable.draw(batch, _MyDrawable.x + dx, _MyDrawable.y + dy);
			}
		}
		}

		if (effectsA != null && effectsA.size() > 0) {
			for (int i1 = 0; i1 < effectsA.size(); i1++) {

					((PathMovingSprite) effectsA
							.elementAt(i1)).draw(batch, dx
									+ ((PathMovingSprite) effectsA.elementAt(i1)).x,
							((PathMovingSprite) effectsA.elementAt(i1)).y + dy);

			}
		}
		if (effectsB != null && effectsB.size() > 0) {
			for (int i1 = 0; i1 < effectsB.size(); i1++) {

					((PathMovingSprite) effectsB
							.elementAt(i1)).draw(batch, dx
									+ ((PathMovingSprite) effectsB.elementAt(i1)).x,
							((PathMovingSprite) effectsB.elementAt(i1)).y + dy);

			}
		}
		
		if (leftHitSprite != null) {

			leftHitSprite.draw(batch,
					leftHitSprite.x + dx, leftHitSprite.y+ dy);

		}
		
		if (rightHitSprite != null) {

			rightHitSprite.draw(batch,
					rightHitSprite.x + dx, rightHitSprite.y+ dy);

		}
		if (frameSprite != null) {

			frameSprite.draw(batch,
					frameSprite.x + dx, frameSprite.y+ dy);

		}

		if (balls != null && balls.size() > 0) {
			// Drawing holds the lock on balls, so code that changes the vector under the same lock
			// waits for the whole lane to be drawn.
			synchronized (balls) {
				for (int i3 = 0; i3 < balls.size(); i3++) {
				
					// The overlay is moved to the ball's position before drawing, so it follows
					// the ball every frame.
					if ((((ShotBall) balls.elementAt(i3)).overlay) != null) {
						(((ShotBall) balls.elementAt(i3)).overlay).setPosition(((ShotBall) balls.elementAt(i3)).x,((ShotBall) balls.elementAt(i3)).y);
						(((ShotBall) balls.elementAt(i3)).overlay).draw(batch,
								dx + ((ShotBall) balls.elementAt(i3)).overlay.x,
								((ShotBall) balls.elementAt(i3)).overlay.y + dy);
					}
					
					((ShotBall) balls.elementAt(i3)).draw(batch, dx
							+ ((ShotBall) balls.elementAt(i3)).x,
							((ShotBall) balls.elementAt(i3)).y + dy);
					
					// Ball animations run at speed 5 while comboState is below 3, and at 10
					// otherwise. Values 1 and 2, the only ones set here, both give 5.
					if(comboState<3){
						((Animation)((ShotBall) balls.elementAt(i3)).animation).setSpeed(5.0F);
					}else{
						((Animation)((ShotBall) balls.elementAt(i3)).animation).setSpeed(10.0F);
					}
				}
			}
		}
		
		if (altBalls != null && altBalls.size() > 0) {
			for (int i4 = 0; i4 < altBalls.size(); i4++) {
				if ((((ShotBall) altBalls.elementAt(i4)).overlay) != null) {
					(((ShotBall) altBalls.elementAt(i4)).overlay).setPosition(((ShotBall) altBalls.elementAt(i4)).x,((ShotBall) altBalls.elementAt(i4)).y);
					(((ShotBall) altBalls.elementAt(i4)).overlay).draw(batch,
							dx + ((ShotBall) altBalls.elementAt(i4)).overlay.x, ((ShotBall) altBalls
									.elementAt(i4)).overlay.y
									+ dy);
				}
				
				((ShotBall) altBalls.elementAt(i4)).draw(batch,
						dx + ((ShotBall) altBalls.elementAt(i4)).x,
						((ShotBall) altBalls.elementAt(i4)).y + dy);
				if(comboState<3){
					((Animation)((ShotBall) altBalls.elementAt(i4)).animation).setSpeed(5.0F);
				}else{
					((Animation)((ShotBall) altBalls.elementAt(i4)).animation).setSpeed(10.0F);
				}
			}
		}

		if (headerSprite != null) {

			headerSprite.draw(batch,
					headerSprite.x + dx, headerSprite.y+ dy);

		}

		if (blockerOne != null) {

			blockerOne.draw(batch,
					blockerOne.x + dx, blockerOne.y+ dy);

		}

		if (blockerTwo != null) {

			blockerTwo.draw(batch,
					blockerTwo.x + dx, blockerTwo.y+ dy);

		}

		if (blockerThree != null) {

			blockerThree.draw(batch,
					blockerThree.x + dx, blockerThree.y+ dy);

		}


		if (backgroundLayer != null) {

			backgroundLayer.draw(batch,
					backgroundLayer.x + dx, backgroundLayer.y+ dy);

		}

		

			// Active balls are drawn without the dx/dy offset and then moved. What is shown
			// therefore lags the new position by one frame.
			synchronized (activeBalls) {
			if (activeBalls != null && activeBalls.size() > 0) {
				for (int i2 = 0; i2 < activeBalls.size(); i2++) {
					if (activeBalls.elementAt(i2) != null) {
						if ((((ShotBall) activeBalls.elementAt(i2)).overlay) != null) {
							(((ShotBall) activeBalls.elementAt(i2)).overlay).setPosition(((ShotBall) activeBalls.elementAt(i2)).x,((ShotBall) activeBalls.elementAt(i2)).y);
							(((ShotBall) activeBalls.elementAt(i2)).overlay).draw(batch,
									dx
									+ ((ShotBall) activeBalls.elementAt(i2)).overlay.x, ((ShotBall) activeBalls.elementAt(i2)).overlay.y
											+ dy);
						}
						((ShotBall) activeBalls.elementAt(i2)).draw(batch);
						((ShotBall) activeBalls.elementAt(i2)).move();
					}
				}
			}
		}
			// Fired balls are drawn and then advanced and tested for hits within the same call, so
			// their speed follows the frame rate.
			synchronized (firedBalls) {
			if (firedBalls != null && firedBalls.size()>0) {
				for (int i3 = 0; i3 < firedBalls.size(); i3++) {
					if (firedBalls.elementAt(i3) != null) {
						((ShotBall) firedBalls.elementAt(i3)).draw(batch);
						((ShotBall) firedBalls.elementAt(i3)).moveAndCollide();
					}
				}
			}
		}

		if (decorations != null) {

			for (int i2 = 0; i2 < decorations.size(); i2++) {
				if (decorations.elementAt(i2) != null) {

					((Sprite) decorations
							.elementAt(i2)).draw(batch, dx
									+ ((Sprite) decorations.elementAt(i2)).x,
							((Sprite) decorations.elementAt(i2)).y + dy);

				}
			}

		}
		
		if(bonusSprite!=null){
			if(bonusSprite.animation!=null){
				bonusSprite.draw(batch, bonusSprite.x + dx,bonusSprite.y + dy);
			}
		}
		if (changeBallButton != null&& TouchState.changeBallEnabled) {

			changeBallButton
					.draw(batch, changeBallButton.x + dx, changeBallButton.y
							+ dy);

		}


		if (anchor != null) {

			anchor.draw(batch,
					anchor.x + dx, anchor.y+ dy);

		}
		
		if (boardState != null) {

			boardState.draw(batch,
					boardState.x + dx, boardState.y+ dy);

		}
		
			if (effects != null) {

			for (int i9 = 0; i9 < effects.size(); i9++) {

					((ComboTextSprite) effects
							.elementAt(i9)).draw(batch, dx
									+ ((ComboTextSprite) effects.elementAt(i9)).x,
							((ComboTextSprite) effects.elementAt(i9)).y + dy);

			}

		}
			
			
			if (extraSprites != null) {

				for (int i9 = 0; i9 < extraSprites.size(); i9++) {

						((Sprite) extraSprites
								.elementAt(i9)).draw(batch, dx
										+ ((Sprite) extraSprites.elementAt(i9)).x,
								((Sprite) extraSprites.elementAt(i9)).y + dy);

				}

			}

		if (bottomSprite != null) {

			bottomSprite.draw(batch,
					bottomSprite.x + dx, bottomSprite.y+ dy);

		}
		
				
		// Chain sprites show only when chainCount is at least 5 and comboEnabled is false. Combo
		// sprites need comboEnabled to be true, so only one of the two sets is drawn at a time.
		if (chainSprites != null) {
			if(chainCount>=5){
				if(!comboEnabled){
				for (int i9 = 0; i9 < chainSprites.size(); i9++) {
					((Sprite) chainSprites.elementAt(i9)).draw(batch, dx
									+ ((Sprite) chainSprites.elementAt(i9)).x,
							((Sprite) chainSprites.elementAt(i9)).y + dy);
				}
				}
			}
		}
		
		if (chainPopups != null) {
			if(chainCount>=5){
				if(!comboEnabled){
				for (int i9 = 0; i9 < chainPopups.size(); i9++) {
					((ComboTextSprite) chainPopups.elementAt(i9)).draw(batch, dx
								+ ((ComboTextSprite) chainPopups.elementAt(i9)).x,
						((ComboTextSprite) chainPopups.elementAt(i9)).y + dy);
				}
				}
			}

		}
		
		// Combo sprites and popups need comboCount of at least 2 as well as comboEnabled.
		if (comboSprites != null) {
			if(comboCount>=2){
				if(comboEnabled){
				for (int i9 = 0; i9 < comboSprites.size(); i9++) {
					((Sprite) comboSprites.elementAt(i9)).draw(batch, dx
									+ ((Sprite) comboSprites.elementAt(i9)).x,
							((Sprite) comboSprites.elementAt(i9)).y + dy);
				}
				}
			}
		}
		
		if (comboPopups != null) {
			if(comboCount>=2){
				if(comboEnabled){
				for (int i9 = 0; i9 < comboPopups.size(); i9++) {
					((ComboTextSprite) comboPopups.elementAt(i9)).draw(batch, dx
								+ ((ComboTextSprite) comboPopups.elementAt(i9)).x,
						((ComboTextSprite) comboPopups.elementAt(i9)).y + dy);
				}
				}
			}

		}


		if (ballGap != null) {
			ballGap.render(batch);
		}

		if (hudTop != null) {
			hudTop.render(batch);
		}

		if (hudBottom != null) {
			hudBottom.render(batch);
		}
		if (haiYangDecor != null) {
			haiYangDecor.render(batch);
		}

		if (cannons != null) {
			if (cannons.size() > 0) {
				for (int i6 = 0; i6 < cannons.size(); i6++) {
					((CoinPathSprite) cannons
							.elementAt(i6)).draw(batch, dx
									+ ((CoinPathSprite) cannons.elementAt(i6)).x,
							((CoinPathSprite) cannons.elementAt(i6)).y + dy);
				}
			}
		}

		
	// A gameMode of "arcade" draws the arcade HUD, and any other non-null value draws the
	// challenge HUD. When gameMode is null, no HUD is drawn.
	if(gameMode!=null){
		if (gameMode.equals("arcade")) {
		if (ScreenController.levelCharLabel != null) {
			ScreenController.levelCharLabel.draw(batch,
					ScreenController.levelCharLabel.x + dx,
					ScreenController.levelCharLabel.y + dy);
		}
		if (ScreenController.arcadeLabels != null) {
			if (ScreenController.arcadeLabels.size() > 0) {
				for (int i4 = 0; i4 < ScreenController.arcadeLabels.size(); i4++) {
					((Sprite) ScreenController.arcadeLabels.elementAt(i4))
						.draw(batch, dx
							+ ((Sprite) ScreenController.arcadeLabels.elementAt(i4)).x,
							((Sprite) ScreenController.arcadeLabels.elementAt(i4)).y + dy);
				}
			}
		}

		if (ScreenController.arcadeScoreLabel != null) {
			ScreenController.arcadeScoreLabel.draw(batch,
					ScreenController.arcadeScoreLabel.x + dx,
					ScreenController.arcadeScoreLabel.y + dy);
		}
		
		
	} else {//challenge
		if (ScreenController.chLevelCharLabel != null) {
			ScreenController.chLevelCharLabel.draw(batch,
					ScreenController.chLevelCharLabel.x + dx,
					ScreenController.chLevelCharLabel.y + dy);
		}
		if (ScreenController.chProgressLabel != null) {
			ScreenController.chProgressLabel.draw(batch,
					ScreenController.chProgressLabel.x + dx,
					ScreenController.chProgressLabel.y + dy);
		}

		if (ScreenController.challengeLabels != null) {
			if (ScreenController.challengeLabels.size() > 0) {
				for (int i4 = 0; i4 < ScreenController.challengeLabels.size(); i4++) {
					((Sprite) ScreenController.challengeLabels.elementAt(i4))
						.draw(batch, dx
							+ ((Sprite) ScreenController.challengeLabels.elementAt(i4)).x,
							((Sprite) ScreenController.challengeLabels.elementAt(i4)).y + dy);
				}
			}
		}		
		
		// The minute, separator and second labels appear only after frameCount passes 5, which is
		// the sixth counted frame.
		if(frameCount>5){
			if (ScreenController.minuteLabel != null) {
				ScreenController.minuteLabel.draw(batch,
						ScreenController.minuteLabel.x + dx,
						ScreenController.minuteLabel.y + dy);
			}
			if (ScreenController.dianLabel != null) {
				ScreenController.dianLabel.draw(batch,
						ScreenController.dianLabel.x + dx,
						ScreenController.dianLabel.y + dy);
			}
			if (ScreenController.secondLabel != null) {
				ScreenController.secondLabel.draw(batch,
						ScreenController.secondLabel.x + dx,
						ScreenController.secondLabel.y + dy);
			}
		}
		
			if (ScreenController.bonusBg != null) {
				ScreenController.bonusBg.draw(batch,
						ScreenController.bonusBg.x + dx,
						ScreenController.bonusBg.y + dy);
			}

			if (ScreenController.bonusOfShowLabel != null) {
				ScreenController.bonusOfShowLabel.draw(batch,
						ScreenController.bonusOfShowLabel.x + dx,
						ScreenController.bonusOfShowLabel.y + dy);
			}
			if (ScreenController.bonusOfCountLabel != null) {
				ScreenController.bonusOfCountLabel.draw(batch,
						ScreenController.bonusOfCountLabel.x + dx,
						ScreenController.bonusOfCountLabel.y + dy);
			}
	}
	}
	}

}
