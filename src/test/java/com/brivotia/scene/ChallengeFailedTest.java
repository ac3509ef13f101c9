/*
 * Plays challenge level 1 into its failed dialog twice: once by running out the countdown under a
 * pass mark no play can reach, and once by firing nothing so the chain reaches its end. Checks the
 * dialog's labels, the saved failed score, and where the retry and select buttons lead.
 */
package com.brivotia.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.crazytap.Bubble.Player;
import com.hlgames.lib.GameLib;
import com.hlgames.lib.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The time runs out at or below the pass mark, or the chain reaches its end. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeFailedTest {

    @Test
    public void failedDialogThenRetryAndSelect() {
        // Marks far above any score level 1 gives, so playing out can only end in failure.
        ChallengeTest.savePassMarks(100000000, 200000000);
        Bot b = ChallengeTest.startChallenge(1);
        Player p = b.p;
        long start = GameLib.time;
        LevelEndTest.playOut(b);
        // More than 239 s of game time means the countdown (about 240 s at the start) ended the
        // level, not the chain.
        assertTrue(GameLib.time - start > 239000);
        assertEquals(Arrays.asList("challengeform", "challengefailed"), p.forms());
        assertEquals("1", p.text("challengefailedlevel"));
        assertEquals(String.valueOf(GameBoard.score), p.text("chfailedscore"));
        assertEquals(String.valueOf(GameBoard.bonusCombo), p.text("fbonusscore"));
        assertEquals(String.valueOf(GameBoard.clearedCount), p.text("fbonuscount"));
        assertEquals(GameBoard.score, ((int[]) Storage.getObject("challengeFailedScoreArr"))[0]);
        assertEquals("00", p.text("minutelabel"));
        assertEquals("00", p.text("secondlabel"));

        p.tap("chfailedretry");
        // Waits up to ten seconds for the retried level's balls to roll in, then 1100 ms more
        // before its labels are read.
        for (int i = 0; i < 100 && !GameBoard.playing; i++) p.play(100);
        p.play(1100);
        assertEquals(Arrays.asList("challengeform"), p.forms());
        assertEquals("03", p.text("minutelabel"));
        assertEquals(0, GameBoard.score);

        // no shot: the chain rolls into the hole before the time is up
        for (int i = 0; i < 240 && p.top().equals("challengeform"); i++) p.play(1000);
        // Reaching the chain's end opens the same failed dialog as the countdown.
        assertEquals("challengefailed", p.top());
        p.tap("chfailedselect");
        p.play(500);
        assertEquals(Arrays.asList("challengeselect"), p.forms());
    }
}
