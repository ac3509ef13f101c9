package com.brivotia.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.crazytap.Bubble.Player;
import com.game.levelselect.LevelButton;
import com.game.transition.ScreenController;
import com.hlgames.lib.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A challenge level played against the countdown, started from the challenge tip. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    /**
     * From the main menu through the challenge select (kept at the level last chosen) and the
     * level's tip; waits until the balls have rolled in.
     */
    static Bot startChallenge(int level) {
        Storage.init(RuntimeEnvironment.getApplication());
        Storage.putInt("challengeLevel", level);
        Player p = Player.atMainMenu();
        p.tap("challengebtn");
        p.play(500);
        p.tap((LevelButton) ScreenController.challengeLevelButtons.get(level - 1));
        p.play(1000);
        p.tap("ctstart");
        for (int i = 0; i < 100 && !GameBoard.playing; i++) p.play(100);
        return new Bot(p);
    }

    static int secondsLeft(Player p) {
        return Integer.parseInt(p.text("minutelabel")) * 60 + Integer.parseInt(p.text("secondlabel"));
    }

    /** Saves the challenge pass and ace marks an install keeps once the tip has made them. */
    static void savePassMarks(int pass, int ace) {
        Storage.init(RuntimeEnvironment.getApplication());
        int[] marks = new int[81];
        Arrays.fill(marks, pass);
        Storage.put("challengeChgScoreArr", marks);
        Arrays.fill(marks, ace);
        Storage.put("challengeAceScoreArr", marks);
    }

    @Test
    public void countdownScoreAndBonusBanner() {
        Bot b = startChallenge(1);
        Player p = b.p;
        assertEquals("challengeform", p.top());
        p.play(1500);
        assertEquals("03", p.text("minutelabel"));
        int left = secondsLeft(p);
        assertTrue(left >= 236 && left <= 239);

        // a full bonus bar turns a ball into a bonus ball; shooting it away brings the banner in
        for (int i = 0; i < 300 && GameBoard.clearedCount < 2 && p.top().equals("challengeform"); i++) LevelEndTest.shoot(b);
        assertEquals(2, GameBoard.clearedCount);
        p.play(1100);
        assertEquals(705, p.find("bonusofshow").y, 0.01);
        assertEquals(700, p.find("bonusbg").y, 0.01);
        assertEquals("2", p.text("bonusofcount"));
        assertEquals(2, GameBoard.stage);
        // matches made while the banner shows score twice: the surplus is the bonus score
        int bonus = GameBoard.bonusCombo;
        for (int i = 0; i < 30 && GameBoard.bonusCombo == bonus && GameBoard.stage == 2; i++) LevelEndTest.shoot(b);
        assertTrue(GameBoard.bonusCombo > bonus);
        // after ten seconds the score counts single again and the banner leaves
        for (int i = 0; i < 300 && GameBoard.stage > 1; i++) p.play(100);
        assertEquals(1, GameBoard.stage);
        p.play(1100);
        assertEquals(1000, p.find("bonusofshow").y, 0.01);
        assertEquals(String.valueOf(GameBoard.score), p.text("challengescore"));
        assertTrue(GameBoard.score > 0);
        assertTrue(secondsLeft(p) < left - 20);
    }

    @Test
    public void pauseStopsTheCountdownAndResumeGoesOnFromThere() {
        Bot b = startChallenge(1);
        Player p = b.p;
        p.play(3500);
        p.tap("challengepause");
        assertEquals("pause", p.top());
        int left = secondsLeft(p);
        p.play(5000);
        assertEquals(left, secondsLeft(p));

        p.tap("pauseresume");
        p.play(1500);
        assertEquals("challengeform", p.top());
        int gone = left - secondsLeft(p);
        assertTrue(gone == 1 || gone == 2);
    }

    @Test
    public void ratePromptAfterTheSixthLevelIsPassed() {
        savePassMarks(1000, 3000);
        int[] locks = new int[81];
        Arrays.fill(locks, 2);
        Arrays.fill(locks, 0, 6, 0);
        locks[6] = 1;
        Storage.put("isChallengeLockArr", locks);
        Bot b = startChallenge(6);
        Player p = b.p;
        LevelEndTest.playOut(b);
        assertEquals(Arrays.asList("challengeform", "challengesuccess", "gradetip"), p.forms());
        assertEquals("6", p.text("chsuclevel"));

        p.play(1500);
        p.tap("laterlabel");
        p.play(1500);
        assertEquals("challengesuccess", p.top());
        p.tap("chsucselect");
        p.play(500);
        assertEquals(Arrays.asList("challengeselect"), p.forms());
    }
}
