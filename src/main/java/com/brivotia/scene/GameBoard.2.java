package com.brivotia.scene;

import com.game.transition.ScreenController;
import com.hlgames.lib.anim.Frame;
import com.hlgames.lib.display.AnimationRenderer;
import com.hlgames.lib.display.DisplayNode;
import com.hlgames.lib.display.LabelRenderer;
import com.hlgames.lib.display.ResourceLoader;
import com.hlgames.lib.scene.BaseScene;
import com.hlgames.lib.storage.Prefs;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;
import java.util.Vector;

/**
 * Scene whose board state lives in static fields, so every instance shares one board. It receives
 * TimerManager callbacks registered with this.
 */
public final class GameBoard extends BaseScene implements ITimerCallback {

    // ════════════════════════════════════════════════
    //  GAME STATE VARIABLES
    // ════════════════════════════════════════════════
    public static Vector pendingPairs;
    public static Vector dropBalls;
    public static Vector chainBalls;
    public static Vector balls;
    public static Vector altBalls;
    public static Vector activeBalls;
    public static Vector firedBalls;
    public static PathMovingSprite shooter;
    public static ShotBall currentBall;
    public static ShotBall nextBall;

    // ── Curve & Board ─────────────────────────────
    public static int[][] cellGrid;
    public static RotatingCannonSprite anchor;
    public static int[][] gridMap;

    // ── Children ──────────────────────────────────
    public static DisplayNode changeBallButton;
    public static DisplayNode leftHitSprite;
    public static DisplayNode rightHitSprite;

    // ── JSON Config ───────────────────────────────
    public static com.alibaba.fastjson.e jsonConfig;
    private static DisplayNode backgroundSprite;

    public static int bestChain = 0;
    public static int bestCombo = 0;
    public static String gameMode = "";
    public static int seedValue = 322222;
    public static int comboState = 2;
    public static int colorCount2 = 10;
    public static int ballCount = 0;
    public static int roundNumber = 1;

    // ── Ball Lanes ────────────────────────────────
    public static Vector pathPointsTop     = new Vector();
    public static Vector pathPointsBottom  = new Vector();
    public static Vector rightDiscards     = new Vector();
    public static Vector leftDiscards      = new Vector();
    public static Vector spareBalls        = new Vector();
    public static Vector pendingLeftStack  = new Vector();
    public static Vector pendingRightStack = new Vector();
    private static Vector effectsB         = new Vector();

    // ── Gameplay Rules ────────────────────────────
    public static int ballGap = 36;

    // ── Level Config ──────────────────────────────
    public static int arcadeLevel   = 1;
    public static int challengeLevel= 1;
    private static int maxLaneSize = 15;
    private static int maxSideLaneSize = 0;
    private static int coinAppearCount = 0;
    private static int levelType = 0;
    private static int coinGap = 0;
    private static double elapsedTime = 0.0;
    public static int animatingLeft = 0;
    public static int animatingRight = 0;
    private static int colorCount = 0;

    public static short chainOffset = -1;
    public static short pendingTimerId = -6;
    /**
     * -15 means no event listener is currently registered; applyState checks for it.
     */
    public static short eventLoadTimer = -15;

    // ── Game State Flags ──────────────────────────
    public static boolean challengeEnded = false;
    public static boolean dropEnabled    = true;
    public static boolean rightOpen      = true;
    public static boolean canDropLeft    = true;
    public static boolean altLineActive  = true;
    public static boolean firstRound     = true;

    public static int currentColor = 0;
    public static int nextColor = 0;
    public static int chainCount = 0;
    public static int comboCount = 1;
    public static float boardWidth = 0.0F;
    public static float boardHeight = 0.0F;
    private static int maxSpawnDelay = 20;
    private static boolean fastMode = false;
    private static boolean fireballReady = false;
    private static boolean comboEnabled = false;
    private static int frameStep = 1;
    public static int pauseCount = 0;
    public static int resumeCount = 0;
    public static int restartCount = 0;

