package com.brivotia.scene;

import android.graphics.Point;
import com.brivotia.game.hud.HudLayout;
import com.hlgames.lib.scene.BaseScene;
import com.hlgames.lib.scene.SceneManager;
import com.hlgames.lib.sprite.AnimatedSprite;
import com.hlgames.lib.sprite.StaticSprite;
import com.hlgames.lib.storage.Prefs;
import com.hlgames.lib.tween.Tween;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;

import java.util.Vector;

/**
 * Scene state is almost all static and shared. The main lane is balls along leftPath and the
 * alternate lane is altBalls along pathPointsBottom; autoSpawn selects which lane a hit, move or
 * merge applies to.
 */
public final class GameBoard extends BaseScene implements ITimerCallback {
    public static Vector pendingPairs;
    public static Vector dropBalls;
    public static Vector balls;
    public static Vector altBalls;
    public static Vector activeBalls;
    public static ShotBall currentBall;
    public static ShotBall nextBall;
    public static Shooter anchor;
    public static StaticSprite blockerOne;
    public static StaticSprite blockerTwo;
    public static StaticSprite blockerThree;
    public static StaticSprite backgroundLayer;
    static CoinPathSprite boardState;
    public static String gameMode = "";
    public static int maxScore = 322222;
    public static int startCount = 10;
    public static int ballCount = 0;
    public static int stageNumber = 1;
    public static Vector leftPath = new Vector<>();
    public static Vector pathPointsBottom = new Vector<>();
    public static Vector obstacleBuffer = new Vector<>();
    static Vector cannons = new Vector<>();
    /**
     * Serves both as the centre-to-centre hit distance in pixels and as the path-index spacing
     * between neighbouring balls.
     */
    public static int ballGap = 36;
    public static int arcadeLevel = 1;
    public static int score = 0;
    private static int levelType = 0;
    public static int comboCount = 0;
    public static int bonusCount = 0;
    private static int colorCount = 0;
    private static int curveStep = 1;
    public static short pathTimerId = -1;
    public static short shotTimerId = -2;
    public static short chainTimerId = -3;
    public static short bonusTimerId = -4;
    /**
     * -6 is the initial value; applyPendingMoves starts a drop timer only while it still holds -6.
     */
    public static short dropAnimId = -6;
    public static boolean challengeEnded = false;
    public static boolean idle = true;
    public static boolean explodeEnabled = true;
    public static boolean canSpawn = true;
    public static int currentColor = 0;
    public static int nextColor = 0;
    /**
     * false means the main lane (balls, leftPath), true means the alternate lane (altBalls,
     * pathPointsBottom). It is static, so it keeps the lane of the last hit between calls.
     */
    private static boolean autoSpawn = true;
    public static int progress = 0;
    private static int collected = 0;
    public static boolean arcadeMode = false;
    public CoinPathSprite currentWaypoint;
    boolean allowMerge = true;
    private int ballColumn = 0;
    private boolean chainFound = false;
    private int cursorCounter = 0;
    private int sideRemoveIndex = 0;
    private int mainAnimStep = 0;
    private int mergeIndex = 0;
    boolean inputLocked = true;

