package com.brivotia.scene;

import com.crazytap.Bubble.TouchState;
import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.ScreenMetrics;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.map.MapManager;
import com.hlgames.lib.map.MapObject;
import com.hlgames.lib.scene.Scene;
import com.hlgames.lib.sprite.AnimationFactory;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.storage.SaveData;
import com.hlsdk.utils.ITimerCallback;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Scene for one board. The level layout is kept in static fields, so it is shared by every
 * instance and carries over from one loadLevel call to the next unless overwritten.
 */
public final class GameBoard extends Scene implements ITimerCallback {
    public static int scoreLimit = 322222;
    public static int deviceScreenHeightAtLoad = 10;
    public static int stepSize = 10;
    public static RotatingCannonSprite anchor = null;
    public static int[][] pathPoints = null;
    public static int[][] secondPathPoints = null;
    public static Sprite leftHitSprite, rightHitSprite, seesawSprite1, seesawSprite2, seesawSprite3, seesawSprite4, failHintSprite1, failHintSprite2;
    private static Sprite snowDecoration, dirtDecoration, oceanDecoration, grassDecoration;
    public static float cannonX = 0.0F;
    public static float cannonY = 0.0F;
    public static float leftTerminalX = 0.0F;
    public static float leftTerminalY = 0.0F;
    public static float rightTerminalX = 0.0F;
    public static float rightTerminalY = 0.0F;
    public static float seesaw1X = 0.0F;
    public static float seesaw1Y = 0.0F;
    public static float seesaw2X = 0.0F;
    public static float seesaw2Y = 0.0F;
    public static float seesaw3X = 0.0F;
    public static float seesaw3Y = 0.0F;
    public static float seesaw4X = 0.0F;
    public static float seesaw4Y = 0.0F;
    public static float hintPoint1X = 0.0F;
    public static float hintPoint1Y = 0.0F;
    public static float hintPoint2X = 0.0F;
    public static float hintPoint2Y = 0.0F;
    public static float failHint1X = 0.0F;
    public static float failHint1Y = 0.0F;
    public static float failHint2X = 0.0F;
    public static float failHint2Y = 0.0F;
    public static int stage = 1;
    public static Vector coinPositions = new Vector();
    public static int arcadeLevel = 1;
    public static boolean touchEnabled = false;
    public static String levelBaseName = "";
    public static int levelVariant = 0;

