/*
 * Lets arcade level 1 run with no shots until the chain reaches its end. It then checks that the
 * failed dialog slides in and counts its progress label up to GameBoard.progress. Its replay
 * button must restart the board, and its menu button must lead to the level select.
 */
package com.brivotia.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.crazytap.Bubble.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** An arcade level lost: the chain rolls into the hole. */
@RunWith(RobolectricTestRunner.class)
public class LevelFailTest {

    /**
     * Calls play(200) while the board is the top form, at most 600 times, so a level that never
     * fails still ends the loop.
     */
    static void lose(Player p) {
        for (int i = 0; i < 600 && p.top().equals("gameform"); i++) p.play(200);
    }

    @Test
    public void failedDialogCountsTheProgressUpThenReplayAndMenu() {
        Bot b = LevelEndTest.open(1);
        Player p = b.p;
        lose(p);
        assertEquals(Arrays.asList("gameform", "failed"), p.forms());
        // Shortly after opening, the dialog is still sliding in and its progress label is still
        // counting below its final value.
        p.play(100);
        assertTrue(p.find("failed").x > 40);
        assertTrue(p.text("failedprogress") + " of " + GameBoard.progress, Integer.parseInt(p.text("failedprogress")) < GameBoard.progress);
        p.play(2000);
        assertEquals(40, p.find("failed").x, 0.01);
        assertEquals("1", p.text("failedlevel"));
        assertEquals(String.valueOf(GameBoard.progress), p.text("failedprogress"));

        p.tap("failedreplay");
        p.play(600);
        assertEquals(Arrays.asList("gameform"), p.forms());
        LevelEndTest.rolledIn(p);
        assertTrue(GameBoard.balls.size() > 0);

        lose(p);
        assertEquals("failed", p.top());
        p.play(1500);
        p.tap("failedmenu");
        p.play(600);
        assertEquals(Arrays.asList("select"), p.forms());
    }
}
