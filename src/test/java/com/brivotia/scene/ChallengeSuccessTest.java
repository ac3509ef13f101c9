/*
 * Plays challenge level 1 out with low pass and ace marks and one star already saved. It checks
 * that the success dialog slides into place, shows the results, and saves the stars and locks. It
 * then checks that retry replays the same level from a zero score, and that continue stores level
 * 2 and starts it.
 */
package com.brivotia.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.crazytap.Bubble.Player;
import com.hlgames.lib.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The time runs out with a score above the level's pass mark. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeSuccessTest {

    @Test
    public void successDialogThenRetryAndContinue() {
        // Pass at 1000 and ace at 3000: a normal play-out passes and may or may not reach the ace
        // mark.
        ChallengeTest.savePassMarks(1000, 3000);
        int[] tiers = new int[81];
        tiers[0] = 1;
        Storage.put("challengeStarArr", tiers);
        Bot b = ChallengeTest.startChallenge(1);
        Player p = b.p;
        int pathSize = GameBoard.leftPath.size();
        LevelEndTest.playOut(b);
        assertEquals(Arrays.asList("challengeform", "challengesuccess"), p.forms());
        // Just after opening, the dialog is still sliding in from the right; after 1.5 s it rests
        // at x 40.
        assertTrue(p.find("challengesuccess").x > 40);
        p.play(1500);
        assertEquals(40, p.find("challengesuccess").x, 0.01);
        int score = GameBoard.score;
        assertTrue(score > 1000);
        assertEquals("1", p.text("chsuclevel"));
        assertEquals(String.valueOf(score), p.text("bestchscore"));
        assertEquals(String.valueOf(GameBoard.bonusCombo), p.text("sbonusscore"));
        assertEquals(String.valueOf(GameBoard.clearedCount), p.text("sbonuscount"));
        // The saved star entry is 1 for a score under the ace mark and 2 at or above it; the saved
        // 1 is never lowered.
        assertEquals(score < 3000 ? 1 : 2, ((int[]) Storage.getObject("challengeStarArr"))[0]);
        int[] locks = (int[]) Storage.getObject("isChallengeLockArr");
        assertEquals(0, locks[1]);
        assertEquals(1, locks[2]);

        // retry: the same level from the start
        p.tap("chsucretry");
        for (int i = 0; i < 100 && !GameBoard.playing; i++) p.play(100);
        p.play(1100);
        assertEquals("challengeform", p.top());
        // An equal path length shows that retry reloaded the same level.
        assertEquals(pathSize, GameBoard.leftPath.size());
        assertEquals("03", p.text("minutelabel"));
        assertEquals(0, GameBoard.score);

        LevelEndTest.playOut(b);
        assertEquals("challengesuccess", p.top());
        p.play(1500);
        p.tap("chsuccontinue");
        // Continue stores the next level at once, before the new level has loaded.
        assertEquals(2, Storage.getInt("challengeLevel"));
        for (int i = 0; i < 100 && !GameBoard.playing; i++) p.play(100);
        p.play(1100);
        assertEquals(Arrays.asList("challengeform"), p.forms());
        assertEquals("03", p.text("minutelabel"));
        assertEquals(0, GameBoard.score);
    }
}
