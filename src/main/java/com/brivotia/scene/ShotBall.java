/*
 * A ball sprite used both as a lane ball, placed by path index on leftPath or pathPointsBottom,
 * and as a fired ball that flies on a fixed velocity set from the touch point relative to the
 * anchor. Fired balls are stepped by move or moveAndCollide; the latter tests the ball's centre
 * against the balls in balls and then altBalls and, for types 44, 45 and 46, calls GameBoard to
 * remove a colour, a group or a single ball. A timer started by startAnim or startChargeAnim
 * restores ballType from baseType on its fifteenth tick. The lanes and queues it changes are
 * static on GameBoard.
 */
package com.brivotia.scene;

import android.graphics.Point;

import com.badlogic.gdx.graphics.g2d.n;
import com.crazytap.Bubble.TouchState;
import com.hlgames.lib.Config;
import com.hlgames.lib.GameLib;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.view.ComponentFactory;
import com.hlgames.lib.util.Storage;
import com.hlgames.lib.tween.Tween;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;

/**
 * A ball sprite that moves along the path, animating and
 * detecting collisions with other shooter balls.
 */
public final class ShotBall extends Widget implements ITimerCallback {

	public static int pointsPerMatchedBall;

    /**
     * Magnitude of a fired ball's velocity per step before speedScale or moveScale; with the
     * default 15 a shot straight up gets velocityY -15.
     */
    public static int speed = 15;

    /**
     * Static, though assigned through this: holds the baseType of the last ball hit, which a type
     * 44 shot passes to removeColor.
     */
    public static int lastHitType = -1;

    public static int comboCount = 0;

	/** The color/type of this ball. */
    public int ballType = 0;

	/**
	 * Type the ball was created with; ballType may be swapped for a special type and onTimesUp
	 * copies this value back, while the neighbour checks on attach compare baseType, so a swapped
	 * ball still matches by its original type.
	 */
	public int baseType = -1;

    /** Current path index along the shooter path. */
    public int pathIndex;

    /**
     * Set only by setAngle; draw(n) rotates types 45 and 46 by its negative.
     */
    private double angleDeg = 0.0;

    /**
     * setAngle's degrees plus a quarter turn, converted to radians.
     */
    public double angleRad = 0.0;

    /** Current angle in degrees. */
    public float angle;

    /** Speed multiplier for movement. */
    public float speedScale = 1f;

    /** Speed multiplier for collision movement. */
    public float moveScale = 1.5f;

    /**
     * Launch direction scaled so that pi radians equals the ball width; the velocity formulas
     * divide by width again, so the scaling cancels except for the lower clamp of 1.
     */
    private float launchAngle = 0;

    /**
     * Per-step x offset in pixels, multiplied by speedScale in move and by moveScale in
     * moveAndCollide.
     */
    public float velocityX;

    public float velocityY;

	/**
	 * True only for balls built by the firing constructor.
	 */
	public boolean isLaunched = false;

	/**
	 * While true, move leaves the position unchanged and skips the bounds check.
	 */
	public boolean paused = false;

    /** Secondary sprite loaded from the "ballhiden" animation. */
    public Widget overlay;

    /** Timer ID for the first type-change animation. */
    private short animTimerId = -1;

    /** Timer ID for the second type-change animation. */
    private short chargeTimerId = -2;

    /** Current frame count of the first type-change animation. */
    private int animFrame = 0;

    /** Current frame count of the second type-change animation. */
    private int chargeFrame = 0;

	/**
	 * Last path entry used: [0] and [1] are the centre, [2] the heading in degrees.
	 */
	private double[] pathPoint;

