package com.brivotia.scene;
import android.graphics.RectF;
import com.game.transition.ScreenController;
import com.hlgames.lib.anim.Frame;
import com.hlgames.lib.sprite.AnimationContent;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.sprite.SpriteFactory;
import com.hlgames.lib.sprite.TextLabel;
import com.hlgames.lib.tween.MoveAction;
import com.hlgames.lib.tween.ScaleAction;
import com.hlgames.lib.ui.DialogManager;
import com.hlgames.lib.ui.Layer;
import com.hlgames.lib.util.Sound;
import com.hlgames.lib.util.Storage;
import com.hlsdk.utils.ITimerCallback;
import java.util.Vector;

/**
 * Board layer that receives every timer tick in onTimesUp and dispatches on the timer id. Each
 * branch counts its own ticks and, when its count is done, sets its id field back to its initial
 * negative value and zeroes its counter.
 */
public final class GameBoard extends Layer implements ITimerCallback {

    public static Vector balls = null; //吐出的子弹数组
    public static Vector altBalls = null;

    public static Vector activeBalls = null;

    public static Sprite bonusSprite = null;
    public static RectF barRect = null;

    public static int bestChain = 0;
    private int sideRowCount = 0; //吐出子弹的间隔
    private int mainColumnIndex = 0;
    ShotBall currentBall3;
    int frameIndex = 6;
    private int lastLevel = 0;
    private int sideSlotIndex = 0, altCounter = 0;
    private int mainPosition = 0;
    boolean allowMerge = true;
    private int ballColumn = 0;
    private int mainShakeCount = 0, mainFadeCount = 0, comboCount2 = 1;
    private int cursorCounter = 0, frameCount = 0, idleCounter = 0;
    boolean fromMainLine = true;
    private int flashCounter = 0, idleLimitCounter = 0, comboTicks = 0;

    public static int rowsPerLane = 10; //吐出子弹间隔
    public static int seedValue = 322222;
    public static int comboState = 2;

    public static int colorCount2 = 10;
    public static int columnCount = 10;
    public static int fastShotLimit = 5;
    public static double fallSpeed = 30;
    public static int stage = 1;
    public static int clearedCount = 1;
    public static Vector coinPoints = new Vector();
    public static int ballGap = 36;

    public static int challengeLevel = 1;  //等级
    public static int lastHitIndex = 0;
    private static int levelType = 0;
    private static double elapsedTime = 0.0;


    public static short chainOffset = -1;
    public static short eventSideTimer = -2;
    public static short altTimerId = -3;
    public static short eventBonusTimer = -4;
    public static short dropAnimId = -6;
    public static short bonusAnimId = -8;
    public static short comboOffset = -10;
    public static short eventLoadTimer = -13;
    public static short cursorTimerId = -14;
    public static short eventFlashTimer = -15;
    public static short eventShakeTimer = -16;
    public static short endTimerId = -17;
    public static short challengeTimer = -20; //倒计时定时器

    public static boolean challengeEnded = false;
    public static boolean canDropLeft = true;
    public static boolean altLineActive = true;
    public static boolean gapDone = true;
    public static boolean pauseRequested = false;
    public static boolean explodeEnabled = true;


    public static int score = 0; //分数
    public static int bonusCombo = 0;
    public static int bonusCount = 0;

    public static int[] pieceCounts = new int[2];

    private static boolean autoSpawn = true;

    private static float acceleration = 0;
    private static int frameRate = 60;
    private static int stateCode = 1;
    public static boolean arcadeMode = false;
    private static boolean barVisible = false;

    static CoinPathSprite boardState;

