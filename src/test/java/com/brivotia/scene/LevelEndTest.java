package com.brivotia.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.crazytap.Bubble.Player;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.util.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** An arcade level won: the success dialog and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class LevelEndTest {

    /** Plays on until the level ends. */
    static void playOut(Bot b) {
        String form = b.p.top();
        for (int i = 0; i < 3000 && form.equals(b.p.top()); i++) shoot(b);
    }

    /**
     * Waits until the cannon is ready and fires at the longest run of the loaded colour in sight
     * (swapping first when only the other ball has a run of two or more); with none of that colour
     * in sight it fires the ball away where no ball is. Stops early when another form opens.
     */
    static void shoot(Bot b) {
        Player p = b.p;
        String form = p.top();
        for (int i = 0; i < 100 && form.equals(p.top())
                && !(GameBoard.shotCounter > 26 && GameBoard.canShoot && GameBoard.activeBalls.isEmpty() && GameBoard.playing); i++) {
            p.play(100);
        }
        if (!form.equals(p.top()) || !GameBoard.playing) return;
        boolean[] alt = new boolean[1];
        ShotBall t = Bot.target(GameBoard.currentColor, alt);
        if (GameBoard.currentBall.ballType <= 5 && (t == null || Bot.run(t) < 2)) {
            ShotBall n = Bot.target(GameBoard.nextColor, new boolean[1]);
            if (n != null && Bot.run(n) >= 2) {
                p.tap(Bot.cannonX(), Bot.cannonY());
                for (int j = 0; j < 5 && form.equals(p.top()); j++) p.play(100);
                t = Bot.target(GameBoard.currentColor, alt);
            }
        }
        if (!form.equals(p.top())) return;
        if (t != null) b.shootAt(t, alt[0]);
        else if (!fireAway(p)) p.play(100);
    }

    /** Fires towards the first direction whose line meets no ball; false if there is none. */
    static boolean fireAway(Player p) {
        float cx = Bot.cannonX(), cy = Bot.cannonY();
        for (int deg = 0; deg < 360; deg += 15) {
            double dx = Math.sin(Math.toRadians(deg)), dy = -Math.cos(Math.toRadians(deg));
            float tx = (float) (cx + 150 * dx), ty = (float) (cy + 150 * dy);
            if (tx < 5 || tx > 475 || ty < 5 || ty > 735) continue;
            boolean clear = true;
            for (java.util.Vector lane : new java.util.Vector[]{GameBoard.balls, GameBoard.altBalls}) {
                for (int j = 0; lane != null && j < lane.size(); j++) {
                    ShotBall o = (ShotBall) lane.elementAt(j);
                    if (Bot.distToSegment(Bot.cx(o), Bot.cy(o), cx, cy, cx + 1200 * dx, cy + 1200 * dy) < 60) clear = false;
                }
            }
            if (clear) {
                p.tap(tx, ty);
                return true;
            }
        }
        return false;
    }

    /** Opens the level from the arcade select; waits until its balls have rolled in. */
    static Bot open(int level) {
        Bot b = Bot.openLevel(level);
        for (int i = 0; i < 50 && !"gameform".equals(b.p.top()); i++) b.p.play(100);
        rolledIn(b.p);
        return b;
    }

    /** Waits until the new level's balls have rolled in. */
    static void rolledIn(Player p) {
        for (int i = 0; i < 100 && !GameBoard.playing; i++) p.play(100);
    }

    @Test
    public void winCountsUpTheResultsAndContinuePlaysTheNextLevel() {
        // saved from earlier games: one star on level 1, best combo 7 and best chain 9
        Storage.init(RuntimeEnvironment.getApplication());
        int[] stars = new int[81];
        stars[0] = 1;
        Storage.put("arcadeStarArr", stars);
        Storage.putInt("gameCombo", 7);
        Storage.putInt("gameChain", 9);
        Bot b = open(1);
        Player p = b.p;
        playOut(b);
        assertEquals(Arrays.asList("gameform", "success"), p.forms());
        int score = GameBoard.score;
        p.play(100);
        assertTrue(p.find("success").x > 40);
        assertTrue(Integer.parseInt(p.text("successcombo")) < 7);
        assertTrue(Integer.parseInt(p.text("sucyourscore")) < score);

        p.play(3000);
        assertEquals(40, p.find("success").x, 0.01);
        assertEquals("1", p.text("successlevel"));
        assertEquals(String.valueOf(Storage.getInt("gameCombo")), p.text("successcombo"));
        assertEquals(String.valueOf(Storage.getInt("gameChain")), p.text("successchain"));
        assertEquals(String.valueOf(score), p.text("successbestscore"));
        assertEquals(String.valueOf(score), p.text("sucyourscore"));
        int tier = score <= GameBoard.oneStarScore ? 0 : score <= GameBoard.twoStarScore ? 1 : score <= GameBoard.threeStarScore ? 2 : 3;
        assertEquals(4 + tier, ((SpriteAnimation) p.find("successstar").component).animation.action);
        assertEquals(Math.max(1, tier), ((int[]) Storage.getObject("arcadeStarArr"))[0]);
        int[] locks = (int[]) Storage.getObject("isArcadeLockArr");
        assertEquals(0, locks[1]);
        assertEquals(1, locks[2]);

        p.tap("successcontinue");
        p.play(600);
        assertEquals(Arrays.asList("gameform"), p.forms());
        assertEquals(2, Storage.getInt("arcadeLevel"));
        assertEquals("2", p.text("currentlevellabel"));
        rolledIn(p);
        assertEquals(0, GameBoard.score);
        assertTrue(GameBoard.balls.size() > 0);
    }

    @Test
    public void restartPlaysTheLevelAgainAndMenuGoesToTheSelect() {
        Bot b = open(1);
        Player p = b.p;
        playOut(b);
        assertEquals("success", p.top());
        p.play(1500);
        p.tap("successrestart");
        p.play(600);
        assertEquals(Arrays.asList("gameform"), p.forms());
        assertEquals("1", p.text("currentlevellabel"));
        rolledIn(p);
        assertEquals(0, GameBoard.score);

        playOut(b);
        assertEquals("success", p.top());
        p.play(1500);
        p.tap("successquit");
        p.play(600);
        assertEquals(Arrays.asList("select"), p.forms());
    }
}