    // ── Game Modes ────────────────────────────────
    public static boolean arcadeMode = false;
    public static String lastMode = "";
    public static int lastScore = 0;
    static short defaultColor = 0;
    boolean allowMerge = true;
    private int activeLane = 0;

    // ════════════════════════════════════════════════
    //  GAMEPLAY FLOW
    // ════════════════════════════════════════════════

    // Feeds waiting balls into the alternate lane and ends the arcade level once
    // both lanes are empty and nothing is left to spawn.
    private void refillLanes() {
        if (GameBoard.altBalls != null) {
            // All changes to altBalls below are made while holding its monitor.
            synchronized (GameBoard.altBalls) {

                // The left stack is drained before the right one, and each stack gives up its last
                // element first.
                if (GameBoard.pendingLeftStack.size() > 0) {
                    if (GameBoard.altBalls.size() <= 0) {
                        ShotBall retreatBall = (ShotBall) GameBoard.pendingLeftStack.lastElement();
                        GameBoard.altBalls.insertElementAt(retreatBall, 0);
                        retreatBall.advancePath(1, false, true);
                        GameBoard.pendingLeftStack.removeElement(
                                GameBoard.pendingLeftStack.lastElement());
                    } else {
                        // A new ball is inserted at the front only once the current front ball has
                        // moved ballGap - 1 path points (35 by default). This keeps entries spaced
                        // apart; otherwise the lane only shifts.
                        if (GameBoard.altBalls.elementAt(0) != null
                                && ((ShotBall) GameBoard.altBalls.elementAt(0)).getPathIndex() >= GameBoard.ballGap - 1) {
                            ShotBall retreatBall = (ShotBall) GameBoard.pendingLeftStack.lastElement();
                            GameBoard.altBalls.insertElementAt(retreatBall, 0);
                            retreatBall.advancePath(1, false, true);
                            GameBoard.pendingLeftStack.removeElement(
                                    GameBoard.pendingLeftStack.lastElement());
                        }
                        shiftLane(0, comboState, true);
                    }
                } else if (GameBoard.pendingRightStack.size() > 0) {
                    if (GameBoard.altBalls.size() <= 0) {
                        ShotBall retreatBall = (ShotBall) GameBoard.pendingRightStack.lastElement();
                        GameBoard.altBalls.addElement(retreatBall);
                        retreatBall.advancePath(1, false, true);
                        GameBoard.pendingRightStack.removeElement(
                                GameBoard.pendingRightStack.lastElement());
                        shiftLane(0, comboState, true);
                    } else {
                        if (GameBoard.altBalls.elementAt(0) != null
                                && ((ShotBall) GameBoard.altBalls.elementAt(0)).getPathIndex() >= GameBoard.ballGap - 1) {
                            ShotBall retreatBall = (ShotBall) GameBoard.pendingRightStack.lastElement();
                            GameBoard.altBalls.insertElementAt(retreatBall, 0);
                            retreatBall.advancePath(1, false, true);
                            GameBoard.pendingRightStack.removeElement(
                                    GameBoard.pendingRightStack.lastElement());
                        }
                        shiftLane(0, comboState, true);
                    }
                } else if (GameBoard.altBalls.size() <= 0) {
                    if (GameBoard.animatingRight <= 0) {
                        if (GameBoard.balls.size() <= 0 && GameBoard.animatingLeft <= 0) {
                            // The stored mode overrides the field every time this check runs, and
                            // only "arcade" finishes the level.
                            if (Prefs.hasString("gameMode"))
                                gameMode = Prefs.getString("gameMode");
                            if (gameMode.equals("arcade")) {
                                arcadeMode = true;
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
                    shiftLane(0, comboState, true);
                }
            }
        }
    }

    // Collects the same-coloured neighbours of the ball at startIndex and removes them
    // when three or more match. Returns the chain length, or -1 for an invalid index.
    private int collectChain(int startIndex, boolean altLane, boolean combo) {
        Vector chain = new Vector();
        int index;

        if (!altLane) {
            // An out-of-range start returns -1 before comboEnabled or any counter is touched.
            if (startIndex > GameBoard.balls.size() - 1 || startIndex < 0)
                return -1;
            GameBoard.comboEnabled = combo;
            chain.addElement((ShotBall) GameBoard.balls.elementAt(startIndex));
            int matchColor = ((ShotBall) GameBoard.balls.elementAt(startIndex)).baseType;

            int i = startIndex + 1;
            while (i < GameBoard.balls.size() && i > 0) {
                if (GameBoard.balls.elementAt(i) == null) continue;
                ShotBall next = (ShotBall) GameBoard.balls.elementAt(i);
                ShotBall prev = (ShotBall) GameBoard.balls.elementAt(i - 1);
                // A neighbour joins the chain only if it has the same baseType and is no more than
                // ballGap + 10 path points from the ball before it. That is 46 with the default
                // gap of 36, so a wider gap ends the chain even when the colours match.
                if (next.baseType != matchColor
                        || next.getPathIndex() - prev.getPathIndex()
                           > GameBoard.ballGap + 10)
                    break;
                chain.addElement(next);
                i++;
            }

            // Walks back toward index 0. Members found here are appended after the forward ones in
            // descending index order, so the chain Vector is not in lane order.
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
            // After the loop, index was one below the lowest member. It now points at the lowest
            // lane index of the chain, which is what removeMatchedBalls receives.
            index++;
        } else {
            if (startIndex > GameBoard.altBalls.size() - 1 || startIndex < 0)
                return -1;
            GameBoard.comboEnabled = combo;
            if (GameBoard.altBalls != null && GameBoard.altBalls.size() != 0) {
                chain.addElement((ShotBall) GameBoard.altBalls.elementAt(startIndex));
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

        // Outside a combo, a match of three or more extends chainCount and anything shorter resets
        // it to 0. comboCount returns to 1 either way. Inside a combo, only a match raises
        // comboCount, and a miss leaves both counters alone.
        if (!combo) {
            if (chain.size() >= 3) {
                GameBoard.chainCount++;
                // The stored best is read before comparing, so a higher value already in Prefs
                // wins over the in-memory one. It is overwritten only when beaten.
                if (Prefs.hasInt("gameChain"))
                    GameBoard.bestChain = Prefs.getInt("gameChain");
                if (GameBoard.bestChain < GameBoard.chainCount) {
                    GameBoard.bestChain = GameBoard.chainCount;
                    Prefs.putInt("gameChain", GameBoard.bestChain);
                }
            } else {
                GameBoard.chainCount = 0;
            }
            GameBoard.comboCount = 1;
        } else if (chain.size() >= 3) {
            GameBoard.comboCount++;
            if (Prefs.hasInt("gameCombo"))
                GameBoard.bestCombo = Prefs.getInt("gameCombo");
            if (GameBoard.bestCombo < GameBoard.comboCount) {
                GameBoard.bestCombo = GameBoard.comboCount;
                Prefs.putInt("gameCombo", GameBoard.bestCombo);
            }
        }

        // Counters are updated before removal. Only runs of three or more are removed, but the
        // returned size also counts runs of one or two.
        if (chain.size() >= 3)
            removeMatchedBalls(index, chain, altLane);

        return chain.size();
    }

    /**
     * Packs the contiguous group that starts at startIndex to exact ballGap spacing, then moves
     * the whole group along its path by count. It also ends the round when either lane's last ball
     * nears the end of its path.
     */
    private void shiftLane(int startIndex, int count, boolean altLane) {
        Vector positionedBalls = new Vector();

        if (altLane) {
            if (startIndex > GameBoard.altBalls.size() - 1) return;
            positionedBalls.addElement((ShotBall) GameBoard.altBalls.elementAt(startIndex));
            int i;
            // Walks forward while each next ball is at most ballGap path points ahead of its
            // predecessor. A ball that is closer is placed exactly ballGap ahead. The first wider
            // gap ends the group, so detached balls further along stay where they are.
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
            // The whole group advances by count together. allowMerge only chooses the play mode
            // set on each renderer.
            for (int j = 0; j < positionedBalls.size(); j++) {
                if (!allowMerge)
                    ((AnimationRenderer) ((ShotBall) positionedBalls.elementAt(j)).renderer)
                        .setPlayMode((byte) 4, new short[]{defaultColor});
                else
                    ((AnimationRenderer) ((ShotBall) positionedBalls.elementAt(j)).renderer)
                        .setPlayMode((byte) 1, new short[]{0});
                ((ShotBall) positionedBalls.elementAt(j)).advancePath(count, true, altLane);
            }
        } else {
            if (startIndex > GameBoard.balls.size() - 1) return;
            positionedBalls.addElement((ShotBall) GameBoard.balls.elementAt(startIndex));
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
                    ((AnimationRenderer) ((ShotBall) positionedBalls.elementAt(j)).renderer)
                        .setPlayMode((byte) 4, new short[]{defaultColor});
                else
                    ((AnimationRenderer) ((ShotBall) positionedBalls.elementAt(j)).renderer)
                        .setPlayMode((byte) 1, new short[]{0});
                ((ShotBall) positionedBalls.elementAt(j)).advancePath(count, true, altLane);
            }
        }

        // Once the last main-lane ball comes within ballGap of the end of pathPointsTop (464 for a
        // 500-point path), the round may end. A lane of five or more balls drops that ball into
        // rightDiscards, and only the third discard ends the round. A shorter lane ends it at
        // once.
        if (GameBoard.balls.size() > 0 && GameBoard.balls.lastElement() != null
                && ((ShotBall) GameBoard.balls.lastElement()).getPathIndex()
                   >= GameBoard.pathPointsTop.size() - GameBoard.ballGap) {
            if (GameBoard.balls.size() >= 5) {
                GameBoard.rightDiscards.addElement((ShotBall) GameBoard.balls.lastElement());
                GameBoard.balls.removeElement(GameBoard.balls.lastElement());
                if (GameBoard.rightDiscards.size() >= 3) {
                    challengeEnded = false;
                    GameBoard.activeBalls.clear();
                    // activeLane records which lane ended the round: 0 for the main lane, 1 for
                    // the alternate lane.
                    activeLane = 0;
                    dropEnabled = false;
                    rightOpen = false;
                    if (GameBoard.leftHitSprite != null) {
                        ((AnimationRenderer) GameBoard.leftHitSprite.renderer).setAction((short) 1);
                        ((AnimationRenderer) GameBoard.leftHitSprite.renderer).setPlayMode((byte) 1, new short[]{0});
                    }
                    if (GameBoard.rightHitSprite != null) {
                        ((AnimationRenderer) GameBoard.rightHitSprite.renderer).setAction((short) 1);
                        ((AnimationRenderer) GameBoard.rightHitSprite.renderer).setPlayMode((byte) 1, new short[]{0});
                    }
                    canDropLeft = true;
                    altLineActive = true;
                }
            } else {
                challengeEnded = false;
                GameBoard.activeBalls.clear();
                activeLane = 0;
                dropEnabled = false;
                rightOpen = false;
                if (GameBoard.leftHitSprite != null) {
                    ((AnimationRenderer) GameBoard.leftHitSprite.renderer).setAction((short) 1);
                    ((AnimationRenderer) GameBoard.leftHitSprite.renderer).setPlayMode((byte) 1, new short[]{0});
                }
                if (GameBoard.rightHitSprite != null) {
                    ((AnimationRenderer) GameBoard.rightHitSprite.renderer).setAction((short) 1);
                    ((AnimationRenderer) GameBoard.rightHitSprite.renderer).setPlayMode((byte) 1, new short[]{0});
                }
                canDropLeft = true;
                altLineActive = true;
            }
        }

        // Same end check for the alternate lane, measured against pathPointsBottom and counted in
        // leftDiscards.
        if (GameBoard.altBalls != null
                && GameBoard.altBalls.size() > 0
                && GameBoard.altBalls.lastElement() != null
                && ((ShotBall) GameBoard.altBalls.lastElement()).getPathIndex()
                   >= GameBoard.pathPointsBottom.size() - GameBoard.ballGap) {
            if (GameBoard.altBalls.size() >= 5) {
                GameBoard.leftDiscards.addElement((ShotBall) GameBoard.altBalls.lastElement());
                GameBoard.altBalls.removeElement(GameBoard.altBalls.lastElement());
                if (GameBoard.leftDiscards.size() >= 3) {
                    challengeEnded = false;
                    GameBoard.activeBalls.clear();
                    activeLane = 1;
                    dropEnabled = false;
                    rightOpen = false;
                    if (GameBoard.leftHitSprite != null) {
                        ((AnimationRenderer) GameBoard.leftHitSprite.renderer).setAction((short) 1);
                        ((AnimationRenderer) GameBoard.leftHitSprite.renderer).setPlayMode((byte) 1, new short[]{0});
                    }
                    if (GameBoard.rightHitSprite != null) {
                        ((AnimationRenderer) GameBoard.rightHitSprite.renderer).setAction((short) 1);
                        ((AnimationRenderer) GameBoard.rightHitSprite.renderer).setPlayMode((byte) 1, new short[]{0});
                    }
                    canDropLeft = true;
                    altLineActive = true;
                }
            } else {
                challengeEnded = false;
                GameBoard.activeBalls.clear();
                activeLane = 1;
                dropEnabled = false;
                rightOpen = false;
                if (GameBoard.leftHitSprite != null) {
                    ((AnimationRenderer) GameBoard.leftHitSprite.renderer).setAction((short) 1);
                    ((AnimationRenderer) GameBoard.leftHitSprite.renderer).setPlayMode((byte) 1, new short[]{0});
                }
                if (GameBoard.rightHitSprite != null) {
                    ((AnimationRenderer) GameBoard.rightHitSprite.renderer).setAction((short) 1);
                    ((AnimationRenderer) GameBoard.rightHitSprite.renderer).setPlayMode((byte) 1, new short[]{0});
                }
                canDropLeft = true;
                altLineActive = true;
            }
        }
    }

    private void applyState(int stateCode, ShotBall ball) {
        // Codes 6 to 41 form six groups that repeat every six values, so the action depends only
        // on stateCode % 6. A remainder of 0 starts timer B, 1 starts timer C, and 2 to 5 change
        // the current ball or explode a bomb. Any code outside 6..41 does nothing.
        switch (stateCode) {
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
                ((AnimationRenderer) currentBall.renderer).setAction((short) 42);
                currentBall.ballType = 42;
                fastMode = true;
                fireballReady = false;
                maxSpawnDelay = 20;
                break;
            case 9:
            case 15:
            case 21:
            case 27:
            case 33:
            case 39:
                ((AnimationRenderer) currentBall.renderer).setAction((short) 44);
                currentBall.ballType = 44;
                fireballReady = true;
                fastMode = false;
                maxSpawnDelay = 20;
                break;
            case 10:
            case 16:
            case 22:
            case 28:
            case 34:
            case 40:
                explodeBombAt(ball.posX, ball.posY);
                break;
            case 11:
            case 17:
            case 23:
            case 29:
            case 35:
            case 41:
                ((AnimationRenderer) currentBall.renderer).setAction((short) 43);
                currentBall.ballType = 43;
                // -15 marks that no event listener is registered. The listener is added at most
                // once while the field keeps that value, and never while comboState is 1.
                if (comboState != 1 && eventLoadTimer == -15)
                    eventLoadTimer = TimerManager.addEventListener(this, 1000, (byte) 2, 0, null);
                maxSpawnDelay = 0;
                fireballReady = false;
                fastMode = false;
                break;
        }
    }

    public static void startLevel(int levelIndex, String mode) {
        // Collections are created only when null, so a Vector left over from an earlier level
        // keeps its contents.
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

        LevelDataRegistry.loadLevels();
        jsonConfig = (com.alibaba.fastjson.e) LevelDataRegistry.getLevel(levelIndex);

        arcadeMode = false;
        if (mode.equals("arcade")) {
            if (ScreenController.gameBg != null)
                ScreenController.gameBg.setResource(
                        ResourceLoader.load(lastMode, (short) lastScore));
            if (ScreenController.currentLevelLabel != null)
                ((LabelRenderer) ScreenController.currentLevelLabel.renderer)
                        .setText(String.valueOf(levelIndex));

            levelType = jsonConfig.c("leveltype");
            maxLaneSize = jsonConfig.c("start");
            // A start value under 5 is replaced by 20.
            if (maxLaneSize < 5) maxLaneSize = 20;

            // Type 0 supplies balls to the main lane only; any other type gives both lanes ballnum
            // balls.
            if (levelType == 0) {
                comboState = 2;
                ballCount = jsonConfig.c("ballnum");
                GameBoard.animatingLeft = ballCount;
                GameBoard.animatingRight = 0;
            } else {
                comboState = 2;
                ballCount = jsonConfig.c("ballnum");
                GameBoard.animatingLeft = ballCount;
                GameBoard.animatingRight = ballCount;
            }

            colorCount = jsonConfig.c("ballcolor");
            maxSideLaneSize = jsonConfig.c("start");
            coinAppearCount = jsonConfig.c("coinsappear");
            coinGap = jsonConfig.c("coinsgap");
            elapsedTime = jsonConfig.d("prop");
            setSpeedForMode(mode);

            // Each count scales ballCount by 0.68 / 2.5, then by 0.60, 0.80 or 1.0, rounding up.
            // For ballCount 100 the base is 27.2, so bonus is 17, penalty 22 and countdown 28.
            int bonus = (int) Math.ceil(ballCount * 0.68 / 2.5 * 0.60);
            int penalty = (int) Math.ceil(ballCount * 0.68 / 2.5 * 0.80);
            int countdown = (int) Math.ceil(ballCount * 0.68 / 2.5);

            // Each threshold is n * 38 + 2 * n * n, raised 5% for every full five arcade levels.
            // arcadeLevel / 5 is already integer division, so Math.floor changes nothing. With
            // bonus 17 at arcadeLevel 7: (646 + 578) * 1.05 = 1285.2, truncated to 1285.
            pauseCount = (int) ((bonus * 38 + bonus * 2 * bonus)
                    * (1.0 + Math.floor(arcadeLevel / 5) * 0.05));
            // Same formula with penalty: 22 at arcadeLevel 7 gives 1804 * 1.05, truncated to 1894.
            resumeCount = (int) ((penalty * 2 * penalty + penalty * 38)
                    * (1.0 + Math.floor(arcadeLevel / 5) * 0.05));
            // Same formula with countdown: 28 at arcadeLevel 7 gives 2632 * 1.05, truncated to
            // 2763.
            restartCount = (int) ((countdown * 2 * countdown + countdown * 38)
                    * (1.0 + Math.floor(arcadeLevel / 5) * 0.05));
        } else {
            GameBoard.backgroundSprite = ScreenController.bonusOfProBar;
            ScreenController.bonusOfShowLabel
                    .setPosition(ScreenController.bonusOfShowLabel.posX, 1000.0f);
            ScreenController.bonusOfCountLabel
                    .setPosition(ScreenController.bonusOfCountLabel.posX, 1000.0f);
            ScreenController.bonusBg
                    .setPosition(ScreenController.bonusBg.posX, 1000.0f);
            ((LabelRenderer) ScreenController.challengeScoreLabel.renderer)
                    .setText(String.valueOf(0));
            GameBoard.frameStep = 3;
            ScreenController.challengeBg
                    .setResource(ResourceLoader.load(lastMode, (short) lastScore));

            levelType = jsonConfig.c("leveltype");
            // Challenge mode gives each supplied lane 99999 balls instead of reading ballnum from
            // the config.
            if (levelType == 0) {
                comboState = 2;
                ballCount = 99999;
                GameBoard.animatingLeft = 99999;
                GameBoard.animatingRight = 0;
            } else {
                comboState = 2;
                ballCount = 99999;
                GameBoard.animatingLeft = 99999;
                GameBoard.animatingRight = 99999;
            }

            colorCount = jsonConfig.c("ballcolor");
            maxLaneSize = jsonConfig.c("start");
            maxSideLaneSize = jsonConfig.c("start");
            coinAppearCount = jsonConfig.c("coinsappear");
            coinGap = jsonConfig.c("coinsgap");
            elapsedTime = jsonConfig.d("prop");
            if (maxLaneSize < 5) maxLaneSize = 20;
            setSpeedForMode(mode);
        }

        GameBoard.anchor = new RotatingCannonSprite(
                GameBoard.boardWidth, GameBoard.boardHeight);

        // Math.random() * colorCount, truncated, gives a colour from 0 to colorCount - 1.
        currentColor = (int) (Math.random() * colorCount);
        nextColor = (int) (Math.random() * colorCount);
        // The current ball sits 50 units further along y than nextBall, and both are centred
        // horizontally on the anchor.
        GameBoard.currentBall = new ShotBall(
                GameBoard.anchor.posX + GameBoard.anchor.width * 0.5f,
                GameBoard.anchor.posY + GameBoard.anchor.height * 0.5f + 50f,
                currentColor, (byte) 0);
        GameBoard.nextBall = new ShotBall(
                GameBoard.anchor.posX + GameBoard.anchor.width * 0.5f,
                GameBoard.anchor.posY + GameBoard.anchor.height * 0.5f - 0f,
                nextColor, (byte) 0);

        GameBoard.changeBallButton = new DisplayNode(null);
        GameBoard.changeBallButton.setResource(
                ResourceLoader.load("changeball", (short) GameBoard.currentBall.baseType));
        // The button is sized from frame 0 of its animation. If that fails, the trace is printed
        // and the node keeps its previous width and height.
        try {
            Frame frames =
                    ((AnimationRenderer) GameBoard.changeBallButton.renderer).animation.getFrame(0, false);
            GameBoard.changeBallButton.width = frames.getWidth();
            GameBoard.changeBallButton.height = frames.getHeight();
            GameBoard.changeBallButton.setSize(frames.getWidth(), frames.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Centres the button on the anchor's centre, using the size just read.
        GameBoard.changeBallButton.setPosition(
                GameBoard.anchor.posX + GameBoard.anchor.width * 0.5f - GameBoard.changeBallButton.width * 0.5f,
                GameBoard.anchor.posY + GameBoard.anchor.height * 0.5f - GameBoard.changeBallButton.height * 0.5f);
        GameBoard.changeBallButton.setVisible(false);

        if (levelType == 0) {
            buildCurve(GameBoard.cellGrid);
            initMainLane();
            // Single-lane levels drop the alternate lane entirely, and refillLanes then does
            // nothing because of its null check.
            GameBoard.altBalls = null;
        } else {
            buildCurve(GameBoard.cellGrid);
            initMainLane();
            // The second path and its sprite are built only when gridMap is set. Otherwise
            // firstRound keeps its previous value.
            if (GameBoard.gridMap != null) {
                buildPathSpline(GameBoard.gridMap);
                shooter = new PathMovingSprite();
                if (effectsB == null)
                    effectsB = new Vector();
                else
                    effectsB.insertElementAt(shooter, 0);
                shooter.advancePath(1, false, true);
                firstRound = false;
            }
        }

        // Both are reset on every start, after the lanes are built.
        challengeEnded = false;
        chainOffset = -1;
    }

}
