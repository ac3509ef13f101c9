package com.brivotia.scene;

import android.graphics.Point;
import android.graphics.RectF;
import aurelienribon.tweenengine.g;
import com.crazytap.Bubble.TouchState;
import com.game.levelselect.ArcadeProgress;
import com.game.levelselect.ChallengeProgress;
import com.game.transition.ScreenController;
import com.hlgames.lib.Config;
import com.hlgames.lib.Easing;
import com.hlgames.lib.EventRegistry;
import com.hlgames.lib.GameLib;
import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.map.MapManager;
import com.hlgames.lib.map.MapObject;
import com.hlgames.lib.scene.Scene;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.tween.Tween;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.util.Audio;
import com.hlgames.lib.util.Storage;
import com.hlgames.lib.view.ComponentFactory;
import com.hlgames.lib.view.FormManager;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Game screen for one board. Almost all board state lives in static fields, so every instance and
 * helper shares one board, and the level layout carries over from one loadLevel call to the next
 * unless overwritten. balls is the main lane along leftPath and altBalls the second lane along
 * pathPointsBottom, which may be null; autoSpawn selects which lane a hit, move or merge applies
 * to. It is the TimerManager callback for the listeners it registers with this.
 */
public final class GameBoard extends Scene implements ITimerCallback {
    /**
     * Each entry is a two-element ShotBall array {shot, neighbour}. placeBall adds one when the
     * slot it targets has less than 2 * ballGap - 1 path steps of room, and applyPendingMoves
     * looks up element 1 in the lane to push that ball aside, then clears the list.
     */
    public static Vector pendingPairs;
    /**
     * Balls queued by addToDropBalls because the ball before them may share their colour across a
     * gap. mergeAdjacent pulls each one back toward its predecessor and takes it off the queue
     * once the gap is closed or the colours turn out to differ.
     */
    public static Vector dropBalls;
    /**
     * removeMatchedBalls adds the main-lane ball just before a removed run here while
     * mainLaneLocked is set; resetGame clears it.
     */
    public static Vector chainBalls;
    /**
     * Main lane in path order: index 0 is the ball nearest the start of leftPath and the last
     * element the one nearest its end, because new balls are inserted at index 0 and shiftLane
     * pushes each later element forward. updateLanes, retireFinished, removeMatchedBalls and draw
     * lock on this Vector while they work on it.
     */
    public static Vector balls;
    /**
     * Second lane along pathPointsBottom, kept in the same order as balls. startLevel sets it to
     * null for levelType 0, which is why most uses test it for null first.
     */
    public static Vector altBalls;
    /**
     * Shots in flight that routeActiveBalls hit-tests against both lanes. draw paints each one and
     * then calls move() on it, so a shot advances one step per drawn frame.
     */
    public static Vector activeBalls;
    /**
     * Special shots of types 44, 45 and 46 that draw creates on a fire request. draw paints them
     * and advances them with moveAndCollide each frame; routeActiveBalls does not look at this
     * list.
     */
    public static Vector firedBalls;
    /**
     * Newest sprite of the main-lane intro run that fillMainLane drives along leftPath before real
     * balls appear.
     */
    public static PathMovingSprite mainIntroSprite;
    /**
     * Newest sprite of the second lane's intro run along pathPointsBottom.
     */
    public static PathMovingSprite sideIntroSprite;
    /**
     * Loaded shot, placed 50 pixels below the cannon centre. Its colour is currentColor, or a
     * special type after applyState changes it.
     */
    public static ShotBall currentBall;
    /**
     * Shot waiting behind currentBall at the cannon centre, coloured nextColor.
     */
    public static ShotBall nextBall;
    /**
     * Shot built when draw handles a fire request. A normal shot is moved into activeBalls and
     * this field is set back to null; special shots stay referenced here after being added to
     * firedBalls.
     */
    public static ShotBall bonusMainPiece;
    /**
     * The shot that placeBall is tweening into its slot on a lane.
     */
    public static ShotBall bonusSidePiece;
    /**
     * Latest change-ball effect widget, created when a prop appears in onTimesUp or a prop ball is
     * removed; draw paints it while its component is non-null.
     */
    public static Widget bonusSprite;
    public static int[][] primaryTable;
    public static RectF mainBounds;
    public static RectF sideBounds;
    public static int[][] secondaryTable;
    public static Widget hintFailed2;
    public static Widget blockerFour;
    public static Widget hintFailed1;
    public static Widget menuLayer;
    public static Widget hudLayer;
    public static Widget popupLayer;
    public static Widget tipLayer;
    public static Widget resultLayer;
    public static Widget dialogLayer;
    public static Widget shadeLayer;
    public static com.alibaba.fastjson.JSONObject levelJson;
    private static Widget digitSprite;
    private static Widget chainSprite;
    /**
     * Widget of the current bomb explosion made by explodeBombAt; clearBombEffect sets it back to
     * null.
     */
    static Widget bombEffect;
    static Widget frameSprite;
    private static Widget comboSprite;
    private static Widget backgroundSprite;
    static CoinPathSprite coinSprite;
    private static Widget xueDiDecor;
    private static Widget tuDiDecor;
    private static Widget haiYangDecor;
    private static Widget caoDiDecor;
    private static Widget shadowSprite;
    private static Widget glowSprite;
    /**
     * Ball chosen at random by chargeShot to become a charged variant once the challenge charge is
     * full.
     */
    private static ShotBall currentPiece;
    /**
     * Coin total persisted under the key "gameFold". trimObstacles reloads it from Storage and
     * adds 5 each time a coin flight finishes.
     */
    public static int coinCount = 0;
    public static int totalScore = 0;
    public static int levelScore = 0;
    /**
     * Mode string compared against "arcade" and "challenge". Most methods reload it from the
     * Storage key "gameMode" right before testing it, so a stored value takes precedence over
     * whatever this field held.
     */
    public static String gameMode = "";
    public static int bonusInterval = 10;
    public static int scoreLimit = 322222;
    public static int bonusThreshold = 10;
    /**
     * Path steps the lanes advance per frame in updateLanes and refillLanes. It is 2 in normal
     * play and drops to 1 while a slow-down timer runs or while the last ball of a lane sits on a
     * hint point; draw also keys the ball animation speed off it.
     */
    public static int laneStep = 2;
    public static int startBallCount = 10;
    public static int sideBallCount = 10;
    public static int colorLimit = 5;
    public static double shotSpeed = 30.0;
    public static int maxColors = 4;
    /**
     * Calls left in the current colour run of the main lane. newMainPiece decrements it on every
     * call and picks a new colour when it reaches 0 or below, in both modes.
     */
    public static int arcadeSpawnCountdown = 0;
    /**
     * Calls left in the current colour run of the second lane, used by newSidePiece in the same
     * way.
     */
    public static int comboStreak = 0;
    public static int dropCountdown = 0;
    public static int level = 1;
    public static int stage = 1;
    public static int timeLimit = 10;
    public static int timeLeft = 10;
    public static Vector pathPoints = new Vector();
    public static Vector leftPath = new Vector();
    public static Vector pathPointsBottom = new Vector();
    public static Vector coinPath = new Vector();
    public static Vector coinFlightPath = new Vector();
    public static Vector explosions = new Vector();
    public static Vector scorePopups = new Vector();
    public static Vector fallingBalls = new Vector();
    public static Vector bonusItems = new Vector();
    public static Vector removedBalls = new Vector();
    public static Vector matchedBalls = new Vector();
    public static Vector pendingMatches = new Vector();
    public static Vector insertQueue = new Vector();
    public static Vector sideInsertQueue = new Vector();
    public static Vector rightReserve = new Vector();
    public static Vector leftReserve = new Vector();
    public static Vector pendingLeftStack = new Vector();
    public static Vector pendingRightStack = new Vector();
    static Vector sparkEffects = new Vector();
    static Vector trailEffects = new Vector();
    static Vector flashEffects = new Vector();
    static Vector textEffects = new Vector();
    static Vector dustEffects = new Vector();
    private static Vector bubbleEffects = new Vector();
    private static Vector mainIntroSprites = new Vector();
    private static Vector sideIntroSprites = new Vector();
    static Vector flyingCoins = new Vector();
    /**
     * Spacing in path steps between neighbouring balls, and the centre-to-centre hit distance in
     * pixels. Lane thresholds use one or two gaps from the path end. Two group members whose path
     * indices differ by more than twice this (72 by default) are treated as apart rather than
     * touching.
     */
    public static int ballGap = 36;
    public static int speedLevel = 1;
    public static int sideSpeedLevel = 1;
    public static int mainOffset = 0;
    public static int sideOffset = 0;
    /**
     * Number of balls fillArcadeLane lays down before play starts, read from the JSON key "start".
     * startLevel raises any value below 5 to 20, and resetGame sets it to 0.
     */
    private static int maxLaneSize = 15;
    /**
     * Starting size of the second lane for fillSideLaneChallenge, also read from "start" but
     * without the raise to 20.
     */
    private static int maxSideLaneSize = 0;
    private static int coinAppearCount = 0;
    /**
     * From the JSON key "leveltype": 0 gives one lane, any other value two lanes with the second
     * built from gridMap. It also doubles the ball total used for the charge step and the failure
     * percentage.
     */
    private static int levelType = 0;
    private static int coinGap = 0;
    /**
     * Prop chance from the JSON key "prop", tested on each prop attempt in onTimesUp.
     */
    private static double propChance = 0.0;
    /**
     * Main-lane balls still to spawn. Arcade levels start it at the JSON "ballnum" and
     * newMainPiece counts it down; challenge levels start it at 99999. New balls enter only while
     * it is positive, and a level can end only once it and animatingRight are both 0 or less.
     */
    public static int animatingLeft = 0;
    /**
     * Second-lane counterpart of animatingLeft, counted down by newSidePiece; startLevel sets it
     * to 0 for single-lane levels, so those levels never wait on it.
     */
    public static int animatingRight = 0;
    /**
     * Number of base colours, from the JSON key "ballcolor". newMainPiece, newSidePiece and
     * startLevel pick colours from 0 to colorCount - 1.
     */
    private static int colorCount = 0;
    /**
     * Passed to QuadraticBezierMath.computeSegmentCount for every curve segment that buildCurve,
     * buildPathSpline and the coin flight build.
     */
    private static int curveStep = 1;
    /**
     * Id of the prop timer that onTimesUp uses to turn lane balls into props, -1 while none is
     * registered. fillArcadeLane registers it at 500 ms and fillSideLaneChallenge at 1000 ms,
     * whichever finds -1 first.
     */
    public static short chainOffset = -1;
    public static short moveTimer = -2;
    public static short fireTimer = -3;
    public static short flashTimer = -4;
    public static short bonusTimer = -5;
    public static short comboTimer = -6;
    public static short dropTimer = -7;
    public static short hintTimer = -8;
    public static short shakeTimer = -9;
    public static short fadeTimer = -10;
    public static short coinTimer = -11;
    public static short sideMoveTimer = -12;
    public static short sideDropTimer = -13;
    public static short explodeTimer = -14;
    public static short scoreTimer = -15;
    public static short effectTimer = -16;
    public static short countdownTimer = -17;
    public static short idleTimer = -18;
    /**
     * Id of the one-second challenge countdown listener, -20 while none is registered;
     * fillArcadeLane and fillSideLaneChallenge register it in challenge mode once their lane is
     * full.
     */
    public static short challengeTimer = -20;
    /**
     * Set when a lane finishes filling and cleared at level start, at round end and at game end.
     * draw handles aiming, firing and the hint checks only while it is set.
     */
    public static boolean playing = false;
    public static boolean soundOn = true;
    /**
     * These flags gate the per-frame helpers in draw: a helper runs on each frame its flag is
     * false. While lockEnabled is false, applyPendingMoves runs.
     */
    public static boolean lockEnabled = false;
    /**
     * While false, draw calls mergeAdjacent each frame.
     */
    public static boolean aimEnabled = false;
    public static boolean mainMovable = true;
    public static boolean sideMovable = true;
    /**
     * While false, draw calls updateLanes to advance the main lane. fillArcadeLane clears it once
     * the lane is full, and the pause timers set it to hold the lane still.
     */
    public static boolean canDropLeft = true;
    /**
     * While false, draw calls refillLanes to advance the second lane.
     */
    public static boolean altLineActive = true;
    public static boolean showHints = true;
    public static boolean showGuide = true;
    public static boolean gameOver = false;
    /**
     * While false, draw calls fillMainLane; initMainLane clears it and fillMainLane sets it when
     * the intro run reaches the path end.
     */
    public static boolean mainLaneDone = true;
    /**
     * While false, draw calls fillMainRow to retire the main-lane intro run.
     */
    public static boolean mainRowDone = true;
    /**
     * While false, draw calls trimSideLane to retire the second lane's intro run.
     */
    public static boolean matchEnabled = true;
    /**
     * While false, draw calls fillSideLane; startLevel clears it for two-lane levels that have a
     * second path.
     */
    public static boolean firstRound = true;
    public static boolean coinsDone = true;
    /**
     * While false, draw calls trimObstacles to finish a coin flight; trimWaypoints clears it when
     * its coins have all spawned and travelled.
     */
    public static boolean explodeEnabled = true;
    public static boolean sideEnabled = true;
    /**
     * While false, draw calls fillArcadeLane; fillMainRow clears it when it places the first real
     * ball.
     */
    private static boolean mainSpawnOpen = true;
    /**
     * While false, draw calls fillSideLaneChallenge; trimSideLane clears it when it places the
     * first second-lane ball.
     */
    private static boolean bordersEnabled = true;
    public static int dragX = 0;
    public static int dragY = 0;
    public static int[] colorWeights = {20, 20, 20};
    /**
     * Path index of the last main-lane ball at the moment it covers the centre of hintFailed1,
     * recorded by draw.
     */
    public static int hitCount = 0;
    public static int multiplier = 1;
    public static int missCount = 0;
    public static int bonusCount = 0;
    public static int[] lanePositions = new int[2];
    static int shotDirection = 1;
    public static float shooterX = 0.0F;
    public static float shooterY = 0.0F;
    public static float aimX = 0.0F;
    public static float aimY = 0.0F;
    public static float targetX = 0.0F;
    public static float targetY = 0.0F;
    public static float mainStartX = 0.0F;
    public static float mainStartY = 0.0F;
    public static float mainEndX = 0.0F;
    public static float mainEndY = 0.0F;
    public static float sideStartX = 0.0F;
    public static float sideStartY = 0.0F;
    public static float sideEndX = 0.0F;
    public static float sideEndY = 0.0F;
    public static float coinX = 0.0F;
    public static float coinY = 0.0F;
    public static float bonusX = 0.0F;
    public static float bonusY = 0.0F;
    public static float hintX = 0.0F;
    public static float hintY = 0.0F;
    /**
     * Rapid shots fired since applyState armed them. applyState sets 0 for prop codes with
     * remainder 5, and draw fires a type 46 shot while the count is at most bonusLimit (4), so
     * counts 0 to 4 give five shots; the resting value 20 keeps the mode off.
     */
    private static int rapidShotCount = 20;
    /**
     * When set, the next fire request launches a type 45 shot and clears the flag.
     */
    private static boolean fastMode = false;
    /**
     * When set, the next fire request launches a type 44 shot and clears the flag; draw checks it
     * before fastMode.
     */
    private static boolean fireballReady = false;
    public static boolean bonusActive = false;
    public static boolean autoMove = true;
    public static int shotCount = 0;
    public static boolean reverseMode = false;
    private static boolean firstTouch = true;
    private static float lastTouchX = 0.0F;
    private static float lastTouchY = 0.0F;
    public static int progress = 0;
    public static int mainCapacity = 20;
    public static int sideCapacity = 20;
    public static int mainRemoved = 0;
    public static int sideRemoved = 0;
    private static int removedTotal = 0;
    public static int rewardCount = 0;
    private static int bombCount = 0;
    private static boolean speedUp = false;
    private static int speedUpFrames = 60;
    private static int speedFactor = 1;
    /**
     * Passes through the colour-picking loops of newMainPiece and newSidePiece, where a pass that
     * rerolls an unchanged colour counts too. draw starts the coin timer once it reaches 50, and
     * resetLevel turns it into the failure progress percentage.
     */
    private static int collected = 0;
    private static int idleFrames = 0;
    public static int coins = 0;
    public static int gems = 0;
    public static int stars = 0;
    /**
     * Set at level end, on failure and when the challenge time runs out. While it is set, draw
     * skips every per-frame helper but still paints; startLevel and resetGame clear it.
     */
    public static boolean boardHalted = false;
    public static String levelName = "";
    public static int levelIndex = 0;
    private static boolean hintShown = false;
    private static int hintFrame = 0;
    private static int hintDelay = 0;
    static short pauseTimer = 0;
    private static float shakeOffset = 0.0F;
    static boolean firstLaunch = true;
    static int launchCount = 0;
    /**
     * Charge ceiling for chargeShot: power charging stops once chargeLevel is above it, and a
     * challenge match at or above it converts a ball.
     */
    private static int chargeMax = 190;
    public CoinPathSprite currentWaypoint;
    public ShotBall mainPiece;
    public ShotBall sidePiece;
    private ShotBall removedBall;
    ShotBall propTargetBall;
    /**
     * Cannon angle in degrees from atan2 in draw, measured clockwise from straight up: a touch
     * directly above the cannon gives 0, and one level with it on the right gives 90.
     */
    private double aimAngle = 0.0;
    private int touchX = 0;
    private int touchY = 0;
    private int mainRowCount = 0;
    /**
     * Prop code picked by the prop timer in onTimesUp from the block of six that belongs to the
     * target's colour; the effect animation shown for it is frameIndex - 6.
     */
    int frameIndex = 6;
    private int sideRowCount = 0;
    private int propBallIndex = 0;
    /**
     * Colour of the last ball turned into a prop. On single-lane levels a target of that same
     * colour is skipped, so two props in a row differ in colour.
     */
    private int lastPropBaseType = 0;
    private int sideSlotIndex = 0;
    private int altCounter = 0;
    public boolean mainVisible = true;
    public boolean sideVisible = true;
    public boolean obstacleVisible = false;
    private int mainLaneCursor = 0;
    private int sideLaneCursor = 0;
    /**
     * Lane that overflowed in shiftLane, 0 for the main lane and 1 for the second; advanceChainA
     * and advanceChainB end the game only when the lane they run is this one.
     */
    private int activeLane = 0;
    private int mainShakeCount = 0;
    private int sideShakeCount = 0;
    private int mainFadeCount = 0;
    private int shakeDirection = 1;
    /**
     * Colour of the main lane's current run; newMainPiece returns it modulo colorCount.
     */
    private int mainPickIndex = 0;
    /**
     * Colour of the second lane's current run, used by newSidePiece.
     */
    private int sidePickIndex = 0;
    private int obstaclePickIndex = 0;
    private boolean dragging = false;
    private int coinPickupX = 0;
    private int coinPickupY = 0;
    private int sideAnimStep = 0;
    private int mainAnimDelay = 0;
    private int prevIndex = 0;
    private int chainIndex = 0;
    private int mergeIndex = 0;
    /**
     * Frames counted while playing. The challenge timer labels are drawn only once it exceeds 5,
     * and the countdown zeroes it on each tick of the final ten seconds, so the labels disappear
     * for five frames every second.
     */
    private int frameCount = 0;
    private int sideRowsLeft = 0;
    private int idleCounter = 0;
    private boolean flashOn = false;
    /**
     * Ticks of eventFlashTimer: laneStep stays 1 for five ticks and returns to 2 on the sixth.
     */
    private int flashCounter = 0;
    boolean playMainSound = true;
    boolean playSideSound = true;
    /**
     * Ticks of eventShakeTimer: laneStep stays 1 for fifteen ticks and returns to 2 on the
     * sixteenth.
     */
    private int idleLimitCounter = 0;
    /**
     * Ticks of endTimerId since the last charged ball was cleared. removeMatchedBalls zeroes it,
     * so each charged ball restarts the ten-tick bonus window.
     */
    private int comboTicks = 0;
    private int comboDelay = 0;
    private boolean paused = false;

    // ════════════════════════════════════════════════
    //  GAME STATE VARIABLES
    // ════════════════════════════════════════════════

    // ── Curve & Board ─────────────────────────────
    public static int[][] cellGrid;
    public static RotatingCannonSprite anchor;
    public static int[][] gridMap;

    // ── Children ──────────────────────────────────
    public static Widget changeBallButton;
    public static Widget leftHitSprite;
    public static Widget rightHitSprite;

    // ── JSON Config ───────────────────────────────
    public static com.alibaba.fastjson.JSONObject jsonConfig;

    public static int bestChain = 0;
    public static int bestCombo = 0;
    public static int seedValue = 322222;
    public static int colorCount2 = 10;
    public static int ballCount = 0;
    public static int roundNumber = 1;

    // ── Ball Lanes ────────────────────────────────
    public static Vector rightDiscards     = new Vector();
    public static Vector leftDiscards      = new Vector();
    public static Vector spareBalls        = new Vector();

    // ── Level Config ──────────────────────────────
    public static int arcadeLevel   = 1;
    public static int challengeLevel= 1;
    public static short pendingTimerId = -6;
    public static short eventFlashTimer = -15;

    // ── Game State Flags ──────────────────────────
    public static boolean dropEnabled    = true;
    public static boolean rightOpen      = true;

    public static int currentColor = 0;
    public static int nextColor = 0;
    public static int chainCount = 0;
    public static int comboCount = 1;
    public static float cannonX = 0.0F;
    public static float cannonY = 0.0F;
    private static boolean comboEnabled = false;
    private static int minutesLeft = 1;
    public static int oneStarScore = 0;
    public static int twoStarScore = 0;
    public static int threeStarScore = 0;

    // ── Game Modes ────────────────────────────────
    public static String bgAnimName = "";
    public static int bgAnimVariant = 0;
    static short defaultColor = 0;
    /**
     * shiftLane sets animation property 1 to 0 on the balls it moves while this is true, and
     * property 4 to defaultColor while it is false. mergeAdjacent and the push-apart timer clear
     * it before moving balls.
     */
    boolean allowMerge = true;

	/**
	 * Several of these start at fixed negative values. The shown code checks comboOffset,
	 * endTimerId and altTimerId against that starting value before acting.
	 * These negative ids mean a timer is not yet registered. coinTimerId is compared against its
	 * initial -14 before a timer is added.
	 */
	public static short coinTimerId = -14;
	public static short altTimerId = -3;
	public static short endTimerId = -17;
	public static short yourScoreTimer = -13;
	public static short eventComboTimer = -5;
	public static short comboOffset = -10;
	public static int fastShotLimit = 5;
	/**
	 * Charged balls (ballType 48 and up) cleared on the main lane, starting from 1. While the end
	 * timer runs it becomes stage, the challenge score multiplier, and it is saved in
	 * pieceCounts[1] when a challenge ends.
	 */
	public static int clearedCount = 1;
	public static int pointsPerBall = 10;
	/**
	 * Points shown in the popup for a removed prop ball; removeMatchedBalls displays this value
	 * but does not add it to score.
	 */
	public static int propBallPoints = 30;
	public static Vector coinPoints = new Vector();

	/**
	 * While false, draw calls routeActiveBalls. routeActiveBalls sets it when no shots are in
	 * flight, and placeBall sets it once a shot has a target slot on the path.
	 */
	public static boolean idle = true;
	public static boolean boardReady = true;
	/**
	 * While false, draw calls retireFinished, which runs both lanes backward.
	 */
	public static boolean gapDone = true;
	public static int score = 0;
	/**
	 * Extra challenge points earned from the stage multiplier, the part above the base match
	 * points; saved in pieceCounts[0] when a challenge ends.
	 */
	public static int bonusCombo = 0;
	/**
	 * Counter each explosion increments; explosion widgets are built only while it is above 0.
	 */
	static int effectIndex = 1;
	private static Widget explosionEffect;					
	/**
	 * Explosion widgets painted each frame by draw; the newest one gets the completion callback on
	 * handler 2.
	 */
	public static Vector decorations = new Vector();
	/**
	 * placeBall appends one int[4] here per placed shot: lane insert index, target path index,
	 * action type and side code.
	 */
	public static Vector insertSlots =  new Vector();				//小球将要插的地方集合
	/**
	 * Top-left pixel point of the target slot, added only when the target path index lies on the
	 * path.
	 */
	public static Vector insertPoints = new Vector();				//插入球的目标坐标集合
	public static Vector insertOffsets = new Vector();				//靠近插入球的路径序号集合
	/**
	 * Score shown by the comboOffset counter. removeMatchedBalls sets it to score minus the latest
	 * bonus, so the label counts up from the old total to the new one.
	 */
	private int displayedScore =  1;
	private boolean chainFound = false;
	private boolean mainLaneLocked = false;
	/**
	 * mergeAdjacent acts on queued balls only while this is true; placeBall clears it when a shot
	 * is placed.
	 */
	boolean inputLocked = true;
	private static ComboTextSprite scorePopup;
	private static ComboTextSprite chainPopup;
	private static ComboTextSprite comboPopup;

	public static int state = 0;
	public static double speed = 30.0;
	public static int pointStep = 10;

	public static Vector effects = new Vector();
	static Vector extraSprites = new Vector();
	static Vector chainPopups = new Vector();
	static Vector comboPopups = new Vector();
	static Vector chainSprites = new Vector();
	static Vector comboSprites = new Vector();
	public static short selectedIndex = -1;

	/**
	 * routeActiveBalls sets it from the lane with the higher hit index, and the removal methods
	 * set it to the lane they worked on before queuing a rejoin.
	 */
	static boolean autoSpawn = true;
	boolean active = true;
	public static int mainSpawnIndex = 0;
    public static Widget blockerOne;
    public static Widget blockerTwo;
    public static Widget blockerThree;
    /**
     * Collectible coin that the coin timer places on one of coinPoints; a shot whose box covers
     * its centre collects it in routeActiveBalls.
     */
    static CoinPathSprite coinPickup;
    public static int maxScore = 322222;
    public static int startCount = 10;
    public static int stageNumber = 1;
    public static short pathTimerId = -1;
    public static short shotTimerId = -2;
    public static short chainTimerId = -3;
    public static short bonusTimerId = -4;
    /**
     * Id of the 10 ms push-apart timer started by applyPendingMoves, -6 while none is registered.
     */
    public static short dropAnimId = -6;
    /**
     * While false, draw calls trimWaypoints to spawn and move coin sprites along coinFlightPath.
     */
    public static boolean canSpawn = true;
    private int ballColumn = 0;
    /**
     * Coin timer ticks: a coin is shown on ticks 1 to 20 and hidden from tick 21 until the count
     * reaches 40 and restarts. Collecting a coin sets 21, so it disappears on the next tick.
     */
    private int coinTickCount = 0;
	public static int innerStage = 1;
	
	/**
	 * Each timer id starts at its own negative sentinel. The start methods register a listener
	 * only while the id still holds that sentinel, and resetGame puts every sentinel back.
	 */
	public static short eventShakeTimer = -16;
	public static short failedProgressTimer = -8;
	public static RectF screenBounds;
	/**
	 * Bar whose left edge the end timer moves right by acceleration each tick.
	 */
	public static RectF barRect;
	public static int baseScore = 10;
	public static int targetFps = 30;
	public static Vector mainLaneQueue = new Vector<>();
	public static short eventSideTimer = -2;
	public static short eventBonusTimer = -4;
	public static short eventPauseTimer = -7;
	public static short comboCountTimer = -9;
	public static short chainCountTimer = -11;
	public static short bestScoreTimer = -12;
	/**
	 * Challenge results: [0] is bonusCombo and [1] is clearedCount, written when the challenge
	 * ends by time or by failure.
	 */
	public static int[] pieceCounts = new int[2];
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
	/**
	 * Charge added per unit by chargeShot: arcade uses 150 divided by the level's ball total,
	 * challenge uses 0.3.
	 */
	private static float chargeStep = 0.0F;
	private static float maxBarWidth = 0.0F;
	private static int pickAttempts = 0;
	private static int resetCounter = 0;
	private static int frameCounter = 0;
	/**
	 * Current charge, shown through ArcadeProgress or ChallengeProgress and zeroed when a charged
	 * ball is made.
	 */
	private static float chargeLevel = 0.0F;
	static boolean loadingDone = true;
	static int idleTicks = 0;
	boolean touchReady = true;

	private static Widget ballExplosion;

	/**
	 * Highest rapidShotCount at which draw still fires another rapid shot.
	 */
	public static int bonusLimit = 4;
	public static Widget bottomSprite;
	public static int lastHitIndex = 0;

	public static int ballGapDist = 36;
	public static boolean canShoot = true;

	/**
	 * Playing frames since the last normal shot; a normal shot fires only once it exceeds 25.
	 */
	public static int shotCounter = 0;
	public boolean canFire = true;

	public static Vector dropBalls2 = new Vector();
	
	/**
	 * Path index of the last main-lane ball when it covered hint point one; laneStep returns to 2
	 * once that lane's last ball is behind it again.
	 */
	private static int leftDanger = 0;

