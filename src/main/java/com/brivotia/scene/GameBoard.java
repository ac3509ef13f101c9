package com.brivotia.scene;

import android.graphics.RectF;
import com.game.transition.ScreenController;
import com.hlgames.lib.EventRegistry;
import com.hlgames.lib.screen.Screen;
import com.hlgames.lib.storage.Prefs;
import com.hlgames.lib.ui.Node;
import com.hlgames.lib.ui.TextLabel;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;
import java.util.Vector;

/**
 * Game screen whose board state lives in static fields shared by every instance. It is the
 * TimerManager callback for the listeners it registers with this.
 */
public final class GameBoard extends Screen
        implements ITimerCallback {
    public static Vector pendingPairs;
    public static Vector dropBalls;
    public static Vector chainBalls;
    public static Vector balls;
    public static Vector altBalls;
    public static Vector activeBalls;
    public static Vector firedBalls;
    public static PathMovingSprite mainLane;
    public static PathMovingSprite shooter;
    public static ShotBall currentBall;
    public static ShotBall nextBall;
    public static ShotBall bonusMainPiece;
    public static ShotBall bonusSidePiece;
    public static Node bonusSprite;
    public static int[][] primaryTable;
    public static LevelData levelData;
    public static RectF mainBounds;
    public static RectF sideBounds;
    public static int[][] secondaryTable;
    public static Node hintFailed2;
    public static Node backgroundLayer;
    public static Node effectLayer;
    public static Node menuLayer;
    public static Node hudLayer;
    public static Node popupLayer;
    public static Node tipLayer;
    public static Node resultLayer;
    public static Node dialogLayer;
    public static Node shadeLayer;
    public static com.alibaba.fastjson.e levelJson;
    private static Node arcadeLayer;
    private static Node chainSprite;
    static Node headerSprite;
    static Node frameSprite;
    private static EffectPlayer hitEffect;
    private static EffectPlayer comboEffect;
    private static EffectPlayer bonusEffect;
    private static Node comboSprite;
    private static Node backgroundSprite;
    static CoinPathSprite coinSprite;
    private static Node hudTop;
    private static Node hudBottom;
    private static Node haiYangDecor;
    private static Node caoDiDecor;
    private static Node shadowSprite;
    private static Node glowSprite;
    private static ShotBall currentPiece;
    /**
     * Persisted under the "gameFold" preference. Each cleared coin path adds 5.
     */
    public static int foldCount = 0;
    public static int totalScore = 0;
    public static int levelScore = 0;
    /**
     * Reloaded from the "gameMode" preference whenever it is stored. Only "arcade" and "challenge"
     * are compared against it.
     */
    public static String gameMode = "";
    public static int bonusInterval = 10;
    public static int scoreLimit = 322222;
    public static int bonusThreshold = 10;
    public static int comboState = 2;
    public static int startBallCount = 10;
    public static int sideBallCount = 10;
    public static int colorLimit = 5;
    public static double shotSpeed = 30.0;
    public static int maxColors = 4;
    public static int arcadeSpawnCountdown = 0;
    public static int comboStreak = 0;
    public static int dropCountdown = 0;
    public static int level = 1;
    public static int stage = 1;
    public static int timeLimit = 10;
    public static int timeLeft = 10;
    public static int frameRate = 30;
    public static Vector pathPoints = new Vector();
    public static Vector leftPath = new Vector();
    public static Vector pathPointsBottom = new Vector();
    public static Vector coinPath = new Vector();
    public static Vector obstacleBuffer = new Vector();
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
    private static Vector effectsA = new Vector();
    private static Vector effectsB = new Vector();
    static Vector coinPoints = new Vector();
    /**
     * Spacing between balls in path steps. Lane thresholds use one or two gaps from the path end.
     */
    public static int ballGap = 36;
    public static int speedLevel = 1;
    public static int sideSpeedLevel = 1;
    public static int mainOffset = 0;
    public static int sideOffset = 0;
    private static int maxLaneSize = 15;
    private static int maxSideLaneSize = 0;
    private static int coinAppearCount = 0;
    private static int levelType = 0;
    private static int coinGap = 0;
    private static double elapsedTime = 0.0;
    public static int animatingLeft = 0;
    public static int animatingRight = 0;
    private static int colorCount = 0;
    private static int curveStep = 1;
    /**
     * Timer handles start at distinct negative values. chainOffset (-1) and challengeTimer (-20)
     * are compared with those starting values to tell whether a listener has been registered yet.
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
    public static short challengeTimer = -20;
    public static boolean challengeEnded = false;
    public static boolean soundOn = true;
    public static boolean lockEnabled = false;
    public static boolean aimEnabled = false;
    public static boolean mainMovable = true;
    public static boolean sideMovable = true;
    public static boolean canDropLeft = true;
    public static boolean altLineActive = true;
    public static boolean showHints = true;
    public static boolean showGuide = true;
    public static boolean gameOver = false;
    public static boolean mainLaneDone = true;
    public static boolean mainRowDone = true;
    public static boolean matchEnabled = true;
    public static boolean firstRound = true;
    public static boolean coinsDone = true;
    public static boolean explodeEnabled = true;
    public static boolean sideEnabled = true;
    private static boolean canSpawn = true;
    private static boolean bordersEnabled = true;
    public static int dragX = 0;
    public static int dragY = 0;
    public static int[] colorWeights = {20, 20, 20};
    public static int hitCount = 0;
    public static int multiplier = 1;
    public static int missCount = 0;
    public static int comboCount = 0;
    public static int bonusCount = 0;
    public static int coinCount = 0;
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
    public static float offsetX = 0.0F;
    public static float offsetY = 0.0F;
    private static int maxSpawnDelay = 20;
    private static boolean fastMode = false;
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
    private static int collected = 0;
    private static int idleFrames = 0;
    public static int coins = 0;
    public static int gems = 0;
    public static int stars = 0;
    public static boolean canFire = false;
    public static String levelName = "";
    public static int levelIndex = 0;
    private static boolean hintShown = false;
    private static int hintFrame = 0;
    private static int hintDelay = 0;
    static short pauseTimer = 0;
    private static float shakeOffset = 0.0F;
    static boolean firstLaunch = true;
    static int launchCount = 0;
    private static int screenHeight = 190;
    public CoinPathSprite currentWaypoint;
    public ShotBall mainPiece;
    public ShotBall sidePiece;
    private ShotBall currentBall2;
    ShotBall currentBall3;
    private double aimAngle = 0.0;
    private int touchX = 0;
    private int touchY = 0;
    private int mainRowCount = 0;
    int frameIndex = 6;
    private int sideRowCount = 0;
    private int mainColumnIndex = 0;
    private int lastLevel = 0;
    private int sideSlotIndex = 0;
    private int altCounter = 0;
    public boolean mainVisible = true;
    public boolean sideVisible = true;
    public boolean obstacleVisible = false;
    boolean touchEnabled = true;
    private int mainLaneCursor = 0;
    private int sideLaneCursor = 0;
    private int activeLane = 0;
    private int mainShakeCount = 0;
    private int sideShakeCount = 0;
    private int mainFadeCount = 0;
    private int comboCount2 = 0;
    private int shakeDirection = 1;
    private int mainPickIndex = 0;
    private int sidePickIndex = 0;
    private int obstaclePickIndex = 0;
    private boolean dragging = false;
    private int sideRemoveIndex = 0;
    private int mainAnimStep = 0;
    private int sideAnimStep = 0;
    private int mainAnimDelay = 0;
    private int prevIndex = 0;
    private int chainIndex = 0;
    private int mergeIndex = 0;
    private int frameCount = 0;
    private int sideRowsLeft = 0;
    private int idleCounter = 0;
    private boolean flashOn = false;
    private int flashCounter = 0;
    boolean playMainSound = true;
    boolean playSideSound = true;
    private int idleLimitCounter = 0;
    private int comboTicks = 0;
    private int comboDelay = 0;
    private boolean paused = false;

    public GameBoard(Node root) {
        super(root);
        EventRegistry.register(new String[]{"pause"});
    }

    private static void initMainLane() {
        mainLane = new PathMovingSprite();
        if (effectsA == null) {
            effectsA = new Vector();
        } else {
            effectsA.insertElementAt(mainLane, 0);
        }
        mainLane.moveAlongPath(1, false, false);
        mainLaneDone = false;
    }

    private static void fillMainLane() {
        int j;
        int i;
        // Under 10 sprites, each moves 35 steps and a new one enters at the head only once the
        // head has reached index 36. From 10 on, they move 72 steps per call until the last one
        // reaches leftPath.size() - 2*ballGap.
        if (effectsA.size() < 10) {
            for (i = 0; i < effectsA.size(); ++i) {
                ((PathMovingSprite) effectsA.elementAt(i)).moveAlongPath(35, true, false);
            }
            // An empty vector gets its first sprite appended. Otherwise a new head waits for the
            // current head to move far enough along.
            if (effectsA.size() <= 0) {
                mainLane = new PathMovingSprite();
                mainLane.moveAlongPath(1, false, false);
                effectsA.addElement(mainLane);
            } else {
                if (effectsA.elementAt(0) == null || ((PathMovingSprite) effectsA.elementAt(0)).pathIndex < 36) return;
                mainLane = new PathMovingSprite();
                mainLane.moveAlongPath(1, false, false);
                effectsA.insertElementAt(mainLane, 0);
            }
        } else {
            for (j = 0; j <= effectsA.size() - 1; ++j) {
                ((PathMovingSprite) effectsA.elementAt(j)).moveAlongPath(72, true, false);
            }
            if (effectsA.elementAt(effectsA.size() - 1) == null || ((PathMovingSprite) effectsA.elementAt(effectsA.size() - 1)).pathIndex < leftPath.size() - ballGap * 2) {
                return;
            }
            // Here mainRowDone goes false while mainLaneDone goes true. trimEffectsA sets both to
            // true when the sprites are used up.
            mainRowDone = false;
            mainLaneDone = true;
        }
    }

    private static void fillSideLane() {
        int j;
        int i;
        // Expects effectsB to hold at least one sprite, since elementAt(0) on an empty Vector
        // throws ArrayIndexOutOfBoundsException.
        if (effectsB.size() < 10) {
            for (i = 0; i < effectsB.size(); ++i) {
                ((PathMovingSprite) effectsB.elementAt(i)).moveAlongPath(35, true, true);
            }
            if (effectsB.elementAt(0) == null || ((PathMovingSprite) effectsB.elementAt(0)).pathIndex < 36) {
                return;
            }
            shooter = new PathMovingSprite();
            shooter.moveAlongPath(1, false, true);
            effectsB.insertElementAt(shooter, 0);
        } else {
            for (j = 0; j <= effectsB.size() - 1; ++j) {
                ((PathMovingSprite) effectsB.elementAt(j)).moveAlongPath(72, true, true);
            }
            // Uses the same 2*ballGap end margin as the main lane, measured on pathPointsBottom.
            if (effectsB.elementAt(effectsB.size() - 1) == null || ((PathMovingSprite) effectsB.elementAt(effectsB.size() - 1)).pathIndex < pathPointsBottom.size() - ballGap * 2) {
                return;
            }
            firstRound = false;
            matchEnabled = true;
        }
    }

    private void trimEffectsA() {
        // Walks backwards so removing an element does not shift the ones still to be visited. A
        // sprite is dropped once it reaches leftPath.size() - 2*ballGap, which is index 428 with
        // 500 points and a gap of 36.
        for (int i = effectsA.size() - 1; i >= 0; --i) {
            if (((PathMovingSprite) effectsA.elementAt(i)).pathIndex > leftPath.size() - ballGap * 2 - 1) {
                effectsA.removeElementAt(i);
                // When the last sprite goes, a main-lane piece is created and the spawn, fire,
                // lock and aim flags are turned off. mainLaneDone and mainRowDone are both set to
                // true.
                if (effectsA.size() <= 0) {
                    mainPiece = newMainPiece();
                    mainPiece.advancePath(1, false, false);
                    if (balls == null) {
                        balls = new Vector();
                    } else {
                        balls.insertElementAt(mainPiece, 0);
                    }
                    canSpawn = false;
                    canFire = false;
                    lockEnabled = false;
                    aimEnabled = false;
                    canFire = false;
                    mainLaneDone = true;
                    mainRowDone = true;
                    effectsA.clear();
                }
            } else if (((PathMovingSprite) effectsA.elementAt(i)).pathIndex < leftPath.size() - ballGap) {
                ((PathMovingSprite) effectsA.elementAt(i)).moveAlongPath(ballGap, true, false);
            }
        }
    }

    private static void trimObstacles() {
        for (int i = coinPoints.size() - 1; i >= 0; --i) {
            // Walks backwards for the same index-stability reason. A coin point is removed from
            // obstacleBuffer.size() - 2*ballGap onward.
            if (((CoinPathSprite) coinPoints.elementAt(i)).pathIndex > obstacleBuffer.size() - ballGap * 2 - 1) {
                coinPoints.removeElementAt(i);
                if (coinPoints.size() <= 0) {
                    explodeEnabled = true;
                    coinsDone = true;
                    // The stored fold count is reloaded before adding, so the increment builds on
                    // the persisted value. For example, 12 saved becomes 17 and is written back.
                    if (Prefs.containsInt("gameFold")) {
                        foldCount = Prefs.getInt("gameFold");
                    }
                    foldCount += 5;
                    Prefs.putInt("gameFold", foldCount);
                    if (Prefs.containsString("gameMode")) {
                        gameMode = Prefs.getString("gameMode");
                    }
                    // Any mode other than "arcade" updates the challenge form's label.
                    if (gameMode.equals("arcade")) {
                        if (ScreenController.arcadeForm != null) {
                            ((TextLabel) ScreenController.arcadeForm.content).setText(String.valueOf(foldCount));
                        }
                    } else if (ScreenController.challengeForm != null) {
                        ((TextLabel) ScreenController.challengeForm.content).setText(String.valueOf(foldCount));
                    }
                    coinPoints.clear();
                    obstacleBuffer.clear();
                }
            } else if (((CoinPathSprite) coinPoints.elementAt(i)).pathIndex < obstacleBuffer.size() - ballGap) {
                ((CoinPathSprite) coinPoints.elementAt(i)).moveAlongPath(ballGap, true);
            }
        }
    }

    private void trimSideLane() {
        if (effectsB.size() > 0) {
            for (int i = effectsB.size() - 1; i >= 0; --i) {
                // The side lane drops sprites one ballGap before the end, not two gaps as the main
                // lane does. That is index 364 on a 400-point path with a gap of 36.
                if (((PathMovingSprite) effectsB.elementAt(i)).pathIndex > pathPointsBottom.size() - ballGap - 1) {
                    effectsB.removeElementAt(i);
                    // Emptying the side lane hands over to a side piece and clears the border,
                    // lock and aim flags.
                    if (effectsB.size() <= 0) {
                        firstRound = true;
                        matchEnabled = true;
                        sidePiece = newSidePiece();
                        if (altBalls == null) {
                            altBalls = new Vector();
                        } else {
                            altBalls.insertElementAt(sidePiece, 0);
                        }
                        sidePiece.advancePath(1, false, true);
                        bordersEnabled = false;
                        lockEnabled = false;
                        aimEnabled = false;
                        effectsB.clear();
                    }
                } else if (((PathMovingSprite) effectsB.elementAt(i)).pathIndex < pathPointsBottom.size() - ballGap) {
                    ((PathMovingSprite) effectsB.elementAt(i)).moveAlongPath(ballGap, true, true);
                }
            }
        }
    }

    // Picks the next color for the main lane; each color repeats for a random run length.
    private ShotBall newMainPiece() {
         while(true) {
            ++collected;
            if (Prefs.containsString("gameMode")) {
                gameMode = Prefs.getString("gameMode");
            }

            if (gameMode.equals("arcade")) {
                // The countdown holds the pieces left in the current color run. A run of 2 returns
                // this color on two successive calls before a new pick is made.
                --arcadeSpawnCountdown;
                if (arcadeSpawnCountdown <= 0) {
                    int k = (int)(Math.random() * (double) colorCount);
                    // A new run must change color, so when the random pick equals the current
                    // index the loop goes round again, pushing the countdown further below zero,
                    // until a different index comes up.
                    if (mainPickIndex != k) {
                        mainPickIndex = k;
                        double d = Math.random();
                        // Arcade run lengths are 30% one piece. Another 68% splits 80/10/10
                        // between two, three and four, about 54%, 7% and 7% overall. The last 2%
                        // splits evenly between five and six.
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

                        // Each arcade piece uses up one animatingLeft count. chargeShot runs only
                        // while that count has not gone below zero.
                        --animatingLeft;
                        if (animatingLeft >= 0) {
                            chargeShot(1, true);
                        }

                        // The modulo keeps the color within the current colorCount even if
                        // colorCount dropped after this run's index was chosen.
                        return new ShotBall(-1.0F, -1.0F, mainPickIndex % colorCount);
                    }
                } else {
                    --animatingLeft;
                    if (animatingLeft >= 0) {
                        chargeShot(1, true);
                    }

                    return new ShotBall(-1.0F, -1.0F, mainPickIndex % colorCount);
                }
            } else {
                --arcadeSpawnCountdown;
                if (arcadeSpawnCountdown <= 0) {
                    int k = (int)(Math.random() * (double) colorCount);
                    if (mainPickIndex != k) {
                        mainPickIndex = k;
                        double d = Math.random();
                        // Outside arcade mode runs are longer. One stays at 30%, while two, three
                        // and four come out at about 41%, 20% and 7% overall.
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
         while(true) {
            ++collected;
            if (Prefs.containsString("gameMode")) {
                gameMode = Prefs.getString("gameMode");
            }

            if (gameMode.equals("arcade")) {
            // Same run scheme as newMainPiece, tracked by comboStreak and sidePickIndex. In arcade
            // mode it uses up animatingRight instead of animatingLeft.
            --comboStreak;
            if (comboStreak <= 0) {
            int k = (int)(Math.random() * (double) colorCount);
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
            int k = (int)(Math.random() * (double) colorCount);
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

    private void fillArcadeLane() {
        int i;
        // Requires balls to be non-null. Below maxLaneSize every ball moves 35 steps, and a new
        // head is added once the old head is past index 1. Reaching the size ends filling.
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
            challengeEnded = true;
            canSpawn = true;
            canDropLeft = false;
            if (Prefs.containsString("gameMode")) {
                gameMode = Prefs.getString("gameMode");
            }
            // challengeTimer keeps its starting -20 until a listener is registered. This check
            // therefore starts the one-second challenge tick only once, however many frames the
            // lane stays full.
            if (gameMode.equals("challenge") && challengeTimer == -20) {
                challengeTimer = TimerManager.addEventListener(this, 1000, (byte) 2, 0, null);
            }
            // chainOffset likewise stays -1 until registered. Here its listener ticks every 500
            // ms, while the side-lane path registers it at 1000 ms, so whichever lane fills first
            // sets the rate.
            if (chainOffset == -1) {
                chainOffset = TimerManager.addEventListener(this, 500, (byte) 2, 0, null);
            }
        }
    }

    private void fillSideLaneChallenge() {
        int i;
        // Returns at once when altBalls is null or empty, so this method only grows a side lane
        // that already holds a ball.
        if (altBalls == null || altBalls.size() <= 0) {
            return;
        }
        // maxSideLaneSize starts at 0, so nothing grows until it is set above the current size.
        // Reaching it ends filling and turns off the alternate line.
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
            challengeEnded = true;
            bordersEnabled = true;
            altLineActive = false;
            if (Prefs.containsString("gameMode")) {
                gameMode = Prefs.getString("gameMode");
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
        // Locks on the balls vector itself, so balls must be non-null here. Code that changes
        // balls from another thread has to synchronize on the same object for this lock to exclude
        // it.
        synchronized (balls) {
            if (paused) {
                shiftLane(0, comboState, false);
            } else if (leftReserve.size() > 0) {
                ShotBall ballObj;
                if (balls.size() <= 0) {
                    // With the lane empty, the level finishes only when both animating counts are
                    // used up, the mode is arcade and the side lane is absent or empty. While
                    // animatingLeft is still positive, a ball is fed instead.
                    if (animatingLeft <= 0) {
                        if (animatingRight <= 0) {
                            if (Prefs.containsString("gameMode")) {
                                gameMode = Prefs.getString("gameMode");
                            }
                            if (gameMode.equals("arcade") && (altBalls == null || altBalls.size() <= 0)) {
                                canFire = true;
                                finishArcadeLevel();
                            }
                        }
                    } else {
                        // Reserve balls are taken from the end of the vector, so the last one
                        // stored enters first.
                        ballObj = (ShotBall) leftReserve.lastElement();
                        balls.addElement(ballObj);
                        ballObj.advancePath(ballGap - 1, false, false);
                        leftReserve.removeElement(leftReserve.lastElement());
                    }
                } else {
                    // A reserve ball goes in at the head only once the current head is at least
                    // 2*ballGap-1 along, which is 71 with the default gap of 36. The new ball
                    // starts at ballGap-1.
                    if (balls.elementAt(0) != null && ((ShotBall) balls.elementAt(0)).getPathIndex() >= ballGap * 2 - 1) {
                        ballObj = (ShotBall) leftReserve.lastElement();
                        balls.insertElementAt(ballObj, 0);
                        ballObj.advancePath(ballGap - 1, false, false);
                        leftReserve.removeElement(leftReserve.lastElement());
                    }
                    shiftLane(0, comboState, false);
                }
            } else if (pendingRightStack.size() > 0) {
                ShotBall ballObj;
                if (balls.size() <= 0) {
                    if (animatingLeft <= 0) {
                        if (animatingRight <= 0) {
                            if (Prefs.containsString("gameMode")) {
                                gameMode = Prefs.getString("gameMode");
                            }
                            if (gameMode.equals("arcade") && (altBalls == null || altBalls.size() <= 0)) {
                                canFire = true;
                                finishArcadeLevel();
                            }
                        }
                    } else {
                        ballObj = (ShotBall) pendingRightStack.lastElement();
                        balls.addElement(ballObj);
                        // A ball from pendingRightStack entering an empty lane is advanced 1 step,
                        // not ballGap-1 like a leftReserve ball.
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
                    shiftLane(0, comboState, false);
                }
            } else if (balls.size() <= 0) {
                if (animatingLeft <= 0) {
                    if (animatingRight <= 0) {
                        if (Prefs.containsString("gameMode")) {
                            gameMode = Prefs.getString("gameMode");
                        }
                        if (gameMode.equals("arcade") && (altBalls == null || altBalls.size() <= 0)) {
                            canFire = true;
                            finishArcadeLevel();
                        }
                    }
                } else {
                    ShotBall ballObj = newMainPiece();
                    balls.addElement(ballObj);
                    ballObj.advancePath(1, false, false);
                }
            } else if (balls != null && balls.size() != 0 && ((ShotBall) balls.elementAt(balls.size() - 1)).getPathIndex() <= leftPath.size()) {
                // Fresh pieces are added only while animatingLeft is positive and the head has
                // reached ballGap-1. That is 35 with the default gap, half the spacing reserve
                // balls wait for.
                if (balls.elementAt(0) != null && ((ShotBall) balls.elementAt(0)).getPathIndex() >= ballGap - 1 && animatingLeft > 0) {
                    ShotBall ballObj = newMainPiece();
                    balls.insertElementAt(ballObj, 0);
                    ballObj.advancePath(1, false, false);
                }
                shiftLane(0, comboState, false);
            }
        }
    }

}
