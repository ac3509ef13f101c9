/*
 * Checks level 1's progress bar and coins. The bar widens by 3 px for each of the 50 balls that
 * has come out, and a tapped coin adds 5 gold that a restarted app still shows. A replayed level
 * starts counting its own balls again before any coin comes.
 */
package com.brivotia.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.crazytap.Bubble.Player;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.util.Storage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The progress bar and the coins of level 1 (50 balls; a coin turns up once 50 have come out). */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @Test
    public void theProgressBarFillsAsTheBallsComeOutAndAShotCoinAddsFiveSavedGold() {
        Bot b = Bot.openLevel(1);
        Player p = b.p;
        Widget fill = p.find("prograsslabel");
        // For example, 10 balls still to come gives 3 × 40 = 120, and all out gives 150.
        assertEquals(3f * (50 - GameBoard.animatingLeft), fill.x, 0.01);
        float x = fill.x;
        p.play(3000);
        assertTrue(fill.x > x);
        assertEquals(3f * (50 - GameBoard.animatingLeft), fill.x, 0.01);

        assertTrue(b.until(() -> GameBoard.coinPickup != null, 40000));
        assertEquals("0", p.text("coincountlabel"));
        // The coin moves, so the test taps where it is now, up to five times; each try waits for
        // the coin to go and then for the count to rise.
        for (int i = 0; i < 5 && GameBoard.coinCount == 0; i++) {
            b.ready();
            CoinPathSprite coin = GameBoard.coinPickup;
            if (coin != null) p.tap(Bot.cx(coin), Bot.cy(coin));
            b.until(() -> GameBoard.coinPickup == null, 1500);
            b.until(() -> GameBoard.coinCount > 0, 3000);
        }
        assertEquals(5, GameBoard.coinCount);
        assertEquals("5", p.text("coincountlabel"));
        assertTrue(b.until(() -> GameBoard.animatingLeft == 0, 20000));
        assertEquals(150, fill.x, 0.01);    // all 50 out: the bar is full

        // The new Player starts over on the stored data, so the arcade screen's coin label shows
        // the gold saved under gameFold.
        Player again = p.restart();
        again.play(5000);
        again.tap("arcadebtn");
        again.play(500);
        assertEquals("5", again.text("coinlabel"));
        assertEquals(5, Storage.getInt("gameFold"));
    }

    @Test
    public void aReplayedLevelStartsItsCoinsOnlyOnceFiftyOfItsOwnBallsAreOut() {
        // Without chance specials, balls leave the chain only through the test's own actions, and
        // no shot is fired here.
        Bot.noChanceSpecials();
        Bot b = Bot.openLevel(1);
        Player p = b.p;
        assertTrue(b.until(() -> GameBoard.coinPickup != null, 40000));    // 50 balls out: coins come
        // With no shots, the chain reaches its end and the failed dialog opens.
        assertTrue(b.until(() -> "failed".equals(p.top()), 60000));
        p.tap("failedreplay");
        assertTrue(b.until(() -> GameBoard.playing, 10000));
        for (int t = 0; t < 10000; t += 100) {    // 12 of 50 out: no coin timer yet
            p.play(100);
            assertEquals(-14, GameBoard.coinTimerId);
            assertNull(GameBoard.coinPickup);
        }
    }

    @After
    public void chanceSpecialsBack() {
        // Runs after every test, so the rate that aReplayedLevel… changed does not carry over into
        // later tests.
        GameBoard.rowsPerLane = 10;
    }
}