    /**
     * Resolves each flying shot with x > 0 in this order: blockers, coin pickup, then a lane hit
     * followed by placement beside the hit ball. An empty or null activeBalls only sets idle.
     */
    private void routeActiveBalls() {
        if (activeBalls == null || activeBalls.size() == 0) {
            idle = true;
            return;
        }

        for (int i = 0; i < activeBalls.size(); i++) {
            ShotBall projectile = (ShotBall) activeBalls.elementAt(i);
            if (((ShotBall) activeBalls.elementAt(i)).x > 0.0f) {
                // Hit tests use the first shot in activeBalls; the ball that is paused and placed
                // below is the one at index i.
                ShotBall shot = (ShotBall) activeBalls.elementAt(0);
                int lastHitRight;
                // a shot whose center lies inside one of the blockers hits nothing
                boolean blocked = (blockerOne != null && ShotBall.containsPoint((int) (shot.x + (shot.width * 0.5f)), (int) (shot.y + (shot.height * 0.5f)), blockerOne.x, blockerOne.y, blockerOne.width, blockerOne.height)) || (blockerTwo != null && ShotBall.containsPoint((int) (shot.x + (shot.width * 0.5f)), (int) (shot.y + (shot.height * 0.5f)), blockerTwo.x, blockerTwo.y, blockerTwo.width, blockerTwo.height)) || (blockerThree != null && ShotBall.containsPoint((int) (shot.x + (shot.width * 0.5f)), (int) (shot.y + (shot.height * 0.5f)), blockerThree.x, blockerThree.y, blockerThree.width, blockerThree.height)) || (backgroundLayer != null && ShotBall.containsPoint((int) (shot.x + (shot.width * 0.5f)), (int) (shot.y + (shot.height * 0.5f)), backgroundLayer.x, backgroundLayer.y, backgroundLayer.width, backgroundLayer.height));
                if (!blocked) {
                    // The coin counts when its centre lies in a box 1.5 times the shot size,
                    // starting half a size up and left of the shot's corner. Example: a 40x40 shot
                    // at (100,100) covers 80..140 on both axes.
                    if (boardState != null && ShotBall.containsPoint((int) (boardState.x + (boardState.width * 0.5f)), (int) (boardState.y + (boardState.height * 0.5f)), shot.x - (shot.width * 0.5f), shot.y - (shot.height * 0.5f), shot.width * 1.5f, shot.height * 1.5f)) {
                        GameUtils.playCoinSound();
                        sideRemoveIndex = (int) boardState.x;
                        mainAnimStep = (int) boardState.y;
                        ((AnimatedSprite) boardState.sprite).setAction((short) 2);
                        ((AnimatedSprite) boardState.sprite).setFrameSequence((byte) 2, new short[]{1});
                        boardState.setHandler(2, new LevelTimerCallback(this));
                        activeBalls.removeElement(shot);
                        cursorCounter = 21;
                        float posX = sideRemoveIndex;
                        float posY = mainAnimStep;
                        if (Prefs.hasString("gameMode")) {
                            gameMode = Prefs.getString("gameMode");
                        }
                        // control points of the curve the coin flies along to the score slot
                        int[][] points;
                        // Example: a start of (200,400) and a slot at (20,10) sized 40x30 give a
                        // middle point of (110,205) and an end at the slot's far corner, (60,40).
                        if (gameMode.equals("arcade")) {
                            points = new int[][]{new int[]{(int) posX, (int) posY}, new int[]{(int) ((HudLayout.arcadeCoinSlot.x + posX) * 0.5f), (int) ((HudLayout.arcadeCoinSlot.y + posY) * 0.5f)}, new int[]{((int) HudLayout.arcadeCoinSlot.x) + HudLayout.arcadeCoinSlot.width, ((int) HudLayout.arcadeCoinSlot.y) + HudLayout.arcadeCoinSlot.height}};
                        } else {
                            points = new int[][]{new int[]{(int) posX, (int) posY}, new int[]{(int) ((HudLayout.coinSlot.x + posX) * 0.5f), (int) ((HudLayout.coinSlot.y + posY) * 0.5f)}, new int[]{((int) HudLayout.coinSlot.x) + HudLayout.coinSlot.width, ((int) HudLayout.coinSlot.y) + HudLayout.coinSlot.height}};
                        }
                        // With three points this runs once: one curve from points[0], bent by
                        // points[1], ending at points[2].
                        for (int seg = 0; seg < points.length - 2; seg++) {
                            int segPointCount = QuadraticBezierMath.computeSegmentCount(seg == 0 ? new Point(points[0][0], points[0][1]) : new Point((points[seg][0] + points[seg + 1][0]) / 2, (points[seg][1] + points[seg + 1][1]) / 2), new Point(points[seg + 1][0], points[seg + 1][1]), seg <= points.length - 4 ? new Point((points[seg + 1][0] + points[seg + 2][0]) / 2, (points[seg + 1][1] + points[seg + 2][1]) / 2) : new Point(points[seg + 2][0], points[seg + 2][1]), curveStep);
                            // Samples start at 1, so the start point itself is never appended.
                            for (int j = 1; j <= segPointCount; j++) {
                                double[] point = QuadraticBezierMath.pointAt(j);
                                obstacleBuffer.addElement(point);
                            }
                        }
                        currentWaypoint = new CoinPathSprite(posX, posY);
                        // Once more than 100 path samples are buffered, the coin is queued at the
                        // front of cannons and stepped along the path instead of being tweened. If
                        // cannons was null, the new list stays empty.
                        if (obstacleBuffer.size() > 100) {
                            if (cannons == null) {
                                cannons = new Vector<>();
                            } else {
                                cannons.insertElementAt(currentWaypoint, 0);
                            }
                            currentWaypoint.moveAlongPath(1, false);
                            canSpawn = false;
                        } else {
                            cannons.addElement(currentWaypoint);
                            if (Prefs.hasString("gameMode")) {
                                gameMode = Prefs.getString("gameMode");
                            }
                            if (gameMode.equals("arcade")) {
                                // Arcade mode aims at the slot centre; other modes aim at the
                                // slot's top-left corner. Both take 2.0.
                                Tween.moveTo(currentWaypoint, HudLayout.arcadeCoinSlot.x + (HudLayout.arcadeCoinSlot.width * 0.5f), HudLayout.arcadeCoinSlot.y + (HudLayout.arcadeCoinSlot.height * 0.5f), 2.0f).setListener(new CannonFoldScoreCallback(this));
                            } else {
                                Tween.moveTo(currentWaypoint, HudLayout.coinSlot.x, HudLayout.coinSlot.y, 2.0f).setListener(new FoldScoreResetCallback(this));
                            }
                        }
                        // A picked-up coin is not a lane hit, so nothing is placed below.
                        lastHitRight = -1;
                    } else {
                        int lastHitLeft = -1;
                        lastHitRight = -1;
                        // The loop does not stop at the first hit, so the highest touching index
                        // wins.
                        for (int j = 0; j < balls.size(); j++) {
                            float dx1 = (((ShotBall) balls.elementAt(j)).width * 0.5f) + ((ShotBall) balls.elementAt(j)).x - shot.x - (shot.width * 0.5f);
                            float dx2 = (((ShotBall) balls.elementAt(j)).width * 0.5f) + ((ShotBall) balls.elementAt(j)).x - (shot.width * 0.5f) - shot.x;
                            float dy = (((ShotBall) balls.elementAt(j)).height * 0.5f) + ((ShotBall) balls.elementAt(j)).y - (shot.height * 0.5f) - shot.y;
                            // dx1 and dx2 hold the same value, so this is the plain centre
                            // distance. Example: 30 apart in x and 20 in y gives about 36.06,
                            // which is just over a gap of 36 and so misses.
                            if ((float) Math.sqrt((dy * dy) + (dx1 * dx2)) <= ballGap) {
                                lastHitRight = j;
                            }
                        }
                        if (altBalls != null) {
                            for (int k = 0; k < altBalls.size(); k++) {
                                float dx1 = (((ShotBall) altBalls.elementAt(k)).width * 0.5f) + ((ShotBall) altBalls.elementAt(k)).x - shot.x - (shot.width * 0.5f);
                                float dx2 = (((ShotBall) altBalls.elementAt(k)).width * 0.5f) + ((ShotBall) altBalls.elementAt(k)).x - (shot.width * 0.5f) - shot.x;
                                float dy = (((ShotBall) altBalls.elementAt(k)).height * 0.5f) + ((ShotBall) altBalls.elementAt(k)).y - (shot.height * 0.5f) - shot.y;
                                if ((float) Math.sqrt((dy * dy) + (dx1 * dx2)) <= ballGap) {
                                    lastHitLeft = k;
                                }
                            }
                        }
                        // the lane with the higher hit index takes the shot
                        if (lastHitRight > lastHitLeft) {
                            autoSpawn = false;
                        } else if (lastHitRight < lastHitLeft) {
                            autoSpawn = true;
                            lastHitRight = lastHitLeft;
                        } else {
                            // Equal indices, including no hit in either lane, count as no hit.
                            lastHitRight = -1;
                        }
                    }
                } else {
                    lastHitRight = -1;
                }
                // the shot is inserted on the side of the hit ball whose neighbouring slot is closer
                if (!autoSpawn) {
                    if (lastHitRight >= 0) {
                        GameUtils.playCollisionSound();
                        if (balls.size() == 1) {
                            ((AnimatedSprite) ((ShotBall) activeBalls.elementAt(i)).sprite).setSpeed(10.0f);
                            // The shot is paused before placeBall so it stops flying while it is
                            // being inserted.
                            projectile.paused = true;
                            // 10000 stands in when a neighbour slot is off the path, so that side
                            // loses the comparison below.
                            int backDist = 10000;
                            int frontDist = 10000;
                            int pathPos = ((ShotBall) balls.elementAt(0)).getPathIndex();
                            // Strictly greater: a ball at exactly ballGap has no back slot and
                            // keeps 10000.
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
                                float targetX2 = (float) ((double[]) leftPath.elementAt(pathPos + ballGap))[0] - (projectile.width * 0.5f);
                                float targetY2 = (float) ((double[]) leftPath.elementAt(pathPos + ballGap))[1] - (projectile.width * 0.5f);
                                float dx = (projectile.x + (projectile.width * 0.5f)) - targetX2;
                                float dy = (projectile.y + (projectile.height * 0.5f)) - targetY2;
                                frontDist = (int) Math.sqrt((dy * dy) + (dx * dx));
                            }
                            // Ties go to "previous".
                            String placeCondition = backDist > frontDist ? "next" : "previous";
                            placeBall((ShotBall) activeBalls.elementAt(i), lastHitRight, placeCondition, autoSpawn);
                        } else {
                            ((AnimatedSprite) ((ShotBall) activeBalls.elementAt(i)).sprite).setSpeed(10.0f);
                            projectile.paused = true;
                            int backDist2 = 10000;
                            int frontDist2 = 10000;
                            int pathPos2 = ((ShotBall) balls.elementAt(lastHitRight)).getPathIndex();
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
                            placeBall((ShotBall) activeBalls.elementAt(i), lastHitRight, placeCondition2, autoSpawn);
                        }
                    }
                } else if (lastHitRight >= 0) {
                    GameUtils.playCollisionSound();
                    if (altBalls.size() == 1) {
                        ((AnimatedSprite) ((ShotBall) activeBalls.elementAt(i)).sprite).setSpeed(10.0f);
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
                        placeBall((ShotBall) activeBalls.elementAt(i), lastHitRight, placeCondition3, autoSpawn);
                    } else {
                        ((AnimatedSprite) ((ShotBall) activeBalls.elementAt(i)).sprite).setSpeed(10.0f);
                        projectile.paused = true;
                        int backDist4 = 10000;
                        int frontDist4 = 10000;
                        int pathPos4 = ((ShotBall) altBalls.elementAt(lastHitRight)).getPathIndex();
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
                        placeBall((ShotBall) activeBalls.elementAt(i), lastHitRight, placeCondition4, autoSpawn);
                    }
                }
            }
        }
    }

    /**
     * Consumes pendingPairs for the current lane, using the second ball of each pair. At most one
     * drop timer runs; its lane index goes to ballColumn, and any later pairs are dropped.
     */
    private void applyPendingMoves() {
        int ballIndex = -1;
        if (!autoSpawn) {
            if (pendingPairs == null || pendingPairs.size() == 0) {
                return;
            }
            for (int i = 0; i < pendingPairs.size(); i++) {
                ShotBall[] adjacency = (ShotBall[]) pendingPairs.elementAt(i);
                ShotBall ball = adjacency[1];
                ballIndex = balls.indexOf(ball);
                if (ballIndex >= 0 && dropAnimId == -6) {
                    ballColumn = ballIndex;
                    dropAnimId = TimerManager.addEventListener(this, 10, (byte) 2, 0, null);
                }
            }
            // Cleared even when no timer was started, so pairs are never retried.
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
     * Advances every queued coin by ballGap. waveCount caps how many coins may be on the path:
     * buffer size / ballGap, with results above 10 cut to 8 and zero raised to 1. Example: 300
     * samples give 8, 400 give 8 (from 11), 20 give 1.
     */
    private void trimWaypoints() {
        int waveCount = obstacleBuffer.size() / ballGap;
        if (waveCount > 10) {
            waveCount = 8;
        }
        if (waveCount <= 0) {
            waveCount = 1;
        }
        // Below the cap, a new coin is added at the front once the current front coin has moved a
        // full ballGap along the path.
        if (cannons.size() < waveCount) {
            for (int i = 0; i < cannons.size(); i++) {
                ((CoinPathSprite) cannons.elementAt(i)).moveAlongPath(ballGap, true);
            }
            if (cannons.elementAt(0) != null && (((CoinPathSprite) cannons.elementAt(0)).pathIndex >= ballGap)) {
                currentWaypoint = new CoinPathSprite(-1.0f, -1.0f);
                currentWaypoint.moveAlongPath(1, false);
                cannons.insertElementAt(currentWaypoint, 0);
            }
            return;
        }
        for (int i2 = 0; i2 <= cannons.size() - 1; i2++) {
            ((CoinPathSprite) cannons.elementAt(i2)).moveAlongPath(ballGap, true);
        }
        // Spawning is re-enabled only once the last coin is within 2 * ballGap of the buffer end.
        // Example: 200 samples with a gap of 36 need pathIndex >= 129.
        if (cannons.lastElement() == null || ((CoinPathSprite) cannons.lastElement()).pathIndex < (obstacleBuffer.size() - (ballGap * 2)) + 1) {
            return;
        }
        explodeEnabled = false;
        canSpawn = true;
    }

    /**
     * Pulls a released ball back toward the ball before it in the same lane when their types
     * match, then merges once the gap reaches ballGap. Runs only while inputLocked is set.
     */
    private void mergeAdjacent() {
        if (!autoSpawn) {
            if (dropBalls == null || dropBalls.size() == 0) {
                return;
            }
            for (int i = 0; i < dropBalls.size(); i++) {
                int ballIndex = balls.indexOf(dropBalls.elementAt(i));
                // Index 0 has no ball before it, so the head ball is skipped and stays queued.
                if (ballIndex > 0) {
                    ShotBall releasedBall = (ShotBall) dropBalls.elementAt(i);
                    ShotBall prevBall = (ShotBall) balls.elementAt(ballIndex - 1);
                    if (prevBall != null && inputLocked) {
                        if (releasedBall.baseType == prevBall.baseType) {
                            // Pulls back by the excess over ballGap, capped at 15 per call.
                            // Example: gap 60 with ballGap 36 moves 15; gap 45 moves 9; gap 30
                            // gives -6, which pushes the ball forward by 6.
                            int shift = releasedBall.getPathIndex() - prevBall.getPathIndex() > ballGap + 15 ? 15 : (releasedBall.getPathIndex() - prevBall.getPathIndex()) - ballGap;
                            // Stays false while a ball remains queued; it is set back to true only
                            // after collectChain.
                            allowMerge = false;
                            shiftLane(ballIndex, -shift, autoSpawn);
                            // still apart: keep the ball queued until the gap is closed
                            if (releasedBall.getPathIndex() - prevBall.getPathIndex() > ballGap) {
                                continue;
                            }
                            GameUtils.playCollisionSound();
                            mergeIndex = ballIndex - 1;
                            collectChain(ballIndex - 1, autoSpawn, true);
                            allowMerge = true;
                        }
                        // Reached once the merge is done, or at once when the types differ, which
                        // drops the ball without shifting it.
                        dropBalls.removeElementAt(i);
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
                    }
                }
            }
        }
    }

    /**
     * Re-rolls the loaded and next colours when neither lane still holds that type. The shooter
     * balls are rebuilt only when anchor exists; otherwise only the colour changes.
     */
    private static void placeLabels() {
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
                // The loaded ball sits 50 below the anchor centre; the next ball sits at the
                // centre.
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
     * Saves prefs, turns collected into a 1..99 percentage, empties all lanes and switches to the
     * "failed" scene. ballCount must be nonzero, because the integer division throws on zero.
     */
    private static void resetLevel() {
        Prefs.save();
        if (levelType == 0) {
            // Example: 7 collected out of 20 gives 35.
            progress = (collected * 100) / ballCount;
            // Clamped so a failed level never shows 0 or 100.
            if (progress <= 0) {
                progress = 1;
            } else if (progress >= 100) {
                progress = 99;
            }
        } else {
            // Other level types count against twice ballCount: 7 of 20 gives 700 / 40 = 17.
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
        arcadeMode = true;
        challengeEnded = false;
        if (Prefs.hasInt("arcadeLevel")) {
            arcadeLevel = Prefs.getInt("arcadeLevel");
        }
        SceneManager.switchTo(null, "failed");
    }

}
