/*
 * Checks the popup that a tapped open challenge level brings up. Saved locks open levels 1 to 5
 * and a saved score is given to level 5. Tapping that level's button on the challenge select must
 * show the challengetip form with the level number, two score thresholds and the saved score,
 * until its back button returns to the select.
 */
package com.game.levelselect;

import static com.game.levelselect.ChallengeSelectTest.challenge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.crazytap.Bubble.Player;
import com.hlgames.lib.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tapping an open challenge level shows what the level asks for. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTipTest {

    @Test
    public void openLevelShowsItsThresholdsAndOwnScoreUntilBack() {
        Storage.init(RuntimeEnvironment.getApplication());
        int[] locks = new int[81];
        java.util.Arrays.fill(locks, 2);
        for (int i = 0; i < 5; i++) locks[i] = 0;
        locks[5] = 1;
        Storage.put("isChallengeLockArr", locks);
        int[] scores = new int[81];
        // Index 4 is level 5, the level tapped below.
        scores[4] = 12345;
        Storage.put("challengeYourScoreArr", scores);
        Player p = Player.atMainMenu();
        p.tap("challengebtn");
        p.play(500);

        p.tap(challenge(5));
        p.play(1000);
        assertEquals("challengetip", p.top());
        assertEquals("5", p.text("chlevel"));
        assertEquals("21000", p.text("ctchscore"));
        assertEquals("41000", p.text("ctacescore"));
        assertEquals("12345", p.text("ctyourscore"));

        // No wait is needed here, since the select is back on top right after the tap.
        p.tap("ctback");
        assertEquals("challengeselect", p.top());
        assertTrue(challenge(5).levelLabel.isVisible());
    }
}