	/**
	 * Second-lane counterpart of leftDanger, latched at hint point two.
	 */
	private static int rightDanger = 0;
    public static int deviceScreenHeightAtLoad = 10;
    public static int stepSize = 10;
    public static float leftTerminalX = 0.0F;
    public static float leftTerminalY = 0.0F;
    public static float rightTerminalX = 0.0F;
    public static float rightTerminalY = 0.0F;
    public static boolean touchEnabled = true;
    private int mainPosition = 0;
    boolean fromMainLine = true;

    public static int rowsPerLane = 10; //吐出子弹间隔
    public static int columnCount = 10;
    public static double fallSpeed = 30;
    public static boolean pauseRequested = false;

    /**
     * Pixels the end timer moves barRect's left edge per tick.
     */
    private static float acceleration = 0;
    /**
     * Seconds part of the challenge countdown; resetGame puts it back to 60.
     */
    private static int secondsLeft = 60;
    private static boolean barVisible = false;

    // Written by ScreenController when the arcade success form opens; nothing reads them.
    public static int levelBonus, stageBonus;

    /**
     * Registers the scene for the "pause" event with EventRegistry; all board setup happens later
     * in loadLevel and startLevel.
     */
    public GameBoard(Widget root) {
        super(root);
        EventRegistry.register(new String[]{"pause"});
    }

    /**
     * Starts the main-lane intro run: one sprite is placed at path index 1 and mainLaneDone is
     * cleared, so fillMainLane drives the run from the next frame.
     */
    private static void initMainLane() {
        mainIntroSprite = new PathMovingSprite();
        // If the list is null a fresh empty one is made, and this first sprite is not added to it.
        if (mainIntroSprites == null) {
            mainIntroSprites = new Vector();
        } else {
            mainIntroSprites.insertElementAt(mainIntroSprite, 0);
        }
        mainIntroSprite.moveAlongPath(1, false, false);
        mainLaneDone = false;
    }

    /**
     * Drives the main-lane intro run in two phases. With fewer than 10 sprites, each moves 35
     * steps per frame and a new one joins at index 1 once the newest has gone ballGap along, which
     * happens about every frame; with 10 or more, all move 72 steps per frame until the last is
     * near the end.
     */
    private static void fillMainLane() {
        int j;
        int i;
        if (mainIntroSprites.size() < 10) {
            for (i = 0; i < mainIntroSprites.size(); ++i) {
                ((PathMovingSprite) mainIntroSprites.elementAt(i)).moveAlongPath(35, true, false);
            }
            // An empty run restarts with a single sprite at index 1.
            if (mainIntroSprites.size() <= 0) {
                mainIntroSprite = new PathMovingSprite();
                mainIntroSprite.moveAlongPath(1, false, false);
                mainIntroSprites.addElement(mainIntroSprite);
            } else {
                // Sprites enter at index 0, so elementAt(0) is the newest and nearest the start;
                // no new sprite is added until it is at least ballGap along.
                if (mainIntroSprites.elementAt(0) == null || ((PathMovingSprite) mainIntroSprites.elementAt(0)).pathIndex < ballGap) return;
                mainIntroSprite = new PathMovingSprite();
                mainIntroSprite.moveAlongPath(1, false, false);
                mainIntroSprites.insertElementAt(mainIntroSprite, 0);
            }
        } else {
            for (j = 0; j <= mainIntroSprites.size() - 1; ++j) {
                ((PathMovingSprite) mainIntroSprites.elementAt(j)).moveAlongPath(72, true, false);
            }
            // The run is done once the last sprite reaches leftPath.size() - 2 * ballGap, which is
            // 428 on a 500-point path.
            if (mainIntroSprites.elementAt(mainIntroSprites.size() - 1) == null || ((PathMovingSprite) mainIntroSprites.elementAt(mainIntroSprites.size() - 1)).pathIndex < leftPath.size() - ballGap * 2) {
                return;
            }
            // Here mainRowDone goes false while mainLaneDone goes true. fillMainRow sets both to
            // true when the sprites are used up.
            mainRowDone = false;
            mainLaneDone = true;
        }
    }

    /**
     * Second-lane version of fillMainLane along pathPointsBottom, handing over to trimSideLane
     * when the run reaches the end.
     */
    private static void fillSideLane() {
        int j;
        int i;
        // Expects sideIntroSprites to hold at least one sprite, since elementAt(0) on an empty Vector
        // throws ArrayIndexOutOfBoundsException.
        if (sideIntroSprites.size() < 10) {
            for (i = 0; i < sideIntroSprites.size(); ++i) {
                ((PathMovingSprite) sideIntroSprites.elementAt(i)).moveAlongPath(35, true, true);
            }
            if (sideIntroSprites.elementAt(0) == null || ((PathMovingSprite) sideIntroSprites.elementAt(0)).pathIndex < ballGap) {
                return;
            }
            sideIntroSprite = new PathMovingSprite();
            sideIntroSprite.moveAlongPath(1, false, true);
            sideIntroSprites.insertElementAt(sideIntroSprite, 0);
        } else {
            for (j = 0; j <= sideIntroSprites.size() - 1; ++j) {
                ((PathMovingSprite) sideIntroSprites.elementAt(j)).moveAlongPath(72, true, true);
            }
            // Done once the last sprite reaches pathPointsBottom.size() - 2 * ballGap.
            if (sideIntroSprites.elementAt(sideIntroSprites.size() - 1) == null || ((PathMovingSprite) sideIntroSprites.elementAt(sideIntroSprites.size() - 1)).pathIndex < pathPointsBottom.size() - ballGap * 2) {
                return;
            }
            // Clearing matchEnabled starts trimSideLane on the next frame; setting firstRound
            // stops this method.
            matchEnabled = false;
            firstRound = true;
        }
    }

    /**
     * Retires the main-lane intro run, walking from the end so removals leave lower indices in
     * place. Sprites beyond leftPath.size() - 2 * ballGap - 1 are removed, and those still below
     * leftPath.size() - ballGap advance ballGap per frame.
     */
    private void fillMainRow() {
        for (int i = mainIntroSprites.size() - 1; i >= 0; --i) {
            if (((PathMovingSprite) mainIntroSprites.elementAt(i)).pathIndex > leftPath.size() - ballGap * 2 - 1) {
                mainIntroSprites.removeElementAt(i);
                // Removing the last intro sprite places the first real ball at path index 1 and
                // hands the lane to fillArcadeLane.
                if (mainIntroSprites.size() <= 0) {
                    mainPiece = newMainPiece();
                    mainPiece.advancePath(1, false, false);
                    if (balls == null) {
                        balls = new Vector();
                    }
                    balls.insertElementAt(mainPiece, 0);
                    // Clearing mainSpawnOpen starts fillArcadeLane, and clearing lockEnabled and
                    // aimEnabled starts applyPendingMoves and mergeAdjacent.
                    mainSpawnOpen = false;
                    boardHalted = false;
                    lockEnabled = false;
                    aimEnabled = false;
                    boardHalted = false;
                    mainLaneDone = true;
                    mainRowDone = true;
                    mainIntroSprites.clear();
                }
            } else if (((PathMovingSprite) mainIntroSprites.elementAt(i)).pathIndex < leftPath.size() - ballGap) {
                ((PathMovingSprite) mainIntroSprites.elementAt(i)).moveAlongPath(ballGap, true, false);
            }
        }
    }

    /**
     * Finishes a coin flight: coins past coinFlightPath.size() - 2 * ballGap - 1 are dropped, and
     * coins below coinFlightPath.size() - ballGap move ballGap steps per frame. When the last coin
     * goes, the coin total grows by 5, the label is updated and the flight path is cleared.
     */
    private static void trimObstacles() {
        for (int i = flyingCoins.size() - 1; i >= 0; --i) {
            // Walks backwards for the same index-stability reason. A coin point is removed from
            // coinFlightPath.size() - 2*ballGap onward.
            if (((CoinPathSprite) flyingCoins.elementAt(i)).pathIndex > coinFlightPath.size() - ballGap * 2 - 1) {
                flyingCoins.removeElementAt(i);
                if (flyingCoins.size() <= 0) {
                    // Setting explodeEnabled stops this method on later frames, and coinsDone
                    // records that the flight is over.
                    explodeEnabled = true;
                    coinsDone = true;
                    // The stored coin count is reloaded before adding, so the increment builds on
                    // the persisted value. For example, 12 saved becomes 17 and is written back.
                    if (Storage.hasInt("gameFold")) {
                        coinCount = Storage.getInt("gameFold");
                    }
                    coinCount += 5;
                    Storage.putInt("gameFold", coinCount);
                    if (Storage.hasString("gameMode")) {
                        gameMode = Storage.getString("gameMode");
                    }
                    // Arcade and challenge screens keep separate coin labels, so the mode picks
                    // which one shows the new total.
                    if (gameMode.equals("arcade")) {
                        if (ScreenController.coinCountLabel != null) {
                            ((TextComponent) ScreenController.coinCountLabel.component).setText(String.valueOf(coinCount));
                        }
                    } else if (ScreenController.chCoinCountLabel != null) {
                        ((TextComponent) ScreenController.chCoinCountLabel.component).setText(String.valueOf(coinCount));
                    }
                    flyingCoins.clear();
                    coinFlightPath.clear();
                }
            } else if (((CoinPathSprite) flyingCoins.elementAt(i)).pathIndex < coinFlightPath.size() - ballGap) {
                ((CoinPathSprite) flyingCoins.elementAt(i)).moveAlongPath(ballGap, true);
            }
        }
    }

    /**
     * Retires the second lane's intro run; its removal mark is pathPointsBottom.size() - ballGap -
     * 1, one ballGap later along the path than the main lane's.
     */
    private void trimSideLane() {
        if (sideIntroSprites.size() > 0) {
            for (int i = sideIntroSprites.size() - 1; i >= 0; --i) {
                if (((PathMovingSprite) sideIntroSprites.elementAt(i)).pathIndex > pathPointsBottom.size() - ballGap - 1) {
                    sideIntroSprites.removeElementAt(i);
                    // The last removal places the first second-lane ball at index 1, clears
                    // bordersEnabled so fillSideLaneChallenge fills the lane, and sets
                    // matchEnabled to stop this method.
                    if (sideIntroSprites.size() <= 0) {
                        firstRound = true;
                        matchEnabled = true;
                        sidePiece = newSidePiece();
                        if (altBalls == null) {
                            altBalls = new Vector();
                        }
                        altBalls.insertElementAt(sidePiece, 0);
                        sidePiece.advancePath(1, false, true);
                        bordersEnabled = false;
                        lockEnabled = false;
                        aimEnabled = false;
                        sideIntroSprites.clear();
                    }
                } else if (((PathMovingSprite) sideIntroSprites.elementAt(i)).pathIndex < pathPointsBottom.size() - ballGap) {
                    ((PathMovingSprite) sideIntroSprites.elementAt(i)).moveAlongPath(ballGap, true, true);
                }
            }
        }
    }

    // Picks the next color for the main lane; each color repeats for a random run length.
    private ShotBall newMainPiece() {
         // The loop repeats only when the run has ended and the random colour equals the current
         // one, so each new run starts with a different colour from the last.
         while(true) {
            // Counted on each pass of the loop, including passes that reroll.
            ++collected;
            if (Storage.hasString("gameMode")) {
                gameMode = Storage.getString("gameMode");
            }

            // Arcade runs: 30% last 1 call; 68% last 2, 3 or 4 with chances 0.8, 0.1 and 0.1; the
            // remaining 2% last 5 or 6. With a countdown of 2 this call and the next return the
            // colour, and the call after picks a new one.
            if (gameMode.equals("arcade")) {
                --arcadeSpawnCountdown;
                if (arcadeSpawnCountdown <= 0) {
                    int k = (int)(Math.random() * colorCount);
                    if (mainPickIndex != k) {
                        mainPickIndex = k;
                        double d = Math.random();
                        if (d < 0.3D) {
                            arcadeSpawnCountdown = 1;
                        } else if (d < 0.98D) {
                            double d1 = Math.random();
                            if (d1 < 0.8D) {
                                arcadeSpawnCountdown = 2;
                            } else if (d1 < 0.9D) {
                                arcadeSpawnCountdown = 3;
                            } else {
                                arcadeSpawnCountdown = 4;
                            }
                        } else if (d < 1.0D) {
                            if (Math.random() < 0.5D) {
                                arcadeSpawnCountdown = 5;
                            } else {
                                arcadeSpawnCountdown = 6;
                            }
                        }

                        // Each arcade spawn uses up one of the level's main-lane balls and, while
                        // any remain, adds one charge step to the arcade progress bar.
                        --animatingLeft;
                        if (animatingLeft >= 0) {
                            chargeShot(1, true);
                        }

                        return new ShotBall(-1.0F, -1.0F, mainPickIndex % colorCount);
                    }
                } else {
                    // Run still going: the same colour again, with the same spawn count and
                    // charge.
                    --animatingLeft;
                    if (animatingLeft >= 0) {
                        chargeShot(1, true);
                    }

                    return new ShotBall(-1.0F, -1.0F, mainPickIndex % colorCount);
                }
            } else {
                // Challenge runs skip the spawn count and charge and make length 2 less likely:
                // 0.6, 0.3 and 0.1 for lengths 2, 3 and 4.
                --arcadeSpawnCountdown;
                if (arcadeSpawnCountdown <= 0) {
                    int k = (int)(Math.random() * colorCount);
                    if (mainPickIndex != k) {
                        mainPickIndex = k;
                        double d = Math.random();
                        if (d < 0.3D) {
                            arcadeSpawnCountdown = 1;
                        } else if (d < 0.98D) {
                            double d1 = Math.random();
                            if (d1 < 0.6D) {
                                arcadeSpawnCountdown = 2;
                            } else if (d1 < 0.9D) {
                                arcadeSpawnCountdown = 3;
                            } else {
                                arcadeSpawnCountdown = 4;
                            }
                        } else if (d < 1.0D) {
                            if (Math.random() < 0.5D) {
                                arcadeSpawnCountdown = 5;
                            } else {
                                arcadeSpawnCountdown = 6;
                            }
                        }

                        return new ShotBall(-1.0F, -1.0F, mainPickIndex % colorCount);
                    }
                } else {
                    return new ShotBall(-1.0F, -1.0F, mainPickIndex % colorCount);
                }
            }
        }
    }

    // Picks the next color for the side lane; each color repeats for a random run length.
    private ShotBall newSidePiece() {
         // Second-lane copy of newMainPiece using comboStreak, sidePickIndex and animatingRight,
         // with the same run-length odds for each mode.
         while(true) {
            ++collected;
            if (Storage.hasString("gameMode")) {
                gameMode = Storage.getString("gameMode");
            }

            if (gameMode.equals("arcade")) {
            --comboStreak;
            if (comboStreak <= 0) {
            int k = (int)(Math.random() * colorCount);
            if (sidePickIndex != k) {
            sidePickIndex = k;
            double d = Math.random();
            if (d < 0.3D) {
            comboStreak = 1;
            } else if (d < 0.98D) {
            double d1 = Math.random();
            if (d1 < 0.8D) {
            comboStreak = 2;
            } else if (d1 < 0.9D) {
            comboStreak = 3;
            } else {
            comboStreak = 4;
            }
            } else if (d < 1.0D) {
            if (Math.random() < 0.5D) {
            comboStreak = 5;
            } else {
            comboStreak = 6;
            }
            }

            // Each arcade spawn uses up one second-lane ball and adds a charge step while any
            // remain.
            --animatingRight;
            if (animatingRight >= 0) {
            chargeShot(1, true);
            }

            return new ShotBall(-1.0F, -1.0F, sidePickIndex % colorCount);
            }
            } else {
            --animatingRight;
            if (animatingRight >= 0) {
            chargeShot(1, true);
            }

            return new ShotBall(-1.0F, -1.0F, sidePickIndex % colorCount);
            }
            } else {
            --comboStreak;
            if (comboStreak <= 0) {
            int k = (int)(Math.random() * colorCount);
            if (sidePickIndex != k) {
            sidePickIndex = k;
            double d = Math.random();
            if (d < 0.3D) {
            comboStreak = 1;
            } else if (d < 0.98D) {
            double d1 = Math.random();
            if (d1 < 0.6D) {
            comboStreak = 2;
            } else if (d1 < 0.9D) {
            comboStreak = 3;
            } else {
            comboStreak = 4;
            }
            } else if (d < 1.0D) {
            if (Math.random() < 0.5D) {
            comboStreak = 5;
            } else {
            comboStreak = 6;
            }
            }

            return new ShotBall(-1.0F, -1.0F, sidePickIndex % colorCount);
            }
            } else {
            return new ShotBall(-1.0F, -1.0F, sidePickIndex % colorCount);
            }
            }
            }
    }

    /**
     * Lays down the starting main lane. While it holds fewer than maxLaneSize balls, every ball
     * moves 35 steps per frame and a new one is inserted at index 1 once the ball at index 0 has
     * left index 1, so balls enter 35 steps apart and shiftLane spaces them later.
     */
    private void fillArcadeLane() {
        int i;
        if (balls.size() < maxLaneSize) {
            for (i = 0; i < balls.size(); ++i) {
                ((ShotBall) balls.elementAt(i)).advancePath(35, true, false);
            }
            if (balls.size() <= 0) {
                mainPiece = newMainPiece();
                mainPiece.advancePath(1, false, false);
                balls.addElement(mainPiece);
            } else {
                if (balls.elementAt(0) == null || ((ShotBall) balls.elementAt(0)).getPathIndex() <= 1) {
                    return;
                }
                mainPiece = newMainPiece();
                mainPiece.advancePath(1, false, false);
                balls.insertElementAt(mainPiece, 0);
            }
        } else {
            // Once full, play starts: the lane stops filling, canDropLeft false hands it to
            // updateLanes, and the timers below are registered if they are not already running.
            playing = true;
            mainSpawnOpen = true;
            canDropLeft = false;
            if (Storage.hasString("gameMode")) {
                gameMode = Storage.getString("gameMode");
            }
            // The countdown is registered only in challenge mode, and each timer only while its id
            // still holds its sentinel.
            if (gameMode.equals("challenge") && challengeTimer == -20) {
                challengeTimer = TimerManager.addEventListener(this, 1000, (byte) 2, 0, null);
            }
            if (chainOffset == -1) {
                chainOffset = TimerManager.addEventListener(this, 500, (byte) 2, 0, null);
            }
        }
    }

    /**
     * Second-lane version of fillArcadeLane. It relies on trimSideLane having placed the first
     * ball, since it returns at once on an empty or null lane.
     */
    private void fillSideLaneChallenge() {
        int i;
        if (altBalls == null || altBalls.size() <= 0) {
            return;
        }
        if (altBalls.size() < maxSideLaneSize) {
            for (i = 0; i < altBalls.size(); ++i) {
                ((ShotBall) altBalls.elementAt(i)).advancePath(35, true, true);
            }
            if (altBalls.size() <= 0) {
                sidePiece = newSidePiece();
                sidePiece.advancePath(1, false, true);
                altBalls.addElement(sidePiece);
            } else {
                if (altBalls.elementAt(0) == null || ((ShotBall) altBalls.elementAt(0)).getPathIndex() <= 1) {
                    return;
                }
                sidePiece = newSidePiece();
                sidePiece.advancePath(1, false, true);
                altBalls.insertElementAt(sidePiece, 0);
            }
        } else {
            // Full: altLineActive false hands the lane to refillLanes; the prop timer is
            // registered here at 1000 ms if fillArcadeLane has not already registered it at 500
            // ms.
            playing = true;
            bordersEnabled = true;
            altLineActive = false;
            if (Storage.hasString("gameMode")) {
                gameMode = Storage.getString("gameMode");
            }
            if (gameMode.equals("challenge") && challengeTimer == -20) {
                challengeTimer = TimerManager.addEventListener(this, 1000, (byte) 2, 0, null);
            }
            if (chainOffset == -1) {
                chainOffset = TimerManager.addEventListener(this, 1000, (byte) 2, 0, null);
            }
        }
    }

    // Feeds reserve or new balls into the main lane and advances it; ends an arcade level once both lanes are empty.
    private void updateLanes() {
        // Locked on balls because draw, retireFinished and removeMatchedBalls take the same lock
        // while they work on the lane.
        synchronized (balls) {
            // While paused is set the lane only advances, and no balls are added.
            if (paused) {
                shiftLane(0, laneStep, false);
            } else if (leftReserve.size() > 0) {
                ShotBall ballObj;
                if (balls.size() <= 0) {
                    // An empty lane with nothing left to spawn on either side ends an arcade
                    // level, provided the second lane is empty or absent.
                    if (animatingLeft <= 0) {
                        if (animatingRight <= 0) {
                            if (Storage.hasString("gameMode")) {
                                gameMode = Storage.getString("gameMode");
                            }
                            if (gameMode.equals("arcade") && (altBalls == null || altBalls.size() <= 0)) {
                                boardHalted = true;
                                finishArcadeLevel();
                            }
                        }
                    } else {
                        // With spawns remaining, a reserve ball restarts an empty lane at ballGap
                        // - 1.
                        ballObj = (ShotBall) leftReserve.lastElement();
                        balls.addElement(ballObj);
                        ballObj.advancePath(ballGap - 1, false, false);
                        leftReserve.removeElement(leftReserve.lastElement());
                    }
                } else {
                    // A reserve ball enters at ballGap - 1 only once the ball at index 0 is at 2 *
                    // ballGap - 1 (71) or beyond, so there is room for it.
                    if (balls.elementAt(0) != null && ((ShotBall) balls.elementAt(0)).getPathIndex() >= ballGap * 2 - 1) {
                        ballObj = (ShotBall) leftReserve.lastElement();
                        balls.insertElementAt(ballObj, 0);
                        ballObj.advancePath(ballGap - 1, false, false);
                        leftReserve.removeElement(leftReserve.lastElement());
                    }
                    shiftLane(0, laneStep, false);
                }
            } else if (pendingRightStack.size() > 0) {
                // Balls that retireFinished pulled off the start come back from pendingRightStack
                // in the same way.
                ShotBall ballObj;
                if (balls.size() <= 0) {
                    if (animatingLeft <= 0) {
                        if (animatingRight <= 0) {
                            if (Storage.hasString("gameMode")) {
                                gameMode = Storage.getString("gameMode");
                            }
                            if (gameMode.equals("arcade") && (altBalls == null || altBalls.size() <= 0)) {
                                boardHalted = true;
                                finishArcadeLevel();
                            }
                        }
                    } else {
                        ballObj = (ShotBall) pendingRightStack.lastElement();
                        balls.addElement(ballObj);
                        ballObj.advancePath(1, false, false);
                        pendingRightStack.removeElement(pendingRightStack.lastElement());
                    }
                } else {
                    if (balls.elementAt(0) != null && ((ShotBall) balls.elementAt(0)).getPathIndex() >= ballGap * 2 - 1) {
                        ballObj = (ShotBall) pendingRightStack.lastElement();
                        balls.insertElementAt(ballObj, 0);
                        ballObj.advancePath(ballGap - 1, false, false);
                        pendingRightStack.removeElement(pendingRightStack.lastElement());
                    }
                    shiftLane(0, laneStep, false);
                }
            } else if (balls.size() <= 0) {
                if (animatingLeft <= 0) {
                    if (animatingRight <= 0) {
                        if (Storage.hasString("gameMode")) {
                            gameMode = Storage.getString("gameMode");
                        }
                        if (gameMode.equals("arcade") && (altBalls == null || altBalls.size() <= 0)) {
                            boardHalted = true;
                            finishArcadeLevel();
                        }
                    }
                } else {
                    // An empty lane with spawns left restarts with a fresh ball at index 1.
                    ShotBall ballObj = newMainPiece();
                    balls.addElement(ballObj);
                    ballObj.advancePath(1, false, false);
                }
            } else if (balls != null && balls.size() != 0 && ((ShotBall) balls.elementAt(balls.size() - 1)).getPathIndex() <= leftPath.size()) {
                // A new ball enters at index 1 once the ball at index 0 reaches ballGap - 1 (35).
                // The gap of 34 is then widened by shiftLane, which places the older ball at 37
                // before both advance by laneStep.
                if (balls.elementAt(0) != null && ((ShotBall) balls.elementAt(0)).getPathIndex() >= ballGap - 1 && animatingLeft > 0) {
                    ShotBall ballObj = newMainPiece();
                    balls.insertElementAt(ballObj, 0);
                    ballObj.advancePath(1, false, false);
                }
                shiftLane(0, laneStep, false);
            }
        }
    }

    // ════════════════════════════════════════════════
    //  GAMEPLAY FLOW
    // ════════════════════════════════════════════════

    // Feeds waiting balls into the alternate lane and ends the arcade level once
    // both lanes are empty and nothing is left to spawn.
    private void refillLanes() {
        // Second-lane counterpart of updateLanes: balls from pendingLeftStack come back first,
        // then those in pendingRightStack, then fresh balls while animatingRight is positive.
        if (GameBoard.altBalls != null) {
            synchronized (GameBoard.altBalls) {

                // Reserve balls re-enter at index 1 once the ball at index 0 is ballGap - 1 along;
                // an empty lane takes one at once.
                if (GameBoard.pendingLeftStack.size() > 0) {
                    if (GameBoard.altBalls.size() <= 0) {
                        ShotBall retreatBall = (ShotBall) GameBoard.pendingLeftStack.lastElement();
                        GameBoard.altBalls.insertElementAt(retreatBall, 0);
                        retreatBall.advancePath(1, false, true);
                        GameBoard.pendingLeftStack.removeElement(
                                GameBoard.pendingLeftStack.lastElement());
                    } else {
                        if (GameBoard.altBalls.elementAt(0) != null
                                && ((ShotBall) GameBoard.altBalls.elementAt(0)).getPathIndex() >= GameBoard.ballGap - 1) {
                            ShotBall retreatBall = (ShotBall) GameBoard.pendingLeftStack.lastElement();
                            GameBoard.altBalls.insertElementAt(retreatBall, 0);
                            retreatBall.advancePath(1, false, true);
                            GameBoard.pendingLeftStack.removeElement(
                                    GameBoard.pendingLeftStack.lastElement());
                        }
                        shiftLane(0, laneStep, true);
                    }
                } else if (GameBoard.pendingRightStack.size() > 0) {
                    if (GameBoard.altBalls.size() <= 0) {
                        ShotBall retreatBall = (ShotBall) GameBoard.pendingRightStack.lastElement();
                        GameBoard.altBalls.addElement(retreatBall);
                        retreatBall.advancePath(1, false, true);
                        GameBoard.pendingRightStack.removeElement(
                                GameBoard.pendingRightStack.lastElement());
                        shiftLane(0, laneStep, true);
                    } else {
                        if (GameBoard.altBalls.elementAt(0) != null
                                && ((ShotBall) GameBoard.altBalls.elementAt(0)).getPathIndex() >= GameBoard.ballGap - 1) {
                            ShotBall retreatBall = (ShotBall) GameBoard.pendingRightStack.lastElement();
                            GameBoard.altBalls.insertElementAt(retreatBall, 0);
                            retreatBall.advancePath(1, false, true);
                            GameBoard.pendingRightStack.removeElement(
                                    GameBoard.pendingRightStack.lastElement());
                        }
                        shiftLane(0, laneStep, true);
                    }
                } else if (GameBoard.altBalls.size() <= 0) {
                    // An empty second lane with no spawns left ends an arcade level once the main
                    // lane is also empty and done spawning.
                    if (GameBoard.animatingRight <= 0) {
                        if (GameBoard.balls.size() <= 0 && GameBoard.animatingLeft <= 0) {
                            if (Storage.hasString("gameMode"))
                                gameMode = Storage.getString("gameMode");
                            if (gameMode.equals("arcade")) {
                                boardHalted = true;
                                finishArcadeLevel();
                            }
                        }
                    } else {
                        ShotBall newBall = newSidePiece();
                        GameBoard.altBalls.addElement(newBall);
                        newBall.advancePath(1, false, true);
                    }
                } else if (GameBoard.altBalls != null && GameBoard.altBalls.size() != 0
                        && ((ShotBall) GameBoard.altBalls.elementAt(GameBoard.altBalls.size() - 1)).getPathIndex()
                           <= GameBoard.pathPointsBottom.size()) {
                    if (GameBoard.altBalls.elementAt(0) != null
                            && ((ShotBall) GameBoard.altBalls.elementAt(0)).getPathIndex() >= GameBoard.ballGap - 1
                            && GameBoard.animatingRight > 0) {
                        ShotBall newBall = newSidePiece();
                        GameBoard.altBalls.insertElementAt(newBall, 0);
                        newBall.advancePath(1, false, true);
                    }
                    shiftLane(0, laneStep, true);
                }
            }
        }
    }

