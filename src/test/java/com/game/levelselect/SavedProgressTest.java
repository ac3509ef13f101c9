/*
 * Buys level 2, restarts the app and checks that the arcade select shows the saved coins, stars
 * and locks again.
 */
package com.game.levelselect;

import static com.game.levelselect.LevelSelectTest.arcade;
import static com.game.levelselect.LevelSelectTest.frame;
import static org.junit.Assert.assertEquals;

import com.crazytap.Bubble.Player;
import com.hlgames.lib.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the level select shows is what was saved, after the app is started again. */
@RunWith(RobolectricTestRunner.class)
public class SavedProgressTest {

    @Test
    public void locksStarsAndCoinsSurviveARestart() {
        Storage.init(RuntimeEnvironment.getApplication());
        Storage.putInt("gameFold", 120);
        int[] stars = new int[81];
        stars[0] = 2;
        Storage.put("arcadeStarArr", stars);
        Player p = Player.atMainMenu();
        p.tap("arcadebtn");
        p.play(500);
        // The purchase takes 50 of the 120 coins, leaving the 70 expected after the restart.
        p.tap(arcade(2));

        p = p.restart();
        // restart gives a fresh activity at its start, so it needs the same 5 s as atMainMenu to
        // reach the main menu.
        p.play(5000);
        p.tap("arcadebtn");
        p.play(500);
        assertEquals("70", p.text("coinlabel"));
        // Only level 1 has stars saved, 2 of them.
        assertEquals("2", p.text("currentstarlabel"));
        assertEquals(2, frame(arcade(1).starLabel));
        assertEquals(0, frame(arcade(2).lockLabel));
        assertEquals(1, frame(arcade(3).lockLabel));
        assertEquals(2, frame(arcade(4).lockLabel));
    }
}
