/*
 * Checks the challenge level select against values saved before start: coins and per-level tiers
 * go into Storage, the game is opened at the main menu, the challenge button is tapped and the
 * buttons are read through ScreenController.challengeLevelButtons. The test then buys level 2 and
 * uses the back button to return to the main menu.
 */
package com.game.levelselect;

import static com.game.levelselect.LevelSelectTest.frame;
import static com.game.levelselect.LevelSelectTest.text;
import static org.junit.Assert.assertEquals;

import com.crazytap.Bubble.Player;
import com.game.transition.ScreenController;
import com.hlgames.lib.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The challenge level select, reached from the main menu's challenge button. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeSelectTest {

    /**
     * Levels count from 1 and the list counts from 0; ChallengeTipTest reuses this helper.
     */
    static LevelButton challenge(int level) {
        return (LevelButton) ScreenController.challengeLevelButtons.get(level - 1);
    }

    @Test
    public void challengeSelectShowsCupsAndCoinsSellsLevelsAndGoesBack() {
        Storage.init(RuntimeEnvironment.getApplication());
        Storage.putInt("gameFold", 55);
        int[] tiers = new int[81];
        tiers[0] = 2;
        tiers[1] = 1;
        tiers[2] = 2;
        Storage.put("challengeStarArr", tiers);
        Player p = Player.atMainMenu();

        p.tap("challengebtn");
        // The select form is on top only after the transition has run, so game time is let pass
        // first.
        p.play(500);
        assertEquals("challengeselect", p.top());
        assertEquals(81, ScreenController.challengeLevelButtons.size());
        for (int level = 1; level <= 81; level++) {
            LevelButton b = challenge(level);
            assertEquals(String.valueOf(level), text(b.levelLabel));
            assertEquals(level == 1 ? 0 : level == 2 ? 1 : 2, frame(b.lockLabel));
            assertEquals(tiers[level - 1] >= 2, b.starLabel.isVisible());
        }
        assertEquals(4, frame(challenge(1).starLabel));
        // Two saved tiers are 2 or more (levels 1 and 3), so the cup count reads "2".
        assertEquals("2", p.text("currentcup"));
        assertEquals("55", p.text("chcoinlabel"));

        // Tapping level 2 takes 50 of the 55 coins, turns its lock frame to 0 and level 3's to 1.
        p.tap(challenge(2));
        assertEquals("5", p.text("chcoinlabel"));
        assertEquals(0, frame(challenge(2).lockLabel));
        assertEquals(1, frame(challenge(3).lockLabel));

        p.tap("chselectback");
        p.play(500);
        assertEquals("main", p.top());
    }
}