    @Override
    public final void onTimesUp(short s, Object obj, int frameId) {

        // Every rowsPerLane ticks (10 by default) this tries to turn a random ball in a line into
        // a change-ball effect. It runs only while GameData.counter is below seedValue.
        if (chainOffset == s) {
            if (idleCounter >= 20) {
                idleCounter = 0;
                Storage.flush();
            }
            if (GameData.counter < seedValue) {
                sideRowCount++;
                if (sideRowCount >= rowsPerLane) {
                    sideRowCount = 0;
                    // elapsedTime is the chance that an attempt goes ahead: at 0.3 about 30% of
                    // attempts continue, and at 0.0 none do.
                    if (Math.random() > elapsedTime)
                        return;

                    if (levelType == 0) {
                        if (balls.size() <= 3)
                            return;
                        // The index lies between 0 and size - 2, so the last ball is never picked.
                        // With 5 balls the index is 0 to 3.
                        mainColumnIndex = (int) (Math.random() * (balls.size() - 1));

                        currentBall3 = (ShotBall) balls.elementAt(mainColumnIndex);
                        // Balls with ballType 48 or more are skipped. Repeating the previous base
                        // type is also refused, so the same type never changes twice in a row on
                        // the main line.
                        if (((currentBall3.ballType >= 6 * 8))
                                || (lastLevel == currentBall3.baseType)) {
                            return;
                        }

                        lastLevel = currentBall3.baseType;
                        fromMainLine = true;

                    } else {
                        // Both lines must together hold more than 6 balls.
                        if ((balls.size() <= 3) && (altBalls.size() <= 3))
                            return;
                        if ((balls.size() + altBalls.size()) <= 6) {
                            return;
                        }

                        // Picks either line with even odds. Unlike the single-line case, a
                        // repeated base type is allowed here.
                        if (Math.random() > 0.5) {
                            mainColumnIndex = (int) (Math.random() * (balls.size() - 1));

                            currentBall3 = (ShotBall) balls.elementAt(mainColumnIndex);
                            if (((currentBall3.ballType >= 6 * 8))) {
                                return;
                            }

                            lastLevel = currentBall3.baseType;
                            fromMainLine = true;
                        } else {
                            mainColumnIndex = (int) (Math.random() * (altBalls.size() - 1));
                            currentBall3 = (ShotBall) altBalls.elementAt(mainColumnIndex);
                            if (((currentBall3.ballType >= 6 * 8))) {
                                return;
                            }

                            lastLevel = currentBall3.baseType;
                            fromMainLine = false;
                        }
                    }

                    // Each base type n gets frame values bounded by 6*(n+1) and 6*(n+2); base 1,
                    // for example, draws between 12 and 18. Any other base type keeps the previous
                    // frameIndex.
                    switch (lastLevel) {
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

                    if (Sound.enabled) {
                        Sound.play("zuma_appear.mp3");
                    }

                    bonusSprite = new Sprite(null);
                    // Subtracting 6 makes the animation index start near 0 for base type 0.
                    bonusSprite.setContent(SpriteFactory.createAnimation("effectchangeball", (short) (frameIndex - 6)));
                    // If the first frame cannot be read, the error is logged and the sprite keeps
                    // its current width and height, which the scaling below relies on.
                    try {
                        AnimationContent content = (AnimationContent) bonusSprite.content;
                        Frame frame = content.animation.getFrame(0, false);

                        bonusSprite.width = frame.getWidth();
                        bonusSprite.height = frame.getHeight();
                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                    }
                    bonusSprite.setPosition(currentBall3.x,
                            currentBall3.y);
                    bonusSprite.setAlpha(1.0F);
                    // The effect starts at 1.93x about its centre and shrinks by 0.24 over 0.5 s.
                    // SwapBallCallback runs when the shrink finishes.
                    bonusSprite.setScale(bonusSprite.width * .5F, bonusSprite.height * .5F, 1.93F, 1.93F);
                    ScaleAction.scaleBy(bonusSprite, -0.24F, -0.24F, 0.5F).setListener(new SwapBallCallback(this));
                }
            }
        }

        // comboState stays 1 while this timer runs and returns to 2 after colorCount2 ticks.
        if (eventSideTimer == s) {
            sideSlotIndex = sideSlotIndex + 1;
            if (sideSlotIndex >= colorCount2) {
                comboState = 2;
                eventSideTimer = -2;
                sideSlotIndex = 0;
            } else {
                comboState = 1;
            }

        }

        if (eventBonusTimer == s) {
            altCounter = altCounter + 1;
            if (altCounter >= columnCount) {
                canDropLeft = false;
                altCounter = 0;
                eventBonusTimer = -4;
            } else {
                canDropLeft = true;
            }

        }

        // For fastShotLimit ticks (5 by default) shooting is paused and the gap is open. After
        // that both are released. altLineActive changes only when the second line holds balls.
        if (altTimerId == s) {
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

        // Counts comboCount2 up on the score label once per tick, then shows the real score after
        // bonusCount ticks.
        if (comboOffset == s) {

            mainFadeCount = mainFadeCount + 1;

            if (mainFadeCount >= bonusCount) {
                comboOffset = -10;
                mainFadeCount = 0;

                if (ScreenController.challengeScoreLabel != null) {
                    ((TextLabel) ScreenController.challengeScoreLabel.content).setText(String.valueOf(score));
                }
            } else {
                comboCount2 = comboCount2 + 1;

                if (ScreenController.challengeScoreLabel != null) {
                    ((TextLabel) ScreenController.challengeScoreLabel.content).setText(String.valueOf(comboCount2));
                }
            }

        }

        // Slides a lane over six ticks. Each tick moves it ballGap / 6, so with ballGap 36 the
        // lane moves 6 px on ticks 1 to 6, which is 36 px, exactly one ball gap. Merging is
        // disabled while it moves.
        if (dropAnimId == s) {
            mainShakeCount = mainShakeCount + 1;
            if (mainShakeCount > 6) {
                mainShakeCount = 0;
                dropAnimId = -6;
            } else {
                allowMerge = false;
                boolean spawnFlag = autoSpawn;
                shiftLane(ballColumn, ballGap / 6, autoSpawn);
            }
        }

        // Challenge countdown, one call per second: frameRate holds the seconds and stateCode the
        // minutes. From the initial 1:60 the first tick shows 01:59, and from 01:00 the next tick
        // shows 00:59.
        if (challengeTimer == s) {
            // 秒数减到0以下时，分钟减一
            frameRate = frameRate - 1;

            if (frameRate >= 0) {

                if (frameRate < 10) {
                    if (stateCode == 0) {
                        frameCount = 0;
                    }
                    ((TextLabel) ScreenController.secondLabel.content).setText(String.valueOf("0" + frameRate));
                } else {
                    ((TextLabel) ScreenController.secondLabel.content).setText(String.valueOf(frameRate));
                }

                if (stateCode < 10) {
                    ((TextLabel) ScreenController.minuteLabel.content).setText(String.valueOf("0" + stateCode));
                } else {
                    ((TextLabel) ScreenController.minuteLabel.content).setText(String.valueOf(stateCode));
                }

            } else {
                stateCode = stateCode - 1;
                if (stateCode < 10) {
                    ((TextLabel) ScreenController.minuteLabel.content).setText(String.valueOf("0" + stateCode));
                } else {
                    ((TextLabel) ScreenController.minuteLabel.content).setText(String.valueOf(stateCode));
                }

                // The minute has dropped below zero, so the challenge is over. Lines are cleared
                // and totals are copied into pieceCounts before the result is judged.
                if (stateCode < 0) {
                    arcadeMode = true;

                    Storage.flush();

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


                    challengeEnded = false;
                    challengeTimer = -20;

                    // The level and score arrays are reloaded from storage before use.
                    // challengeLevel is 1-based, so level 1 reads index 0. The score must be
                    // strictly above the pass threshold, so an equal score counts as a failure.
                    if (Storage.hasInt("challengeLevel")) {
                        challengeLevel = Storage.getInt("challengeLevel");
                    }

                    if (Storage.hasObject("challengeChgScoreArr")) {
                        ScreenController.passScores = (int[]) Storage.getObject("challengeChgScoreArr");
                    }

                    //分数高于本关门槛
                    if (score > ScreenController.passScores[challengeLevel - 1]) {

                        if (Storage.hasObject("challengeBestScoreArr")) {
                            ScreenController.bestScores = (int[]) Storage.getObject("challengeBestScoreArr");
                        }

                        if (Storage.hasObject("challengeYourScoreArr")) {
                            ScreenController.yourScores = (int[]) Storage.getObject("challengeYourScoreArr");
                        }

                        // yourScores is only updated in memory here; only bestScores is written
                        // back.
                        ScreenController.yourScores[challengeLevel - 1] = score;

                        // A stored best of 0 is treated as no record yet, so the first passing
                        // score becomes the best.
                        if (ScreenController.bestScores[challengeLevel - 1] == 0) {
                            ScreenController.bestScores[challengeLevel - 1] = ScreenController.yourScores[challengeLevel - 1];
                            Storage.putObject("challengeBestScoreArr", ScreenController.bestScores);
                        } else if (ScreenController.bestScores[challengeLevel - 1] < ScreenController.yourScores[challengeLevel - 1]) {
                            ScreenController.bestScores[challengeLevel - 1] = ScreenController.yourScores[challengeLevel - 1];
                            Storage.putObject("challengeBestScoreArr", ScreenController.bestScores);
                        }


                        if (ScreenController.minuteLabel != null) {

                            ((TextLabel) ScreenController.minuteLabel.content).setText(String.valueOf("00"));
                        }
                        if (ScreenController.secondLabel != null) {
                            ((TextLabel) ScreenController.secondLabel.content).setText(String.valueOf("00"));
                        }

                        DialogManager.show(null, "challengesuccess");
                        if (Storage.hasBoolean("voteShow")) {
                            ScreenController.voteShown = Storage.getBoolean("voteShow");
                        }
                        // The rating tip appears only on every sixth level (6, 12, ...) and only
                        // when voteShow is set.
                        if (ScreenController.voteShown && challengeLevel % 6 == 0) {
                            DialogManager.show(null, "gradetip");
                        }

                    } else {

                        if (Storage.hasObject("challengeFailedScoreArr")) {
                            ScreenController.failedScores = (int[]) Storage.getObject("challengeFailedScoreArr");
                        }

                        // The level is read again before failedScores is indexed with it.
                        if (Storage.hasInt("challengeLevel")) {
                            challengeLevel = Storage.getInt("challengeLevel");
                        }

                        ScreenController.failedScores[challengeLevel - 1] = score;
                        Storage.putObject("challengeFailedScoreArr", ScreenController.failedScores);

                        if (ScreenController.minuteLabel != null) {
                            ((TextLabel) ScreenController.minuteLabel.content).setText(String.valueOf("00"));
                        }
                        if (ScreenController.secondLabel != null) {
                            ((TextLabel) ScreenController.secondLabel.content).setText(String.valueOf("00"));
                        }

                        DialogManager.show(null, "challengefailed");
                    }

                } else {
                    // The seconds wrap to 59 after the minute has been decremented.
                    frameRate = 59;
                    ((TextLabel) ScreenController.secondLabel.content).setText(String.valueOf(frameRate));
                }
            }
        }


        // Coin cycle of 40 ticks: on ticks 1 to 20 one coin is placed if none exists, on ticks 21
        // to 39 none exists, and at tick 40 the cycle restarts.
        if (cursorTimerId == s) {
            cursorCounter++;
            if (cursorCounter <= 20) {
                if (boardState == null) {
                    boardState = new CoinPathSprite(-1.0F, -1.0F);
                    int index = randomBelow(coinPoints.size());
                    // Clamps the index to the last point in case randomBelow returns its bound.
                    if (index == coinPoints.size())
                        index -= 1;
                    // Subtracts half the sprite size so the coin is centred on the chosen point.
                    boardState.setPosition((float) (
                            ((double[]) coinPoints.elementAt(index))[0]
                                    - boardState.width * 0.5F),
                            (float) (
                                    ((double[]) coinPoints.elementAt(index))[1]
                                            - boardState.height * 0.5F));
                }
            } else {
                boardState = null;
                if (cursorCounter >= 40) {
                    cursorCounter = 0;
                }
            }
        }

        if (eventFlashTimer == s) {
            flashCounter = flashCounter + 1;

            if (flashCounter > 5) {
                flashCounter = 0;
                comboState = 2;
                eventFlashTimer = -15;
            } else {
                comboState = 1;
            }
        }

        if (eventShakeTimer == s) {
            idleLimitCounter = idleLimitCounter + 1;

            if (idleLimitCounter > 15) {
                idleLimitCounter = 0;
                comboState = 2;
                eventShakeTimer = -16;
            } else {
                comboState = 1;
            }
        }


        // Runs the bonus bar for 10 ticks, then moves the bonus labels and background off screen
        // to y = 1000 over 1 s.
        if (endTimerId == s) {
            comboTicks = comboTicks + 1;

            if (comboTicks > 10) {
                comboTicks = 0;
                endTimerId = -17;
                stage = 1;

                MoveAction.moveTo(ScreenController.bonusOfShowLabel, ScreenController.bonusOfShowLabel.x, 1000.0F, 1.0F);
                MoveAction.moveTo(ScreenController.bonusOfCountLabel, ScreenController.bonusOfCountLabel.x, 1000.0F, 1.0F);
                MoveAction.moveTo(ScreenController.bonusBg, ScreenController.bonusBg.x, 1000.0F, 1.0F);
                barVisible = false;
            } else {
                barVisible = true;
                if (barRect != null) {
                    if (barRect.right - barRect.left <= 0) {
                        barVisible = false;
                    } else {
                        barVisible = true;
                        // The bar's left edge advances by acceleration each tick. Once the
                        // remaining width is no more than acceleration, it jumps by width + 5
                        // instead, pushing left past right: width 3 with acceleration 10 moves
                        // left by 8. The next tick then hides the bar.
                        barRect.left += ((barRect.right - barRect.left > acceleration * 1.0f) ?
                                acceleration * 1.0f : (barRect.right - barRect.left) + 5);
                    }
                }

                // stage follows clearedCount while the bar runs and returns to 1 when it ends.
                stage = clearedCount;
            }
        }


    }

}
