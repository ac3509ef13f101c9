/*
 * Holds one mutable static counter, initialCount, which is set to 3 when the class loads.
 */
package com.brivotia.scene;

public final class GameConstants {
    
    public static int initialCount;
    
    static {
        initialCount = 3;
    }
}
