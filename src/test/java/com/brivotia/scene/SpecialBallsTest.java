package com.brivotia.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.util.Audio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Special balls: a chain ball of colour c turns into type 6(c+1)+k; matched, kind k slows the
 * chain (0), rolls it back (1), loads a triple shot (2), a colour-clearing shot (3), blows up what
 * is around it (4) or loads five single-ball shots and slows the chain (5).
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialBallsTest {

    @After
    public void chanceSpecialsBack() {
        GameBoard.rowsPerLane = 10;
    }

    /** Lets the kind's effect show; fails if it does not. */
    static void effectOf(Bot b, int kind) {
        if (kind == 0 || kind == 5) assertTrue(b.until(() -> GameBoard.laneStep == 1, 1500));
        if (kind == 1) assertTrue(b.until(() -> GameBoard.pauseRequested, 1500));
        if (kind == 2) assertEquals(42, GameBoard.currentBall.ballType);
        if (kind == 3) assertEquals(44, GameBoard.currentBall.ballType);
        if (kind == 4) assertTrue(Audio.playedSounds.contains("zuma_bobm.mp3"));
        if (kind == 5) assertEquals(43, GameBoard.currentBall.ballType);
    }

    /**
     * Makes a ball of a run of the loaded colour special, of the kind (as the game's change does),
     * shoots the run and returns the balls that were there before the shot and are gone as it lands.
     */
    static List<ShotBall> matchSpecial(Bot b, int kind) {
        ShotBall t = b.await(r -> Bot.run(r) >= 2 && Bot.moving(r, false) == 1);
        assertNotNull(t);
        int type = 6 * (t.baseType + 1) + kind;
        ((SpriteAnimation) t.component).setAction((short) type);
        t.ballType = type;
        List<ShotBall> gone = new ArrayList<>(GameBoard.balls);
        Audio.playedSounds.clear();
        b.shootAt(t, false);
        ShotBall s = t;
        assertTrue(b.until(() -> !GameBoard.balls.contains(s), 3000));
        gone.removeAll(GameBoard.balls);
        return gone;
    }

    static ShotBall front() {
        return (ShotBall) GameBoard.balls.lastElement();
    }

    @Test
    public void slowDownAndRollBackBallsHoldTheChainBack() {
        Bot.noChanceSpecials();
        Bot b = Bot.openLevel(1);
        matchSpecial(b, 0);
        effectOf(b, 0);
        ShotBall first = (ShotBall) GameBoard.balls.firstElement();
        int at = first.pathIndex;
        b.p.play(1000);
        assertTrue(first.pathIndex - at <= 36);    // half the usual 60 a second
        assertTrue(b.until(() -> GameBoard.laneStep == 2, 11000));

        b = Bot.openLevel(1);
        matchSpecial(b, 1);
        effectOf(b, 1);
        ShotBall last = front();
        at = last.pathIndex;
        b.p.play(500);
        assertTrue(last.pathIndex < at);
        assertTrue(b.until(() -> !GameBoard.pauseRequested, 6000));
        first = (ShotBall) GameBoard.balls.firstElement();
        at = first.pathIndex;
        b.p.play(1000);
        assertTrue(first.pathIndex > at);    // on again
    }

    /**
     * Fires the loaded special shot (of the type) at a ball amid the chain and
     * returns the balls of before (filled with the lane as it was) that are gone as the shot lands.
     */
    static List<ShotBall> shootAndSeeRemoved(Bot b, int type, List<ShotBall> before) {
        ShotBall t = null;
        b.until(() -> GameBoard.dropBalls.isEmpty(), 3000);    // no closing gap pending
        for (int k = 0; k < 20 && t == null; k++) {
            b.ready();
            for (int i = 1; i < GameBoard.balls.size() - 1 && t == null; i++) {
                ShotBall c = (ShotBall) GameBoard.balls.get(i);
                boolean packed = ((ShotBall) GameBoard.balls.get(i + 1)).pathIndex - ((ShotBall) GameBoard.balls.get(i - 1)).pathIndex <= 2 * GameBoard.ballGap + 2;
                if (packed && Bot.inSight(c)) t = c;
            }
            if (t == null) b.p.play(500);    // till a gap has closed
        }
        assertNotNull(t);
        before.clear();
        before.addAll(GameBoard.balls);
        float[] at = Bot.aimPoint(t, false);
        b.p.touch(android.view.MotionEvent.ACTION_DOWN, at[0], at[1]);
        b.p.touch(android.view.MotionEvent.ACTION_UP, at[0], at[1]);
        b.p.play(33);
        assertEquals(type, ((ShotBall) GameBoard.firedBalls.get(0)).ballType);
        for (int i = 0; i < 60 && !GameBoard.firedBalls.isEmpty(); i++) b.p.play(33);
        List<ShotBall> gone = new ArrayList<>(before);
        gone.removeAll(GameBoard.balls);
        return gone;
    }

    @Test
    public void matchedShotBallsLoadShotsThatTakeBallsAway() {
        Bot.noChanceSpecials();
        List<ShotBall> before = new ArrayList<>();
        Bot b = Bot.openLevel(1);
        matchSpecial(b, 2);
        effectOf(b, 2);
        List<ShotBall> gone = shootAndSeeRemoved(b, 45, before);
        boolean group = false;    // the hit ball with its neighbours (the shot flies on through the chain)
        for (int i = 1; i < before.size(); i++) group |= gone.containsAll(before.subList(i - 1, i + 1));
        assertTrue(group);
        assertTrue(GameBoard.currentBall.ballType <= 5);

        b = Bot.openLevel(1);
        matchSpecial(b, 3);
        effectOf(b, 3);
        gone = shootAndSeeRemoved(b, 44, before);
        assertFalse(gone.isEmpty());
        for (ShotBall s : before) assertEquals(s.baseType == ShotBall.lastHitType, gone.contains(s));    // all of the hit colour

        b = Bot.openLevel(1);
        matchSpecial(b, 5);
        effectOf(b, 5);
        for (int shot = 1; shot <= 5; shot++) {
            assertEquals(1, shootAndSeeRemoved(b, 46, before).size());
            assertEquals(shot < 5 ? 43 : GameBoard.currentColor, GameBoard.currentBall.ballType);
        }
    }

    @Test
    public void aMatchedBombBlowsUpTheBallsAroundIt() {
        Bot.noChanceSpecials();
        Bot b = Bot.openLevel(1);
        // a run amid a stretch the chain runs rightwards along: the blast box reaches both ways along it
        ShotBall t = b.await(r -> Bot.run(r) >= 2 && Bot.run(r) <= 3 && Bot.moving(r, false) == 1 && Bot.runEnd(r, -1) >= 4
                && Math.abs(((ShotBall) GameBoard.balls.get(Bot.runEnd(r, -1) - 2)).y - r.y) < 30 && r.x > 100
                && Bot.runEnd(r, 1) + 2 < GameBoard.balls.size() && Math.abs(((ShotBall) GameBoard.balls.get(Bot.runEnd(r, 1) + 2)).y - r.y) < 30);
        assertNotNull(t);
        int run = Bot.run(t);
        t.ballType = 6 * (t.baseType + 1) + 4;
        ((SpriteAnimation) t.component).setAction((short) t.ballType);
        List<ShotBall> gone = new ArrayList<>(GameBoard.balls);
        Audio.playedSounds.clear();
        b.shootAt(t, false);
        for (int i = 0; i < 90 && GameBoard.bombEffect == null; i++) b.p.play(33);
        Widget blast = GameBoard.bombEffect;
        assertNotNull(blast);
        effectOf(b, 4);
        gone.removeAll(GameBoard.balls);
        assertTrue(gone.size() > run);    // the match and what lay around it
        for (Object o : GameBoard.balls) {
            ShotBall s = (ShotBall) o;
            assertFalse(ShotBall.containsPoint((int) Bot.cx(s), (int) Bot.cy(s), blast.x - blast.width / 2 + 4, blast.y - blast.height / 2 + 4, blast.width * 2 - 8, blast.height * 2 - 8));
        }
        assertTrue(b.until(() -> GameBoard.frameSprite != null, 1000));
        assertTrue(b.until(() -> GameBoard.frameSprite == null && GameBoard.bombEffect == null, 2000));
    }

    @Test
    public void aTripleShotAtTheSecondLanesLastBallTakesItWhileTheFirstLaneStillFills() {
        Bot.noChanceSpecials();
        Bot b = Bot.openLevel(10);
        matchSpecial(b, 2);
        effectOf(b, 2);
        // the second lane rolled in whole and shot down to one ball; the first has balls to come
        GameBoard.animatingRight = 0;
        ShotBall t = null;
        for (Object o : GameBoard.altBalls) if (Bot.inSight((ShotBall) o)) t = (ShotBall) o;
        assertNotNull(t);
        GameBoard.altBalls.retainAll(Collections.singleton(t));
        assertTrue(GameBoard.animatingLeft > 0);
        int score = GameBoard.score;
        b.shootAt(t, true);
        assertTrue(b.until(() -> GameBoard.altBalls.isEmpty(), 3000));
        assertTrue(GameBoard.score >= score + 10);
        assertEquals("gameform", b.p.top());
    }

    static void paint(ShotBall s, int color) {
        s.baseType = s.ballType = color;
        ((SpriteAnimation) s.component).setAction((short) color);
    }

    @Test
    public void aTripleShotAtThePairLeftAtTheChainsFrontTakesThePair() {
        Bot.noChanceSpecials();
        Bot b = Bot.openLevel(1);
        // the chain's front on the top stretch, running rightwards
        assertTrue(b.until(() -> {
            ShotBall y = (ShotBall) GameBoard.balls.get(GameBoard.balls.size() - 2), z = front();
            return z.x > y.x + 30 && Math.abs(z.y - y.y) < 8 && Bot.inSight(y);
        }, 8000));
        b.ready();
        int n = GameBoard.balls.size(), c = GameBoard.currentColor, a = (c + 1) % 3, d = (c + 2) % 3;
        ShotBall x = (ShotBall) GameBoard.balls.get(n - 5), y = (ShotBall) GameBoard.balls.get(n - 2), z = front();
        paint((ShotBall) GameBoard.balls.get(n - 6), d);
        paint(x, a);
        paint((ShotBall) GameBoard.balls.get(n - 4), c);
        paint((ShotBall) GameBoard.balls.get(n - 3), c);
        paint(y, d);
        paint(z, a);
        // the run of two before the front pair goes, and its special ball loads the triple shot
        ShotBall r = (ShotBall) GameBoard.balls.get(n - 3);
        r.ballType = 6 * (c + 1) + 2;
        ((SpriteAnimation) r.component).setAction((short) r.ballType);
        b.shootAt((ShotBall) GameBoard.balls.get(n - 4), false);
        assertTrue(b.until(() -> !GameBoard.balls.contains(r), 3000));
        assertEquals(42, GameBoard.currentBall.ballType);
        assertTrue(y.pathIndex - x.pathIndex > 2 * GameBoard.ballGap);

        b.p.tap(Bot.cx(y) - 15, Bot.cy(y));    // from the side away from the last ball
        b.until(() -> GameBoard.firedBalls.isEmpty(), 2000);
        assertFalse(GameBoard.balls.contains(y));
        assertFalse(GameBoard.balls.contains(z));
        assertTrue(GameBoard.balls.contains(x));
        assertEquals("gameform", b.p.top());
    }
}