    // Collects the same-coloured neighbours of the ball at startIndex and removes them
    // when three or more match. Returns the chain length, or -1 for an invalid index.
    int collectChain(int startIndex, boolean altLane, boolean combo) {
        Vector chain = new Vector();
        int index;

        if (!altLane) {
            if (startIndex > GameBoard.balls.size() - 1 || startIndex < 0)
                return -1;
            // comboEnabled is read later by showScore and draw to decide whether the combo popup
            // shows instead of the chain popup.
            GameBoard.comboEnabled = combo;
            chain.addElement(GameBoard.balls.elementAt(startIndex));
            int matchColor = ((ShotBall) GameBoard.balls.elementAt(startIndex)).baseType;

            int i = startIndex + 1;
            // Forward scan: each next ball joins while it shares matchColor and sits within
            // ballGap + 10 (46) path steps of the one before it.
            while (i < GameBoard.balls.size() && i > 0) {
                if (GameBoard.balls.elementAt(i) == null) continue;
                ShotBall next = (ShotBall) GameBoard.balls.elementAt(i);
                ShotBall prev = (ShotBall) GameBoard.balls.elementAt(i - 1);
                if (next.baseType != matchColor
                        || next.getPathIndex() - prev.getPathIndex()
                           > GameBoard.ballGap + 10)
                    break;
                chain.addElement(next);
                i++;
            }

            // Backward scan toward index 0 with the same colour and gap rules.
            index = startIndex - 1;
            while (index < GameBoard.balls.size() - 1 && index >= 0) {
                if (GameBoard.balls.elementAt(index) == null) continue;
                ShotBall next = (ShotBall) GameBoard.balls.elementAt(index + 1);
                ShotBall curr = (ShotBall) GameBoard.balls.elementAt(index);
                if (curr.baseType != matchColor
                        || next.getPathIndex() - curr.getPathIndex()
                           > GameBoard.ballGap + 10)
                    break;
                chain.addElement(curr);
                index--;
            }
            // The backward scan stops one before the first member, so the increment makes index
            // that member's lane index. For members at lane indices 2 to 4 it stops at 1 and index
            // becomes 2; running off the front leaves -1, which becomes 0.
            index++;
        } else {
            // The second-lane scan applies the same rules to altBalls.
            if (startIndex > GameBoard.altBalls.size() - 1 || startIndex < 0)
                return -1;
            GameBoard.comboEnabled = combo;
            if (GameBoard.altBalls != null && GameBoard.altBalls.size() != 0) {
                chain.addElement(GameBoard.altBalls.elementAt(startIndex));
                int matchColor = ((ShotBall) GameBoard.altBalls.elementAt(startIndex)).baseType;

                int i = startIndex + 1;
                while (i < GameBoard.altBalls.size() && i > 0) {
                    if (GameBoard.altBalls.elementAt(i) == null) continue;
                    ShotBall next = (ShotBall) GameBoard.altBalls.elementAt(i);
                    ShotBall prev = (ShotBall) GameBoard.altBalls.elementAt(i - 1);
                    if (next.baseType != matchColor
                            || next.getPathIndex() - prev.getPathIndex()
                               > GameBoard.ballGap + 10)
                        break;
                    chain.addElement(next);
                    i++;
                }

                index = startIndex - 1;
                while (index < GameBoard.altBalls.size() - 1 && index >= 0) {
                    if (GameBoard.altBalls.elementAt(index) == null) continue;
                    ShotBall next = (ShotBall) GameBoard.altBalls.elementAt(index + 1);
                    ShotBall curr = (ShotBall) GameBoard.altBalls.elementAt(index);
                    if (curr.baseType != matchColor
                            || next.getPathIndex() - curr.getPathIndex()
                               > GameBoard.ballGap + 10)
                        break;
                    chain.addElement(curr);
                    index--;
                }
                index++;
            } else {
                index = 0;
            }
        }

        // A shot insertion (combo false) raises chainCount on a match of three or more and zeroes
        // it otherwise, and resets comboCount to 1; a rejoin after a gap closes (combo true)
        // raises comboCount instead. Each best is persisted when beaten.
        if (!combo) {
            if (chain.size() >= 3) {
                GameBoard.chainCount++;
                if (Storage.hasInt("gameChain"))
                    GameBoard.bestChain = Storage.getInt("gameChain");
                if (GameBoard.bestChain < GameBoard.chainCount) {
                    GameBoard.bestChain = GameBoard.chainCount;
                    Storage.putInt("gameChain", GameBoard.bestChain);
                }
            } else {
                GameBoard.chainCount = 0;
            }
            GameBoard.comboCount = 1;
        } else if (chain.size() >= 3) {
            GameBoard.comboCount++;
            if (Storage.hasInt("gameCombo"))
                GameBoard.bestCombo = Storage.getInt("gameCombo");
            if (GameBoard.bestCombo < GameBoard.comboCount) {
                GameBoard.bestCombo = GameBoard.comboCount;
                Storage.putInt("gameCombo", GameBoard.bestCombo);
            }
        }

        // index is the lowest lane index in the chain, which removeMatchedBalls uses to find the
        // balls left on each side of the gap.
        if (chain.size() >= 3)
            removeMatchedBalls(index, chain, altLane);

        // The length is returned even when it is under 3 and nothing was removed.
        return chain.size();
    }

    /**
     * Spaces and moves the run of balls starting at startIndex. Walking forward, each ball closer
     * than ballGap to the one before it is placed exactly ballGap past it, and the run ends at the
     * first gap wider than ballGap; every ball in the run then moves by count. Afterwards both
     * lanes are checked for a ball at the path end.
     */
    private void shiftLane(int startIndex, int count, boolean altLane) {
        Vector positionedBalls = new Vector();

        if (altLane) {
            if (startIndex > GameBoard.altBalls.size() - 1) return;
            positionedBalls.addElement(GameBoard.altBalls.elementAt(startIndex));
            int i;
            // Example with ballGap 36: balls at 100, 120 and 200 from startIndex 0. The second is
            // placed at 136, the gap to 200 is then 64, so the run is the first two balls and the
            // third stays where it is.
            for (i = startIndex; i < GameBoard.altBalls.size() - 1; i++) {
                ShotBall a = (ShotBall) GameBoard.altBalls.elementAt(i + 1);
                ShotBall b = (ShotBall) GameBoard.altBalls.elementAt(i);
                int posA = a.getPathIndex();
                int posB = b.getPathIndex();
                if (posA - posB > GameBoard.ballGap) break;
                if (posA - posB < GameBoard.ballGap)
                    a.advancePath(posB + GameBoard.ballGap, false, altLane);
                positionedBalls.addElement(a);
            }
            for (int j = 0; j < positionedBalls.size(); j++) {
                // allowMerge picks which animation property the moved balls receive.
                if (!allowMerge)
                    ((SpriteAnimation) ((ShotBall) positionedBalls.elementAt(j)).component)
                        .setProperty((byte) 4, new short[]{defaultColor});
                else
                    ((SpriteAnimation) ((ShotBall) positionedBalls.elementAt(j)).component)
                        .setProperty((byte) 1, new short[]{0});
                ((ShotBall) positionedBalls.elementAt(j)).advancePath(count, true, altLane);
            }
        } else {
            if (startIndex > GameBoard.balls.size() - 1) return;
            positionedBalls.addElement(GameBoard.balls.elementAt(startIndex));
            int i;
            for (i = startIndex; i < GameBoard.balls.size() - 1; i++) {
                ShotBall a = (ShotBall) GameBoard.balls.elementAt(i + 1);
                ShotBall b = (ShotBall) GameBoard.balls.elementAt(i);
                int posA = a.getPathIndex();
                int posB = b.getPathIndex();
                if (posA - posB > GameBoard.ballGap) break;
                if (posA - posB < GameBoard.ballGap)
                    a.advancePath(posB + GameBoard.ballGap, false, altLane);
                positionedBalls.addElement(a);
            }
            for (int j = 0; j < positionedBalls.size(); j++) {
                if (!allowMerge)
                    ((SpriteAnimation) ((ShotBall) positionedBalls.elementAt(j)).component)
                        .setProperty((byte) 4, new short[]{defaultColor});
                else
                    ((SpriteAnimation) ((ShotBall) positionedBalls.elementAt(j)).component)
                        .setProperty((byte) 1, new short[]{0});
                ((ShotBall) positionedBalls.elementAt(j)).advancePath(count, true, altLane);
            }
        }

        // Once the last main-lane ball comes within ballGap of the end of leftPath (464 for a
        // 500-point path), the round may end. A lane of five or more balls drops that ball into
        // rightDiscards, and only the third discard ends the round. A shorter lane ends it at
        // once.
        if (GameBoard.balls.size() > 0 && GameBoard.balls.lastElement() != null
                && ((ShotBall) GameBoard.balls.lastElement()).getPathIndex()
                   >= GameBoard.leftPath.size() - GameBoard.ballGap) {
            if (GameBoard.balls.size() >= 5) {
                GameBoard.rightDiscards.addElement(GameBoard.balls.lastElement());
                GameBoard.balls.removeElement(GameBoard.balls.lastElement());
                if (GameBoard.rightDiscards.size() >= 3) {
                    // dropEnabled and rightOpen false start advanceChainA and advanceChainB, which
                    // run the lanes off the end, while canDropLeft and altLineActive true stop the
                    // normal lane updates.
                    playing = false;
                    GameBoard.activeBalls.clear();
                    activeLane = 0;
                    dropEnabled = false;
                    rightOpen = false;
                    if (GameBoard.leftHitSprite != null) {
                        ((SpriteAnimation) GameBoard.leftHitSprite.component).setAction((short) 1);
                        ((SpriteAnimation) GameBoard.leftHitSprite.component).setProperty((byte) 1, new short[]{0});
                    }
                    if (GameBoard.rightHitSprite != null) {
                        ((SpriteAnimation) GameBoard.rightHitSprite.component).setAction((short) 1);
                        ((SpriteAnimation) GameBoard.rightHitSprite.component).setProperty((byte) 1, new short[]{0});
                    }
                    canDropLeft = true;
                    altLineActive = true;
                }
            } else {
                playing = false;
                GameBoard.activeBalls.clear();
                activeLane = 0;
                dropEnabled = false;
                rightOpen = false;
                if (GameBoard.leftHitSprite != null) {
                    ((SpriteAnimation) GameBoard.leftHitSprite.component).setAction((short) 1);
                    ((SpriteAnimation) GameBoard.leftHitSprite.component).setProperty((byte) 1, new short[]{0});
                }
                if (GameBoard.rightHitSprite != null) {
                    ((SpriteAnimation) GameBoard.rightHitSprite.component).setAction((short) 1);
                    ((SpriteAnimation) GameBoard.rightHitSprite.component).setProperty((byte) 1, new short[]{0});
                }
                canDropLeft = true;
                altLineActive = true;
            }
        }

        // Same rule for the second lane, counting its discards in leftDiscards and marking
        // activeLane 1 as the lane that overflowed.
        if (GameBoard.altBalls != null
                && GameBoard.altBalls.size() > 0
                && GameBoard.altBalls.lastElement() != null
                && ((ShotBall) GameBoard.altBalls.lastElement()).getPathIndex()
                   >= GameBoard.pathPointsBottom.size() - GameBoard.ballGap) {
            if (GameBoard.altBalls.size() >= 5) {
                GameBoard.leftDiscards.addElement(GameBoard.altBalls.lastElement());
                GameBoard.altBalls.removeElement(GameBoard.altBalls.lastElement());
                if (GameBoard.leftDiscards.size() >= 3) {
                    playing = false;
                    GameBoard.activeBalls.clear();
                    activeLane = 1;
                    dropEnabled = false;
                    rightOpen = false;
                    if (GameBoard.leftHitSprite != null) {
                        ((SpriteAnimation) GameBoard.leftHitSprite.component).setAction((short) 1);
                        ((SpriteAnimation) GameBoard.leftHitSprite.component).setProperty((byte) 1, new short[]{0});
                    }
                    if (GameBoard.rightHitSprite != null) {
                        ((SpriteAnimation) GameBoard.rightHitSprite.component).setAction((short) 1);
                        ((SpriteAnimation) GameBoard.rightHitSprite.component).setProperty((byte) 1, new short[]{0});
                    }
                    canDropLeft = true;
                    altLineActive = true;
                }
            } else {
                playing = false;
                GameBoard.activeBalls.clear();
                activeLane = 1;
                dropEnabled = false;
                rightOpen = false;
                if (GameBoard.leftHitSprite != null) {
                    ((SpriteAnimation) GameBoard.leftHitSprite.component).setAction((short) 1);
                    ((SpriteAnimation) GameBoard.leftHitSprite.component).setProperty((byte) 1, new short[]{0});
                }
                if (GameBoard.rightHitSprite != null) {
                    ((SpriteAnimation) GameBoard.rightHitSprite.component).setAction((short) 1);
                    ((SpriteAnimation) GameBoard.rightHitSprite.component).setProperty((byte) 1, new short[]{0});
                }
                canDropLeft = true;
                altLineActive = true;
            }
        }
    }

    /**
     * Applies the effect of a prop ball that a match removed. It changes currentBall and the fire
     * flags that draw reads, so the change takes effect on the next fire request.
     */
    private void applyState(int ballType, ShotBall ball) {
        // Codes 6 to 41 form six groups that repeat every six values, so the action depends only
        // on ballType % 6. A remainder of 0 starts timer B, 1 starts timer C, and 2 to 5 change
        // the current ball or explode a bomb. Any code outside 6..41 does nothing.
        switch (ballType) {
            case 6:
            case 12:
            case 18:
            case 24:
            case 30:
            case 36:
                startTimerB();
                break;
            case 7:
            case 13:
            case 19:
            case 25:
            case 31:
            case 37:
                startTimerC();
                break;
            case 8:
            case 14:
            case 20:
            case 26:
            case 32:
            case 38:
                ((SpriteAnimation) currentBall.component).setAction((short) 42);
                // Remainder 2: the loaded ball shows type 42, and fastMode makes the next shot a
                // type 45.
                currentBall.ballType = 42;
                fastMode = true;
                fireballReady = false;
                rapidShotCount = 20;
                break;
            case 9:
            case 15:
            case 21:
            case 27:
            case 33:
            case 39:
                ((SpriteAnimation) currentBall.component).setAction((short) 44);
                // Remainder 3: type 44 is shown, and the next shot is a type 44 fireball.
                currentBall.ballType = 44;
                fireballReady = true;
                fastMode = false;
                rapidShotCount = 20;
                break;
            case 10:
            case 16:
            case 22:
            case 28:
            case 34:
            case 40:
                // Remainder 4: a bomb at the removed prop's position.
                explodeBombAt(ball.x, ball.y);
                break;
            case 11:
            case 17:
            case 23:
            case 29:
            case 35:
            case 41:
                ((SpriteAnimation) currentBall.component).setAction((short) 43);
                currentBall.ballType = 43;
                // -15 marks that no event listener is registered. The listener is added at most
                // once while the field keeps that value, and never while laneStep is 1.
                if (laneStep != 1 && eventFlashTimer == -15)
                    eventFlashTimer = TimerManager.addEventListener(this, 1000, (byte) 2, 0, null);
                // Remainder 5: zeroing rapidShotCount arms five rapid type 46 shots in draw.
                rapidShotCount = 0;
                fireballReady = false;
                fastMode = false;
                break;
        }
    }