    /**
     * Touches in the aim area record the point and clear released. Only control-area touches reach
     * the base scene, and its result is returned for them; every other case returns true.
     */
    @Override
    public final boolean onTouchDown(int x, int y, int pointer) {
        boolean result = true;
        if (touchEnabled) {
            // touches above this line aim; below it they go to the controls
            if (y < 740.0D / ScreenMetrics.scaleY) {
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
            // Same split as onTouchDown. With a scaleY of 0.5 the boundary is at 1480, so a touch
            // at y 1500 goes to the controls.
            if (y < 740.0D / ScreenMetrics.scaleY) {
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

    @Override
    public final boolean onTouchUp(int x, int y, int pointer, int state) {
        if (touchEnabled) {
            if (anchor != null) {
                // The cannon's rectangle is divided by the scale factors so it can be compared
                // with the raw touch point. If anchor is null, cannonTouched keeps its value from
                // the previous release.
                TouchState.cannonTouched = ShotBall.containsPoint((int) (float) x, (int) (float) y,
                        anchor.x / ScreenMetrics.scaleX,
                        anchor.y / ScreenMetrics.scaleY,
                        anchor.width / ScreenMetrics.scaleX,
                        anchor.height / ScreenMetrics.scaleY);
                // The ball is pulsed only when the last down or move before this release was in
                // the aim area.
                if (TouchState.cannonTouched) {
                    if (!TouchState.inControlArea) {
                        pulseCurrentBall();
                    }
                }
            }
            // The cannon test must run before this check. A release over the cannon must not
            // request a shot, so it falls through to the reset below instead.
            if (y < 740.0D / ScreenMetrics.scaleY) {
                if (!TouchState.cannonTouched) {
                    TouchState.touchX = x;
                    TouchState.touchY = y;
                    TouchState.fireRequested = true;
                    TouchState.released = true;
                    return true;
                }
            }
            // Releases over the cannon or in the control area clear the shot request and are
            // passed to the base scene.
            TouchState.inControlArea = false;
            TouchState.fireRequested = false;
            super.onTouchUp(x, y, pointer, state);
        }

        // The release is always reported as handled, whatever the base scene returns.
        return true;
    }

    @Override
    public final void onClose() {
        // The base scene is closed before the activity is told the scene has closed.
        super.onClose();
        com.hlgames.lib.HualeActivity activity = HualeActivity.instance;
        com.hlgames.lib.HualeActivity.onSceneClosed();
    }

    /**
     * Loads map "level" + level and copies its objects into the static fields: positions, sprites,
     * coins and the two paths.
     */
    public final void loadLevel(int level) {
        // The saved arcadeLevel is used only when the key exists. Otherwise the current static
        // value is kept.
        if (SaveData.contains("arcadeLevel")) {
            arcadeLevel = SaveData.getInt("arcadeLevel");
        }
        // The listener is registered before loadMap, so it is already set when that call runs.
        MapManager.setListener(new LevelMapListener(this));
        this.loadMap("level" + level);
        ArrayList objects = MapManager.getInstance().objects;
        short[] objectData;
        int value = 0;
        int pointPathCount = 0;
        int twoLujingCount = 0;
        int otherObjectCount = 0;
        objectData = ((MapObject) objects.get(1)).data;
        // Level 54 takes its name and variant from the second map object, and every other level
        // takes them from the first. The list must therefore hold at least two objects for level
        // 54 and one otherwise, or get throws.
        if (level == 54) {
            // Only the first matching suffix is used, but replace strips every occurrence of it:
            // "map_1" gives "map" and "a_1_1" gives "a". If no suffix matches, levelBaseName keeps
            // its previous value.
            if (((MapObject) objects.get(1)).name.contains("_1")) {
                levelBaseName = ((MapObject) objects.get(1)).name.replace("_1", "");
            } else if (((MapObject) objects.get(1)).name.contains("_2")) {
                levelBaseName = ((MapObject) objects.get(1)).name.replace("_2", "");
            } else if (((MapObject) objects.get(1)).name.contains("_3")) {
                levelBaseName = ((MapObject) objects.get(1)).name.replace("_3", "");
            }
            levelVariant = ((MapObject) objects.get(1)).variant;
        } else {
            if (((MapObject) objects.get(0)).name.contains("_1")) {
                levelBaseName = ((MapObject) objects.get(0)).name.replace("_1", "");
            } else if (((MapObject) objects.get(0)).name.contains("_2")) {
                levelBaseName = ((MapObject) objects.get(0)).name.replace("_2", "");
            } else if (((MapObject) objects.get(0)).name.contains("_3")) {
                levelBaseName = ((MapObject) objects.get(0)).name.replace("_3", "");
            }
            levelVariant = ((MapObject) objects.get(0)).variant;
        }

        // path objects are counted; all other objects come first in the list and are set up here
        int[] dimensions;
        for (int index = 0; index < objects.size(); index++) {
            // pointpath is tested before twolujing, so a type name containing both is counted only
            // as pointpath.
            if (((MapObject) objects.get(index)).typeName.contains("pointpath")) {
                pointPathCount++;
            } else if (((MapObject) objects.get(index)).typeName.contains("twolujing")) {
                twoLujingCount++;
            } else {
                // Any type name containing "cannon" sets the cannon position. A later such object
                // overwrites an earlier one.
                if (((MapObject) objects.get(index)).typeName.contains("cannon")) {
                    cannonX = ((MapObject) objects.get(index)).x;
                    cannonY = ((MapObject) objects.get(index)).y;
                } else if (((MapObject) objects.get(index)).typeName.contains("xuedizhuansghi")) {
                    snowDecoration = new Sprite(null);
                    snowDecoration.setAnimation(AnimationFactory.create("xuedizhuansghi", 0));
                    try {
                        // Width and height come from frame 0 of the animation. If reading it
                        // throws, the trace is printed and the sprite keeps its default size,
                        // which the positioning below then uses.
                        Frame frame = ((SpriteAnimation) snowDecoration.renderer).frameSet.getFrame(0, false);
                        snowDecoration.width = frame.getWidth();
                        snowDecoration.height = frame.getHeight();
                        snowDecoration.setSize(frame.getWidth(), frame.getHeight());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Decorations are placed at the origin, not at their map point.
                    snowDecoration.setPosition(0.0F, 0.0F);
                } else if (((MapObject) objects.get(index)).typeName.contains("tudizhuangshi")) {
                    dirtDecoration = new Sprite(null);
                    dirtDecoration.setAnimation(AnimationFactory.create("tudizhuangshi", 0));
                    try {
                        Frame frame = ((SpriteAnimation) dirtDecoration.renderer).frameSet.getFrame(0, false);
                        dirtDecoration.width = frame.getWidth();
                        dirtDecoration.height = frame.getHeight();
                        dirtDecoration.setSize(frame.getWidth(), frame.getHeight());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    dirtDecoration.setPosition(0.0F, 0.0F);
                } else if (((MapObject) objects.get(index)).typeName.contains("haiyangzhuanshi")) {
                    oceanDecoration = new Sprite(null);
                    oceanDecoration.setAnimation(AnimationFactory.create("haiyangzhuanshi", 0));
                    try {
                        Frame frame = ((SpriteAnimation) oceanDecoration.renderer).frameSet.getFrame(0, false);
                        oceanDecoration.width = frame.getWidth();
                        oceanDecoration.height = frame.getHeight();
                        oceanDecoration.setSize(frame.getWidth(), frame.getHeight());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    oceanDecoration.setPosition(0.0F, 0.0F);
                } else if (((MapObject) objects.get(index)).typeName.contains("caodizhuangshi")) {
                    grassDecoration = new Sprite(null);
                    grassDecoration.setAnimation(AnimationFactory.create("caodizhuangshi", 0));
                    try {
                        Frame frame = ((SpriteAnimation) grassDecoration.renderer).frameSet.getFrame(0, false);
                        grassDecoration.width = frame.getWidth();
                        grassDecoration.height = frame.getHeight();
                        grassDecoration.setSize(frame.getWidth(), frame.getHeight());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    grassDecoration.setPosition(0.0F, 0.0F);
                } else {
                    double[] coinPosition;
                    // Coins match the exact names coinsnewdate_1 to coinsnewdate_4, and each match
                    // appends an {x, y} pair. This method only appends to coinPositions and never
                    // clears it, so pairs from earlier calls stay in the shared Vector.
                    if (((MapObject) objects.get(index)).name.equals("coinsnewdate_1")) {
                        coinPosition = new double[]{((MapObject) objects.get(index)).x, ((MapObject) objects.get(index)).y};
                        coinPositions.addElement(coinPosition);
                    } else if (((MapObject) objects.get(index)).name.equals("coinsnewdate_2")) {
                        coinPosition = new double[]{((MapObject) objects.get(index)).x, ((MapObject) objects.get(index)).y};
                        coinPositions.addElement(coinPosition);
                    } else if (((MapObject) objects.get(index)).name.equals("coinsnewdate_3")) {
                        coinPosition = new double[]{((MapObject) objects.get(index)).x, ((MapObject) objects.get(index)).y};
                        coinPositions.addElement(coinPosition);
                    } else if (((MapObject) objects.get(index)).name.equals("coinsnewdate_4")) {
                        coinPosition = new double[]{((MapObject) objects.get(index)).x, ((MapObject) objects.get(index)).y};
                        coinPositions.addElement(coinPosition);
                    } else if (((MapObject) objects.get(index)).name.equals("terminalpoint_001")) {
                        leftTerminalX = ((MapObject) objects.get(index)).x;
                        leftTerminalY = ((MapObject) objects.get(index)).y;
                        leftHitSprite = new Sprite(null);
                        leftHitSprite.setAnimation(AnimationFactory.create("terminalpoint", 0));
                        try {
                            Frame frame = ((SpriteAnimation) leftHitSprite.renderer).frameSet.getFrame(0, false);
                            leftHitSprite.width = frame.getWidth();
                            leftHitSprite.height = frame.getHeight();
                            leftHitSprite.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The map point is the sprite's centre: a point at x 100 with a 40-wide
                        // frame puts the left edge at 80.
                        leftHitSprite.setPosition(leftTerminalX - leftHitSprite.width * 0.5F, leftTerminalY - leftHitSprite.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).name.equals("terminalpoint_002")) {
                        rightTerminalX = ((MapObject) objects.get(index)).x;
                        rightTerminalY = ((MapObject) objects.get(index)).y;
                        rightHitSprite = new Sprite(null);
                        rightHitSprite.setAnimation(AnimationFactory.create("terminalpoint", 0));
                        try {
                            Frame frame = ((SpriteAnimation) rightHitSprite.renderer).frameSet.getFrame(0, false);
                            rightHitSprite.width = frame.getWidth();
                            rightHitSprite.height = frame.getHeight();
                            rightHitSprite.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        rightHitSprite.setPosition(rightTerminalX - rightHitSprite.width * 0.5F, rightTerminalY - rightHitSprite.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).name.equals("newqiaoqiao_001")) {
                        seesaw1X = ((MapObject) objects.get(index)).x;
                        seesaw1Y = ((MapObject) objects.get(index)).y;
                        // The object's variant selects which newqiaoqiao animation is created.
                        // value is reused as scratch by later branches and by the path loops.
                        value = ((MapObject) objects.get(index)).variant;
                        seesawSprite1 = new Sprite(null);
                        seesawSprite1.setAnimation(AnimationFactory.create("newqiaoqiao", (short) value));
                        try {
                            Frame frame = ((SpriteAnimation) seesawSprite1.renderer).frameSet.getFrame(0, false);
                            seesawSprite1.width = frame.getWidth();
                            seesawSprite1.height = frame.getHeight();
                            seesawSprite1.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        seesawSprite1.setPosition(seesaw1X - seesawSprite1.width * 0.5F, seesaw1Y - seesawSprite1.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).name.equals("newqiaoqiao_002")) {
                        seesaw2X = ((MapObject) objects.get(index)).x;
                        seesaw2Y = ((MapObject) objects.get(index)).y;
                        value = ((MapObject) objects.get(index)).variant;
                        seesawSprite2 = new Sprite(null);
                        seesawSprite2.setAnimation(AnimationFactory.create("newqiaoqiao", (short) value));
                        try {
                            Frame frame = ((SpriteAnimation) seesawSprite2.renderer).frameSet.getFrame(0, false);
                            seesawSprite2.width = frame.getWidth();
                            seesawSprite2.height = frame.getHeight();
                            seesawSprite2.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        seesawSprite2.setPosition(seesaw2X - seesawSprite2.width * 0.5F, seesaw2Y - seesawSprite2.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).name.equals("newqiaoqiao_003")) {
                        seesaw3X = ((MapObject) objects.get(index)).x;
                        seesaw3Y = ((MapObject) objects.get(index)).y;
                        value = ((MapObject) objects.get(index)).variant;
                        seesawSprite3 = new Sprite(null);
                        seesawSprite3.setAnimation(AnimationFactory.create("newqiaoqiao", (short) value));
                        try {
                            Frame frame = ((SpriteAnimation) seesawSprite3.renderer).frameSet.getFrame(0, false);
                            seesawSprite3.width = frame.getWidth();
                            seesawSprite3.height = frame.getHeight();
                            seesawSprite3.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        seesawSprite3.setPosition(seesaw3X - seesawSprite3.width * 0.5F, seesaw3Y - seesawSprite3.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).name.equals("newqiaoqiao_004")) {
                        seesaw4X = ((MapObject) objects.get(index)).x;
                        seesaw4Y = ((MapObject) objects.get(index)).y;
                        value = ((MapObject) objects.get(index)).variant;
                        seesawSprite4 = new Sprite(null);
                        seesawSprite4.setAnimation(AnimationFactory.create("newqiaoqiao", (short) value));
                        try {
                            Frame frame = ((SpriteAnimation) seesawSprite4.renderer).frameSet.getFrame(0, false);
                            seesawSprite4.width = frame.getWidth();
                            seesawSprite4.height = frame.getHeight();
                            seesawSprite4.setSize(frame.getWidth(), frame.getHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        seesawSprite4.setPosition(seesaw4X - seesawSprite4.width * 0.5F, seesaw4Y - seesawSprite4.height * 0.5F);
                    } else if (((MapObject) objects.get(index)).typeName.contains("hinttishidian")) {
                        if (((MapObject) objects.get(index)).name.equals("hinttishidian_001")) {
                            hintPoint1X = ((MapObject) objects.get(index)).x;
                            hintPoint1Y = ((MapObject) objects.get(index)).y;
                        }
                        if (((MapObject) objects.get(index)).name.equals("hinttishidian_002")) {
                            hintPoint2X = ((MapObject) objects.get(index)).x;
                            hintPoint2Y = ((MapObject) objects.get(index)).y;
                        }
                    } else if (((MapObject) objects.get(index)).typeName.contains("hintfailed")) {
                        if (((MapObject) objects.get(index)).name.equals("hintfailed_001")) {
                            failHint1X = ((MapObject) objects.get(index)).x;
                            failHint1Y = ((MapObject) objects.get(index)).y;
                            value = ((MapObject) objects.get(index)).variant;
                            failHintSprite1 = new Sprite(null);
                            failHintSprite1.setAnimation(AnimationFactory.create("hintfailed", (short) value));
                            try {
                                Frame frame = ((SpriteAnimation) failHintSprite1.renderer).frameSet.getFrame(0, false);
                                failHintSprite1.width = frame.getWidth();
                                failHintSprite1.height = frame.getHeight();
                                failHintSprite1.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            failHintSprite1.setPosition(failHint1X - failHintSprite1.width * 0.5F, failHint1Y - failHintSprite1.height * 0.5F);
                            ((SpriteAnimation) failHintSprite1.renderer).setAction((byte) 4, new short[]{0});
                        }
                        if (((MapObject) objects.get(index)).name.equals("hintfailed_002")) {
                            failHint2X = ((MapObject) objects.get(index)).x;
                            failHint2Y = ((MapObject) objects.get(index)).y;
                            value = ((MapObject) objects.get(index)).variant;
                            failHintSprite2 = new Sprite(null);
                            failHintSprite2.setAnimation(AnimationFactory.create("hintfailed", (short) value));
                            try {
                                Frame frame = ((SpriteAnimation) failHintSprite2.renderer).frameSet.getFrame(0, false);
                                failHintSprite2.width = frame.getWidth();
                                failHintSprite2.height = frame.getHeight();
                                failHintSprite2.setSize(frame.getWidth(), frame.getHeight());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            failHintSprite2.setPosition(failHint2X - failHintSprite2.width * 0.5F, failHint2Y - failHintSprite2.height * 0.5F);
                            ((SpriteAnimation) failHintSprite2.renderer).setAction((byte) 4, new short[]{0});
                        }
                    }
                }

                // Every object that is neither path kind is counted here, including ones no branch
                // matched. This count is the start index of the point path.
                otherObjectCount++;
            }
        }

        // the point path follows the other objects; the second path, if any, comes last
        dimensions = new int[]{pointPathCount, 2};
        pathPoints = (int[][]) Array.newInstance(Integer.TYPE, dimensions);
        // Rows are filled by subtracting otherObjectCount from the list index. This only lines up
        // when every non-path object comes before every pointpath object and every twolujing
        // object sits at the end. With 3 other objects and 5 pointpath objects, list indexes 3 to
        // 7 fill rows 0 to 4.
        for (int index = otherObjectCount; index < objects.size() - twoLujingCount; index++) {
            // Each coordinate is cut to a whole number and then narrowed to short before being
            // stored as int. 12.7 becomes 12, -3.9 becomes -3, and 40000.0 wraps to -25536 because
            // it is outside the short range of -32768 to 32767.
            value = ((short) (int) ((MapObject) objects.get(index)).x);
            short yValue = ((short) (int) ((MapObject) objects.get(index)).y);
            // Column 0 holds x and column 1 holds y for each point, in map order.
            pathPoints[ (index - otherObjectCount)][0] = ((int) value);
            pathPoints[ (index - otherObjectCount)][1] = ((int) yValue);
        }
        // With no twolujing objects this array is not rebuilt, so secondPathPoints keeps whatever
        // it held before this call, and null on first use.
        if (twoLujingCount != 0) {
            int[] secondDimensions = new int[]{twoLujingCount, 2};
            secondPathPoints = (int[][]) Array.newInstance(Integer.TYPE, secondDimensions);
            // Rows start after both the other objects and the pointpath block. With 3 others, 5
            // pointpath and 2 twolujing objects, list indexes 8 and 9 fill rows 0 and 1.
            for (int index = otherObjectCount + pointPathCount; index < objects.size(); index++) {
                value = ((short) (int) ((MapObject) objects.get(index)).x);
                short yValue = ((short) (int) ((MapObject) objects.get(index)).y);
                secondPathPoints[ (index - otherObjectCount - pointPathCount)][0] = ((int) value);
                secondPathPoints[ (index - otherObjectCount - pointPathCount)][1] = ((int) yValue);
            }
        }
    }

}
