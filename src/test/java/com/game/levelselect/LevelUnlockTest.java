/*
 * Buys arcade levels with coins. selectWith saves coins, a lock array, zeroed stars and best
 * scores and a current level, then opens the arcade select, and the tests check the coin label,
 * the saved coins and the lock frames. One test buys level 2 for 50 of 60 coins and is then
 * refused level 3 with 10 left; the other buys levels 80 and 81 in a row.
 */
package com.game.levelselect;

import static com.game.levelselect.LevelSelectTest.arcade;
import static com.game.levelselect.LevelSelectTest.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.crazytap.Bubble.Player;
import com.hlgames.lib.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying the next level of the arcade list with 50 coins. */
@RunWith(RobolectricTestRunner.class)
public class LevelUnlockTest {

    /** A saved game (as one that has played before; the tests share the controller's statics). */
    private static Player selectWith(int coins, int[] locks, int level) {
        // Storage is set up before the writes so the saved game is in place when atMainMenu starts
        // the activity.
        Storage.init(RuntimeEnvironment.getApplication());
        Storage.putInt("gameFold", coins);
        Storage.put("isArcadeLockArr", locks);
        Storage.put("arcadeStarArr", new int[81]);
        Storage.put("arcadeBestScoreArr", new int[81]);
        Storage.putInt("arcadeLevel", level);
        Player p = Player.atMainMenu();
        p.tap("arcadebtn");
        p.play(500);
        return p;
    }

    @Test
    public void fiftyCoinsOpenTheNextLevelAndFewerShowWhatItCosts() {
        int[] locks = new int[81];
        java.util.Arrays.fill(locks, 2);
        locks[1] = 1;
        Player p = selectWith(60, locks, 1);

        // Level 3 still has lock frame 2, so tapping it buys nothing and the coins stay at 60.
        p.tap(arcade(3));
        assertEquals("60", p.text("coinlabel"));
        p.tap(arcade(2));
        assertEquals("select", p.top());
        assertEquals("10", p.text("coinlabel"));
        assertEquals(10, Storage.getInt("gameFold"));
        assertEquals(0, frame(arcade(2).lockLabel));
        assertEquals(1, frame(arcade(3).lockLabel));
        assertEquals(2, frame(arcade(4).lockLabel));
        assertTrue(arcade(2).levelLabel.isVisible());

        // With 10 coins, less than the 50 asked, the tap opens the unlockneed popup, and its ok
        // closes it with nothing bought.
        p.tap(arcade(3));
        assertEquals("unlockneed", p.top());
        assertEquals("50", p.text("unlockneedcoin"));
        p.tap("unlockneedok");
        assertEquals("select", p.top());
        assertEquals("10", p.text("coinlabel"));
        assertEquals(10, Storage.getInt("gameFold"));
        assertEquals(1, frame(arcade(3).lockLabel));
    }

    @Test
    public void buyingTheLastTwoLevelsStopsAtTheEndOfTheList() {
        int[] locks = new int[81];
        locks[79] = 1;
        locks[80] = 2;
        Player p = selectWith(100, locks, 80);

        // 100 coins pay for both: level 80 (frame 1) opens and makes 81 the next, then 81 opens
        // with no level after it, and every saved lock ends at 0.
        p.tap(arcade(80));
        p.tap(arcade(81));
        assertEquals("0", p.text("coinlabel"));
        assertArrayEquals(new int[81], (int[]) Storage.getObject("isArcadeLockArr"));
        assertEquals(0, frame(arcade(81).lockLabel));
    }
}