    /**
     * Prepares a level after loadLevel has filled cellGrid and, for two-lane maps, gridMap. It
     * reads the level JSON, sets spawn counts and star scores, builds the cannon and the two
     * loaded shots, samples the paths and starts the intro runs; play begins later, when a lane
     * finishes filling and sets playing.
     */
    public static void startLevel(int levelIndex, String mode) {
        // Lists are created only when null, so existing contents carry over until resetGame clears
        // them.
        if (GameBoard.balls == null)
            GameBoard.balls = new Vector();
        if (GameBoard.altBalls == null)
            GameBoard.altBalls = new Vector();
        if (GameBoard.activeBalls == null)
            GameBoard.activeBalls = new Vector();
        if (GameBoard.firedBalls == null)
            GameBoard.firedBalls = new Vector();
        if (GameBoard.dropBalls == null)
            GameBoard.dropBalls = new Vector();
        if (pendingPairs == null)
            pendingPairs = new Vector();
        if (GameBoard.chainBalls == null)
            GameBoard.chainBalls = new Vector();

        // jsonConfig holds the level's settings; the keys read below are leveltype, start,
        // ballnum, ballcolor, coinsappear, coinsgap and prop.
        LevelDataRegistry.loadLevels();
        jsonConfig = (com.alibaba.fastjson.JSONObject) LevelDataRegistry.getLevel(levelIndex);

        boardHalted = false;
        if (mode.equals("arcade")) {
            if (ScreenController.gameBg != null)
                ScreenController.gameBg.setAnimation(
                        ComponentFactory.load(bgAnimName, (short) bgAnimVariant));
            if (ScreenController.currentLevelLabel != null)
                ((TextComponent) ScreenController.currentLevelLabel.component)
                        .setText(String.valueOf(levelIndex));

            levelType = jsonConfig.getIntValue("leveltype");
            maxLaneSize = jsonConfig.getIntValue("start");
            // A start value below 5 is raised to 20, so a missing key, which getIntValue reads as
            // 0, gives a 20-ball opening lane.
            if (maxLaneSize < 5) maxLaneSize = 20;

            // Single-lane levels give all ballnum spawns to the main lane; two-lane levels give
            // ballnum to each lane.
            if (levelType == 0) {
                laneStep = 2;
                ballCount = jsonConfig.getIntValue("ballnum");
                GameBoard.animatingLeft = ballCount;
                GameBoard.animatingRight = 0;
            } else {
                laneStep = 2;
                ballCount = jsonConfig.getIntValue("ballnum");
                GameBoard.animatingLeft = ballCount;
                GameBoard.animatingRight = ballCount;
            }

            colorCount = jsonConfig.getIntValue("ballcolor");
            maxSideLaneSize = jsonConfig.getIntValue("start");
            coinAppearCount = jsonConfig.getIntValue("coinsappear");
            coinGap = jsonConfig.getIntValue("coinsgap");
            propChance = jsonConfig.getDoubleValue("prop");
            setSpeedForMode(mode);

            // Star scores grow with the ball count. For ballnum 100 the base is 27.2, so bonus 17,
            // penalty 22 and countdown 28 give 1224, 1804 and 2632 before the level factor; arcade
            // level 12 has factor 1 + 2 * 0.05 = 1.1, making the one-star score 1346.
            int bonus = (int) Math.ceil(ballCount * 0.68 / 2.5 * 0.60);
            int penalty = (int) Math.ceil(ballCount * 0.68 / 2.5 * 0.80);
            int countdown = (int) Math.ceil(ballCount * 0.68 / 2.5);

            oneStarScore = (int) ((bonus * 38 + bonus * 2 * bonus)
                    * (1.0 + Math.floor(arcadeLevel / 5) * 0.05));
            twoStarScore = (int) ((penalty * 2 * penalty + penalty * 38)
                    * (1.0 + Math.floor(arcadeLevel / 5) * 0.05));
            threeStarScore = (int) ((countdown * 2 * countdown + countdown * 38)
                    * (1.0 + Math.floor(arcadeLevel / 5) * 0.05));
        } else {
            // Challenge mode: the charge bar becomes backgroundSprite, and the bonus labels are
            // parked at y 1000 until a charged ball is cleared.
            GameBoard.backgroundSprite = ScreenController.bonusOfProBar;
            ScreenController.bonusOfShowLabel
                    .setPosition(ScreenController.bonusOfShowLabel.x, 1000.0f);
            ScreenController.bonusOfCountLabel
                    .setPosition(ScreenController.bonusOfCountLabel.x, 1000.0f);
            ScreenController.bonusBg
                    .setPosition(ScreenController.bonusBg.x, 1000.0f);
            ((TextComponent) ScreenController.challengeScoreLabel.component)
                    .setText(String.valueOf(0));
            // Minutes for the challenge countdown; secondsLeft is not set here, and resetGame
            // leaves it at 60.
            GameBoard.minutesLeft = 3;
            ScreenController.challengeBg
                    .setAnimation(ComponentFactory.load(bgAnimName, (short) bgAnimVariant));

            levelType = jsonConfig.getIntValue("leveltype");
            if (levelType == 0) {
                laneStep = 2;
                // Challenge spawn counts start at 99999, so the lanes keep spawning for the whole
                // countdown.
                ballCount = 99999;
                GameBoard.animatingLeft = 99999;
                GameBoard.animatingRight = 0;
            } else {
                laneStep = 2;
                ballCount = 99999;
                GameBoard.animatingLeft = 99999;
                GameBoard.animatingRight = 99999;
            }

            colorCount = jsonConfig.getIntValue("ballcolor");
            maxLaneSize = jsonConfig.getIntValue("start");
            maxSideLaneSize = jsonConfig.getIntValue("start");
            coinAppearCount = jsonConfig.getIntValue("coinsappear");
            coinGap = jsonConfig.getIntValue("coinsgap");
            propChance = jsonConfig.getDoubleValue("prop");
            if (maxLaneSize < 5) maxLaneSize = 20;
            setSpeedForMode(mode);
        }

        // The cannon sprite sits at the map's cannon point, and both loaded shots are placed
        // relative to its centre.
        GameBoard.anchor = new RotatingCannonSprite(
                GameBoard.cannonX, GameBoard.cannonY);

        // The first two colours are random within colorCount; later picks come from pickBallType,
        // which prefers colours still on the board.
        currentColor = (int) (Math.random() * colorCount);
        nextColor = (int) (Math.random() * colorCount);
        GameBoard.currentBall = new ShotBall(
                GameBoard.anchor.x + GameBoard.anchor.width * 0.5f,
                GameBoard.anchor.y + GameBoard.anchor.height * 0.5f + 50f,
                currentColor, (byte) 0);
        GameBoard.nextBall = new ShotBall(
                GameBoard.anchor.x + GameBoard.anchor.width * 0.5f,
                GameBoard.anchor.y + GameBoard.anchor.height * 0.5f,
                nextColor, (byte) 0);

        // Change-ball button, sized from its first animation frame and centred on the cannon. It
        // starts hidden, and draw paints it only while TouchState.changeBallEnabled is set.
        GameBoard.changeBallButton = new Widget(null);
        GameBoard.changeBallButton.setAnimation(
                ComponentFactory.load("changeball", (short) GameBoard.currentBall.baseType));
        try {
            Frame frames =
                    ((SpriteAnimation) GameBoard.changeBallButton.component).animation.getFrame(0, false);
            GameBoard.changeBallButton.width = frames.getWidth();
            GameBoard.changeBallButton.height = frames.getHeight();
            GameBoard.changeBallButton.setSize(frames.getWidth(), frames.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameBoard.changeBallButton.setPosition(
                GameBoard.anchor.x + GameBoard.anchor.width * 0.5f - GameBoard.changeBallButton.width * 0.5f,
                GameBoard.anchor.y + GameBoard.anchor.height * 0.5f - GameBoard.changeBallButton.height * 0.5f);
        GameBoard.changeBallButton.setVisible(false);

        // Both level types sample the main path from cellGrid into leftPath. buildCurve appends,
        // so leftPath must be empty first, as resetGame leaves it.
        if (levelType == 0) {
            buildCurve(GameBoard.cellGrid);
            initMainLane();
            // Single-lane levels drop the second lane entirely.
            GameBoard.altBalls = null;
        } else {
            buildCurve(GameBoard.cellGrid);
            initMainLane();
            if (GameBoard.gridMap != null) {
                buildPathSpline(GameBoard.gridMap);
                sideIntroSprite = new PathMovingSprite();
                if (sideIntroSprites == null)
                    sideIntroSprites = new Vector();
                else
                    sideIntroSprites.insertElementAt(sideIntroSprite, 0);
                sideIntroSprite.moveAlongPath(1, false, true);
                // Clearing firstRound starts fillSideLane on the next frame.
                firstRound = false;
            }
        }

        // playing stays false through the intro runs, and chainOffset is reset so a fill method
        // can register the prop timer.
        playing = false;
        chainOffset = -1;
    }

	/**
	 * Scores and removes a chain found by collectChain. match holds the chain members and
	 * slotIndex the lane index of its first member; after removal, the balls on either side of the
	 * gap are checked for a rejoin. Prop balls apply their effect through applyState, charged
	 * balls start the bonus multiplier, and an empty board ends an arcade level.
	 */
	private void removeMatchedBalls(int slotIndex, Vector match, boolean useAlt)
	{
		int matchSize;
		float ballX;
		float ballY;
		
		if (Audio.enabled) {
			Audio.play("zuma_balldisappear.mp3");
		}
		if (Storage.hasString("gameMode")) {
			gameMode = Storage.getString("gameMode");
		}
		if(gameMode.equals("arcade"))
		{
			matchSize = match.size();
			// Per-ball points grow 10% per chain step and multiply by comboCount: chainCount 3 and
			// comboCount 2 give (int)(10 * 1.3 * 2) = 26, so a four-ball match adds 104.
			ShotBall.pointsPerMatchedBall = (int)(10.0D * (1.0D + 0.1D * chainCount) * comboCount);

			bonusCount = matchSize * ShotBall.pointsPerMatchedBall;

			score += matchSize * ShotBall.pointsPerMatchedBall;

			displayedScore = (score - bonusCount);
		}
		else {
			matchSize = match.size();
			ShotBall.pointsPerMatchedBall = (int)(10.0D * (1.0D + 0.1D * chainCount) * comboCount);

			// Challenge scores multiply by stage. At stage 2 the same match adds 208, and the 104
			// above the base goes to bonusCombo.
			bonusCount = matchSize * ShotBall.pointsPerMatchedBall * stage;

			bonusCombo +=((matchSize * ShotBall.pointsPerMatchedBall * stage) - (matchSize * ShotBall.pointsPerMatchedBall));

			score += matchSize * ShotBall.pointsPerMatchedBall * stage;

			displayedScore = (score - bonusCount);

			// Challenge matches feed the charge bar by their base points.
			chargeShot(matchSize * ShotBall.pointsPerMatchedBall, false);
			// A 2 ms counter animates the challenge score label up to the new score; it is
			// registered only when none is running.
			if(comboOffset == -10) {
				comboOffset = TimerManager.addEventListener(this, 2, (byte)2, 0, null);
			}
		}
		if(useAlt)  {
			if (altBalls != null) {
				for (int i = 0; i < match.size(); i++) {
					// Members are looked up with indexOf each time, so removals earlier in this
					// loop do not throw off their positions.
					int   matchedIndex =   altBalls.indexOf(match.elementAt(i));
					if (matchedIndex != -1) {
						synchronized (altBalls) {
							removedBall = ((ShotBall) altBalls.elementAt(matchedIndex));
							// A ballType above 5 marks a prop: an effect animation is shown at its
							// position and its effect applied before it is removed.
							if (removedBall.ballType > 5) {
								GameUtils.playPropPopSound();
								bonusSprite = new Widget(null);
								bonusSprite.setAnimation(ComponentFactory.load("effectchangeball", (short) (removedBall.ballType - 6)));
								Frame frame;
								try {
									frame=((SpriteAnimation)bonusSprite.component).animation.getFrame(0, false);
									bonusSprite.width = frame.getWidth();
									bonusSprite.height = frame.getHeight();
								} catch (Exception e) {
									e.printStackTrace();
								}

								bonusSprite.setPosition(removedBall.x, removedBall.y);
								bonusSprite.setAlpha(1.0F);
								bonusSprite.setScale(bonusSprite.width * 0.5F, bonusSprite.height * 0.5F, 0.01F, 0.01F);
								Tween.scaleTo(bonusSprite, 1.2F, 1.2F, 0.5F).a(new ClearPendingBallTaskB(this));

								this.applyState(removedBall.ballType, removedBall);

								// applyState can remove balls through a bomb, so the index is
								// checked against the lane size again before removing.
								if(matchedIndex <= altBalls.size()-1)
									altBalls.removeElementAt(matchedIndex);
							} else {
								ballX = ((ShotBall) altBalls.elementAt(matchedIndex)).x;
								ballY = ((ShotBall) altBalls.elementAt(matchedIndex)).y;
								spawnExplosion(this.removedBall, ballX, ballY, useAlt);
								altBalls.removeElementAt(matchedIndex);
							}
						}
					}
				}
				// One bigHit popup at the last removed ball shows the whole match's points.
				this.showScore(this.removedBall, true, bonusCount);

				if(altBalls.size() == 0 && animatingLeft <= 0 && animatingRight <= 0){
					if (Storage.hasString("gameMode")) {
						gameMode = Storage.getString("gameMode");
					}
					if(gameMode.equals("arcade")) {
						if(balls ==null || balls.size() <= 0)
							finishArcadeLevel();
					}
				}

				// Once both lanes have stopped spawning, the loaded colours are rerolled if they
				// have left the board.
				if ((animatingLeft <= 0 && animatingRight <= 0)) {
					int t = ((ShotBall) match.elementAt(0)).baseType;
					hasBallType(t);
					rerollMissingColors();
				}

				// After removal, the balls at slotIndex - 1 and slotIndex are neighbours. If they
				// share a baseType, the chain continues through addToDropBalls.
				if (slotIndex > 0 && slotIndex <= altBalls.size() - 1 ) {
					ShotBall previous = (ShotBall) altBalls.elementAt(slotIndex - 1);
					ShotBall current1 = (ShotBall) altBalls.elementAt(slotIndex);

					prevIndex = slotIndex -1;
					chainIndex = slotIndex;

					if (previous != null && current1 != null && previous.baseType == current1.baseType) {
						chainFound = true;
						addToDropBalls(current1);
					}
				}
			}
		}
		else  {
			for(int i =0; i < match.size(); i++){

				int   matchedIndex =   balls.indexOf(match.elementAt(i));
				if (matchedIndex != -1) {
					synchronized (balls) {
						removedBall = ((ShotBall) balls.elementAt(matchedIndex));
						if (removedBall.ballType > 5) {

							// Charged balls (48 and up) score through their own popup, raise
							// clearedCount and restart the ten-tick end timer that holds stage at
							// clearedCount.
							if (removedBall.ballType >= 48) {

								ballX = removedBall.x;
								ballY = removedBall.y;
								this.showScore(removedBall, false, propBallPoints);
								spawnExplosion(removedBall, ballX, ballY, useAlt);
								balls.removeElementAt(matchedIndex);

								clearedCount =  clearedCount + 1;

								TextComponent countLabel = ((TextComponent) ScreenController.bonusOfCountLabel.component);
								countLabel.setText(String.valueOf(clearedCount));

								// The bonus labels slide into view only when no end timer is
								// running.
								if(endTimerId == -17) {
									Tween.to(ScreenController.bonusOfShowLabel, ScreenController.bonusOfShowLabel.x, 705.0F, 1.0F);
									Tween.to(ScreenController.bonusOfCountLabel, ScreenController.bonusOfCountLabel.x, 705.0F, 1.0F);
									Tween.to(ScreenController.bonusBg, ScreenController.bonusBg.x, 700.0F, 1.0F);
								}

								comboTicks = 0;

								// Each charged ball stores a new listener id in endTimerId.
								endTimerId = TimerManager.addEventListener(this, 1000, (byte)2, 0, null);
							} else {
								GameUtils.playPropPopSound();
								this.showScore(removedBall, false, propBallPoints);
								bonusSprite = new Widget(null);
								bonusSprite.setAnimation(ComponentFactory.load("effectchangeball", (short) (removedBall.ballType - 6)));
								Frame frame;
								try {
									frame=((SpriteAnimation)bonusSprite.component).animation.getFrame(0, false);
									bonusSprite.width = frame.getWidth();
									bonusSprite.height = frame.getHeight();
								} catch (Exception e) {
									e.printStackTrace();
								}
								bonusSprite.setPosition(removedBall.x, removedBall.y);
								bonusSprite.setAlpha(1.0F);
								bonusSprite.setScale(bonusSprite.width * 0.5F, bonusSprite.height * 0.5F, 0.01F, 0.01F);
								Tween.scaleTo(bonusSprite, 1.2F, 1.2F, 0.5F).a(new ClearPendingBallCallback(this));

								this.applyState(removedBall.ballType, removedBall);

								if(matchedIndex <= balls.size() - 1)
									balls.removeElementAt(matchedIndex);
							}
						} else {
							ballX = ((ShotBall) balls.elementAt(matchedIndex)).x;
							ballY = ((ShotBall) balls.elementAt(matchedIndex)).y;
							spawnExplosion(this.removedBall, ballX, ballY, useAlt);
							balls.removeElementAt(matchedIndex);
						}
					}
				}
			}
			this.showScore(this.removedBall, true, bonusCount);

			if(balls.size() ==0 && animatingLeft <= 0 && animatingRight <= 0 ){
				if (Storage.hasString("gameMode")) {
					gameMode = Storage.getString("gameMode");
				}
				if(gameMode.equals("arcade")) {
					if(altBalls == null || altBalls.size() <=0 )
						finishArcadeLevel();
				}
			}

			if ((animatingLeft <= 0 && animatingRight <= 0)) {
				int t = ((ShotBall) match.elementAt(0)).baseType;
				hasBallType(t);
				rerollMissingColors();
			}

			// With mainLaneLocked set, the ball before the gap is queued in chainBalls and
			// boardReady is cleared.
			if (slotIndex > 0 && slotIndex <= balls.size() - 1 && mainLaneLocked) {
				mainLaneLocked= false;
				ShotBall previous = (ShotBall) balls.elementAt(slotIndex - 1);
				chainBalls.addElement(previous);
				boardReady = false;
			}

			// After removal, the balls at slotIndex - 1 and slotIndex face each other across the
			// gap; matching colours queue the later one for mergeAdjacent.
			if (slotIndex > 0 && slotIndex <= balls.size() - 1 ) {
				ShotBall previous = (ShotBall) balls.elementAt(slotIndex - 1);
				ShotBall current1 = (ShotBall) balls.elementAt(slotIndex);
				if (previous != null && current1 != null && previous.baseType == current1.baseType) {
					chainFound = true;
					addToDropBalls(current1);
				}
			}
		}
	}

	/**
	 * Removes every ball of one baseType from a lane, adding pointsPerBall to score for each. With
	 * pointsPerBall 10, four matching balls add 40.
	 */
	public static void removeColor(int color, boolean useAlt)
	{
		float f1;
		float f2;
		if(!useAlt) {
			// Walks from the end so removals do not shift balls not yet visited.
			for (int i = balls.size() - 1; i >= 0; i--) {
				if (balls.elementAt(i) != null && ((ShotBall) balls.elementAt(i)).baseType == color) {
					score = score + GameBoard.pointsPerBall;
					showScore(((ShotBall) balls.elementAt(i)), false, GameBoard.pointsPerBall);
					f1 = ((ShotBall) balls.elementAt(i)).x;
					f2 = ((ShotBall) balls.elementAt(i)).y;
					spawnExplosion((com.brivotia.scene.ShotBall) balls.elementAt(i), f1, f2, useAlt);
					balls.removeElementAt(i);
				}
			}

			// Same-colour pairs left apart by the removal are queued for rejoining.
			checkMatches(useAlt);

			if(animatingLeft <= 0 && animatingRight <= 0){
				hasBallType(color);
				rerollMissingColors();
			}
		}
		else{
			for(int j = altBalls.size() - 1; j >= 0; j--){
				if(altBalls.elementAt(j) != null && ((ShotBall)altBalls.elementAt(j)).baseType == color){
					score = score + GameBoard.pointsPerBall;
					showScore(((ShotBall) altBalls.elementAt(j)), false, GameBoard.pointsPerBall);
					f1 = ((ShotBall) altBalls.elementAt(j)).x;
					f2 = ((ShotBall) altBalls.elementAt(j)).y;
					spawnExplosion((ShotBall) altBalls.elementAt(j), f1, f2, useAlt);
					altBalls.removeElementAt(j);
				}
			}
			checkMatches(useAlt);
			if (animatingLeft <= 0 && animatingRight <= 0) {
				hasBallType(color);
				rerollMissingColors();
			}
		}

		if (Storage.hasString("gameMode")) {
			gameMode = Storage.getString("gameMode");
		}
		if(gameMode.equals("challenge")) {
			if(ScreenController.challengeScoreLabel != null) {
				((TextComponent) ScreenController.challengeScoreLabel.component).setText(String.valueOf(score));
			}
		}
	}

	/**
	 * Shows a pointsPerBall popup and an explosion from ball_explosion animation 7 centred on (x,
	 * y); removeGroup calls it for each ball it removes.
	 */
	public static void explodeBall(ShotBall ball, float x, float y) {
		if(ball != null) {
			showScore(ball, false, pointsPerBall);

			if(effectIndex > 0) {
				explosionEffect = new Widget(null);
				explosionEffect.setAnimation(ComponentFactory.load("ball_explosion", 7));

				Frame frame;
				try {
					frame=((SpriteAnimation)explosionEffect.component).animation.getFrame(0, false);
					explosionEffect.width = frame.getWidth();
					explosionEffect.height = frame.getHeight();
				} catch (Exception e) {
					e.printStackTrace();
				}
				explosionEffect.setPosition(x - ball.width * 0.5F, y - ball.height * 0.5f);
				decorations.addElement(explosionEffect);
				((SpriteAnimation)explosionEffect.component).setProperty((byte)2, new short[]{0x0001});
			}
			effectIndex++;

			// The completion handler goes on the newest decoration, which is this explosion when
			// one was built.
			if(decorations.size() > 0)
				((Widget)decorations.lastElement()).setHandler(2, new ClearDecorationsAndResetCallback());
		}
	}

	/**
	 * Explosion for a normal ball removed by a match: ballType 0 to 5 selects the matching
	 * ball_explosion animation, and prop types get none. The lane only decides which completion
	 * callback is attached.
	 */
	private static void spawnExplosion(ShotBall ball, float x, float y, boolean useAlt) {
		if(ball != null) {
			if(!useAlt){
				if(ball.ballType <= 5) {
					if(effectIndex > 0) {
						explosionEffect = new Widget(null);
						explosionEffect.setAnimation(ComponentFactory.load("ball_explosion", (short) ball.ballType));

						Frame frame;
						try {
							frame=((SpriteAnimation)explosionEffect.component).animation.getFrame(0, false);
							explosionEffect.width = frame.getWidth();
							explosionEffect.height = frame.getHeight();
						} catch (Exception e) {
							e.printStackTrace();
						}
						explosionEffect.setPosition(x - ball.width * 0.5F, y - ball.height * 0.5F);
						decorations.addElement(explosionEffect);
						((SpriteAnimation)explosionEffect.component).setProperty((byte) 2, new short[]{0x0001});
					}
					effectIndex++;

					if (decorations.size() > 0)
						((Widget) decorations.lastElement()).setHandler(2, new ClearDecorationsAndResetCallbackB());
				}
			}else{
				if(ball.ballType <= 5) {
					if(effectIndex > 0) {
						explosionEffect = new Widget(null);
						explosionEffect.setAnimation(ComponentFactory.load("ball_explosion", (short) ball.ballType));

						Frame frame;
						try {
							frame=((SpriteAnimation)explosionEffect.component).animation.getFrame(0, false);
							explosionEffect.width = frame.getWidth();
							explosionEffect.height = frame.getHeight();
						} catch (Exception e) {
							e.printStackTrace();
						}
						explosionEffect.setPosition(x - ball.width * 0.5F, y - ball.height * 0.5F);
						decorations.addElement(explosionEffect);
						((SpriteAnimation)explosionEffect.component).setProperty((byte) 2, new short[]{0x0001});
					}
					effectIndex++;

					if (decorations.size() > 0)
						((Widget) decorations.lastElement()).setHandler(2, new ClearDecorationsAndResetCallbackD());
				}
			}
		}
	}

	/**
	 * Chooses where a shot that hit lane ball index lands and starts the tween into that slot.
	 * moveSide is "next" when the slot ballGap ahead of the hit ball was nearer the shot and
	 * "previous" otherwise. When the chosen slot lacks room, a gap under 2 * ballGap - 1, the pair
	 * {shot, ball to push} goes to pendingPairs.
	 */
	private void placeBall(ShotBall ballEntity, int index, String moveSide, boolean isAlternate) {
		int targetPathIndex = 0;
		int sideIndex = 0;
		int actionType = 0;
		ShotBall onlyBall;
		ShotBall previousBall;
		ShotBall currentBall;
		ShotBall nextBall;

		// actions: {插入序号, 路径序号, 动作类型, 插入位置}
		int[] actions = new int[4];
		// One pair array serves whichever branch records a push.
		ShotBall[] pair = new ShotBall[2];
		float[] targetPoint = new float[2];

		if(!isAlternate) {

			// A lone ball: the shot goes ballGap ahead of it or ballGap behind it.
			if(GameBoard.balls.size() <= 1) {
				onlyBall = ((ShotBall)GameBoard.balls.elementAt(0));
				if(moveSide.equals("next")) {
					targetPathIndex = onlyBall.getPathIndex() + ballGap;
					sideIndex = 2;
					actionType = 0;
				} else {
					targetPathIndex = onlyBall.getPathIndex() - ballGap;
					sideIndex = 2;
					actionType = 0;
				}
			} else if(index == GameBoard.balls.size() - 1) {
				// Hit on the last ball, the one nearest the path end.
				previousBall = ((ShotBall)GameBoard.balls.elementAt(index - 1));
				currentBall = ((ShotBall)GameBoard.balls.elementAt(index));
				if(moveSide.equals("next")) {
					targetPathIndex = currentBall.getPathIndex() + ballGap;
					sideIndex = 0;
					actionType = 1;
				} else if(previousBall != null && currentBall.getPathIndex() - previousBall.getPathIndex() < ballGap * 2 - 1) {
					// Behind the last ball with no room: the shot takes that ball's slot and the
					// last ball is queued to be pushed.
					targetPathIndex = currentBall.getPathIndex();
					pair[0] = ballEntity;
					pair[1] = currentBall;
					pendingPairs.addElement(pair);
					sideIndex = 0;
					actionType = 2;
				} else {
					// Enough room behind it: the shot goes ballGap back.
					targetPathIndex = currentBall.getPathIndex() - ballGap;
					sideIndex = 0;
					actionType = 3;
				}
			} else if(index == 0) {
				// Hit on the ball at index 0, nearest the path start.
				currentBall = ((ShotBall)GameBoard.balls.elementAt(index));
				nextBall = ((ShotBall)GameBoard.balls.elementAt(index + 1));
				if(moveSide.equals("next")) {
					// Here "next" targets the slot ballGap behind the ball, or 0 when the ball is
					// within ballGap of the start.
					if(currentBall.getPathIndex() < ballGap) {
						targetPathIndex = 0;
						sideIndex = 1;
						actionType = 0;
					} else {
						targetPathIndex = currentBall.getPathIndex() - ballGap;
						sideIndex = 1;
						actionType = 0;
					}
				} else if(currentBall.getPathIndex() < ballGap) {
					// Within ballGap of the start the target is ballGap - pathIndex, and the hit
					// ball is queued to be pushed.
					targetPathIndex = ballGap - currentBall.getPathIndex();
					pair[0] = ballEntity;
					pair[1] = currentBall;
					pendingPairs.addElement(pair);
					sideIndex = 2;
					actionType = 0;
				} else {
					targetPathIndex = currentBall.getPathIndex() - ballGap;
					sideIndex = 2;
					actionType = 0;
				}
			} else {
				// Hit on a middle ball.
				previousBall = ((ShotBall)GameBoard.balls.elementAt(index - 1));
				currentBall = ((ShotBall)GameBoard.balls.elementAt(index));
				nextBall = ((ShotBall)GameBoard.balls.elementAt(index + 1));
				if(moveSide.equals("next")) {
					targetPathIndex = ((ShotBall)GameBoard.balls.elementAt(index)).getPathIndex() + ballGap;
					if(index <= GameBoard.balls.size()-1) {
						// Ahead of the ball: if the next ball is closer than 2 * ballGap - 1, the
						// shot takes current + ballGap and the next ball is queued to be pushed.
						if(previousBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
							targetPathIndex = currentBall.getPathIndex() + ballGap;
							pair[0] = ballEntity;
							pair[1] = nextBall;
							pendingPairs.addElement(pair);
							sideIndex = 0;
							actionType = 0;
						} else {
							targetPathIndex = currentBall.getPathIndex() + ballGap;
							sideIndex = 0;
							actionType = 0;
						}
					} else if(nextBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
						pair[0] = ballEntity;
						pair[1] = nextBall;
						pendingPairs.addElement(pair);
						sideIndex = 0;
						actionType = 0;
					} else {
						targetPathIndex = currentBall.getPathIndex() + ballGap;
						sideIndex = 0;
						actionType = 0;
					}
				} else if(index == 0) {
					targetPathIndex = currentBall.getPathIndex() + ballGap;
					if(nextBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
						pair[0] = ballEntity;
						pair[1] = nextBall;
						pendingPairs.addElement(pair);
						sideIndex = 0;
						actionType = 0;
					} else {
						sideIndex = 0;
						actionType = 0;
					}
				} else if(previousBall != null && currentBall.getPathIndex() - previousBall.getPathIndex() < ballGap * 2 - 1) {
					// Behind the ball without room: the shot takes the slot right after the
					// previous ball, and the hit ball is queued to be pushed.
					targetPathIndex = previousBall.getPathIndex() + ballGap;
					pair[0] = ballEntity;
					pair[1] = currentBall;
					pendingPairs.addElement(pair);
					sideIndex = 0;
					actionType = 0;
				} else {
					// Room behind: the shot goes ballGap back.
					targetPathIndex = currentBall.getPathIndex() - ballGap;
					sideIndex = 0;
					actionType = 0;
				}

			}
		} else {

			// The second-lane branches follow the main lane's; a null second lane leaves the shot
			// where it is.
			if(altBalls == null) {
				return;
			}

			if(altBalls.size() <= 1) {
				onlyBall = ((ShotBall)altBalls.elementAt(0));
				if(moveSide.equals("next")) {
					targetPathIndex = onlyBall.getPathIndex() + ballGap;
					sideIndex = 2;
					actionType = 0;
				} else {
					targetPathIndex = onlyBall.getPathIndex() - ballGap;
					sideIndex = 2;
					actionType = 0;
				}
			} else if(index == altBalls.size() - 1) {
				previousBall = ((ShotBall)altBalls.elementAt(index - 1));
				currentBall = ((ShotBall)altBalls.elementAt(index));
				if(moveSide.equals("next"))  {
					targetPathIndex = currentBall.getPathIndex() + ballGap;
					sideIndex = 0;
					actionType = 1;
				} else if(previousBall != null && currentBall.getPathIndex() - previousBall.getPathIndex() < ballGap * 2 - 1) {
					targetPathIndex = currentBall.getPathIndex();
					pair[0] = ballEntity;
					pair[1] = currentBall;
					pendingPairs.addElement(pair);
					sideIndex = 0;
					actionType = 2;
				} else {
					targetPathIndex = currentBall.getPathIndex() - ballGap;
					sideIndex = 0;
					actionType = 3;
				}
			} else if(index == 0){
				currentBall = ((ShotBall)altBalls.elementAt(index));
				nextBall = ((ShotBall)altBalls.elementAt(index + 1));
				if(moveSide.equals("next")) {
					if(currentBall.getPathIndex() < ballGap) {
						targetPathIndex = 0;
						sideIndex = 1;
						actionType = 0;
					} else {
						targetPathIndex = currentBall.getPathIndex() - ballGap;
						sideIndex = 1;
						actionType = 0;
					}
				} else {
					// Here, with no room, the shot goes ballGap ahead of the hit ball and that
					// ball is queued; otherwise the target is 0.
					if(currentBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() < ballGap * 2 - 1) {
						targetPathIndex = currentBall.getPathIndex() + ballGap;
						pair[0] = ballEntity;
						pair[1] = currentBall;
						pendingPairs.addElement(pair);
					} else {
						targetPathIndex = 0;
					}
					sideIndex = 2;
					actionType = 0;
				}
			} else {
				previousBall = ((ShotBall)altBalls.elementAt(index - 1));
				currentBall = ((ShotBall)altBalls.elementAt(index));
				nextBall = ((ShotBall)altBalls.elementAt(index + 1));
				if(moveSide.equals("next")) {
					targetPathIndex = ((ShotBall)altBalls.elementAt(index)).getPathIndex() + ballGap;
					if(index <= altBalls.size()-1) {
						if(previousBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
							targetPathIndex = currentBall.getPathIndex() + ballGap;
							pair[0] = ballEntity;
							pair[1] = nextBall;
							pendingPairs.addElement(pair);
							sideIndex = 0;
							actionType = 0;
						} else {
							targetPathIndex = currentBall.getPathIndex() + ballGap;
							sideIndex = 0;
							actionType = 0;
						}
					} else if(nextBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
						pair[0] = ballEntity;
						pair[1] = nextBall;
						pendingPairs.addElement(pair);
						sideIndex = 0;
						actionType = 0;
					} else {
						targetPathIndex = currentBall.getPathIndex() + ballGap;
						sideIndex = 0;
						actionType = 0;
					}
				} else if(index == 0) {
					targetPathIndex = currentBall.getPathIndex() + ballGap;
					if(nextBall != null && nextBall.getPathIndex() - currentBall.getPathIndex() <  ballGap * 2 - 1) {
						pair[0] = ballEntity;
						pair[1] = nextBall;
						pendingPairs.addElement(pair);
						sideIndex = 0;
						actionType = 0;
					} else {
						sideIndex = 0;
						actionType = 0;
					}
				} else if(previousBall != null && currentBall.getPathIndex() - previousBall.getPathIndex() < ballGap * 2 - 1) {
					targetPathIndex = previousBall.getPathIndex() + ballGap;
					pair[0] = ballEntity;
					pair[1] = currentBall;
					pendingPairs.addElement(pair);
					sideIndex = 0;
					actionType = 0;
				} else {
					targetPathIndex = currentBall.getPathIndex() - ballGap;
					sideIndex = 0;
					actionType = 0;
				}
			}
		}
		// bonusSidePiece is the ball the tween callbacks work on.
		bonusSidePiece = ballEntity;

		if(!isAlternate) {
			// With no altTimerId pause running, canDropLeft true stops updateLanes while the shot
			// travels; otherwise gapDone true stops retireFinished.
			if(altTimerId == -3)
				GameBoard.canDropLeft = true;
			else
				GameBoard.gapDone = true;

			// Clearing inputLocked holds mergeAdjacent back.
			inputLocked = false;
			int ti = 0;
			// ti becomes the first ball at or past targetPathIndex. If all balls are before it, ti is
			// the lane size, so the shot is appended. An empty lane leaves ti at 0.
			for(int i = 0; i < GameBoard.balls.size(); i++) {
				if(((ShotBall)GameBoard.balls.elementAt(i)).getPathIndex() < targetPathIndex) {
					if(i == GameBoard.balls.size() - 1)
						ti = i + 1;
					continue;
				}else {
					ti = i;
					break;
				}
			}

			// The record holds lane insert index, target path index, action type and side code, in
			// that order.
			actions[0] = ti;
			actions[1] = targetPathIndex;
			actions[2] = actionType;
			actions[3] = sideIndex;

			insertOffsets.addElement(targetPathIndex);
			insertSlots.addElement(actions);

			// The slot and offset are always recorded, but the point and the tween are added only
			// when targetPathIndex lies on the path.
			if(targetPathIndex <= GameBoard.leftPath.size()-1 && targetPathIndex >= 0) 	{

				float pathPointX  = (float)((double[])leftPath.elementAt(targetPathIndex))[0] - ballEntity.width * 0.5F;
				float pathPointY  =(float)((double[])leftPath.elementAt(targetPathIndex))[1] - ballEntity.height * 0.5F;
				targetPoint[0] =pathPointX;
				targetPoint[1] =pathPointY;

				insertPoints.addElement(targetPoint);
				// Main-lane shots tween 0.3 s to the slot, with BallAttachCallback at the end.
				g.a(bonusSidePiece, 0, 0.3F).a(pathPointX, pathPointY).a(Easing.defaultEase).a(new BallAttachCallback(this));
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
				if(((ShotBall)GameBoard.altBalls.elementAt(i)).getPathIndex() < targetPathIndex) {
					if(i == GameBoard.altBalls.size() - 1)
						ti = i + 1;
					continue;

				}else {
					ti = i;
					break;
				}}

			actions[0] = ti;
			actions[1] = targetPathIndex;
			actions[2] = actionType;
			actions[3] = sideIndex;

			insertOffsets.addElement(targetPathIndex);
			insertSlots.addElement(actions);

			if(targetPathIndex <= pathPointsBottom.size()-1 && targetPathIndex >= 0) {

				// Second-lane target points are offset by half the size of the first shot in
				// activeBalls.
				float pathPointX  = (float)((double[])pathPointsBottom.elementAt(targetPathIndex))[0]  - ((ShotBall) activeBalls.elementAt(0)).width * 0.5F;
				float pathPointY  =(float)((double[])pathPointsBottom.elementAt(targetPathIndex))[1]  - ((ShotBall) activeBalls.elementAt(0)).height * 0.5F;
				targetPoint[0] =pathPointX;
				targetPoint[1] =pathPointY;

				insertPoints.addElement(targetPoint);
				// Second-lane shots tween 0.5 s to the slot, with BallLaunchCallback at the end.
				Tween.to(bonusSidePiece, pathPointX, pathPointY, 0.5F).a(new BallLaunchCallback(this));
				idle = true;
			}
		}
	}

	/**
	 * Removes one ball from a lane: useAlt false selects balls, useAlt true selects altBalls. A ball
	 * not in that lane, or an empty lane, changes nothing and skips the score label update.
	 * Removing an end ball or the only ball adds pointsPerBall to score; removing a middle ball adds
	 * nothing.
	 */
	public static void removeItem(ShotBall item, boolean useAlt) {
		if (!useAlt) {
			// ---- main lane ----
			if (balls.size() <= 0) {
				return;
			}

			int index = balls.indexOf(item);
			if (index < 0) {
				return;
			}
			int baseColor = item.baseType;

			// A lone ball: it scores, goes, and in arcade ends the level when nothing else is left
			// or still to spawn.
			if (balls.size() <= 1) {
				score += pointsPerBall;
				explodeBall2(item, item.x, item.y);
				balls.removeElement(item);
				if (balls.size() <= 0) {
					if (animatingLeft <= 0 && animatingRight <= 0) {
						if (com.hlgames.lib.util.Storage.hasString("gameMode"))
							gameMode = com.hlgames.lib.util.Storage.getString("gameMode");
						if (gameMode.equals("arcade")) {
							if (altBalls == null || altBalls.size() <= 0) {
								finishArcadeLevel();
							}
						}
					}
				}
			} else if (index == balls.size() - 1) {
				score += pointsPerBall;
				explodeBall2(item, item.x, item.y);
				balls.removeElement(item);
			} else if (index == 0) {
				score += pointsPerBall;
				explodeBall2(item, item.x, item.y);
				balls.removeElement(item);
			} else {
				// A middle ball: no score, and same-colour neighbours queue a rejoin.
				ShotBall prev = (ShotBall) balls.elementAt(index - 1);
				ShotBall next = (ShotBall) balls.elementAt(index + 1);
				// Neighbours of the same colour close the gap
				if (prev != null && next != null && prev.baseType == next.baseType) {
					// useAlt is always false on this path, so this clears autoSpawn before the
					// rejoin.
					autoSpawn = useAlt;
					addToDropBalls(next);
				}

				explodeBall2(item, item.x, item.y);

				balls.removeElement(item);
			}

			// refreshEffects resets animation property 4 on every remaining ball.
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

			if (altBalls.size() == 1) {
				score += pointsPerBall;
				explodeBall2(item, item.x, item.y);
				altBalls.removeElement(item);
				if (altBalls.size() <= 0) {
					if (animatingLeft <= 0 && animatingRight <= 0) {
						if (com.hlgames.lib.util.Storage.hasString("gameMode"))
							gameMode = com.hlgames.lib.util.Storage.getString("gameMode");
						if (gameMode.equals("arcade")) {
							if (balls == null || balls.size() <= 0) {
								// Only the alternate lane sets boardHalted before finishing the
								// level.
								boardHalted = true;
								finishArcadeLevel();
							}
						}
					}
				}
			} else if (index == altBalls.size() - 1) {
				score += pointsPerBall;
				explodeBall2(item, item.x, item.y);
				altBalls.removeElement(item);
			} else if (index == 0) {
				score += pointsPerBall;
				explodeBall2(item, item.x, item.y);
				altBalls.removeElement(item);
			} else {
				ShotBall prev = (ShotBall) altBalls.elementAt(index - 1);
				ShotBall next = (ShotBall) altBalls.elementAt(index + 1);
				// Neighbours of the same colour close the gap
				if (prev != null && next != null && prev.baseType == next.baseType) {
					// useAlt is always true on this path, so this sets autoSpawn.
					autoSpawn = useAlt;
					addToDropBalls(next);
				}

				explodeBall2(item, item.x, item.y);

				altBalls.removeElement(item);
			}

			refreshEffects();

			if (animatingLeft <= 0 && animatingRight <= 0) {
				hasBallType(baseColor);
				rerollMissingColors();
			}
		}

		if (com.hlgames.lib.util.Storage.hasString("gameMode"))
			gameMode = com.hlgames.lib.util.Storage.getString("gameMode");

		if (gameMode.equals("challenge")) {
			if (com.game.transition.ScreenController.challengeScoreLabel != null) {
				((com.hlgames.lib.ui.TextComponent) com.game.transition.ScreenController.challengeScoreLabel.component)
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
				// With a screen width of 720, a ball centre at x 600 puts the popup at 500, and
				// one at x 100 puts it at 200.
				scorePopup = new ComboTextSprite(x - 100.0F, y, ball.baseType);
			} else if (x < 150.0F) {
				scorePopup = new ComboTextSprite(x + 100.0F,
					y, ball.baseType);
			} else {
				scorePopup = new ComboTextSprite(x,
					y, ball.baseType);
			}

			effects.addElement(scorePopup);
			// The popup shows the bonus passed in: the match total for a bigHit, otherwise
			// pointsPerBall or propBallPoints.
			scorePopup.setComboValue(bonus);

			// ---- "shuzi2" sprite; the animation index follows the ball's colour ----
			digitSprite = new com.hlgames.lib.ui.Widget(null);
			digitSprite.setAnimation(com.hlgames.lib.view.ComponentFactory.load(
				"shuzi2",
				(short) (ball.baseType + 6)
			));
			try {
				com.hlgames.lib.graphics.Frame animFrame = ((com.hlgames.lib.sprite.SpriteAnimation) digitSprite.component).animation.getFrame(0, false);
				digitSprite.width = animFrame.getWidth();
				digitSprite.height = animFrame.getHeight();
			} catch (Exception ex) { ex.printStackTrace(); }
			// Above and to the left of the main score text
			digitSprite.setPosition(scorePopup.x - digitSprite.width, scorePopup.y - digitSprite.height);

			extraSprites.addElement(digitSprite);
			digitSprite.setAlpha(0.97F);
			scorePopup.setAlpha(0.97F);
			scorePopup.setScale(scorePopup.width * 0.5F, scorePopup.height * 0.5F, 1.2F, 1.2F);

			// Each tween targets the oldest entry of its list rather than the one just added.
			com.hlgames.lib.tween.Tween
				.to((com.hlgames.lib.ui.Widget) effects.firstElement(), 0.01F, 1.3F)
				.a(new PopFirstEffectCallback());
			com.hlgames.lib.tween.Tween
				.to((com.hlgames.lib.ui.Widget) extraSprites.firstElement(), 0.01F, 1.5F)
				.a(new PopFirstExtraSpriteCallback());

			// ---- Chain counter: only shown when chainCount >= 5 ----
			if (chainCount >= 5) {
				// "chainzi" label
				chainSprite = new com.hlgames.lib.ui.Widget(null);
				chainSprite.setAnimation(com.hlgames.lib.view.ComponentFactory.load("chainzi", 0));
				try {
					com.hlgames.lib.graphics.Frame frame = ((com.hlgames.lib.sprite.SpriteAnimation) chainSprite.component).animation.getFrame(0, false);
					chainSprite.width = frame.getWidth();
					chainSprite.height = frame.getHeight();
				} catch (Exception ex) { ex.printStackTrace(); }
				// Two label heights above the main score text
				chainSprite.setPosition(
					scorePopup.x - digitSprite.width,
					scorePopup.y - chainSprite.height * 2
				);
				chainSprites.addElement(chainSprite);

				// Chain number beside the label
				chainPopup = new ComboTextSprite(
					scorePopup.x + digitSprite.width * 2.0F,
					scorePopup.y - chainSprite.height * 2 + 25.0F,
					false
				);
				chainPopup.setComboValue(chainCount);
				chainPopups.addElement(chainPopup);

				chainPopup.setAlpha(0.97F);
				chainPopup.setScale(chainPopup.width * 0.5F, chainPopup.height * 0.5F, 0.01F, 0.01F);
				chainSprite.setAlpha(0.97F);
				chainSprite.setScale(chainSprite.width * 0.5F, chainSprite.height * 0.5F, 1.1F, 1.1F);

				com.hlgames.lib.tween.Tween
					.to((com.hlgames.lib.ui.Widget) chainPopups.firstElement(), 0.01F, 1.5F)
					.a(new PopFirstChainPopupCallback());
				com.hlgames.lib.tween.Tween
					.to((com.hlgames.lib.ui.Widget) chainSprites.firstElement(), 0.01F, 1.5F)
					.a(new PopFirstChainSpriteCallback());
			}

			// ---- Combo counter: only shown when comboEnabled and comboCount >= 2 ----
			if (comboEnabled && comboCount >= 2) {
				// "combozi" label
				comboSprite = new com.hlgames.lib.ui.Widget(null);
				comboSprite.setAnimation(com.hlgames.lib.view.ComponentFactory.load("combozi", 0));
				try {
					com.hlgames.lib.graphics.Frame frame = ((com.hlgames.lib.sprite.SpriteAnimation) comboSprite.component).animation.getFrame(0, false);
					comboSprite.width = frame.getWidth();
					comboSprite.height = frame.getHeight();
				} catch (Exception ex) { ex.printStackTrace(); }
				// Three label heights above the main score text
				comboSprite.setPosition(
					scorePopup.x - comboSprite.width,
					scorePopup.y - comboSprite.height * 3
				);
				comboSprites.addElement(comboSprite);

				// Combo number
				comboPopup = new ComboTextSprite(
					scorePopup.x,
					scorePopup.y - comboSprite.height * 3 + 25.0F,
					true
				);
				comboPopups.addElement(comboPopup);
				comboPopup.setComboValue(comboCount);
				comboPopup.setAlpha(0.97F);
				comboPopup.setScale(comboPopup.width * 0.5F, comboPopup.height * 0.5F, 0.01F, 0.01F);
				comboSprite.setAlpha(0.97F);
				comboSprite.setScale(comboSprite.width * 0.5F, comboSprite.height * 0.5F, 0.8F, 0.8F);

				com.hlgames.lib.tween.Tween
					.to((com.hlgames.lib.ui.Widget) comboSprites.firstElement(), 0.01F, 1.5F)
					.a(new PopFirstComboSpriteCallback());
				com.hlgames.lib.tween.Tween
					.to((com.hlgames.lib.ui.Widget) comboPopups.firstElement(), 0.01F, 1.5F)
					.a(new PopFirstComboPopupCallback());
			}

		// ---- bigHit == false: simple single score popup ----
		} else {

			// Main score text at the ball's centre
			scorePopup = new ComboTextSprite(
				ball.x + ball.width * 0.5F,
				ball.y + ball.height * 0.5F,
				ball.baseType
			);
			effects.addElement(scorePopup);
			scorePopup.setComboValue(bonus);

			// "shuzi2" sprite to the left of the main text
			digitSprite = new com.hlgames.lib.ui.Widget(null);
			digitSprite.setAnimation(com.hlgames.lib.view.ComponentFactory.load(
				"shuzi2",
				(short) (ball.baseType + 6)
			));
			try {
				com.hlgames.lib.graphics.Frame animFrame = ((com.hlgames.lib.sprite.SpriteAnimation) digitSprite.component).animation.getFrame(0, false);
				digitSprite.width = animFrame.getWidth();
				digitSprite.height = animFrame.getHeight();
			} catch (Exception ex) { ex.printStackTrace(); }
			// Same row as the main text
			digitSprite.setPosition(
				scorePopup.x - digitSprite.width,
				scorePopup.y
			);

			extraSprites.addElement(digitSprite);
			digitSprite.setAlpha(0.97F);
			scorePopup.setAlpha(0.97F);
			scorePopup.setScale(scorePopup.width * 0.5F, scorePopup.height * 0.5F, 1.2F, 1.2F);

			com.hlgames.lib.tween.Tween
				.to((com.hlgames.lib.ui.Widget) effects.firstElement(), 0.01F, 2.0F)
				.a(new PopFirstEffectCallbackAlt());
			com.hlgames.lib.tween.Tween
				.to((com.hlgames.lib.ui.Widget) extraSprites.firstElement(), 0.01F, 2.0F)
				.a(new PopFirstExtraSpriteCallbackAlt());
		}
	}

	// Removes a matched group from the main chain (or the second chain when useAlt is set),
	// scoring each removed ball and pulling the chain back together when the neighbours match.
	public static void removeGroup(final Vector group, boolean removeLeft, final boolean useAlt) {
		if (!useAlt) {
			// When a pair is apart, removeLeft picks which ball goes: the first when set, the
			// second otherwise. A touching pair always loses both. Each removed ball adds
			// pointsPerBall to score, so 10 per ball by default.
			if (group.size() == 2) {
				if (removeLeft) {
					if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2) {
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
					} else {
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
					}
				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2) {
					score = score + pointsPerBall;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
					balls.removeElement(group.elementAt(1));
				} else {
					score = score + pointsPerBall;
					explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
					balls.removeElement(group.elementAt(0));
					score = score + pointsPerBall;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
					balls.removeElement(group.elementAt(1));
				}

			} else if (group.size() == 3) {

				// Indices are taken before any removal. The neighbour lookups and addToDropBalls below
				// must run before the removeElement calls, or these positions would point at
				// shifted balls.
				final int match1Index = balls.indexOf(group.elementAt(0));
				final int match3Index = balls.indexOf(group.elementAt(2));

				// Both gaps are at most 2*ballGap, so the three balls touch. If the run has a ball
				// on each side and those two share a baseType, the ball after the run goes to
				// addToDropBalls so the chain can close.
				if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() <= ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() <= ballGap * 2) {

					if (!(match1Index == 0) && !(match3Index == balls.size() - 1)) {
						if (((ShotBall) balls.elementAt(match1Index - 1)).baseType == ((ShotBall) balls.elementAt(match3Index + 1)).baseType) {
							// autoSpawn takes the value of useAlt, so it ends false after a
							// rejoin on the main chain and true after one on the second chain.
							autoSpawn = useAlt;
							addToDropBalls((ShotBall) balls.elementAt(match3Index + 1));
						}
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).x, ((ShotBall) group.elementAt(2)).y);
						balls.removeElement(group.elementAt(2));
					} else {
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).x, ((ShotBall) group.elementAt(2)).y);
						balls.removeElement(group.elementAt(2));
					}

				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() <= ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() > ballGap * 2) {
					// First two touch and the third is apart: the first two go, and if a ball
					// precedes them and shares the third's colour, the third is queued to rejoin.
					if (match1Index == 0) {
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
					} else {
						if (((ShotBall) balls.elementAt(match1Index - 1)).baseType == ((ShotBall) balls.elementAt(match3Index)).baseType) {
							autoSpawn = useAlt;
							addToDropBalls((ShotBall) balls.elementAt(match3Index));
						}
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						balls.removeElement(group.elementAt(0));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
					}

				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() <= ballGap * 2) {
					// Only the last two touch: they go, and unless the third ends the lane, the
					// first member and the ball after the run are compared for a rejoin.
					if (match3Index == balls.size() - 1) {
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).x, ((ShotBall) group.elementAt(2)).y);
						balls.removeElement(group.elementAt(2));
					} else {
						if (match3Index > balls.size() - 1) {
							return;
						}
						if (((ShotBall) balls.elementAt(match1Index)).baseType == ((ShotBall) balls.elementAt(match3Index + 1)).baseType) {
							autoSpawn = useAlt;
							addToDropBalls((ShotBall) balls.elementAt(match3Index + 1));
						}
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						balls.removeElement(group.elementAt(1));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).x, ((ShotBall) group.elementAt(2)).y);
						balls.removeElement(group.elementAt(2));
					}
				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() > ballGap * 2) {
					// All three apart: only the middle ball goes, and the first and third are
					// compared for a rejoin.
					if (((ShotBall) balls.elementAt(match1Index)).baseType == ((ShotBall) balls.elementAt(match3Index)).baseType) {
						autoSpawn = useAlt;
						addToDropBalls((ShotBall) balls.elementAt(match3Index));
					}
					score = score + pointsPerBall;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
					balls.removeElement(group.elementAt(1));
				}

			}
			// refreshEffects resets animation property 4 on every remaining ball.
			refreshEffects();
			// Labels are refreshed only once both sides have stopped animating. The loop runs once
			// per group member, so rerollMissingColors is called two or three times.
			if (animatingLeft <= 0 && animatingRight <= 0) {
				for (int i = 0; i < group.size(); ++i) {
					hasBallType(((ShotBall) group.elementAt(i)).baseType);
					rerollMissingColors();
				}
			}
		} else {
			// The second lane repeats the same cases on altBalls.
			if (group.size() == 2) {
				if (removeLeft) {
					if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2) {
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						altBalls.removeElement(group.elementAt(0));
					} else {
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						altBalls.removeElement(group.elementAt(0));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						altBalls.removeElement(group.elementAt(1));
					}
				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2) {
					score = score + pointsPerBall;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
					altBalls.removeElement(group.elementAt(1));
				} else {
					score = score + pointsPerBall;
					explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
					altBalls.removeElement(group.elementAt(0));
					score = score + pointsPerBall;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
					altBalls.removeElement(group.elementAt(1));
				}

			} else if (group.size() == 3) {

				final int match1Index = altBalls.indexOf(group.elementAt(0));//1st
				final int match3Index = altBalls.indexOf(group.elementAt(2));//3rd

				if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() <= ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() <= ballGap * 2) {

					if (!(match1Index == 0) && !(match3Index == altBalls.size() - 1)) {

						if (((ShotBall) altBalls.elementAt(match1Index - 1)).baseType == ((ShotBall) altBalls.elementAt(match3Index + 1)).baseType) {
							autoSpawn = useAlt;
							addToDropBalls((ShotBall) altBalls.elementAt(match3Index + 1));

						}

						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						altBalls.removeElement(group.elementAt(0));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						altBalls.removeElement(group.elementAt(1));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).x, ((ShotBall) group.elementAt(2)).y);
						altBalls.removeElement(group.elementAt(2));
					} else {
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						altBalls.removeElement(group.elementAt(0));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						altBalls.removeElement(group.elementAt(1));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).x, ((ShotBall) group.elementAt(2)).y);
						altBalls.removeElement(group.elementAt(2));
					}

				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() <= ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() > ballGap * 2) {

					if (match1Index == 0) {
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						altBalls.removeElement(group.elementAt(0));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						altBalls.removeElement(group.elementAt(1));
					} else {
						if (((ShotBall) altBalls.elementAt(match1Index - 1)).baseType == ((ShotBall) altBalls.elementAt(match3Index)).baseType) {
							autoSpawn = useAlt;
							addToDropBalls((ShotBall) altBalls.elementAt(match3Index));
						}

						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(0), ((ShotBall) group.elementAt(0)).x, ((ShotBall) group.elementAt(0)).y);
						altBalls.removeElement(group.elementAt(0));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						altBalls.removeElement(group.elementAt(1));
					}

				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() <= ballGap * 2) {
					if (match3Index == altBalls.size() - 1) {
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						altBalls.removeElement(group.elementAt(1));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).x, ((ShotBall) group.elementAt(2)).y);
						altBalls.removeElement(group.elementAt(2));
					} else {
						if (match3Index > altBalls.size() - 1) {
							return;
						}

						if (((ShotBall) altBalls.elementAt(match1Index)).baseType == ((ShotBall) altBalls.elementAt(match3Index + 1)).baseType) {
							autoSpawn = useAlt;
							addToDropBalls((ShotBall) altBalls.elementAt(match3Index + 1));
						}

						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
						altBalls.removeElement(group.elementAt(1));
						score = score + pointsPerBall;
						explodeBall((ShotBall) group.elementAt(2), ((ShotBall) group.elementAt(2)).x, ((ShotBall) group.elementAt(2)).y);
						altBalls.removeElement(group.elementAt(2));
					}
				} else if (((ShotBall) group.elementAt(1)).getPathIndex() - ((ShotBall) group.elementAt(0)).getPathIndex() > ballGap * 2
						&& ((ShotBall) group.elementAt(2)).getPathIndex() - ((ShotBall) group.elementAt(1)).getPathIndex() > ballGap * 2) {
					if (((ShotBall) altBalls.elementAt(match1Index)).baseType == ((ShotBall) altBalls.elementAt(match3Index)).baseType) {
						autoSpawn = useAlt;
						addToDropBalls((ShotBall) altBalls.elementAt(match3Index));
					}
					score = score + pointsPerBall;
					explodeBall((ShotBall) group.elementAt(1), ((ShotBall) group.elementAt(1)).x, ((ShotBall) group.elementAt(1)).y);
					altBalls.removeElement(group.elementAt(1));
				}

			}
			refreshEffects();
			if (animatingLeft <= 0 && animatingRight <= 0) {
				for (int i = 0; i < group.size(); ++i) {
					hasBallType(((ShotBall) group.elementAt(i)).baseType);
					rerollMissingColors();
				}
			}
		}
		// Challenge mode mirrors the new score on its label.
		if (Storage.hasString("gameMode")) {
			gameMode = Storage.getString("gameMode");
		}
		if (gameMode.equals("challenge") && ScreenController.challengeScoreLabel != null) {
			((TextComponent) ScreenController.challengeScoreLabel.component).setText(String.valueOf(score));
		}
	}

	// Samples a smoothed quadratic curve through the given control points into leftPath.
	private static void buildCurve(final int[][] pts) {
		// A path of n control points makes n - 2 segments, so fewer than three points add nothing.
		final int n = pts.length;
		// Segments join at the midpoints of consecutive control points, the first starting at
		// pts[0] and the last ending at the final point. With four points: pts[0] to mid(pts[1],
		// pts[2]) bent by pts[1], then that midpoint to pts[3] bent by pts[2].
		for (int seg = 0; seg < n - 2; ++seg) {
			final Point start = (seg == 0) ? new Point(pts[0][0], pts[0][1]) : new Point((pts[seg][0] + pts[seg + 1][0]) / 2, (pts[seg][1] + pts[seg + 1][1]) / 2);
			final Point control = new Point(pts[seg + 1][0], pts[seg + 1][1]);
			final Point end = (seg <= n - 4) ? new Point((pts[seg + 1][0] + pts[seg + 2][0]) / 2, (pts[seg + 1][1] + pts[seg + 2][1]) / 2) : new Point(pts[seg + 2][0], pts[seg + 2][1]);
			// computeSegmentCount sets up this segment and returns how many samples to take, and
			// pointAt then reads samples 1 to steps of it, so a segment's start, already the
			// previous segment's end, is not added twice.
			final int steps = QuadraticBezierMath.computeSegmentCount(start, control, end, curveStep);
			for (int s = 1; s <= steps; ++s) {
				final double[] pt = QuadraticBezierMath.pointAt(s);
				leftPath.addElement(pt);
			}
		}
	}

	/**
	 * Runs both lanes backward 2 steps per frame while gapDone is false. Balls within ballGap of
	 * the start leave the lane for pendingRightStack (main) or pendingLeftStack (second), from
	 * which updateLanes and refillLanes feed them back, last in first out.
	 */
	private static void retireFinished() {
		synchronized (balls) {
			for (int i = balls.size() - 1; i >= 0; --i) {
				if (((ShotBall) balls.elementAt(i)).getPathIndex() < ballGap) {
					pendingRightStack.addElement(balls.elementAt(i));
					balls.removeElementAt(i);
				} else {
					((ShotBall) balls.elementAt(i)).advancePath(-2, true, false);
				}
			}
		}
		if (altBalls != null) {
			synchronized (altBalls) {
				for (int i = altBalls.size() - 1; i >= 0; --i) {
					if (((ShotBall) altBalls.elementAt(i)).getPathIndex() < ballGap) {
						pendingLeftStack.addElement(altBalls.elementAt(i));
						altBalls.removeElementAt(i);
					} else {
						((ShotBall) altBalls.elementAt(i)).advancePath(-2, true, true);
					}
				}
			}
		}
	}

    /**
     * Hit-tests each shot in flight. A shot centred in a blocker hits nothing, a shot covering the
     * coin collects it, and otherwise a lane ball within ballGap of it makes placeBall insert it
     * beside that ball.
     */
    private void routeActiveBalls() {
        if (activeBalls == null || activeBalls.size() == 0) {
            idle = true;
            return;
        }

        for (int i = 0; i < activeBalls.size(); i++) {
            ShotBall projectile = (ShotBall) activeBalls.elementAt(i);
            // Shots still at x 0 or less are skipped.
            if (((ShotBall) activeBalls.elementAt(i)).x > 0.0f) {
                // Hit tests use the shot at index i, the ball that is paused and placed below.
                ShotBall shot = (ShotBall) activeBalls.elementAt(i);
                int hitIndex;
                // a shot whose center lies inside one of the blockers hits nothing
                boolean blocked = (blockerOne != null && ShotBall.containsPoint((int) (shot.x + (shot.width * 0.5f)), (int) (shot.y + (shot.height * 0.5f)), blockerOne.x, blockerOne.y, blockerOne.width, blockerOne.height)) || (blockerTwo != null && ShotBall.containsPoint((int) (shot.x + (shot.width * 0.5f)), (int) (shot.y + (shot.height * 0.5f)), blockerTwo.x, blockerTwo.y, blockerTwo.width, blockerTwo.height)) || (blockerThree != null && ShotBall.containsPoint((int) (shot.x + (shot.width * 0.5f)), (int) (shot.y + (shot.height * 0.5f)), blockerThree.x, blockerThree.y, blockerThree.width, blockerThree.height)) || (blockerFour != null && ShotBall.containsPoint((int) (shot.x + (shot.width * 0.5f)), (int) (shot.y + (shot.height * 0.5f)), blockerFour.x, blockerFour.y, blockerFour.width, blockerFour.height));
                if (!blocked) {
                    // The coin box starts half a shot width before the shot's x and spans 1.5
                    // widths: a 40-wide shot at x 100 covers 80 to 140.
                    if (coinPickup != null && ShotBall.containsPoint((int) (coinPickup.x + (coinPickup.width * 0.5f)), (int) (coinPickup.y + (coinPickup.height * 0.5f)), shot.x - (shot.width * 0.5f), shot.y - (shot.height * 0.5f), shot.width * 1.5f, shot.height * 1.5f)) {
                        GameUtils.playCoinSound();
                        coinPickupX = (int) coinPickup.x;
                        coinPickupY = (int) coinPickup.y;
                        ((SpriteAnimation) coinPickup.component).setAction((short) 2);
                        ((SpriteAnimation) coinPickup.component).setProperty((byte) 2, new short[]{1});
                        coinPickup.setHandler(2, new LevelTimerCallback(this));
                        activeBalls.removeElement(shot);
                        // A tick count of 21 makes the next coin tick drop the coin.
                        coinTickCount = 21;
                        float posX = coinPickupX;
                        float posY = coinPickupY;
                        if (Storage.hasString("gameMode")) {
                            gameMode = Storage.getString("gameMode");
                        }
                        // control points of the curve the coin flies along to the score slot
                        int[][] points;
                        if (gameMode.equals("arcade")) {
                            points = new int[][]{new int[]{(int) posX, (int) posY}, new int[]{(int) ((ScreenController.coinShowLabel.x + posX) * 0.5f), (int) ((ScreenController.coinShowLabel.y + posY) * 0.5f)}, new int[]{((int) ScreenController.coinShowLabel.x) + ScreenController.coinShowLabel.width, ((int) ScreenController.coinShowLabel.y) + ScreenController.coinShowLabel.height}};
                        } else {
                            points = new int[][]{new int[]{(int) posX, (int) posY}, new int[]{(int) ((ScreenController.chCoinShowLabel.x + posX) * 0.5f), (int) ((ScreenController.chCoinShowLabel.y + posY) * 0.5f)}, new int[]{((int) ScreenController.chCoinShowLabel.x) + ScreenController.chCoinShowLabel.width, ((int) ScreenController.chCoinShowLabel.y) + ScreenController.chCoinShowLabel.height}};
                        }
                        // Three control points give one quadratic segment from the coin to the
                        // label's far corner, bent toward the midpoint of the coin and the label.
                        for (int seg = 0; seg < points.length - 2; seg++) {
                            int segPointCount = QuadraticBezierMath.computeSegmentCount(seg == 0 ? new Point(points[0][0], points[0][1]) : new Point((points[seg][0] + points[seg + 1][0]) / 2, (points[seg][1] + points[seg + 1][1]) / 2), new Point(points[seg + 1][0], points[seg + 1][1]), seg <= points.length - 4 ? new Point((points[seg + 1][0] + points[seg + 2][0]) / 2, (points[seg + 1][1] + points[seg + 2][1]) / 2) : new Point(points[seg + 2][0], points[seg + 2][1]), curveStep);
                            for (int j = 1; j <= segPointCount; j++) {
                                double[] point = QuadraticBezierMath.pointAt(j);
                                coinFlightPath.addElement(point);
                            }
                        }
                        currentWaypoint = new CoinPathSprite(posX, posY);
                        // Once more than 100 path samples are buffered, the coin is queued at the
                        // front of flyingCoins and stepped along the path instead of being tweened. If
                        // flyingCoins was null, the new list stays empty.
                        if (coinFlightPath.size() > 100) {
                            if (flyingCoins == null) {
                                flyingCoins = new Vector<>();
                            } else {
                                flyingCoins.insertElementAt(currentWaypoint, 0);
                            }
                            currentWaypoint.moveAlongPath(1, false);
                            canSpawn = false;
                        } else {
                            flyingCoins.addElement(currentWaypoint);
                            if (Storage.hasString("gameMode")) {
                                gameMode = Storage.getString("gameMode");
                            }
                            if (gameMode.equals("arcade")) {
                                Tween.to(currentWaypoint, ScreenController.coinShowLabel.x + (ScreenController.coinShowLabel.width * 0.5f), ScreenController.coinShowLabel.y + (ScreenController.coinShowLabel.height * 0.5f), 2.0f).a(new CannonFoldScoreCallback(this));
                            } else {
                                Tween.to(currentWaypoint, ScreenController.chCoinShowLabel.x, ScreenController.chCoinShowLabel.y, 2.0f).a(new FoldScoreResetCallback(this));
                            }
                        }
                        hitIndex = -1;
                    } else {
                        // Each lane records the highest index of a ball within ballGap of the
                        // shot.
                        int altHitIndex = -1;
                        hitIndex = -1;
                        for (int j = 0; j < balls.size(); j++) {
                            float dx1 = (((ShotBall) balls.elementAt(j)).width * 0.5f) + ((ShotBall) balls.elementAt(j)).x - shot.x - (shot.width * 0.5f);
                            float dx2 = (((ShotBall) balls.elementAt(j)).width * 0.5f) + ((ShotBall) balls.elementAt(j)).x - (shot.width * 0.5f) - shot.x;
                            float dy = (((ShotBall) balls.elementAt(j)).height * 0.5f) + ((ShotBall) balls.elementAt(j)).y - (shot.height * 0.5f) - shot.y;
                            // dx1 and dx2 are equal, so this is the centre-to-centre distance.
                            if ((float) Math.sqrt((dy * dy) + (dx1 * dx2)) <= ballGap) {
                                hitIndex = j;
                            }
                        }
                        if (altBalls != null) {
                            for (int k = 0; k < altBalls.size(); k++) {
                                float dx1 = (((ShotBall) altBalls.elementAt(k)).width * 0.5f) + ((ShotBall) altBalls.elementAt(k)).x - shot.x - (shot.width * 0.5f);
                                float dx2 = (((ShotBall) altBalls.elementAt(k)).width * 0.5f) + ((ShotBall) altBalls.elementAt(k)).x - (shot.width * 0.5f) - shot.x;
                                float dy = (((ShotBall) altBalls.elementAt(k)).height * 0.5f) + ((ShotBall) altBalls.elementAt(k)).y - (shot.height * 0.5f) - shot.y;
                                if ((float) Math.sqrt((dy * dy) + (dx1 * dx2)) <= ballGap) {
                                    altHitIndex = k;
                                }
                            }
                        }
                        // the lane with the higher hit index takes the shot
                        if (hitIndex > altHitIndex) {
                            autoSpawn = false;
                        } else if (hitIndex < altHitIndex) {
                            autoSpawn = true;
                            hitIndex = altHitIndex;
                        } else {
                            // Equal indices, including no hit on either lane, count as no hit.
                            hitIndex = -1;
                        }
                    }
                } else {
                    hitIndex = -1;
                }
                // the shot is inserted on the side of the hit ball whose neighbouring slot is closer
                if (!autoSpawn) {
                    if (hitIndex >= 0) {
                        GameUtils.playCollisionSound();
                        // A lone ball: the slots ballGap behind and ahead of it are compared with
                        // the shot's centre.
                        if (balls.size() == 1) {
                            ((SpriteAnimation) ((ShotBall) activeBalls.elementAt(i)).component).setSpeed(10.0f);
                            projectile.paused = true;
                            // A slot off the path keeps 10000, so the other side wins.
                            int backDist = 10000;
                            int frontDist = 10000;
                            int pathPos = ((ShotBall) balls.elementAt(0)).getPathIndex();
                            if (pathPos > ballGap && pathPos - ballGap <= leftPath.size() - 1) {
                                if (leftPath.elementAt(pathPos - ballGap) != null) {
                                    float targetX = (float) ((double[]) leftPath.elementAt(pathPos - ballGap))[0];
                                    float targetY = (float) ((double[]) leftPath.elementAt(pathPos - ballGap))[1];
                                    float dx = (projectile.x + (projectile.width * 0.5f)) - targetX;
                                    float dy = (projectile.y + (projectile.height * 0.5f)) - targetY;
                                    backDist = (int) Math.sqrt((dy * dy) + (dx * dx));
                                }
                            }
                            if (pathPos + ballGap <= leftPath.size() - 1 && leftPath.elementAt(pathPos + ballGap) != null) {
                                float targetX2 = (float) ((double[]) leftPath.elementAt(pathPos + ballGap))[0];
                                float targetY2 = (float) ((double[]) leftPath.elementAt(pathPos + ballGap))[1];
                                float dx = (projectile.x + (projectile.width * 0.5f)) - targetX2;
                                float dy = (projectile.y + (projectile.height * 0.5f)) - targetY2;
                                frontDist = (int) Math.sqrt((dy * dy) + (dx * dx));
                            }
                            // Ties choose "previous".
                            String placeCondition = backDist > frontDist ? "next" : "previous";
                            placeBall((ShotBall) activeBalls.elementAt(i), hitIndex, placeCondition, autoSpawn);
                        } else {
                            ((SpriteAnimation) ((ShotBall) activeBalls.elementAt(i)).component).setSpeed(10.0f);
                            projectile.paused = true;
                            int backDist2 = 10000;
                            int frontDist2 = 10000;
                            int pathPos2 = ((ShotBall) balls.elementAt(hitIndex)).getPathIndex();
                            if (pathPos2 > ballGap && pathPos2 - ballGap <= leftPath.size() - 1) {
                                if (leftPath.elementAt(pathPos2 - ballGap) != null) {
                                    float targetX22 = (float) ((double[]) leftPath.elementAt(pathPos2 - ballGap))[0];
                                    float targetY22 = (float) ((double[]) leftPath.elementAt(pathPos2 - ballGap))[1];
                                    float dx = (projectile.x + (projectile.width * 0.5f)) - targetX22;
                                    float dy = (projectile.y + (projectile.height * 0.5f)) - targetY22;
                                    backDist2 = (int) Math.sqrt((dy * dy) + (dx * dx));
                                }
                            }
                            if (pathPos2 + ballGap <= leftPath.size() - 1 && leftPath.elementAt(pathPos2 + ballGap) != null) {
                                float targetX23 = (float) ((double[]) leftPath.elementAt(pathPos2 + ballGap))[0];
                                float targetY23 = (float) ((double[]) leftPath.elementAt(pathPos2 + ballGap))[1];
                                float dx = (projectile.x + (projectile.width * 0.5f)) - targetX23;
                                float dy = (projectile.y + (projectile.height * 0.5f)) - targetY23;
                                frontDist2 = (int) Math.sqrt((dy * dy) + (dx * dx));
                            }
                            String placeCondition2 = backDist2 > frontDist2 ? "next" : "previous";
                            placeBall((ShotBall) activeBalls.elementAt(i), hitIndex, placeCondition2, autoSpawn);
                        }
                    }
                } else if (hitIndex >= 0) {
                    GameUtils.playCollisionSound();
                    if (altBalls.size() == 1) {
                        ((SpriteAnimation) ((ShotBall) activeBalls.elementAt(i)).component).setSpeed(10.0f);
                        projectile.paused = true;
                        int backDist3 = 10000;
                        int frontDist3 = 10000;
                        int pathPos3 = ((ShotBall) altBalls.elementAt(0)).getPathIndex();
                        if (pathPos3 > ballGap && pathPos3 - ballGap <= pathPointsBottom.size() - 1) {
                            if (pathPointsBottom.elementAt(pathPos3 - ballGap) != null) {
                                float targetX24 = (float) ((double[]) pathPointsBottom.elementAt(pathPos3 - ballGap))[0];
                                float targetY24 = (float) ((double[]) pathPointsBottom.elementAt(pathPos3 - ballGap))[1];
                                float dx = (projectile.x + (projectile.width * 0.5f)) - targetX24;
                                float dy = (projectile.y + (projectile.height * 0.5f)) - targetY24;
                                backDist3 = (int) Math.sqrt((dy * dy) + (dx * dx));
                            }
                        }
                        if (pathPos3 + ballGap <= pathPointsBottom.size() - 1 && pathPointsBottom.elementAt(pathPos3 + ballGap) != null) {
                            float targetX25 = (float) ((double[]) pathPointsBottom.elementAt(pathPos3 + ballGap))[0] - (projectile.width * 0.5f);
                            float targetY25 = (float) ((double[]) pathPointsBottom.elementAt(pathPos3 + ballGap))[1] - (projectile.width * 0.5f);
                            float dx = (projectile.x + (projectile.width * 0.5f)) - targetX25;
                            float dy = (projectile.y + (projectile.height * 0.5f)) - targetY25;
                            frontDist3 = (int) Math.sqrt((dy * dy) + (dx * dx));
                        }
                        String placeCondition3 = backDist3 > frontDist3 ? "next" : "previous";
                        placeBall((ShotBall) activeBalls.elementAt(i), hitIndex, placeCondition3, autoSpawn);
                    } else {
                        ((SpriteAnimation) ((ShotBall) activeBalls.elementAt(i)).component).setSpeed(10.0f);
                        projectile.paused = true;
                        int backDist4 = 10000;
                        int frontDist4 = 10000;
                        int pathPos4 = ((ShotBall) altBalls.elementAt(hitIndex)).getPathIndex();
                        if (pathPos4 > ballGap && pathPos4 - ballGap <= pathPointsBottom.size() - 1) {
                            if (pathPointsBottom.elementAt(pathPos4 - ballGap) != null) {
                                float targetX27 = (float) ((double[]) pathPointsBottom.elementAt(pathPos4 - ballGap))[0];
                                float targetY26 = (float) ((double[]) pathPointsBottom.elementAt(pathPos4 - ballGap))[1];
                                float dx = (projectile.x + (projectile.width * 0.5f)) - targetX27;
                                float dy = (projectile.y + (projectile.height * 0.5f)) - targetY26;
                                backDist4 = (int) Math.sqrt((dy * dy) + (dx * dx));
                            }
                        }
                        if (pathPos4 + ballGap <= pathPointsBottom.size() - 1 && pathPointsBottom.elementAt(pathPos4 + ballGap) != null) {
                            float targetX28 = (float) ((double[]) pathPointsBottom.elementAt(pathPos4 + ballGap))[0];
                            float targetY27 = (float) ((double[]) pathPointsBottom.elementAt(pathPos4 + ballGap))[1];
                            float dx = (projectile.x + (projectile.width * 0.5f)) - targetX28;
                            float dy = (projectile.y + (projectile.height * 0.5f)) - targetY27;
                            frontDist4 = (int) Math.sqrt((dy * dy) + (dx * dx));
                        }
                        String placeCondition4 = backDist4 > frontDist4 ? "next" : "previous";
                        placeBall((ShotBall) activeBalls.elementAt(i), hitIndex, placeCondition4, autoSpawn);
                    }
                }
            }
        }
    }

    /**
     * Starts the push-apart for the neighbour recorded in each pending pair. One 10 ms timer runs
     * at a time; its ticks shift the lane from ballColumn by ballGap / 6 steps six times, 36 steps
     * in all with the default gap.
     */
    void applyPendingMoves() {
        int ballIndex = -1;
        if (!autoSpawn) {
            if (pendingPairs == null || pendingPairs.size() == 0) {
                return;
            }
            for (int i = 0; i < pendingPairs.size(); i++) {
                ShotBall[] adjacency = (ShotBall[]) pendingPairs.elementAt(i);
                ShotBall ball = adjacency[1];
                ballIndex = balls.indexOf(ball);
                // Pairs found while a push is running get no timer of their own, and the clear
                // below drops them with the rest.
                if (ballIndex >= 0 && dropAnimId == -6) {
                    ballColumn = ballIndex;
                    dropAnimId = TimerManager.addEventListener(this, 10, (byte) 2, 0, null);
                }
            }
            pendingPairs.clear();
        } else if (pendingPairs == null || pendingPairs.size() == 0) {
        } else {
            for (int i2 = 0; i2 < pendingPairs.size(); i2++) {
                ShotBall[] adjacency2 = (ShotBall[]) pendingPairs.elementAt(i2);
                ShotBall ball2 = adjacency2[1];
                ballIndex = altBalls.indexOf(ball2);
                if (ballIndex >= 0 && dropAnimId == -6) {
                    ballColumn = ballIndex;
                    dropAnimId = TimerManager.addEventListener(this, 10, (byte) 2, 0, null);
                }
            }
            pendingPairs.clear();
        }
    }

    /**
     * Spawns and moves coin sprites along coinFlightPath. The coin count is path size / ballGap, 8
     * when that exceeds 10 and at least 1, so 200 samples give 5 coins; once all exist they
     * advance ballGap per frame, and when the last nears the end trimObstacles takes over.
     */
    private void trimWaypoints() {
        int waveCount = coinFlightPath.size() / ballGap;
        if (waveCount > 10) {
            waveCount = 8;
        }
        if (waveCount <= 0) {
            waveCount = 1;
        }
        if (flyingCoins.size() < waveCount) {
            for (int i = 0; i < flyingCoins.size(); i++) {
                ((CoinPathSprite) flyingCoins.elementAt(i)).moveAlongPath(ballGap, true);
            }
            if (flyingCoins.elementAt(0) != null && (((CoinPathSprite) flyingCoins.elementAt(0)).pathIndex >= ballGap)) {
                currentWaypoint = new CoinPathSprite(-1.0f, -1.0f);
                currentWaypoint.moveAlongPath(1, false);
                flyingCoins.insertElementAt(currentWaypoint, 0);
            }
            return;
        }
        for (int i2 = 0; i2 <= flyingCoins.size() - 1; i2++) {
            ((CoinPathSprite) flyingCoins.elementAt(i2)).moveAlongPath(ballGap, true);
        }
        // Hand-off happens once the last coin reaches coinFlightPath.size() - 2 * ballGap + 1.
        if (flyingCoins.lastElement() == null || ((CoinPathSprite) flyingCoins.lastElement()).pathIndex < (coinFlightPath.size() - (ballGap * 2)) + 1) {
            return;
        }
        explodeEnabled = false;
        canSpawn = true;
    }

    /**
     * Pulls queued balls back onto the ball before them. The run from the queued ball steps back
     * at most 15 per frame, and once the gap is down to ballGap the rejoin is checked by
     * collectChain as a combo. A queued ball whose colour differs is simply taken off the queue.
     */
    void mergeAdjacent() {
        if (!autoSpawn) {
            if (dropBalls == null || dropBalls.size() == 0) {
                return;
            }
            for (int i = 0; i < dropBalls.size(); i++) {
                int ballIndex = balls.indexOf(dropBalls.elementAt(i));
                // A ball no longer in the lane, or at index 0, stays queued.
                if (ballIndex > 0) {
                    ShotBall releasedBall = (ShotBall) dropBalls.elementAt(i);
                    ShotBall prevBall = (ShotBall) balls.elementAt(ballIndex - 1);
                    if (prevBall != null && inputLocked) {
                        if (releasedBall.baseType == prevBall.baseType) {
                            // Step back by 15, or by the excess over ballGap when that is smaller:
                            // a gap of 80 closes 15 per frame, and a gap of 45 closes by 9 in one
                            // frame.
                            int shift = releasedBall.getPathIndex() - prevBall.getPathIndex() > ballGap + 15 ? 15 : (releasedBall.getPathIndex() - prevBall.getPathIndex()) - ballGap;
                            allowMerge = false;
                            shiftLane(ballIndex, -shift, autoSpawn);
                            // still apart: keep the ball queued until the gap is closed
                            if (releasedBall.getPathIndex() - prevBall.getPathIndex() > ballGap) {
                                continue;
                            }
                            GameUtils.playCollisionSound();
                            mergeIndex = ballIndex - 1;
                            // The chain check starts at the predecessor, with combo true.
                            collectChain(ballIndex - 1, autoSpawn, true);
                            allowMerge = true;
                        }
                        // Removal steps i back so the next entry is not skipped.
                        dropBalls.removeElementAt(i);
                        i--;
                    }
                }
            }
        } else if (altBalls == null || dropBalls == null || dropBalls.size() == 0) {
        } else {
            for (int i2 = 0; i2 < dropBalls.size(); i2++) {
                int ballIndex2 = altBalls.indexOf(dropBalls.elementAt(i2));
                if (ballIndex2 > 0) {
                    ShotBall releasedBall2 = (ShotBall) dropBalls.elementAt(i2);
                    ShotBall prevBall2 = (ShotBall) altBalls.elementAt(ballIndex2 - 1);
                    if (prevBall2 != null && inputLocked) {
                        if (releasedBall2.baseType == prevBall2.baseType) {
                            int shift2 = releasedBall2.getPathIndex() - prevBall2.getPathIndex() > ballGap + 15 ? 15 : (releasedBall2.getPathIndex() - prevBall2.getPathIndex()) - ballGap;
                            allowMerge = false;
                            shiftLane(ballIndex2, -shift2, autoSpawn);
                            if (releasedBall2.getPathIndex() - prevBall2.getPathIndex() > ballGap) {
                                continue;
                            }
                            GameUtils.playCollisionSound();
                            mergeIndex = ballIndex2 - 1;
                            collectChain(ballIndex2 - 1, autoSpawn, true);
                            if (chainFound) {
                                chainFound = false;
                            }
                            allowMerge = true;
                        }
                        dropBalls.removeElementAt(i2);
                        i2--;
                    }
                }
            }
        }
    }

    /**
     * Replaces currentColor or nextColor when no ball of that colour is left on either lane, and
     * rebuilds the matching shot at the cannon.
     */
    static void rerollMissingColors() {
        boolean hasCurrentLeft = false;
        boolean hasNextLeft = false;
        boolean hasCurrentRight = false;
        boolean hasNextRight = false;
        for (int i = 0; i < balls.size(); i++) {
            if (((ShotBall) balls.elementAt(i)).baseType == currentColor) {
                hasCurrentLeft = true;
            }
            if (((ShotBall) balls.elementAt(i)).baseType == nextColor) {
                hasNextLeft = true;
            }
        }
        if (altBalls != null) {
            for (int i2 = 0; i2 < altBalls.size(); i2++) {
                if (((ShotBall) altBalls.elementAt(i2)).baseType == currentColor) {
                    hasCurrentRight = true;
                }
                if (((ShotBall) altBalls.elementAt(i2)).baseType == nextColor) {
                    hasNextRight = true;
                }
            }
        }
        // replace loaded colors that no longer exist on the board
        if (!hasCurrentLeft && !hasCurrentRight) {
            currentColor = pickBallType(colorCount);
            if (anchor != null) {
                currentBall = new ShotBall(anchor.x + (anchor.width * 0.5f), anchor.y + (anchor.height * 0.5f) + 50.0f, currentColor);
            }
        }
        if (!hasNextLeft && !hasNextRight) {
            nextColor = pickBallType(colorCount);
            if (anchor != null) {
                nextBall = new ShotBall(anchor.x + (anchor.width * 0.5f), (anchor.y + (anchor.height * 0.5f)) - 0.0f, nextColor);
            }
        }
    }

    /**
     * Arcade failure: saves, sets progress from the balls generated so far, clears the board and
     * opens the "failed" form.
     */
    private static void resetLevel() {
        Storage.flush();
        if (levelType == 0) {
            // With ballCount 100 and collected 37, progress is 37; on a two-lane level it is 37 *
            // 100 / 200 = 18. The result is kept within 1 to 99.
            progress = (collected * 100) / ballCount;
            if (progress <= 0) {
                progress = 1;
            } else if (progress >= 100) {
                progress = 99;
            }
        } else {
            progress = (collected * 100) / (ballCount * 2);
            if (progress <= 0) {
                progress = 1;
            } else if (progress >= 100) {
                progress = 99;
            }
        }
        if (balls != null && balls.size() > 0) {
            balls.clear();
        }
        if (altBalls != null && altBalls.size() > 0) {
            altBalls.clear();
        }
        if (activeBalls != null && activeBalls.size() > 0) {
            activeBalls.clear();
        }
        boardHalted = true;
        playing = false;
        if (Storage.hasInt("arcadeLevel")) {
            arcadeLevel = Storage.getInt("arcadeLevel");
        }
        FormManager.show(null, "failed");
    }

	/**
	 * Challenge failure when a lane runs off the end: records bonusCombo and clearedCount, zeroes
	 * the timer labels and saves the score under the current challenge level.
	 */
	private static void saveChallengeFailure() {
		Storage.sync();
		pieceCounts[0] = bonusCombo;
		pieceCounts[1] = clearedCount;
		challengeTimer = -20;
		playing = false;
		if (ScreenController.minuteLabel != null) {
			((TextComponent) ScreenController.minuteLabel.component).setText("00");
		}
		if (ScreenController.secondLabel != null) {
			((TextComponent) ScreenController.secondLabel.component).setText("00");
		}
		if (activeBalls != null && activeBalls.size() > 0) {
			activeBalls.clear();
		}
		if (Storage.hasObject("challengeFailedScoreArr")) {
			ScreenController.challengeFailedScoreArr = (int[]) Storage.getObject("challengeFailedScoreArr");
		}
		if (Storage.hasInt("challengeLevel")) {
			challengeLevel = Storage.getInt("challengeLevel");
		}
		// Level 3 writes slot 2. If no array was saved and ScreenController holds none, this throws.
		ScreenController.challengeFailedScoreArr[challengeLevel - 1] = score;
		Storage.put("challengeFailedScoreArr", ScreenController.challengeFailedScoreArr);
		FormManager.show(null, "challengefailed");
	}

	/**
	 * Runs after a main-lane overflow while dropEnabled is false: balls advance ballGap per frame.
	 * In the lane that overflowed (activeLane 0), balls past the end are removed, and removing the
	 * last one ends the game through resetLevel or saveChallengeFailure.
	 */
	private void advanceChainA() {
		playing = false;
		chainOffset = -1;
		for (int ix = balls.size() - 1; ix >= 0; ix--) {
			if (balls.elementAt(ix) != null) {
				if (activeLane == 0) {
					if (((ShotBall) balls.elementAt(ix)).getPathIndex() > leftPath.size()
							- ballGap - 1) {
						balls.removeElementAt(ix);
						if (balls.size() <= 0) {
							boardHalted = true;
							balls.clear();
							activeBalls.clear();
							if (Storage.hasString("gameMode")) {
								gameMode = Storage.getString("gameMode");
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
 // The other lane's balls slide off the end without ending anything.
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

	/**
	 * Second-lane counterpart of advanceChainA, which ends the game when activeLane is 1.
	 */
	@SuppressWarnings("static-access")
	private void advanceChainB() {
		playing = false;
		chainOffset = -1;
		if (altBalls == null || altBalls.size() == 0) {
			return;
		}
		synchronized (altBalls) {
 for (int ix = altBalls.size() - 1; ix >= 0; ix--) {
 if (altBalls.elementAt(ix) != null) {
 if (activeLane == 1) {
 if (((ShotBall) altBalls.elementAt(ix)).getPathIndex() > pathPointsBottom
								.size() - ballGap - 1) {
 altBalls.removeElementAt(ix);
 if (altBalls.size() <= 0) {
 boardHalted = true;
 altBalls.clear();
 activeBalls.clear();
 if (Storage.hasString("gameMode")) {
 gameMode = Storage.getString("gameMode");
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

	/**
	 * Registers the 1000 ms slow-down timer that the eventSideTimer branch of onTimesUp handles.
	 */
	private void startTimerB() {
		// This runs only when laneStep is above 1 and no side timer is running, so repeated
		// calls never stack listeners.
		if (laneStep > 1 && eventSideTimer == -2) {
			eventSideTimer = TimerManager.addEventListener(this, 1000, (byte) 2,
					0, null);
		}
	}

	/**
	 * Registers the 1000 ms pause timer: for its first four ticks the main lane holds and
	 * retireFinished runs the lanes backward, and the fifth tick (fastShotLimit) resumes them.
	 */
	private void startTimerC() {
		if (altTimerId == -3) {
			altTimerId = TimerManager.addEventListener(this, 1000, (byte) 2,
					0, null);
		}
	}

	/**
	 * With powerCharge, chargeLevel grows by chargeStep * charge while it is not above
	 * chargeMax. Without it, a full charge turns one random ball into its variant at baseType +
	 * 48 and clears the charge.
	 */
	private static void chargeShot(int charge, boolean powerCharge) {
		if (powerCharge) {
			if (!(chargeLevel > chargeMax)) {
				ArcadeProgress
						.setProgress(chargeLevel += chargeStep * charge);
			}
		} else if (chargeLevel >= chargeMax) {
			// A full charge is spent on the next challenge call after it fills, not on the call
			// that fills it.
			if (balls.size() > 0) {
				currentPiece = (ShotBall) balls.elementAt((int) (Math.random() * balls.size()));
				int index = balls.indexOf(currentPiece);
				if (index >= 0) {
					int colorIndex = currentPiece.baseType;
					((SpriteAnimation) ((ShotBall) balls.elementAt(index)).component).setAction((short) (colorIndex + 48));
					((ShotBall) balls.elementAt(index)).ballType = colorIndex + 48;
					((ShotBall) balls.elementAt(index)).startChargeAnim();
				}
			}
			// Zeroing chargeStep and then calling setSpeedForMode puts the 0.3 step back.
			chargeStep = 0f;
			chargeLevel = 0f;
			setSpeedForMode("challenge");
		} else {
			// This adds the smaller of the step and chargeMax minus the step. For chargeStep
			// 0.3 and charge 10 the step is 3, and 187 > 3, so 3 is added.
			ChallengeProgress
					.setProgress(chargeLevel += chargeMax - chargeStep * charge > chargeStep
							* charge ? chargeStep * charge : chargeMax
							- chargeStep * charge);
		}
	}

	/**
	 * Appends ball to dropBalls, creating the list first if it is null: the assignment inside the
	 * condition leaves an empty list, so the size test fails and the else branch adds the ball.
	 */
	@SuppressWarnings("static-access")
	static void addToDropBalls(ShotBall ball) {
		if (dropBalls == null && (dropBalls = new Vector()).size() > 0) {
			dropBalls.clear();
		} else {
			dropBalls.addElement(ball);
		}
	}

	/**
	 * Same as explodeBall but with ball_explosion animation 6; removeItem calls it.
	 */
	private static void explodeBall2(ShotBall ballToRemove, float eventX, float eventY) {
		if (ballToRemove != null) {
			GameBoard.showScore(ballToRemove, false, GameBoard.pointsPerBall);

			if (effectIndex > 0) {
				ballExplosion = new Widget(null);
				ballExplosion.setAnimation(ComponentFactory.load("ball_explosion", 6));
				try {
					Frame frame = ((SpriteAnimation) ballExplosion.component).animation.getFrame(0, false);
					ballExplosion.width = frame.getWidth();
					ballExplosion.height = frame.getHeight();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ballExplosion.setPosition(eventX - ballToRemove.width * 0.5f, eventY
						- ballToRemove.height * 0.5f);
				decorations.addElement(ballExplosion);
				((SpriteAnimation) ballExplosion.component).setProperty((byte) 2, new short[] { 1 });
			}
			effectIndex++;
			if (decorations.size() > 0) {
				((Widget) decorations.lastElement()).setHandler(2, new ClearDecorationsAndResetCallbackC());
			}
		}
	}

	/**
	 * Same construction as buildCurve, sampling the second path into pathPointsBottom; ix >
	 * pts.length - 4 is the same last-segment test.
	 */
	private static void buildPathSpline(int[][] pts) {
		for (int ix = 0; ix < pts.length - 2; ix++) {
			Point startPoint = ix == 0 ? new Point(pts[0][0],
					pts[0][1]) : new Point((pts[ix][0] + pts[ix + 1][0]) / 2,
					(pts[ix][1] + pts[ix + 1][1]) / 2);
			Point midPoint = new Point(pts[ix + 1][0],
					pts[ix + 1][1]);
			Point endPoint = ix > pts.length - 4 ? (new Point(
					pts[ix + 2][0], pts[ix + 2][1]))
					: (new Point(
							(pts[ix + 1][0] + pts[ix + 2][0]) / 2,
							(pts[ix + 1][1] + pts[ix + 2][1]) / 2));
			int segmentCount = QuadraticBezierMath.computeSegmentCount(startPoint,
					midPoint, endPoint, curveStep);
			for (int k = 1; k <= segmentCount; k++) {
				double[] pt = QuadraticBezierMath.pointAt(k);
				pathPointsBottom.addElement(pt);
			}
		}
	}

	public static void resetGame() {
		resetCounter = 0;
		// The balls come-out count of the level (coins from 50 on, failure percentage) starts again.
		collected = 0;
		// Every listener id, whether registered or still a sentinel, is passed to
		// TimerManager.stop before the ids are reset.
		TimerManager.stop(chainOffset);
		TimerManager.stop(eventSideTimer);
		TimerManager.stop(altTimerId);
		TimerManager.stop(eventBonusTimer);
		TimerManager.stop(eventComboTimer);
		TimerManager.stop(dropAnimId);
		TimerManager.stop(eventPauseTimer);
		TimerManager.stop(failedProgressTimer);
		TimerManager.stop(comboCountTimer);
		TimerManager.stop(comboOffset);
		TimerManager.stop(chainCountTimer);
		TimerManager.stop(bestScoreTimer);
		TimerManager.stop(yourScoreTimer);
		TimerManager.stop(coinTimerId);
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
		failedProgressTimer = -8;
		comboCountTimer = -9;
		comboOffset = -10;
		chainCountTimer = -11;
		bestScoreTimer = -12;
		yourScoreTimer = -13;
		coinTimerId = -14;
		eventFlashTimer = -15;
		eventShakeTimer = -16;
		endTimerId = -17;
		challengeTimer = -20;
		// minutesLeft goes to 0; startLevel sets it again for challenge levels.
		minutesLeft = 0;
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
		if (mainIntroSprites != null) {
			mainIntroSprites.clear();
		}
		if (sideIntroSprites != null) {
			sideIntroSprites.clear();
		}
		// Paths are emptied so buildCurve and buildPathSpline can append fresh samples.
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
		// cellGrid and gridMap are dropped, so loadLevel must run again before startLevel.
		if (cellGrid != null) {
			cellGrid = null;
		}
		if (gridMap != null) {
			gridMap = null;
		}

		if (mainLaneQueue != null) {
			mainLaneQueue.clear();
		}
		if (insertOffsets != null) {
			insertOffsets.clear();
		}
		if (insertSlots != null) {
			insertSlots.clear();
		}
		if (insertPoints != null) {
			insertPoints.clear();
		}
		if (coinPoints != null) {
			coinPoints.clear();
		}
		if (coinFlightPath != null) {
			coinFlightPath.clear();
		}

		// Map sprites go; loadLevel recreates the ones present in the next map.
		leftHitSprite = null;
		rightHitSprite = null;
		blockerOne = null;
		blockerTwo = null;
		blockerThree = null;
		blockerFour = null;
		hintFailed1 = null;
		hintFailed2 = null;

		bonusSprite = null;
		coinPickup = null;
		xueDiDecor = null;
		tuDiDecor = null;
		haiYangDecor = null;
		caoDiDecor = null;

		cannonX = 0;
		cannonY = 0;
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
		chargeStep = 0;
		frameCounter = 0;
		bonusCombo = 0;
		chainCount = 0;
		comboCount = 1;
		secondsLeft = 60;
		clearedCount = 1;
		screenBounds = null;
		barRect = null;
		chargeStep = 0.0f;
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

		// The cannon and the loaded shots go; startLevel builds them again.
		currentBall = null;
		nextBall = null;
		GameBoard.bonusMainPiece = null;
		anchor = null;
		bonusSidePiece = null;
		rapidShotCount = 20;
		fireballReady = false;
		fastMode = false;
		boardReady = true;
		autoSpawn = true;
		boardHalted = false;
		// Every reset lets a menu transition start again.
		ScreenController.transitionReady = true;
		bestChain = 0;
		bestCombo = 0;
		chargeLevel = 0;
		loadingDone = true;
	}

	/**
	 * Swaps the loaded and waiting colours when the cannon is tapped. Only the colour ints change
	 * here, currentBall and nextBall keep their objects, and the cannon plays a 0.2 s zoom to 1.5
	 * that ends in ZoomInTweenCallback.
	 */
	public static void swapCurrentAndNext() {
		// Special loaded shots (types above 5) cannot be swapped.
		if (currentBall.ballType > 5) {
			return;
		}
		if (Audio.enabled) {
			Audio.play("zuma_changeball.mp3");
		}
		int tempColor = nextColor;
		nextColor = currentColor;
		currentColor = tempColor;

		g
				.a(anchor, 1, 0.2f)
				.a(1.5f, 1.5f)
				.a(Easing.SMOOTH)
				.a(new ZoomInTweenCallback());
	}

	/**
	 * Sets animation property 4 to defaultColor on every ball; the second lane is visited only
	 * when balls is non-null.
	 */
	public static void refreshEffects() {
		if (balls != null) {
			for (int ix = 0; ix < balls.size(); ix++) {
				((SpriteAnimation) ((ShotBall) balls
						.elementAt(ix)).component).setProperty((byte) 4,
						new short[] { defaultColor });
			}
			if (altBalls != null && altBalls.size() > 0) {
				for (int ix = 0; ix < altBalls.size(); ix++) {
					((SpriteAnimation) ((ShotBall) altBalls
							.elementAt(ix)).component)
							.setProperty((byte) 4,
									new short[] {
											defaultColor });
				}
			}
		}
	}

	/**
	 * Queues rejoins across gaps: for each neighbouring pair at least 2 * ballGap - 1 (71) steps
	 * apart with the same colour, the later ball goes to dropBalls for mergeAdjacent.
	 */
	private static void checkMatches(boolean useAlt) {
		if (!useAlt) {
			if (balls.size() > 1) {
				for (int ix = 0; ix < balls.size()
						&& ix != balls.size() - 1; ix++) {
					ShotBall ball1 = (ShotBall) balls.elementAt(ix);
					ShotBall ball2 = (ShotBall) balls.elementAt(ix + 1);
					if (ball1 != null && ball2 != null) {
						if (ball2.getPathIndex() - ball1.getPathIndex() >= ballGap
								* 2 - 1) {
							if (ball1.baseType == ball2.baseType) {
								autoSpawn = useAlt;
								addToDropBalls(ball2);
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
								autoSpawn = useAlt;
								addToDropBalls(ball2);
							}
						}
					}
				}
			}
			refreshEffects();
		}
	}

	/**
	 * Arcade win: stops the prop timer, clears the board, saves this score and any new best, and
	 * opens the "success" form.
	 */
	public static void finishArcadeLevel() {
		Storage.sync();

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

		boardHalted = true;
		playing = false;
		if (Storage.hasInt("arcadeLevel")) {
			arcadeLevel = Storage.getInt("arcadeLevel");
		}

		if (Storage.hasObject("arcadeYourScoreArr")) {
			ScreenController.arcadeYourScoreArr = (int[]) Storage
					.getObject("arcadeYourScoreArr");
		}
		// The current score goes into the saved array, or into the one ScreenController holds
		// when none is saved.
		ScreenController.arcadeYourScoreArr[arcadeLevel - 1] = score;
		Storage.put("arcadeYourScoreArr",
				ScreenController.arcadeYourScoreArr);

		// With no best array yet, one of 81 zeroes is made and saved, then read back from Storage
		// below.
		if (ScreenController.arcadeBestScoreArr == null) {
			ScreenController.arcadeBestScoreArr = new int[81];
			for (int ix = 0; ix < ScreenController.arcadeBestScoreArr.length; ix++) {
				ScreenController.arcadeBestScoreArr[ix] = 0;
			}
			Storage.put("arcadeBestScoreArr",
					ScreenController.arcadeBestScoreArr);
		}

		if (Storage.hasObject("arcadeBestScoreArr")) {
			ScreenController.arcadeBestScoreArr = (int[]) Storage
					.getObject("arcadeBestScoreArr");
		}
		// A best of 1200 against a score of 1500 becomes 1500 and is saved.
		if (ScreenController.arcadeBestScoreArr[arcadeLevel - 1] < ScreenController.arcadeYourScoreArr[arcadeLevel - 1]) {
			ScreenController.arcadeBestScoreArr[arcadeLevel - 1] = ScreenController.arcadeYourScoreArr[arcadeLevel - 1];
			Storage.put("arcadeBestScoreArr",
					ScreenController.arcadeBestScoreArr);
		}

		FormManager.show(null, "success");

		if (Storage.hasBoolean("voteShow")) {
			ScreenController.voteShown = Storage.getBoolean("voteShow");
		}

		// The rating tip opens on every sixth level when voteShown is set.
		if (ScreenController.voteShown
				&& arcadeLevel % 6 == 0) {
			FormManager.show(null, "gradetip");
		}

	}

	/**
	 * Bomb from a prop with remainder 4: removes every ball of either lane whose centre lies in
	 * the blast box, with no score, then plays the effect and attaches CannonEffectSpawner on
	 * handler 2.
	 */
	@SuppressWarnings("static-access")
	private void explodeBombAt(float x, float y) {
		if (Audio.enabled) {
			Audio.play("zuma_bobm.mp3");
		}
		bombEffect = new Widget(this);
		bombEffect.setAnimation(ComponentFactory.load("effectchangecannon",
				0));
		try {
			Frame frame = ((SpriteAnimation) bombEffect.component).animation
					.getFrame(0, false);
			bombEffect.width = frame.getWidth();
			bombEffect.height = frame.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bombEffect.setPosition(x - bombEffect.width * 0.5f,
				y - bombEffect.height * 0.5f);

		for (int ix = balls.size() - 1; ix >= 0; ix--) {
			ShotBall piece = (ShotBall) balls.elementAt(ix);
			Point pivotPoint = new Point((int) (piece.x + piece.width * 0.5f),
					(int) (piece.y + piece.height * 0.5f));
			// The hit box is twice the sprite's size and centred on the explosion point. A 100-wide
			// sprite at x 350 covers 300 to 500.
			if (ShotBall.containsPoint(pivotPoint.x, pivotPoint.y,
					bombEffect.x - bombEffect.width * 0.5f, bombEffect.y - bombEffect.height * 0.5f, bombEffect.width * 2 , bombEffect.height * 2)) {
				// The colour check runs before the removal, so the ball being removed still counts
				// as present.
				if (animatingLeft <= 0 && animatingRight <= 0) {
					hasBallType(((ShotBall) balls.elementAt(ix)).baseType);
					rerollMissingColors();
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
						pivotPoint.y, bombEffect.x - bombEffect.width * 0.5f, bombEffect.y - bombEffect.height * 0.5f, bombEffect.width * 2 , bombEffect.height * 2)) {
					if (animatingLeft <= 0 && animatingRight <= 0) {
						hasBallType(((ShotBall) altBalls
								.elementAt(ix)).baseType);
						rerollMissingColors();
					}
					altBalls.removeElementAt(ix);
				}
			}
		}
		((SpriteAnimation) bombEffect.component)
				.setProperty((byte) 2, new short[] {1 });
		bombEffect.setHandler(2,
				new CannonEffectSpawner(this));
	}

	/**
	 * Arcade: the charge step is 150 over the total spawns, so the spawn charge from newMainPiece
	 * and newSidePiece reaches 150 by level end. 100 balls give 1.5 per spawn, or 0.75 on two-lane
	 * levels.
	 */
	private static void setSpeedForMode(String mode) {
		if (mode.equals("arcade")) {
			chargeStep = (float) 150
					/ ((float) (levelType == 0 ? ballCount : ballCount * 2));
		} else {
			chargeStep = 0.3f;
		}
	}

	/**
	 * Random int from 0 to max inclusive, or -1 when max is 0 or less: randomUpTo(4) gives 0 to 4.
	 */
	private static int randomUpTo(int max) {
		if (max <= 0) {
			return -1;
		} else {
			return (int) (Math.random() * (max + 1));
		}
	}

	// Picks a random type still present on the board, trying the types above it when it is not.
	private static int pickBallType(int numBallTypes) {
		// Each call has a budget of 80 tries; when it runs out, 0 is returned.
		pickAttempts = 0;
		while (++pickAttempts < 80) {
			int temp = randomUpTo(numBallTypes);
			if (hasBallType(temp)) {
				return temp;
			}
			// The probe goes up to numBallTypes itself, matching randomUpTo's inclusive range.
			while (temp < numBallTypes) {
				temp++;
				if (hasBallType(temp)) {
					return temp;
				}
			}
		}
		pickAttempts = 0;
		return 0;
	}

	/**
	 * True when a ball of that baseType is on either lane; prop and charged balls count by their
	 * baseType.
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

	@Override
	public final void init() {
		super.init();
	}

    // Game board scene: paints the balls, lanes, sprites and labels each frame and runs the
    // per-frame aiming, firing and hit checks.
	/**
	 * Draws one frame. Sprites drawn later cover earlier ones, so the HUD labels at the end sit on
	 * top. When playing is set, aiming, firing and the hint checks run first; lane updates
	 * follow unless boardHalted is set.
	 */
	@Override
	public final void draw(com.badlogic.gdx.graphics.g2d.n batch, float dx, float dy) {

		// Aiming and firing happen only while playing is true. Otherwise the cannon keeps
		// its last angle.
		if (playing)
		{
			if (playing) {
				if(anchor!=null ){
					// The cannon centre is divided by the scale so it can be compared with raw
					// touch coordinates.
					aimAngle = Math.atan2((TouchState.touchX - (anchor.x + anchor.width * 0.5f) / GameLib.scaleX)
							, (anchor.y + anchor.height * 0.5f) / GameLib.scaleY - TouchState.touchY)
							* 180.0d / Math.PI;

					// Fire priority: a type 44 fireball, then a type 45 shot, then a rapid type 46
					// shot, then a normal shot if more than 25 playing frames have passed since
					// the last one.
					if (TouchState.fireRequested) {
						TouchState.fireRequested = false;

						// Special shots go to firedBalls and do not reset shotCounter.
						if (fireballReady) {
							if (Audio.enabled)Audio.play("zuma_fire.mp3");
							fireballReady = false;
							bonusMainPiece = new ShotBall(anchor.x + anchor.width * 0.5f,
									anchor.y + anchor.height * 0.5f, 44, (byte) 0);
							currentColor = nextColor;
							currentBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f+50f,currentColor);						
							firedBalls.addElement(bonusMainPiece);
							nextColor = pickBallType(colorCount);
							nextBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f,nextColor);						
							currentBall.setAngle(aimAngle);
							nextBall.setAngle(aimAngle);
							bonusMainPiece.setAngle(aimAngle);
						} else if (fastMode) {
							if (Audio.enabled)Audio.play("zuma_fire.mp3");
							fastMode = false;
							bonusMainPiece = new ShotBall(anchor.x + anchor.width * 0.5f,
									anchor.y + anchor.height * 0.5f, 45,(byte)0);
							currentColor = nextColor;
							currentBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f+50f,currentColor);						
							firedBalls.addElement(bonusMainPiece);
							nextColor = pickBallType(colorCount);
							nextBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f,nextColor);						
							currentBall.setAngle(aimAngle);
							nextBall.setAngle(aimAngle);
							bonusMainPiece.setAngle(aimAngle);
						} else if (rapidShotCount <= bonusLimit) {
							// Until the fifth rapid shot the loaded ball shows type 43 and
							// nextColor is kept; the fifth brings back a normal loaded ball.
							rapidShotCount++;
							bonusMainPiece = new ShotBall(anchor.x + anchor.width * 0.5f,
									anchor.y + anchor.height * 0.5f, 46,(byte)0);
							firedBalls.addElement(bonusMainPiece);
							currentColor = nextColor;
							if(rapidShotCount>=5){
								currentBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f+50f,currentColor);						
								nextColor = pickBallType(colorCount);
							}else{
								currentBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f+50f,43);
							}
							nextBall=new ShotBall(anchor.x + anchor.width * 0.5f,anchor.y + anchor.height * 0.5f,nextColor);						

							currentBall.setAngle(aimAngle);
							nextBall.setAngle(aimAngle);
							bonusMainPiece.setAngle(aimAngle);
						} else if (shotCounter > 25) {
							// A normal shot fires the loaded colour; the waiting colour moves up,
							// and a new waiting colour is picked from those on the board.
							if (Audio.enabled)Audio.play("zuma_fire.mp3");
							shotCounter = 0;
							canShoot = false;
							canFire = false;
							bonusMainPiece = new ShotBall(anchor.x + anchor.width * 0.5f,
									anchor.y + anchor.height * 0.5f, currentColor, (byte) 0);

							currentColor = nextColor;
							currentBall = new ShotBall(anchor.x + anchor.width * 0.5f, anchor.y
									+ anchor.height * 0.5f + 50f, currentColor);
						
							currentBall.setPosition(
									(anchor.x + anchor.width / 2 - currentBall.width / 2),
									anchor.y + anchor.height / 2 - currentBall.height / 2 + 50.0F);
							// The cannon pulses to 1.1 over 0.2 s, with ShootAnimCallback at the
							// end.
							aurelienribon.tweenengine.g.a(anchor, 1, 0.2f)
									.a(1.1F, 1.1F)
									.a(GameLib.tweenManager)
									.a(new ShootAnimCallback(this));
							
							nextColor = pickBallType(colorCount);
							nextBall = new ShotBall(anchor.x + anchor.width * 0.5f,
									anchor.y + anchor.height * 0.5f, nextColor);
							currentBall.setAngle(aimAngle);
							nextBall.setAngle(aimAngle);
							bonusMainPiece.setAngle(aimAngle);

							// draw adds only normal shots to activeBalls, so only they reach
							// routeActiveBalls.
							activeBalls.addElement(bonusMainPiece);
							bonusMainPiece = null;
							
						}

					}
					
					// The cannon follows the aim angle on every playing frame, whether or not it
					// fired.
					anchor.setAngle(aimAngle);
				}
				// The cannon's action 0 is restored once after mainVisible was cleared.
				if (anchor != null && !mainVisible) {
					mainVisible = true;
					((SpriteAnimation)anchor.component).setAction((short) 0);
				}	
			}

			// Failure hints light when the last ball of a lane covers their centre.
			if (balls.size() != 0) {
				if(hintFailed1!=null){
					Point point=new Point((int) (hintFailed1.x + hintFailed1.width * 0.5f), (int) (hintFailed1.y + hintFailed1.height * 0.5f));
					ShotBall lastBall = (ShotBall) balls.lastElement();
					if (ShotBall.containsPoint(
							point.x,
							point.y, lastBall.x,
							lastBall.y,
							lastBall.width, lastBall.height)) {
						// This records the path index of the ball stored last once it covers the
						// centre of hintFailed1.
						hitCount = lastBall.getPathIndex();
						((SpriteAnimation)hintFailed1.component).setProperty((byte)1, new short[]{0});
												
					}
				}
				if (altBalls != null && altBalls.size()!=0 ) {
					if(hintFailed2!=null){
						Point point=new Point((int) (hintFailed2.x + hintFailed2.width * 0.5f), (int) (hintFailed2.y + hintFailed2.height * 0.5f));
						ShotBall lastAltBall = (ShotBall) altBalls.lastElement();
						if (ShotBall.containsPoint(
								point.x,
								point.y, lastAltBall.x,
								lastAltBall.y,
								lastAltBall.width, lastAltBall.height)) {
							((SpriteAnimation)hintFailed2.component).setProperty((byte)1, new short[]{0});
						}
					
					}
				}
			}
			
			// The timer is added only while coinTimerId still holds -14. The id returned
			// replaces it, so later frames do not add another.
			if(coinPoints.size()>0 && collected>=50 && coinTimerId==-14){
				coinTimerId=TimerManager.addEventListener(this, 1000, (byte)2, 0, null);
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
					// laneStep falls back to 2 only after that ball's index drops below the
					// latched value, not as soon as it leaves the point.
					laneStep=1;
					leftDanger = shotBall.getPathIndex();
					if(leftHitSprite!=null){
						((SpriteAnimation)leftHitSprite.component).setAction((short) 1);
						((SpriteAnimation)leftHitSprite.component).setProperty((byte)1, new short[]{0});
					}
					if(rightHitSprite!=null){
						((SpriteAnimation)rightHitSprite.component).setAction((short) 1);
						((SpriteAnimation)rightHitSprite.component).setProperty((byte)1, new short[]{0});
					}
					
				} else {
					// leftDanger starts at 0, so this cannot revert laneStep until a hint hit
					// has set it.
					if (((ShotBall) balls.lastElement()).getPathIndex() < leftDanger) {
						laneStep=2;
					}
				}
				// The second lane uses hint point two and rightDanger in the same way.
				if (altBalls != null && altBalls.size()!=0 ) {
					ShotBall shotBall2 = (ShotBall) altBalls.lastElement();
					if (shotBall2 != null) {

						if (ShotBall.containsPoint(
								(int) hintTishi2X,
								(int) hintTishi2Y, shotBall2.x,
								shotBall2.y,
								shotBall2.width, shotBall2.height)) {
							rightDanger = shotBall2.getPathIndex();
							laneStep=1;
							if(leftHitSprite!=null){
								((SpriteAnimation)leftHitSprite.component).setAction((short) 1);
								((SpriteAnimation)leftHitSprite.component).setProperty((byte)1, new short[]{0});
							}
							if(rightHitSprite!=null){
								((SpriteAnimation)rightHitSprite.component).setAction((short) 1);
								((SpriteAnimation)rightHitSprite.component).setProperty((byte)1, new short[]{0});
							}
							
						}  else {
							if (((ShotBall) altBalls.lastElement()).getPathIndex() < rightDanger) {
								laneStep=2;
							}
						}
					}
				}
			}
			
			// Both counters advance only while playing is true. The shot cooldown and the
			// delay before the timer labels appear count those frames only.
			shotCounter++;

			frameCount++;
		}
		
		// Each helper runs on frames where its flag is false, in this fixed order, before anything
		// is drawn. The sprites therefore show positions from this frame. While boardHalted is set,
		// all of them are skipped.
		if(!boardHalted){
			if (!this.mainLaneDone) {
				fillMainLane();
			}
			
			if (!this.firstRound) {
				fillSideLane();
			}
			
			if (!this.lockEnabled) {
				applyPendingMoves();
			}
			
			if (!this.canDropLeft) {
				updateLanes();
			}
			
			if (!this.altLineActive) {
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
			
			if (!this.dropEnabled) {
				advanceChainA();
			}
			
			if (!this.rightOpen) {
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
		// Scene drawables are painted from last to first, skipping the one named "progressfram".
		if(drawables!=null){
			
		for (short i = (short) (this.drawables.size - 1); i >= 0; i--) {
			Widget drawable = this.drawables
					.get(i);

			if (drawable.isVisible()&&!drawable.name.equals("progressfram")) {
				drawable.draw(batch, drawable.x + dx, drawable.y + dy);
			}
		}
		}

		// Intro sprites are painted before the lanes.
		if (mainIntroSprites != null && mainIntroSprites.size() > 0) {
			for (int i1 = 0; i1 < mainIntroSprites.size(); i1++) {

					((PathMovingSprite) mainIntroSprites
							.elementAt(i1)).draw(batch, dx
									+ ((PathMovingSprite) mainIntroSprites.elementAt(i1)).x,
							((PathMovingSprite) mainIntroSprites.elementAt(i1)).y + dy);

			}
		}
		if (sideIntroSprites != null && sideIntroSprites.size() > 0) {
			for (int i1 = 0; i1 < sideIntroSprites.size(); i1++) {

					((PathMovingSprite) sideIntroSprites
							.elementAt(i1)).draw(batch, dx
									+ ((PathMovingSprite) sideIntroSprites.elementAt(i1)).x,
							((PathMovingSprite) sideIntroSprites.elementAt(i1)).y + dy);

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

		// Main-lane balls are painted under the lock that updateLanes and retireFinished also
		// take.
		if (balls != null && balls.size() > 0) {
			synchronized (balls) {
				for (int i3 = 0; i3 < balls.size(); i3++) {
				
					// A ball's overlay is moved onto the ball and painted beneath it.
					if ((((ShotBall) balls.elementAt(i3)).overlay) != null) {
						(((ShotBall) balls.elementAt(i3)).overlay).setPosition(((ShotBall) balls.elementAt(i3)).x,((ShotBall) balls.elementAt(i3)).y);
						(((ShotBall) balls.elementAt(i3)).overlay).draw(batch,
								dx + ((ShotBall) balls.elementAt(i3)).overlay.x,
								((ShotBall) balls.elementAt(i3)).overlay.y + dy);
					}
					
					((ShotBall) balls.elementAt(i3)).draw(batch, dx
							+ ((ShotBall) balls.elementAt(i3)).x,
							((ShotBall) balls.elementAt(i3)).y + dy);
					
					// Ball animations run at speed 5 while laneStep is below 3, and at 10
					// otherwise. Values 1 and 2, the only ones set here, both give 5.
					if(laneStep<3){
						((SpriteAnimation)((ShotBall) balls.elementAt(i3)).component).setSpeed(5.0F);
					}else{
						((SpriteAnimation)((ShotBall) balls.elementAt(i3)).component).setSpeed(10.0F);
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
				if(laneStep<3){
					((SpriteAnimation)((ShotBall) altBalls.elementAt(i4)).component).setSpeed(5.0F);
				}else{
					((SpriteAnimation)((ShotBall) altBalls.elementAt(i4)).component).setSpeed(10.0F);
				}
			}
		}

		if (bombEffect != null) {

			bombEffect.draw(batch,
					bombEffect.x + dx, bombEffect.y+ dy);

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

		if (blockerFour != null) {

			blockerFour.draw(batch,
					blockerFour.x + dx, blockerFour.y+ dy);

		}

			synchronized (activeBalls) {
			if (activeBalls != null && activeBalls.size() > 0) {
				// Shots are painted and then moved one step, so they travel once per drawn frame.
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
			// Special shots advance with moveAndCollide rather than move.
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

					((Widget) decorations
							.elementAt(i2)).draw(batch, dx
									+ ((Widget) decorations.elementAt(i2)).x,
							((Widget) decorations.elementAt(i2)).y + dy);

				}
			}

		}
		
		if(bonusSprite!=null){
			if(bonusSprite.component!=null){
				bonusSprite.draw(batch, bonusSprite.x + dx,bonusSprite.y + dy);
			}
		}
		if (changeBallButton != null&& TouchState.changeBallEnabled) {

			changeBallButton
					.draw(batch, changeBallButton.x + dx, changeBallButton.y
							+ dy);

		}

		// The cannon is painted above the lanes and the shots.
		if (anchor != null) {

			anchor.draw(batch,
					anchor.x + dx, anchor.y+ dy);

		}
		
		if (coinPickup != null) {

			coinPickup.draw(batch,
					coinPickup.x + dx, coinPickup.y+ dy);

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

						((Widget) extraSprites
								.elementAt(i9)).draw(batch, dx
										+ ((Widget) extraSprites.elementAt(i9)).x,
								((Widget) extraSprites.elementAt(i9)).y + dy);

				}

			}

		if (bottomSprite != null) {

			bottomSprite.draw(batch,
					bottomSprite.x + dx, bottomSprite.y+ dy);

		}
		
		// Chain popups show only for chains of 5 or more while the last check was not a combo;
		// combo popups need comboEnabled and a comboCount of at least 2.
		if (chainSprites != null) {
			if(chainCount>=5){
				if(!comboEnabled){
				for (int i9 = 0; i9 < chainSprites.size(); i9++) {
					((Widget) chainSprites.elementAt(i9)).draw(batch, dx
									+ ((Widget) chainSprites.elementAt(i9)).x,
							((Widget) chainSprites.elementAt(i9)).y + dy);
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
		
		if (comboSprites != null) {
			if(comboCount>=2){
				if(comboEnabled){
				for (int i9 = 0; i9 < comboSprites.size(); i9++) {
					((Widget) comboSprites.elementAt(i9)).draw(batch, dx
									+ ((Widget) comboSprites.elementAt(i9)).x,
							((Widget) comboSprites.elementAt(i9)).y + dy);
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

		// Map decorations from loadLevel are painted over the board sprites.
		if (caoDiDecor != null) {
			caoDiDecor.render(batch);
		}

		if (xueDiDecor != null) {
			xueDiDecor.render(batch);
		}

		if (tuDiDecor != null) {
			tuDiDecor.render(batch);
		}
		if (haiYangDecor != null) {
			haiYangDecor.render(batch);
		}

		// Coins flying to the label are painted last among the board sprites.
		if (flyingCoins != null) {
			if (flyingCoins.size() > 0) {
				for (int i6 = 0; i6 < flyingCoins.size(); i6++) {
					((CoinPathSprite) flyingCoins
							.elementAt(i6)).draw(batch, dx
									+ ((CoinPathSprite) flyingCoins.elementAt(i6)).x,
							((CoinPathSprite) flyingCoins.elementAt(i6)).y + dy);
				}
			}
		}

	// HUD labels come last so they cover the board; which set is drawn depends on the current
	// mode.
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
					((Widget) ScreenController.arcadeLabels.elementAt(i4))
						.draw(batch, dx
							+ ((Widget) ScreenController.arcadeLabels.elementAt(i4)).x,
							((Widget) ScreenController.arcadeLabels.elementAt(i4)).y + dy);
				}
			}
		}

		if (ScreenController.progressFrame != null) {
			ScreenController.progressFrame.draw(batch,
					ScreenController.progressFrame.x + dx,
					ScreenController.progressFrame.y + dy);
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
					((Widget) ScreenController.challengeLabels.elementAt(i4))
						.draw(batch, dx
							+ ((Widget) ScreenController.challengeLabels.elementAt(i4)).x,
							((Widget) ScreenController.challengeLabels.elementAt(i4)).y + dy);
				}
			}
		}		
		
		// Timer labels wait until more than five playing frames have passed.
		if(frameCount>5){
			if (ScreenController.minuteLabel != null) {
				ScreenController.minuteLabel.draw(batch,
						ScreenController.minuteLabel.x + dx,
						ScreenController.minuteLabel.y + dy);
			}
			if (ScreenController.colonLabel != null) {
				ScreenController.colonLabel.draw(batch,
						ScreenController.colonLabel.x + dx,
						ScreenController.colonLabel.y + dy);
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

    /**
     * Touches above the 740 line, in design units divided by GameLib.scaleY (370 at scale 2), aim
     * the cannon; touches below go to the scene's controls.
     */
    @Override
    public final boolean onTouchDown(int x, int y, int pointer) {
        boolean result = true;
        if (touchEnabled) {
            // touches above this line aim; below it they go to the controls
            if (y < 740.0D / GameLib.scaleY) {
                TouchState.touchX = x;
                TouchState.touchY = y;
                TouchState.inControlArea = false;
                TouchState.released = false;
            } else {
                TouchState.inControlArea = true;
                result = super.onTouchDown(x, y, pointer);
            }
        }
        return result;
    }

    @Override
    public final boolean onTouchMove(int x, int y, int pointer, int state) {
        boolean result = true;
        if (touchEnabled) {
            if (y < 740.0D / GameLib.scaleY) {
                TouchState.touchX = x;
                TouchState.touchY = y;
                TouchState.inControlArea = false;
                TouchState.released = false;
            } else {
                TouchState.inControlArea = true;
                result = super.onTouchMove(x, y, pointer, state);
            }
        }
        return result;
    }

    /**
     * On release, a tap on the cannon swaps the loaded colours unless the touch started in the
     * control area. A release above the line that is not on the cannon requests a shot and is not
     * passed on; anything else clears the request and goes to the scene's controls.
     */
    @Override
    public final boolean onTouchUp(int x, int y, int pointer, int state) {
        if (touchEnabled) {
            if (anchor != null) {
                // The cannon box is converted to touch coordinates by dividing by the scale.
                TouchState.cannonTouched = ShotBall.containsPoint(x, y,
                        anchor.x / GameLib.scaleX,
                        anchor.y / GameLib.scaleY,
                        anchor.width / GameLib.scaleX,
                        anchor.height / GameLib.scaleY);
                if (TouchState.cannonTouched) {
                    if (!TouchState.inControlArea) {
                        swapCurrentAndNext();
                    }
                }
            }
            if (y < 740.0D / GameLib.scaleY) {
                if (!TouchState.cannonTouched) {
                    TouchState.touchX = x;
                    TouchState.touchY = y;
                    TouchState.fireRequested = true;
                    TouchState.released = true;
                    return true;
                }
            }
            TouchState.inControlArea = false;
            TouchState.fireRequested = false;
            super.onTouchUp(x, y, pointer, state);
        }

        return true;
    }

    @Override
    public final void onClose() {
        super.onClose();
        com.hlgames.lib.HualeActivity.onSceneClosed();
    }

    /**
     * Reads map "level" + level into sprites, positions and control points. Non-path objects must
     * come first in the map's list, then pointpath points, then twolujing points, since the arrays
     * are filled by position.
     */
    public final void loadLevel(int level) {
        if (Storage.hasInt("arcadeLevel")) {
            arcadeLevel = Storage.getInt("arcadeLevel");
        }
        // The map listener is set before loadMap so it applies to this load.
        MapManager.setListener(new PassThroughFilter(this));
        this.loadMap("level" + level);
        ArrayList objects = MapManager.getInstance().objects;
        short[] objectData;
        int value = 0;
        int pointPathCount = 0;
        int twoLujingCount = 0;
        int otherObjectCount = 0;
        objectData = ((MapObject) objects.get(1)).data;
        // Level 54 takes its background from the second object; every other level takes it from
        // the first.
        if (level == 54) {
            // Only the first matching suffix is used, but replace strips every occurrence of it:
            // "map_1" gives "map" and "a_1_1" gives "a". If no suffix matches, bgAnimName keeps
            // its previous value.
            if (((MapObject) objects.get(1)).name.contains("_1")) {
                bgAnimName = ((MapObject) objects.get(1)).name.replace("_1", "");
            } else if (((MapObject) objects.get(1)).name.contains("_2")) {
                bgAnimName = ((MapObject) objects.get(1)).name.replace("_2", "");
            } else if (((MapObject) objects.get(1)).name.contains("_3")) {
                bgAnimName = ((MapObject) objects.get(1)).name.replace("_3", "");
            }
            bgAnimVariant = ((MapObject) objects.get(1)).variant;
        } else {
            if (((MapObject) objects.get(0)).name.contains("_1")) {
                bgAnimName = ((MapObject) objects.get(0)).name.replace("_1", "");
            } else if (((MapObject) objects.get(0)).name.contains("_2")) {
                bgAnimName = ((MapObject) objects.get(0)).name.replace("_2", "");
            } else if (((MapObject) objects.get(0)).name.contains("_3")) {
                bgAnimName = ((MapObject) objects.get(0)).name.replace("_3", "");
            }
            bgAnimVariant = ((MapObject) objects.get(0)).variant;
        }

        // path objects are counted; all other objects come first in the list and are set up here
        int[] dimensions;
        for (int index = 0; index < objects.size(); index++) {
            if (((MapObject) objects.get(index)).typeName.contains("pointpath")) {
                pointPathCount++;
            } else if (((MapObject) objects.get(index)).typeName.contains("twolujing")) {
                twoLujingCount++;
            } else {
                if (((MapObject) objects.get(index)).typeName.contains("cannon")) {
                    // The cannon point read here positions the cannon in startLevel.
                    cannonX = ((MapObject) objects.get(index)).x;
                    cannonY = ((MapObject) objects.get(index)).y;
                } else if (((MapObject) objects.get(index)).typeName.contains("xuedizhuansghi")) {
                    // Decoration sprites are sized from their first frame and placed at the
                    // origin.
                    xueDiDecor = new Widget(null);
                    xueDiDecor.setAnimation(ComponentFactory.load("xuedizhuansghi", 0));
                    try {
                        Frame frame = ((SpriteAnimation) xueDiDecor.component).animation.getFrame(0, false);
                        xueDiDecor.width = frame.getWidth();
                        xueDiDecor.height = frame.getHeight();
                        xueDiDecor.setSize(frame.getWidth(), frame.getHeight());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    xueDiDecor.setPosition(0.0F, 0.0F);
                } else if (((MapObject) objects.get(index)).typeName.contains("tudizhuangshi")) {
                    tuDiDecor = new Widget(null);
                    tuDiDecor.setAnimation(ComponentFactory.load("tudizhuangshi", 0));
                    try {
                        Frame frame = ((SpriteAnimation) tuDiDecor.component).animation.getFrame(0, false);
                        tuDiDecor.width = frame.getWidth();
                        tuDiDecor.height = frame.getHeight();
                        tuDiDecor.setSize(frame.getWidth(), frame.getHeight());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    tuDiDecor.setPosition(0.0F, 0.0F);
                } else if (((MapObject) objects.get(index)).typeName.contains("haiyangzhuanshi")) {
                    haiYangDecor = new Widget(null);
                    haiYangDecor.setAnimation(ComponentFactory.load("haiyangzhuanshi", 0));
                    try {
                        Frame frame = ((SpriteAnimation) haiYangDecor.component).animation.getFrame(0, false);
                        haiYangDecor.width = frame.getWidth();
                        haiYangDecor.height = frame.getHeight();
                        haiYangDecor.setSize(frame.getWidth(), frame.getHeight());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    haiYangDecor.setPosition(0.0F, 0.0F);
                } else if (((MapObject) objects.get(index)).typeName.contains("caodizhuangshi")) {
                    caoDiDecor = new Widget(null);
                    caoDiDecor.setAnimation(ComponentFactory.load("caodizhuangshi", 0));
                    try {
                        Frame frame = ((SpriteAnimation) caoDiDecor.component).animation.getFrame(0, false);
                        caoDiDecor.width = frame.getWidth();
                        caoDiDecor.height = frame.getHeight();
                        caoDiDecor.setSize(frame.getWidth(), frame.getHeight());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    caoDiDecor.setPosition(0.0F, 0.0F);
                } else {
                    double[] coinPosition;
                    // Coins match the exact names coinsnewdate_1 to coinsnewdate_4, and each match
                    // appends an {x, y} pair. This method only appends to coinPoints and never
                    // clears it, so pairs from earlier calls stay in the shared Vector.
                    if (((MapObject) objects.get(index)).name.equals("coinsnewdate_1")) {
                        coinPosition = new double[]{((MapObject) objects.get(index)).x, ((MapObject) objects.get(index)).y};
                        coinPoints.addElement(coinPosition);
                    } else if (((MapObject) objects.get(index)).name.equals("coinsnewdate_2")) {
                        coinPosition = new double[]{((MapObject) objects.get(index)).x, ((MapObject) objects.get(index)).y};
                        coinPoints.addElement(coinPosition);
                    } else if (((MapObject) objects.get(index)).name.equals("coinsnewdate_3")) {
                        coinPosition = new double[]{((MapObject) objects.get(index)).x, ((MapObject) objects.get(index)).y};
                        coinPoints.addElement(coinPosition);
                    } else if (((MapObject) objects.get(index)).name.equals("coinsnewdate_4")) {
                        coinPosition = new double[]{((MapObject) objects.get(index)).x, ((MapObject) objects.get(index)).y};
                        coinPoints.addElement(coinPosition);
                    } else if (((MapObject) objects.get(index)).name.equals("terminalpoint_001")) {
                        // Terminal sprites are centred on their map points; shiftLane and draw
                        // switch their animation when a lane is in danger or lost.
                        leftTerminalX = ((MapObject) objects.get(index)).x;
                        leftTerminalY = ((MapObject) objects.get(index)).y;
                        leftHitSprite = new Widget(null);
                        leftHitSprite.setAnimation(ComponentFactory.load("terminalpoint", 0));
                        try {
                            Frame frame = ((SpriteAnimation) leftHitSprite.component).animation.getFrame(0, false);
                            leftHitSprite.width = frame.getWidth();
                            leftHitSprite.height = frame.getHeight();
                            leftHitSprite.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        leftHitSprite.setPosition(leftTerminalX - leftHitSprite.width * 0.5F, leftTerminalY - leftHitSprite.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).name.equals("terminalpoint_002")) {
                        rightTerminalX = ((MapObject) objects.get(index)).x;
                        rightTerminalY = ((MapObject) objects.get(index)).y;
                        rightHitSprite = new Widget(null);
                        rightHitSprite.setAnimation(ComponentFactory.load("terminalpoint", 0));
                        try {
                            Frame frame = ((SpriteAnimation) rightHitSprite.component).animation.getFrame(0, false);
                            rightHitSprite.width = frame.getWidth();
                            rightHitSprite.height = frame.getHeight();
                            rightHitSprite.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        rightHitSprite.setPosition(rightTerminalX - rightHitSprite.width * 0.5F, rightTerminalY - rightHitSprite.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).name.equals("newqiaoqiao_001")) {
                        // Blocker sprites, centred on their points, stop any shot whose centre
                        // enters them; the map variant selects the animation.
                        newQiaoqiao1X = ((MapObject) objects.get(index)).x;
                        newQiaoqiao1Y = ((MapObject) objects.get(index)).y;
                        value = ((MapObject) objects.get(index)).variant;
                        blockerOne = new Widget(null);
                        blockerOne.setAnimation(ComponentFactory.load("newqiaoqiao", (short) value));
                        try {
                            Frame frame = ((SpriteAnimation) blockerOne.component).animation.getFrame(0, false);
                            blockerOne.width = frame.getWidth();
                            blockerOne.height = frame.getHeight();
                            blockerOne.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        blockerOne.setPosition(newQiaoqiao1X - blockerOne.width * 0.5F, newQiaoqiao1Y - blockerOne.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).name.equals("newqiaoqiao_002")) {
                        newQiaoqiao2X = ((MapObject) objects.get(index)).x;
                        newQiaoqiao2Y = ((MapObject) objects.get(index)).y;
                        value = ((MapObject) objects.get(index)).variant;
                        blockerTwo = new Widget(null);
                        blockerTwo.setAnimation(ComponentFactory.load("newqiaoqiao", (short) value));
                        try {
                            Frame frame = ((SpriteAnimation) blockerTwo.component).animation.getFrame(0, false);
                            blockerTwo.width = frame.getWidth();
                            blockerTwo.height = frame.getHeight();
                            blockerTwo.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        blockerTwo.setPosition(newQiaoqiao2X - blockerTwo.width * 0.5F, newQiaoqiao2Y - blockerTwo.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).name.equals("newqiaoqiao_003")) {
                        newQiaoqiao3X = ((MapObject) objects.get(index)).x;
                        newQiaoqiao3Y = ((MapObject) objects.get(index)).y;
                        value = ((MapObject) objects.get(index)).variant;
                        blockerThree = new Widget(null);
                        blockerThree.setAnimation(ComponentFactory.load("newqiaoqiao", (short) value));
                        try {
                            Frame frame = ((SpriteAnimation) blockerThree.component).animation.getFrame(0, false);
                            blockerThree.width = frame.getWidth();
                            blockerThree.height = frame.getHeight();
                            blockerThree.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        blockerThree.setPosition(newQiaoqiao3X - blockerThree.width * 0.5F, newQiaoqiao3Y - blockerThree.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).name.equals("newqiaoqiao_004")) {
                        newQiaoqiao4X = ((MapObject) objects.get(index)).x;
                        newQiaoqiao4Y = ((MapObject) objects.get(index)).y;
                        value = ((MapObject) objects.get(index)).variant;
                        blockerFour = new Widget(null);
                        blockerFour.setAnimation(ComponentFactory.load("newqiaoqiao", (short) value));
                        try {
                            Frame frame = ((SpriteAnimation) blockerFour.component).animation.getFrame(0, false);
                            blockerFour.width = frame.getWidth();
                            blockerFour.height = frame.getHeight();
                            blockerFour.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        blockerFour.setPosition(newQiaoqiao4X - blockerFour.width * 0.5F, newQiaoqiao4Y - blockerFour.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).typeName.contains("hinttishidian")) {
                        // Hint points one and two are where the last ball of each lane triggers
                        // the slow-down and the danger sprites in draw.
                        if (((MapObject) objects.get(index)).name.equals("hinttishidian_001")) {
                            hintTishi1X = ((MapObject) objects.get(index)).x;
                            hintTishi1Y = ((MapObject) objects.get(index)).y;
                        }
                        if (((MapObject) objects.get(index)).name.equals("hinttishidian_002")) {
                            hintTishi2X = ((MapObject) objects.get(index)).x;
                            hintTishi2Y = ((MapObject) objects.get(index)).y;
                        }
                    } else if (((MapObject) objects.get(index)).typeName.contains("hintfailed")) {
                        // Failure hints start with animation property 4 at 0; draw sets property 1
                        // when a lane's last ball reaches them.
                        if (((MapObject) objects.get(index)).name.equals("hintfailed_001")) {
                            hintFailed1X = ((MapObject) objects.get(index)).x;
                            hintFailed1Y = ((MapObject) objects.get(index)).y;
                            value = ((MapObject) objects.get(index)).variant;
                            hintFailed1 = new Widget(null);
                            hintFailed1.setAnimation(ComponentFactory.load("hintfailed", (short) value));
                            try {
                                Frame frame = ((SpriteAnimation) hintFailed1.component).animation.getFrame(0, false);
                                hintFailed1.width = frame.getWidth();
                                hintFailed1.height = frame.getHeight();
                                hintFailed1.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            hintFailed1.setPosition(hintFailed1X - hintFailed1.width * 0.5F, hintFailed1Y - hintFailed1.height * 0.5F);
                            ((SpriteAnimation) hintFailed1.component).setProperty((byte) 4, new short[]{0});
                        }
                        if (((MapObject) objects.get(index)).name.equals("hintfailed_002")) {
                            hintFailed2X = ((MapObject) objects.get(index)).x;
                            hintFailed2Y = ((MapObject) objects.get(index)).y;
                            value = ((MapObject) objects.get(index)).variant;
                            hintFailed2 = new Widget(null);
                            hintFailed2.setAnimation(ComponentFactory.load("hintfailed", (short) value));
                            try {
                                Frame frame = ((SpriteAnimation) hintFailed2.component).animation.getFrame(0, false);
                                hintFailed2.width = frame.getWidth();
                                hintFailed2.height = frame.getHeight();
                                hintFailed2.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            hintFailed2.setPosition(hintFailed2X - hintFailed2.width * 0.5F, hintFailed2Y - hintFailed2.height * 0.5F);
                            ((SpriteAnimation) hintFailed2.component).setProperty((byte) 4, new short[]{0});
                        }
                    }
                }

                // Counts every object that is not a path point; the path arrays start after this
                // many entries.
                otherObjectCount++;
            }
        }

        // the point path follows the other objects; the second path, if any, comes last
        dimensions = new int[]{pointPathCount, 2};
        // One row of {x, y} per pointpath object.
        cellGrid = (int[][]) Array.newInstance(Integer.TYPE, dimensions);
        for (int index = otherObjectCount; index < objects.size() - twoLujingCount; index++) {
            // Coordinates are truncated to whole numbers through short, so 1234.7 becomes 1234.
            value = ((short) (int) ((MapObject) objects.get(index)).x);
            short yValue = ((short) (int) ((MapObject) objects.get(index)).y);
            cellGrid[ (index - otherObjectCount)][0] = value;
            cellGrid[ (index - otherObjectCount)][1] = yValue;
        }
        // With no twolujing objects this array is not rebuilt, so gridMap keeps whatever
        // it held before this call, and null on first use.
        if (twoLujingCount != 0) {
            int[] secondDimensions = new int[]{twoLujingCount, 2};
            gridMap = (int[][]) Array.newInstance(Integer.TYPE, secondDimensions);
            for (int index = otherObjectCount + pointPathCount; index < objects.size(); index++) {
                value = ((short) (int) ((MapObject) objects.get(index)).x);
                short yValue = ((short) (int) ((MapObject) objects.get(index)).y);
                gridMap[ (index - otherObjectCount - pointPathCount)][0] = value;
                gridMap[ (index - otherObjectCount - pointPathCount)][1] = yValue;
            }
        }
    }

    /**
     * Handles every timer this scene registers; a branch fires when taskId equals the id stored
     * for it, and branches that finish store their sentinel back so the timer can be registered
     * again.
     */
    @Override
    public final void onTimesUp(short taskId, Object param, int time) {

        // Every rowsPerLane ticks (10 by default) this tries to turn a random ball in a line into
        // a change-ball effect. It runs only while ScreenController.counter is below seedValue.
        if (chainOffset == taskId) {
            if (idleCounter >= 20) {
                idleCounter = 0;
                Storage.flush();
            }
            if (ScreenController.counter < seedValue) {
                sideRowCount++;
                if (sideRowCount >= rowsPerLane) {
                    sideRowCount = 0;
                    // propChance is the chance that an attempt goes ahead: at 0.3 about 30% of
                    // attempts continue, and at 0.0 none do.
                    if (Math.random() > propChance)
                        return;

                    if (levelType == 0) {
                        if (balls.size() <= 3)
                            return;
                        // The target is drawn from indices 0 to size - 2, so the last ball is
                        // never chosen.
                        propBallIndex = (int) (Math.random() * (balls.size() - 1));

                        propTargetBall = (ShotBall) balls.elementAt(propBallIndex);
                        // Charged balls (48 and up) are skipped, and on single-lane levels so is a
                        // repeat of the last prop colour.
                        if (((propTargetBall.ballType >= 6 * 8))
                                || (lastPropBaseType == propTargetBall.baseType)) {
                            return;
                        }

                        lastPropBaseType = propTargetBall.baseType;
                        fromMainLine = true;

                    } else {
                        if ((balls.size() <= 3) || (altBalls.size() <= 3))
                            return;
                        if ((balls.size() + altBalls.size()) <= 6) {
                            return;
                        }

                        // Two-lane levels pick either lane with even odds and need more than three
                        // balls in each.
                        if (Math.random() > 0.5) {
                            propBallIndex = (int) (Math.random() * (balls.size() - 1));

                            propTargetBall = (ShotBall) balls.elementAt(propBallIndex);
                            if (((propTargetBall.ballType >= 6 * 8))) {
                                return;
                            }

                            lastPropBaseType = propTargetBall.baseType;
                            fromMainLine = true;
                        } else {
                            propBallIndex = (int) (Math.random() * (altBalls.size() - 1));
                            propTargetBall = (ShotBall) altBalls.elementAt(propBallIndex);
                            if (((propTargetBall.ballType >= 6 * 8))) {
                                return;
                            }

                            lastPropBaseType = propTargetBall.baseType;
                            fromMainLine = false;
                        }
                    }

                    // The prop code is drawn between 6 * (colour + 1) and 6 * (colour + 2), as
                    // GameUtils.randomBetween bounds it, which ties the code to the target's
                    // colour.
                    switch (lastPropBaseType) {
                        case 0:
                            frameIndex = GameUtils.randomBetween(6 * 2, 6);
                            break;
                        case 1:
                            frameIndex = GameUtils.randomBetween(6 * 3, 6 * 2);
                            break;
                        case 2:
                            frameIndex = GameUtils.randomBetween(6 * 4, 6 * 3);
                            break;
                        case 3:
                            frameIndex = GameUtils.randomBetween(6 * 5, 6 * 4);
                            break;
                        case 4:
                            frameIndex = GameUtils.randomBetween(6 * 6, 6 * 5);
                            break;
                        case 5:
                            frameIndex = GameUtils.randomBetween(6 * 7, 6 * 6);
                            break;
                        default:
                            break;
                    }

                    if (Audio.enabled) {
                        Audio.play("zuma_appear.mp3");
                    }

                    bonusSprite = new Widget(null);
                    bonusSprite.setAnimation(ComponentFactory.load("effectchangeball", (short) (frameIndex - 6)));
                    try {
                        SpriteAnimation content = (SpriteAnimation) bonusSprite.component;
                        Frame frame = content.animation.getFrame(0, false);

                        bonusSprite.width = frame.getWidth();
                        bonusSprite.height = frame.getHeight();
                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                    }
                    bonusSprite.setPosition(propTargetBall.x,
                            propTargetBall.y);
                    bonusSprite.setAlpha(1.0F);
                    bonusSprite.setScale(bonusSprite.width * .5F, bonusSprite.height * .5F, 1.93F, 1.93F);
                    // The effect shrinks for 0.5 s, and SwapBallCallback runs at the end.
                    Tween.scaleBy(bonusSprite, -0.24F, -0.24F, 0.5F).a(new SwapBallCallback(this));
                }
            }
        }

        // laneStep stays 1 while this timer runs and returns to 2 after colorCount2 ticks.
        if (eventSideTimer == taskId) {
            sideSlotIndex = sideSlotIndex + 1;
            if (sideSlotIndex >= colorCount2) {
                laneStep = 2;
                eventSideTimer = -2;
                sideSlotIndex = 0;
            } else {
                laneStep = 1;
            }

        }

        // While counting, canDropLeft true holds the main lane; the tick that reaches columnCount
        // (10) releases it.
        if (eventBonusTimer == taskId) {
            altCounter = altCounter + 1;
            if (altCounter >= columnCount) {
                canDropLeft = false;
                altCounter = 0;
                eventBonusTimer = -4;
            } else {
                canDropLeft = true;
            }

        }

        if (altTimerId == taskId) {
            mainPosition = mainPosition + 1;
            if (mainPosition >= fastShotLimit) {
                mainPosition = 0;
                gapDone = true;
                pauseRequested = false;
                canDropLeft = false;
                if ((altBalls != null) && (altBalls.size() > 0)) {
                    altLineActive = false;
                }
                altTimerId = -3;
            } else {
                pauseRequested = true;
                gapDone = false;
                canDropLeft = true;
                if ((altBalls != null) && (altBalls.size() > 0)) {
                    altLineActive = true;
                }
            }

        }

        // Counts displayedScore up on the score label once per tick, then shows the real score after
        // bonusCount ticks.
        if (comboOffset == taskId) {

            mainFadeCount = mainFadeCount + 1;

            if (mainFadeCount >= bonusCount) {
                comboOffset = -10;
                mainFadeCount = 0;

                if (ScreenController.challengeScoreLabel != null) {
                    ((TextComponent) ScreenController.challengeScoreLabel.component).setText(String.valueOf(score));
                }
            } else {
                displayedScore = displayedScore + 1;

                if (ScreenController.challengeScoreLabel != null) {
                    ((TextComponent) ScreenController.challengeScoreLabel.component).setText(String.valueOf(displayedScore));
                }
            }

        }

        // Push-apart ticks: six shifts of ballGap / 6, then the seventh tick frees dropAnimId.
        if (dropAnimId == taskId) {
            mainShakeCount = mainShakeCount + 1;
            if (mainShakeCount > 6) {
                mainShakeCount = 0;
                dropAnimId = -6;
            } else {
                allowMerge = false;
                shiftLane(ballColumn, ballGap / 6, autoSpawn);
            }
        }

        // Challenge countdown, one call per second: secondsLeft holds the seconds and minutesLeft the
        // minutes. From the initial 1:60 the first tick shows 01:59, and from 01:00 the next tick
        // shows 00:59.
        if (challengeTimer == taskId) {
            // 秒数减到0以下时，分钟减一
            secondsLeft = secondsLeft - 1;

            // A non-negative seconds value is shown with two digits.
            if (secondsLeft >= 0) {

                if (secondsLeft < 10) {
                    // In the final minute, under ten seconds, frameCount is zeroed each tick, so
                    // draw hides the labels for five frames.
                    if (minutesLeft == 0) {
                        frameCount = 0;
                    }
                    ((TextComponent) ScreenController.secondLabel.component).setText("0" + secondsLeft);
                } else {
                    ((TextComponent) ScreenController.secondLabel.component).setText(String.valueOf(secondsLeft));
                }

                if (minutesLeft < 10) {
                    ((TextComponent) ScreenController.minuteLabel.component).setText("0" + minutesLeft);
                } else {
                    ((TextComponent) ScreenController.minuteLabel.component).setText(String.valueOf(minutesLeft));
                }

            } else {
                // Seconds ran out: one minute is taken, and below zero the challenge ends.
                minutesLeft = minutesLeft - 1;
                if (minutesLeft < 10) {
                    ((TextComponent) ScreenController.minuteLabel.component).setText("0" + minutesLeft);
                } else {
                    ((TextComponent) ScreenController.minuteLabel.component).setText(String.valueOf(minutesLeft));
                }

                if (minutesLeft < 0) {
                    boardHalted = true;

                    Storage.flush();

                    // The board is cleared and the results stored before the result form opens.
                    if (balls.size() != 0) {
                        balls.clear();
                    }

                    if (altBalls != null && altBalls.size() != 0) {
                        altBalls.clear();
                    }

                    pieceCounts[0] = bonusCombo;
                    pieceCounts[1] = clearedCount;

                    if (activeBalls != null && activeBalls.size() > 0) {
                        activeBalls.clear();
                    }

                    playing = false;
                    challengeTimer = -20;

                    if (Storage.hasInt("challengeLevel")) {
                        challengeLevel = Storage.getInt("challengeLevel");
                    }

                    // Success needs a score above this level's threshold in challengeChgScoreArr:
                    // with a threshold of 5000, 5001 succeeds and 5000 fails.
                    if (Storage.hasObject("challengeChgScoreArr")) {
                        ScreenController.challengeChgScoreArr = (int[]) Storage.getObject("challengeChgScoreArr");
                    }

                    //分数高于本关门槛
                    if (score > ScreenController.challengeChgScoreArr[challengeLevel - 1]) {

                        if (Storage.hasObject("challengeBestScoreArr")) {
                            ScreenController.challengeBestScoreArr = (int[]) Storage.getObject("challengeBestScoreArr");
                        }

                        if (Storage.hasObject("challengeYourScoreArr")) {
                            ScreenController.challengeYourScoreArr = (int[]) Storage.getObject("challengeYourScoreArr");
                        }

                        // challengeYourScoreArr is only updated in memory here; only challengeBestScoreArr is written
                        // back.
                        ScreenController.challengeYourScoreArr[challengeLevel - 1] = score;

                        // An unset best (0) takes the score outright; otherwise only a higher
                        // score replaces it.
                        if (ScreenController.challengeBestScoreArr[challengeLevel - 1] == 0) {
                            ScreenController.challengeBestScoreArr[challengeLevel - 1] = ScreenController.challengeYourScoreArr[challengeLevel - 1];
                            Storage.put("challengeBestScoreArr", ScreenController.challengeBestScoreArr);
                        } else if (ScreenController.challengeBestScoreArr[challengeLevel - 1] < ScreenController.challengeYourScoreArr[challengeLevel - 1]) {
                            ScreenController.challengeBestScoreArr[challengeLevel - 1] = ScreenController.challengeYourScoreArr[challengeLevel - 1];
                            Storage.put("challengeBestScoreArr", ScreenController.challengeBestScoreArr);
                        }

                        if (ScreenController.minuteLabel != null) {

                            ((TextComponent) ScreenController.minuteLabel.component).setText("00");
                        }
                        if (ScreenController.secondLabel != null) {
                            ((TextComponent) ScreenController.secondLabel.component).setText("00");
                        }

                        FormManager.show(null, "challengesuccess");
                        if (Storage.hasBoolean("voteShow")) {
                            ScreenController.voteShown = Storage.getBoolean("voteShow");
                        }
                        // Every sixth challenge level also shows the rating tip when voteShown is
                        // set.
                        if (ScreenController.voteShown && challengeLevel % 6 == 0) {
                            FormManager.show(null, "gradetip");
                        }

                    } else {

                        if (Storage.hasObject("challengeFailedScoreArr")) {
                            ScreenController.challengeFailedScoreArr = (int[]) Storage.getObject("challengeFailedScoreArr");
                        }

                        // The level is read again before challengeFailedScoreArr is indexed with it.
                        if (Storage.hasInt("challengeLevel")) {
                            challengeLevel = Storage.getInt("challengeLevel");
                        }

                        ScreenController.challengeFailedScoreArr[challengeLevel - 1] = score;
                        Storage.put("challengeFailedScoreArr", ScreenController.challengeFailedScoreArr);

                        if (ScreenController.minuteLabel != null) {
                            ((TextComponent) ScreenController.minuteLabel.component).setText("00");
                        }
                        if (ScreenController.secondLabel != null) {
                            ((TextComponent) ScreenController.secondLabel.component).setText("00");
                        }

                        FormManager.show(null, "challengefailed");
                    }

                } else {
                    // Otherwise the countdown wraps to 59 seconds of the next lower minute.
                    secondsLeft = 59;
                    ((TextComponent) ScreenController.secondLabel.component).setText(String.valueOf(secondsLeft));
                }
            }
        }

        // Coin cycle at 1000 ms: a coin appears at a random coin point on tick 1, goes after tick
        // 20, and a new one appears on the tick after the count reaches 40.
        if (coinTimerId == taskId) {
            coinTickCount++;
            if (coinTickCount <= 20) {
                if (coinPickup == null) {
                    coinPickup = new CoinPathSprite(-1.0F, -1.0F);
                    // randomUpTo includes the size itself, so with four points the clamp makes
                    // index 3 twice as likely as each of the others.
                    int index = randomUpTo(coinPoints.size());
                    // Clamps the index to the last point in case randomUpTo returns its bound.
                    if (index == coinPoints.size())
                        index -= 1;
                    coinPickup.setPosition((float) (
                            ((double[]) coinPoints.elementAt(index))[0]
                                    - coinPickup.width * 0.5F),
                            (float) (
                                    ((double[]) coinPoints.elementAt(index))[1]
                                            - coinPickup.height * 0.5F));
                }
            } else {
                coinPickup = null;
                if (coinTickCount >= 40) {
                    coinTickCount = 0;
                }
            }
        }

        if (eventFlashTimer == taskId) {
            flashCounter = flashCounter + 1;

            if (flashCounter > 5) {
                flashCounter = 0;
                laneStep = 2;
                eventFlashTimer = -15;
            } else {
                laneStep = 1;
            }
        }

        if (eventShakeTimer == taskId) {
            idleLimitCounter = idleLimitCounter + 1;

            if (idleLimitCounter > 15) {
                idleLimitCounter = 0;
                laneStep = 2;
                eventShakeTimer = -16;
            } else {
                laneStep = 1;
            }
        }

        // Ticks of the charge bonus: for ten ticks stage equals clearedCount and the bar shrinks,
        // and the eleventh resets stage to 1 and slides the labels off to y 1000.
        if (endTimerId == taskId) {
            comboTicks = comboTicks + 1;

            if (comboTicks > 10) {
                comboTicks = 0;
                endTimerId = -17;
                stage = 1;

                Tween.to(ScreenController.bonusOfShowLabel, ScreenController.bonusOfShowLabel.x, 1000.0F, 1.0F);
                Tween.to(ScreenController.bonusOfCountLabel, ScreenController.bonusOfCountLabel.x, 1000.0F, 1.0F);
                Tween.to(ScreenController.bonusBg, ScreenController.bonusBg.x, 1000.0F, 1.0F);
                barVisible = false;
            } else {
                barVisible = true;
                if (barRect != null) {
                    if (barRect.right - barRect.left <= 0) {
                        barVisible = false;
                    } else {
                        barVisible = true;
                        barRect.left += ((barRect.right - barRect.left > acceleration * 1.0f) ?
                                acceleration * 1.0f : (barRect.right - barRect.left) + 5);
                    }
                }

                stage = clearedCount;
            }
        }

    }

    // Drops the collected coin once its pickup animation has ended (LevelTimerCallback).
    static void clearCoinPickup() {
        coinPickup = null;
    }

    // Ends the bomb's first animation once CannonEffectSpawner has built the second one.
    static void clearBombEffect() {
        bombEffect = null;
    }
}
