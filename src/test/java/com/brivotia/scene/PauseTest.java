/*
 * Interrupts arcade level 1 in three ways: the pause dialog, that dialog's restart and select
 * buttons, and the back key's exit prompt. lane() joins the pathIndex of every main-lane ball into
 * one string. Two snapshots are equal only if no ball moved between them, which lets the tests
 * tell a held chain from a rolling one.
 */
package com.brivotia.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.crazytap.Bubble.Player;
import com.hlgames.lib.util.Audio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Interrupting an arcade level: the pause dialog and the back key. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {

    /** Where the balls of the main lane are on their path. */
    static String lane() {
        StringBuilder s = new StringBuilder();
        for (Object o : GameBoard.balls) s.append(((ShotBall) o).pathIndex).append(' ');
        return s.toString();
    }

    @Test
    public void pauseHoldsTheBoardUntilResumeAndSwitchesMusicAndSound() {
        Bot b = LevelEndTest.open(1);
        Player p = b.p;
        p.tap("gamepausebtn");
        assertEquals(Arrays.asList("gameform", "pause"), p.forms());
        assertTrue(p.find("pause").x > 40);
        String before = lane();
        // While the game is paused, the dialog finishes sliding in but the chain must not move at
        // all.
        p.play(2000);
        assertEquals(40, p.find("pause").x, 0.01);
        assertEquals(before, lane());

        // The music button turns off music and sound together (frame 1). The sound button then
        // brings sound back alone, and a second music tap brings music back, so after the first
        // tap the two flags switch separately.
        p.tap("pausemusicbtn");
        assertEquals(1, p.frame("pausemusicbtn"));
        assertFalse(Audio.musicOn);
        assertFalse(Audio.enabled);
        p.tap("pausesoundbtn");
        assertEquals(0, p.frame("pausesoundbtn"));
        assertTrue(Audio.enabled);
        p.tap("pausemusicbtn");
        assertEquals(0, p.frame("pausemusicbtn"));
        assertTrue(Audio.musicOn);

        p.tap("pauseresume");
        p.play(1000);
        assertEquals(Arrays.asList("gameform"), p.forms());
        assertNotEquals(before, lane());
    }

    @Test
    public void pauseRestartPlaysTheLevelAgainAndSelectLeaves() {
        Bot b = LevelEndTest.open(1);
        Player p = b.p;
        LevelEndTest.shoot(b);
        LevelEndTest.shoot(b);
        p.play(5000);
        // This is the count of balls still to come after two shots. After a restart that count
        // must be higher again, with the score back at 0.
        int toCome = GameBoard.animatingLeft;
        p.tap("gamepausebtn");
        p.play(1000);
        p.tap("pauserestart");
        p.play(600);
        assertEquals(Arrays.asList("gameform"), p.forms());
        assertEquals(0, GameBoard.score);
        LevelEndTest.rolledIn(p);
        assertTrue(GameBoard.animatingLeft > toCome);

        p.tap("gamepausebtn");
        p.play(1000);
        p.tap("pauseselect");
        p.play(600);
        assertEquals(Arrays.asList("select"), p.forms());
    }

    @Test
    public void backKeyInAGameAsksToExitAndNoPlaysOn() {
        Bot b = LevelEndTest.open(1);
        Player p = b.p;
        // No closes the prompt once its fade ends, and the chain moving again shows the level
        // plays on.
        p.back();
        assertEquals(Arrays.asList("gameform", "exit"), p.forms());
        p.play(1000);
        p.tap("nobtn");
        p.play(1500);
        assertEquals(Arrays.asList("gameform"), p.forms());
        String before = lane();
        p.play(1000);
        assertNotEquals(before, lane());
        assertTrue(GameBoard.playing);
    }
}