    /**
     * Creates a ball that is not launched.
     */
    public ShotBall(float centerX, float centerY, int type) {

        // Lane ball: loads the "ball" animation with the type as its action and sizes itself from
        // frame 0; if that lookup throws, the trace is printed and the size fields keep their
        // prior values.
        super(null);

        this.ballType = type;
        this.baseType = type;
        this.isLaunched = false;

        this.setAnimation(ComponentFactory.load("ball", (short) type));

        try {
            Frame frame = ((SpriteAnimation) this.component).animation.getFrame(0, false);
            this.width = frame.getWidth();
            this.height = frame.getHeight();
            this.setSize(frame.getWidth(), frame.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

		// Position is set after sizing so the given point becomes the centre: centerX 100 with
		// width 40 gives x 80.
		this.x = centerX - this.width / 2;
		this.y = centerY - this.height / 2;

        ((SpriteAnimation) this.component).setSpeed(10.0F);

        // The overlay takes its size from its own frame 0 but gets no position here.
        this.overlay = new Widget(null);
        this.overlay.setAnimation(ComponentFactory.load("ballhiden", 0));
        try {
            Frame frame = ((SpriteAnimation) this.overlay.component).animation.getFrame(0, false);
            this.overlay.width = frame.getWidth();
            this.overlay.height = frame.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a cannon-fired ball with velocity toward a target angle.
     */
    public ShotBall(float centerX, float centerY, int type, byte fired) {
        super(null);

        this.ballType = type;
        this.baseType = type;

		this.isLaunched = true;

        this.setAnimation(ComponentFactory.load("ball", (short) type));

        try {
            Frame frame = ((SpriteAnimation) this.component).animation.getFrame(0, false);
            this.width = frame.getWidth();
            this.height = frame.getHeight();
            this.setSize(frame.getWidth(), frame.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

		this.x = centerX - this.width / 2;
		this.y = centerY - this.height / 2;

		// Touch point against the anchor centre, with the anchor values divided by the scale
		// factors to match touch coordinates; dy is positive when the touch is above the anchor,
		// and pi minus atan2(dy, dx) is stored in width units. A touch straight above gives atan2
		// pi/2, so the angle is pi/2.
		this.launchAngle = (float) ((Math.PI - Math.atan2(
				(GameBoard.anchor.y + GameBoard.anchor.height * 0.5f) / GameLib.scaleY - TouchState.touchY,
				TouchState.touchX - (GameBoard.anchor.x + GameBoard.anchor.width * 0.5f) / GameLib.scaleX)) * this.width / Math.PI);

        // Clamp to 1 width unit, that is at least pi/width radians, 4.5 degrees for width 40.
        this.launchAngle = this.launchAngle < 1 ? 1 : this.launchAngle;

		// Since cos(pi - a) = -cos a, velocityX is speed*cos a and velocityY is -speed*sin a,
		// pointing at the touch with y growing downward; the straight-up example gives (0, -15).
		this.velocityX = (float) (speed * -Math.cos(this.launchAngle * Math.PI / this.width));
		this.velocityY = (float) (speed * -Math.sin(this.launchAngle * Math.PI / this.width));

        // Marks the board busy as soon as a shot exists.
        GameBoard.idle = false;

        ((SpriteAnimation) this.component).setSpeed(10.0F);

        this.overlay = new Widget(null);
        this.overlay.setAnimation(ComponentFactory.load("ballhiden", 0));
        try {
            Frame frame = ((SpriteAnimation) this.overlay.component).animation.getFrame(0, false);
            this.overlay.width = frame.getWidth();
            this.overlay.height = frame.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------
    //  Collision helper
    // ----------------------------------------------------------------

    /**
     * Tests whether a point is inside a rectangular region.
     */
    public static boolean containsPoint(int pointX, int pointY,
            float left, float top, float width, float height) {
        // Inclusive bounds, so a point on an edge counts as inside: left 10 with width 20 accepts
        // x from 10 to 30.
        return !(pointX < left)
            && !(pointX > left + width)
            && !(pointY < top)
            && !(pointY > top + height);
    }

    /**
     * Checks collision between this launched ball and all placed balls.
     */
    private boolean collideWith(ShotBall source) {
        // Uses the source centre; moveAndCollide passes this, so source and this are the same
        // ball.
        Point pt = new Point(
            (int) (source.x + source.width * 0.5f),
            (int) (source.y + source.height * 0.5f));

        // Check against balls on the main path
        if (GameBoard.balls != null && GameBoard.balls.size() != 0) {
            // Scans from the lane end down and returns at the first hit, so when hit boxes overlap
            // the ball with the highest index wins.
            for (int i = GameBoard.balls.size() - 1; i >= 0; i--) {

                ShotBall target = (ShotBall) GameBoard.balls.elementAt(i);

                // The box starts half a size before the target's top-left corner and spans twice
                // its size, so it is centred on the target and reaches one full width and height
                // out: x 100 with width 40 gives 80 to 160 around centre 120.
                if (containsPoint(pt.x, pt.y,
                        target.x - target.width * 0.5f,
                        target.y - target.height * 0.5f,
                        target.width * 2, target.height * 2)) {

                    // A plain shot hitting a ball whose ballType is above 5 plays the prop sound
                    // and grows an effect sprite whose action is ballType - 6, so type 6 gives
                    // action 0; ClearPendingBallTask runs when the tween ends.
                    if (target.ballType > 5 && source.ballType != 45 && source.ballType != 46 && source.ballType != 44) {
						GameUtils.playPropPopSound();

                        GameBoard.bonusSprite = new Widget(null);
                        GameBoard.bonusSprite.setAnimation(ComponentFactory.load("effectchangeball", (short) (target.ballType - 6)));

                        try {
                            Frame frame = ((SpriteAnimation) GameBoard.bonusSprite.component).animation.getFrame(0, false);
                            GameBoard.bonusSprite.width = frame.getWidth();
                            GameBoard.bonusSprite.height = frame.getHeight();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        GameBoard.bonusSprite.setPosition(target.x, target.y);
                        GameBoard.bonusSprite.setAlpha(1.0f);
                        GameBoard.bonusSprite.setScale(
                            GameBoard.bonusSprite.width * 0.5f,
                            GameBoard.bonusSprite.height * 0.5f,
                            0.1f, 0.1f);

                        Tween.scaleTo(GameBoard.bonusSprite, 0.2f, 0.2f, 0.5f)
                            .a(new ClearPendingBallTask(this));
                    }

                    // Set for every hit, plain shots included, and before the type branches so
                    // removeColor below gets the hit ball's original type.
                    this.lastHitType = target.baseType;

                    // Type 45 clears the hit ball and its direct neighbours: the queue is emptied,
                    // filled with up to three balls and passed to removeGroup, whose first flag is
                    // true only for a hit at index 0. With five balls and a hit at index 2, balls
                    // 1 to 3 are queued.
                    if (source.ballType == 45) {
                        GameBoard.mainLaneQueue.clear();
                        // A lone ball is scored and removed directly, and an arcade level ends
                        // when neither side is animating and the other lane is empty; gameMode is
                        // first refreshed from Storage.
                        if (GameBoard.balls.size() <= 1) {
                            GameBoard.score += GameBoard.pointsPerBall;
                            GameBoard.explodeBall(target, target.x, target.y);
                            GameBoard.balls.removeElement(target);
                            if (Storage.hasString("gameMode")) {
                                GameBoard.gameMode = Storage.getString("gameMode");
                            }
                            if (GameBoard.gameMode.equals("arcade")
                                    && GameBoard.animatingLeft <= 0
                                    && GameBoard.animatingRight <= 0
                                    && (GameBoard.altBalls == null || GameBoard.altBalls.size() <= 0)) {
                                GameBoard.finishArcadeLevel();
                            }
                        } else if (i == GameBoard.balls.size() - 1) {
                            GameBoard.mainLaneQueue.addElement(GameBoard.balls.elementAt(i - 1));
                            GameBoard.mainLaneQueue.addElement(GameBoard.balls.elementAt(i));
                            GameBoard.removeGroup(GameBoard.mainLaneQueue, false, false);
                        } else if (i == 0) {
                            GameBoard.mainLaneQueue.addElement(GameBoard.balls.elementAt(0));
                            GameBoard.mainLaneQueue.addElement(GameBoard.balls.elementAt(1));
                            GameBoard.removeGroup(GameBoard.mainLaneQueue, true, false);
                        } else {
                            GameBoard.mainLaneQueue.addElement(GameBoard.balls.elementAt(i - 1));
                            GameBoard.mainLaneQueue.addElement(GameBoard.balls.elementAt(i));
                            GameBoard.mainLaneQueue.addElement(GameBoard.balls.elementAt(i + 1));
                            GameBoard.removeGroup(GameBoard.mainLaneQueue, false, false);
                        }
                    } else if (source.ballType == 46) {
                        // Type 46 removes only the hit ball and type 44 every ball of its type;
                        // both then drop the shot from firedBalls, while other types only record
                        // lastHitType here.
                        GameBoard.removeItem(target, false);
                        removeFromFiredBalls(source);
                    } else if (source.ballType == 44) {
                        GameBoard.removeColor(this.lastHitType, false);
                        removeFromFiredBalls(source);
                    }
                    // Returning here means the alternate lane is tested only when no main-lane
                    // ball was hit.
                    return true;
                }
            }
        }

        // Check against alternate lane balls
        if (GameBoard.altBalls != null && GameBoard.altBalls.size() > 0) {
            // Same handling for altBalls, with the last flag true on each removal call; ending the
            // level from this lane also sets boardHalted.
            for (int i = GameBoard.altBalls.size() - 1; i >= 0; i--) {

                ShotBall target = (ShotBall) GameBoard.altBalls.elementAt(i);

                if (containsPoint(pt.x, pt.y,
                        target.x - target.width * 0.5f,
                        target.y - target.height * 0.5f,
                        target.width * 2, target.height * 2)) {

                    if (target.ballType > 5 && source.ballType != 45 && source.ballType != 46 && source.ballType != 44) {
						GameUtils.playPropPopSound();

                        GameBoard.bonusSprite = new Widget(null);
                        GameBoard.bonusSprite.setAnimation(ComponentFactory.load("effectchangeball", (short) (target.ballType - 6)));

                        try {
                            Frame frame = ((SpriteAnimation) GameBoard.bonusSprite.component).animation.getFrame(0, false);
                            GameBoard.bonusSprite.width = frame.getWidth();
                            GameBoard.bonusSprite.height = frame.getHeight();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        GameBoard.bonusSprite.setPosition(target.x, target.y);
                        GameBoard.bonusSprite.setAlpha(1.0f);
                        GameBoard.bonusSprite.setScale(
                            GameBoard.bonusSprite.width * 0.5f,
                            GameBoard.bonusSprite.height * 0.5f,
                            0.1f, 0.1f);

                        Tween.scaleTo(GameBoard.bonusSprite, 0.2f, 0.2f, 0.5f)
                            .a(new ClearPendingBallTaskAlt(this));
                    }

                    this.lastHitType = target.baseType;

                    if (source.ballType == 45) {
                        GameBoard.mainLaneQueue.clear();
                        if (GameBoard.altBalls.size() == 1) {
                            GameBoard.score += GameBoard.pointsPerBall;
                            GameBoard.explodeBall(target, target.x, target.y);
                            GameBoard.altBalls.removeElement(target);
                            if (Storage.hasString("gameMode")) {
                                GameBoard.gameMode = Storage.getString("gameMode");
                            }
                            if (GameBoard.gameMode.equals("arcade")
                                    && GameBoard.animatingLeft <= 0
                                    && GameBoard.animatingRight <= 0
                                    && (GameBoard.balls == null || GameBoard.balls.size() <= 0)) {
                                GameBoard.boardHalted = true;
                                GameBoard.finishArcadeLevel();
                            }
                        } else if (i == GameBoard.altBalls.size() - 1) {
                            GameBoard.mainLaneQueue.addElement(GameBoard.altBalls.elementAt(i - 1));
                            GameBoard.mainLaneQueue.addElement(GameBoard.altBalls.elementAt(i));
                            GameBoard.removeGroup(GameBoard.mainLaneQueue, false, true);
                        } else if (i == 0) {
                            GameBoard.mainLaneQueue.addElement(GameBoard.altBalls.elementAt(0));
                            GameBoard.mainLaneQueue.addElement(GameBoard.altBalls.elementAt(1));
                            GameBoard.removeGroup(GameBoard.mainLaneQueue, true, true);
                        } else {
                            GameBoard.mainLaneQueue.addElement(GameBoard.altBalls.elementAt(i - 1));
                            GameBoard.mainLaneQueue.addElement(GameBoard.altBalls.elementAt(i));
                            GameBoard.mainLaneQueue.addElement(GameBoard.altBalls.elementAt(i + 1));
                            GameBoard.removeGroup(GameBoard.mainLaneQueue, false, true);
                        }
                    } else if (source.ballType == 46) {
                        GameBoard.removeItem(target, true);
                        removeFromFiredBalls(source);
                    } else if (source.ballType == 44) {
                        GameBoard.removeColor(this.lastHitType, true);
                        removeFromFiredBalls(source);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    // ----------------------------------------------------------------
    //  Helpers
    // ----------------------------------------------------------------

    private static void removeFromFiredBalls(ShotBall ball) {
        // Lookup and removal both happen while holding the firedBalls monitor, and a ball not in
        // the vector is left alone.
        synchronized (GameBoard.firedBalls) {
            int idx = GameBoard.firedBalls.indexOf(ball);
            if (idx >= 0) {
                GameBoard.firedBalls.removeElement(ball);
            }
        }
    }

    private boolean isOutOfBounds() {
        // Tests only the top-left corner, so leaving left or top counts as soon as the corner
        // crosses the edge, while on the right or bottom the whole ball is already off screen.
        return this.x < 0 || this.x > Config.CONF_SCREEN_WIDTH
                || this.y < 0 || this.y > Config.CONF_SCREEN_HEIGHT;
    }

    // ----------------------------------------------------------------
    //  Public API
    // ----------------------------------------------------------------

    public final void setAngle(double degrees) {
        // 90 degrees gives angleRad pi, 0 gives pi/2.
        this.angleDeg = degrees;
        this.angleRad = (Math.PI * (this.angleDeg + 90)) / 180;
    }

    /**
     * Advances the ball's position along the shooter path.
     */
    public final void advancePath(int steps, boolean relative, boolean useBottom) {

        // useBottom picks pathPointsBottom, otherwise leftPath; both branches follow the same
        // rules.
        if (!useBottom) {

			// Nothing changes once pathIndex is at or past the path size, even for an absolute
			// set.
			if (this.pathIndex < GameBoard.leftPath.size()) {

                if (relative) {
                    this.pathIndex += steps;
                } else {
                    this.pathIndex = steps;
                }

                // The last point is never used: with 500 points an index of 499 or more moves the
                // index but not the ball, and a later call then does nothing; angle is the point's
                // heading less 90 degrees.
                if (this.pathIndex < GameBoard.leftPath.size() - 1) {

					this.pathPoint = (double[]) GameBoard.leftPath.elementAt(this.pathIndex);

					this.x = (float) this.pathPoint[0] - this.width * 0.5f;
					this.y = (float) this.pathPoint[1] - this.height * 0.5f;
					this.angle = (float) this.pathPoint[2] - 90.0f;

                }
            }

        } else {

			if (this.pathIndex < GameBoard.pathPointsBottom.size()) {

                if (relative) {
                    this.pathIndex += steps;
                } else {
                    this.pathIndex = steps;
                }

                if (this.pathIndex < GameBoard.pathPointsBottom.size() - 1) {

					this.pathPoint = (double[]) GameBoard.pathPointsBottom.elementAt(this.pathIndex);

					this.x = (float) this.pathPoint[0] - this.width * 0.5f;
					this.y = (float) this.pathPoint[1] - this.height * 0.5f;
					this.angle = (float) this.pathPoint[2] - 90.0f;
                }
            }
        }
    }

    /**
     * Draws this ball, rotating special balls (types 45 and 46) by their angle.
     */
    public final void draw(n batch) {
        // Only types 45 and 46 get a rotation here; super.draw goes straight to the Widget draw,
        // so the path-angle rotation of the overriding draw is not applied.
        if (this.ballType == 46 || this.ballType == 45) {
            this.setRotation(this.width / 2, this.height / 2, (float) -this.angleDeg);
        }
        super.draw(batch, this.x, this.y);
    }

    /**
     * Draws this ball at a specific position with angle correction.
     */
    @Override
    public final void draw(n batch, float x, float y) {
        // Balls of type 5 or lower follow the path angle, turned 180 degrees while pauseRequested
        // is set; higher types keep whatever rotation was set last.
        if (this.ballType <= 5) {
            if (GameBoard.pauseRequested) {
                this.setRotation(this.width * 0.5f, this.height * 0.5f, -this.angle + 180.0F);
            } else {
                this.setRotation(this.width * 0.5f, this.height * 0.5f, -this.angle);
            }
        }
        super.draw(batch, x, y);
    }

    /**
     * Draws this ball at an absolute position (no angle correction).
     */
    public final void drawPlain(n batch, float x, float y) {
        // Sets no rotation, so the one set last stays in effect.
        super.draw(batch, x, y);
    }

    public final int getPathIndex() {
        return this.pathIndex;
    }

    /**
     * Starts the type-change animation.
     */
    public final void startAnim() {
        // -1 means no timer is running, so a second call while one runs adds none.
        if (this.animTimerId == -1) {
            this.animTimerId = TimerManager.addEventListener(this, 1000, (byte) 2, 0, null);
        }
    }

    /**
     * Starts the second type-change animation.
     */
    public final void startChargeAnim() {
        // Same guard, with -2 as the idle value.
        if (this.chargeTimerId == -2) {
            this.chargeTimerId = TimerManager.addEventListener(this, 1000, (byte) 2, 0, null);
        }
    }

    /**
     * Moves the ball along its velocity vector.
     */
    public final void move() {
        if (!this.paused) {

			// An out-of-bounds ball is dropped from activeBalls under its lock and resets
			// chainCount to 0 and comboCount to 1; it is never moved again, and each further call
			// repeats the indexOf-guarded removal.
			if (this.isOutOfBounds()) {
                synchronized (GameBoard.activeBalls) {
					if (GameBoard.activeBalls.indexOf(this) >= 0) {
						GameBoard.activeBalls.removeElement(this);
					}
                }
                GameBoard.chainCount = 0;
                GameBoard.comboCount = 1;
			} else {
				this.x += this.velocityX * this.speedScale;
				this.y += this.velocityY * this.speedScale;
            }

        } else {
			this.x += 0.0f;
			this.y += 0.0f;
        }
    }

    /**
     * Moves the ball and checks for collisions simultaneously.
     */
    public final void moveAndCollide() {
		// Unlike move, this drops the ball from firedBalls and steps by moveScale: at speed 15 a
		// straight-up shot moves 22.5 pixels; collision is tested at the new position and its
		// result is not used.
		if (this.isOutOfBounds()) {
            removeFromFiredBalls(this);
        } else {
			this.x += this.velocityX * this.moveScale;
			this.y += this.velocityY * this.moveScale;
			this.collideWith(this);
        }
    }

    // ----------------------------------------------------------------
    //  Timer callback
    // ----------------------------------------------------------------

    @Override
    public final void onTimesUp(short timerId, Object data, int paramInt) {

        // Each tick counts: ticks 1 to 9 run the animation at speed 5, ticks 10 to 14 at speed 10,
        // and the 15th restores baseType's action and ballType; resetting the id keeps later ticks
        // from that timer from matching and lets startAnim start a new one.
        if (this.animTimerId == timerId) {
            this.animFrame++;
            if (this.animFrame < 10) {
                ((SpriteAnimation) this.component).setSpeed(5.0F);
            } else if (this.animFrame < 15) {
                ((SpriteAnimation) this.component).setSpeed(10.0F);
            } else {
                this.animFrame = 0;
                this.animTimerId = -1;
                ((SpriteAnimation) this.component).setAction((short) this.baseType);
                this.ballType = this.baseType;
            }
        }

        // The charge timer follows the same schedule with its own counter and -2 as its idle id.
        if (this.chargeTimerId == timerId) {
            this.chargeFrame++;
            if (this.chargeFrame < 10) {
                ((SpriteAnimation) this.component).setSpeed(5.0F);
            } else if (this.chargeFrame < 15) {
                ((SpriteAnimation) this.component).setSpeed(10.0F);
            } else {
                this.chargeFrame = 0;
                this.chargeTimerId = -2;
                ((SpriteAnimation) this.component).setAction((short) this.baseType);
                this.ballType = this.baseType;
            }
        }
    }
}
