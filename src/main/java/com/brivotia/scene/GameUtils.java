/*
 * Static helpers: degree and radian conversion factors, a shared Point, a random integer between
 * two bounds, and three sound effects that play only when audio is on.
 */
package com.brivotia.scene;

import android.graphics.Point;
import android.os.Build;

// Math and sound utility
public final class GameUtils {
    
    public static double RAD_TO_DEG = 57.29577951308232;
    public static double DEG_TO_RAD = 0.017453292519943295;
    public static Point tmpPoint = new Point();
    
    /**
     * The bounds may be given in either order. The result is in [min, max) because Math.random is
     * below 1. For example, (5, 2) gives 2, 3 or 4, and equal bounds return that value.
     */
    public static int randomBetween(int a, int b) {
        if (a >= b) {
            int tmp = a;
            a = b;
            b = tmp;
        }
        return (int) (a + Math.random() * (b - a));
    }
    
    public static void playCollisionSound() {
        // Each sound is skipped on one device model read from Build.MODEL and whenever
        // Audio.enabled is false.
        if (!Build.MODEL.equals("GT-I9100") && com.hlgames.lib.util.Audio.enabled) {
            com.hlgames.lib.util.Audio.play("zuma_collision.mp3");
        }
    }
    
    public static void playCoinSound() {
        if (!Build.MODEL.equals("GT-I9100") && com.hlgames.lib.util.Audio.enabled) {
            com.hlgames.lib.util.Audio.play("zuma_coins.mp3");
        }
    }
    
    public static void playPropPopSound() {
        if (!Build.MODEL.equals("GT-I9100") && com.hlgames.lib.util.Audio.enabled) {
            com.hlgames.lib.util.Audio.play("zuma_proppop.mp3");
        }
    }
    
}
