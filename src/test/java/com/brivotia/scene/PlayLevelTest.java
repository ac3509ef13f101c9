/*
 * Plays arcade levels through Bot calls while reading the static GameBoard state directly.
 * GameBoard.balls is the main lane, ordered by rising pathIndex; altBalls is the second lane;
 * activeBalls holds the shots in flight. Since this state is static, a test that changes
 * rowsPerLane relies on the @After reset.
 */
package com.brivotia.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.crazytap.Bubble.Player;
import com.game.levelselect.LevelButton;
import com.game.transition.ScreenController;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.util.Audio;
import com.hlgames.lib.util.Storage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

/** Playing an arcade level on the board: level 1 (one lane, 3 colours, 12 balls roll in, 50 in all). */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {

    @After
    public void chanceSpecialsBack() {
        // rowsPerLane is static and aTwoLaneLevelWithOneLaneClearedPlaysOnToItsEnd sets it to 1.
        // Putting 10 back after every test keeps that value from reaching the next test.
        GameBoard.rowsPerLane = 10;
    }

    static ShotBall ball(int i) {
        return (ShotBall) GameBoard.balls.get(i);
    }

    @Test
    public void anOpenLevelButtonStartsTheIntroThenTheLevelsBallsRollInAndTheCannonIsLoaded() {
        Player p = Player.atMainMenu();
        p.tap("arcadebtn");
        p.play(500);
        LevelButton button = (LevelButton) ScreenController.arcadeLevelButtons.get(0);
        p.tap(button);
        assertTrue(button.scaleX < 1);    // pressed
        Bot b = new Bot(p);
        assertTrue(b.until(() -> "gameform".equals(p.top()), 3000));
        assertEquals("1", p.text("currentlevellabel"));
        assertEquals("board_meadow0.png", ((SpriteAnimation) p.find("gamebg").component).animation.getFrame(0, false).img);

        // the intro: lights run along the path before any ball comes
        PathMovingSprite light = GameBoard.mainIntroSprite;
        // The intro light must advance before any ball exists, and its centre must sit within 1 of
        // the leftPath point at its index.
        int at = light.pathIndex;
        p.play(200);
        assertTrue(GameBoard.balls.isEmpty());
        assertTrue(light.pathIndex > at);
        double[] point = (double[]) GameBoard.leftPath.get(light.pathIndex);
        assertEquals(point[0], light.x + light.width / 2f, 1);
        assertEquals(point[1], light.y + light.height / 2f, 1);

        // then the balls roll in along the path: the level's 12, of its 3 colours
        assertTrue(b.until(() -> GameBoard.playing, 5000));
        // Each ball must be one of colours 0 to 2 and centred on its path point. Each must also
        // have a larger pathIndex than the ball before it, so the list runs from the chain's back
        // to its front.
        assertTrue(GameBoard.balls.size() >= 12);
        for (int i = 0; i < GameBoard.balls.size(); i++) {
            assertTrue(ball(i).baseType < 3);
            point = (double[]) GameBoard.leftPath.get(ball(i).pathIndex);
            assertEquals(point[0], Bot.cx(ball(i)), 1);
            assertTrue(i == 0 || ball(i).pathIndex > ball(i - 1).pathIndex);
        }
        int front = ball(GameBoard.balls.size() - 1).pathIndex;
        p.play(500);
        assertTrue(ball(GameBoard.balls.size() - 1).pathIndex > front);

        // the cannon stands on the map's cannon point, loaded, with the next ball in its middle
        assertEquals(240, Bot.cannonX(), 0.5);
        assertEquals(410, Bot.cannonY(), 0.5);
        assertTrue(GameBoard.currentColor < 3 && GameBoard.nextColor < 3);
        assertEquals(GameBoard.currentColor, GameBoard.currentBall.baseType);
        assertEquals(GameBoard.nextColor, GameBoard.nextBall.baseType);
        // The loaded ball sits 50 below the cannon's centre, and the next ball sits at the centre
        // itself.
        assertEquals(Bot.cannonY() + 50, Bot.cy(GameBoard.currentBall), 0.5);
        assertEquals(Bot.cannonY(), Bot.cy(GameBoard.nextBall), 0.5);
    }

    /** In the moving part of the chain, with neighbours of other colours than its own and the loaded one. */
    static boolean noMatch(ShotBall t) {
        // True only for a ball with neighbours on both sides, in the moving part of the chain,
        // whose neighbours both differ from the loaded colour. A shot landing there cannot make a
        // match, so the score must not change.
        int i = GameBoard.balls.indexOf(t);
        return i > 0 && i < GameBoard.balls.size() - 1 && Bot.moving(t, false) == 1
                && ball(i - 1).baseType != GameBoard.currentColor && ball(i + 1).baseType != GameBoard.currentColor;
    }

    @Test
    public void aimingTurnsTheCannonAndTheReleaseFiresTheLoadedBallIntoTheChainWhereItHits() {
        Bot.noChanceSpecials();
        Bot b = Bot.openLevel(1);
        Player p = b.p;
        ShotBall target = null;
        // Up to 30 times it waits for the cannon and looks for a ball in sight that fits. When
        // none fits, it lets 500 of play pass so the chain brings new balls round.
        for (int i = 0; i < 30 && target == null; i++) {
            b.ready();
            for (Object o : GameBoard.balls) {
                if (target == null && ((ShotBall) o).baseType != GameBoard.currentColor && Bot.inSight((ShotBall) o) && noMatch((ShotBall) o)) target = (ShotBall) o;
            }
            if (target == null) p.play(500);
        }
        assertNotNull(target);

        p.touch(MotionEvent.ACTION_DOWN, 40, 300);
        p.play(100);
        // With the cannon at (240, 410), the press at (40, 300) gives an aim of atan2(-200, 110),
        // about -61 degrees from straight up. That means a rotation near 241, by the formula
        // checked below.
        assertTrue(GameBoard.anchor.rotation > 180);    // turned to the left
        float[] at = Bot.aimPoint(target, false);
        p.touch(MotionEvent.ACTION_MOVE, at[0], at[1]);
        p.play(33);
        at = Bot.aimPoint(target, false);
        p.touch(MotionEvent.ACTION_MOVE, at[0], at[1]);
        p.play(33);
        // The aim is measured from straight up, with right positive, and the rotation must equal
        // 180 minus it within 2 degrees.
        double aim = Math.toDegrees(Math.atan2(at[0] - Bot.cannonX(), Bot.cannonY() - at[1]));
        assertEquals(180 - aim, GameBoard.anchor.rotation, 2);
        assertTrue(GameBoard.activeBalls.isEmpty());

        // On release the loaded colour flies and the next colour becomes the loaded one. The shot
        // must then come over 30 closer to the aim point within 100 of play.
        int loaded = GameBoard.currentColor, next = GameBoard.nextColor, score = GameBoard.score;
        p.touch(MotionEvent.ACTION_UP, at[0], at[1]);
        p.play(33);
        assertEquals(1, GameBoard.activeBalls.size());
        ShotBall shot = (ShotBall) GameBoard.activeBalls.get(0);
        assertEquals(loaded, shot.baseType);
        assertEquals(next, GameBoard.currentColor);
        assertEquals(next, GameBoard.currentBall.baseType);
        double far = Math.hypot(at[0] - Bot.cx(shot), at[1] - Bot.cy(shot));
        p.play(100);
        assertTrue(Math.hypot(at[0] - Bot.cx(shot), at[1] - Bot.cy(shot)) < far - 30);

        // The shot must join the chain within two places of the target, without scoring. It must
        // take a pathIndex between its new neighbours and sit on that index's path point.
        assertTrue(b.until(() -> GameBoard.balls.contains(shot), 3000));
        assertTrue(Math.abs(GameBoard.balls.indexOf(shot) - GameBoard.balls.indexOf(target)) <= 2);
        assertEquals(score, GameBoard.score);
        int i = GameBoard.balls.indexOf(shot);
        assertTrue(ball(i - 1).pathIndex < shot.pathIndex && shot.pathIndex < ball(i + 1).pathIndex);
        double[] point = (double[]) GameBoard.leftPath.get(shot.pathIndex);
        assertEquals(point[0], Bot.cx(shot), 1);
        assertEquals(point[1], Bot.cy(shot), 1);
    }

    @Test
    public void threeOfAColourGoTheScoreRisesTheGapClosesAndAClosingMatchIsACombo() {
        Bot.noChanceSpecials();
        Bot b = Bot.openLevel(1);
        Player p = b.p;
        // Waits for a run of at least two with neighbours on both sides whose outer neighbours
        // differ in colour. That way, once the run goes, the closing gap cannot make a second
        // match at once.
        ShotBall t = b.await(r -> Bot.run(r) >= 2 && Bot.moving(r, false) == 1 && Bot.runEnd(r, -1) > 0 && Bot.runEnd(r, 1) < GameBoard.balls.size() - 1
                && ball(Bot.runEnd(r, -1) - 1).baseType != ball(Bot.runEnd(r, 1) + 1).baseType);
        assertNotNull(t);
        Vector<ShotBall> run = new Vector<>();
        for (int i = Bot.runEnd(t, -1); i <= Bot.runEnd(t, 1); i++) run.add(ball(i));
        ShotBall before = ball(Bot.runEnd(t, -1) - 1), after = ball(Bot.runEnd(t, 1) + 1);
        int score = GameBoard.score;
        Audio.playedSounds.clear();
        b.shootAt(t, false);
        assertTrue(b.until(() -> !GameBoard.balls.contains(run.get(0)), 3000));
        for (ShotBall r : run) assertFalse(GameBoard.balls.contains(r));
        // Each removed ball is worth at least 10, with the shot counted along with the run; for
        // example, a run of 2 plus the shot gives at least 30.
        assertTrue(GameBoard.score >= score + (run.size() + 1) * 10);
        assertTrue(Audio.playedSounds.contains("zuma_balldisappear.mp3"));
        // Right after removal the gap spans more than two ball gaps. It then closes until the two
        // neighbours are exactly one ballGap apart.
        assertTrue(after.pathIndex - before.pathIndex > 2 * GameBoard.ballGap);
        assertTrue(b.until(() -> after.pathIndex - before.pathIndex == GameBoard.ballGap, 12000));

        // Keeps shooting, up to 60 shots while the level lasts, until GameBoard.bestCombo reaches
        // 2. The best combo must also be stored under gameCombo.
        for (int i = 0; i < 60 && GameBoard.bestCombo < 2 && "gameform".equals(p.top()); i++) b.shoot();
        assertTrue(GameBoard.bestCombo >= 2);
        assertEquals(GameBoard.bestCombo, Storage.getInt("gameCombo"));
    }

    @Test
    public void tappingTheCannonSwapsTheLoadedAndTheNextBall() {
        Bot.noChanceSpecials();
        Bot b = Bot.openLevel(1);
        Player p = b.p;
        b.ready();
        // Shoots at most 10 times until the loaded and next colours differ, since swapping two
        // equal colours would show nothing.
        for (int i = 0; i < 10 && GameBoard.currentColor == GameBoard.nextColor; i++) {
            b.shoot();
            b.ready();
        }
        int loaded = GameBoard.currentColor, next = GameBoard.nextColor;
        assertTrue(loaded != next);
        Audio.playedSounds.clear();
        // Tapping the cannon's own point swaps the colours at once and plays the swap sound
        // without firing. The ball sprites are checked after 500 of play, and a later tap
        // elsewhere fires the swapped-in colour.
        p.tap(Bot.cannonX(), Bot.cannonY());
        assertEquals(next, GameBoard.currentColor);
        assertEquals(loaded, GameBoard.nextColor);
        assertTrue(Audio.playedSounds.contains("zuma_changeball.mp3"));
        assertTrue(GameBoard.activeBalls.isEmpty());
        p.play(500);
        assertEquals(next, GameBoard.currentBall.baseType);
        assertEquals(loaded, GameBoard.nextBall.baseType);

        p.tap(240, 300);
        assertEquals(next, ((ShotBall) GameBoard.activeBalls.get(0)).baseType);
    }

    @Test
    public void aShotStillFlyingWhenAnEarlierOneLandsFliesOn() {
        Bot.noChanceSpecials();
        Bot b = Bot.openLevel(8);    // the cannon low, the chain rolling in along the top row
        Player p = b.p;
        b.ready();
        ShotBall target = null;
        for (Object o : GameBoard.balls) if (target == null && Bot.cy((ShotBall) o) < 150 && Bot.inSight((ShotBall) o)) target = (ShotBall) o;
        assertNotNull(target);
        b.shootAt(target, false);
        p.play(33);
        ShotBall first = (ShotBall) GameBoard.activeBalls.get(0);
        while (GameBoard.shotCounter <= 26) p.play(33);
        p.tap(470, Bot.cannonY());    // the next one off to the right, where no ball is
        p.play(33);
        ShotBall second = (ShotBall) GameBoard.activeBalls.lastElement();
        assertTrue(second != first && GameBoard.activeBalls.contains(first));    // the first still on its way
        assertTrue(b.until(() -> GameBoard.activeBalls.isEmpty(), 2000));
        // The second shot ends where it was aimed, off below the right side, and never joins the
        // chain.
        assertTrue(second.x > 470 && second.y > 600);    // it flew off where it was fired, not into the chain
        assertFalse(GameBoard.balls.contains(second));
    }

    @Test
    public void aLevelPlaysFromItsStartToItsLastBall() {
        Bot b = Bot.openLevel(1);
        Player p = b.p;
        // Each round shoots if it can and otherwise plays 200, for up to 300 rounds, until the
        // board is no longer the top form. The level must end in success with every ball gone.
        for (int i = 0; i < 300 && "gameform".equals(p.top()); i++) if (!b.shoot()) p.play(200);
        assertEquals("success", p.top());
        assertTrue(GameBoard.animatingLeft <= 0);
        assertTrue(GameBoard.balls.isEmpty());
        assertTrue(GameBoard.score > 0);
    }

    @Test
    public void aTwoLaneLevelRollsBothLanesInAndTheSecondTakesShots() {
        Bot b = Bot.openLevel(10);
        Player p = b.p;
        // Both lanes must hold at least 9 balls, and each second-lane ball must sit on its
        // pathPointsBottom point.
        assertTrue(b.until(() -> GameBoard.balls.size() >= 9 && GameBoard.altBalls.size() >= 9, 3000));
        for (Object o : GameBoard.altBalls) {
            ShotBall a = (ShotBall) o;
            double[] point = (double[]) GameBoard.pathPointsBottom.get(a.pathIndex);
            assertEquals(point[0], Bot.cx(a), 1);
            assertEquals(point[1], Bot.cy(a), 1);
        }
        ShotBall target = null;
        // For up to 20 rounds it looks for a second-lane ball in sight, of the loaded colour and
        // in a run of at least two, so the shot makes a match of three. When none fits, it shoots
        // elsewhere.
        for (int i = 0; i < 20 && target == null; i++) {
            b.ready();
            for (Object o : GameBoard.altBalls) {
                if (target == null && Bot.inSight((ShotBall) o) && Bot.run((ShotBall) o) >= 2 && ((ShotBall) o).baseType == GameBoard.currentColor) target = (ShotBall) o;
            }
            if (target == null) b.shoot();
        }
        assertNotNull(target);
        ShotBall t = target;
        int score = GameBoard.score;
        b.shootAt(t, true);
        assertTrue(b.until(() -> !GameBoard.altBalls.contains(t), 3000));
        assertTrue(GameBoard.score > score);
        assertTrue(GameBoard.altBalls.size() > 0);
        assertEquals("gameform", p.top());
    }

    @Test
    public void aTwoLaneLevelWithOneLaneClearedPlaysOnToItsEnd() {
        Bot b = Bot.openLevel(10);
        Player p = b.p;
        assertTrue(b.until(() -> GameBoard.balls.size() > 6 && GameBoard.altBalls.size() >= 9, 3000));
        // the second lane cleared, as a player leaves it who has shot all of its balls
        GameBoard.animatingRight = 0;
        GameBoard.altBalls.clear();
        GameBoard.rowsPerLane = 1;    // a special-ball try at every tick of the chance timer
        // With one lane empty and the other still full, the level must neither end nor lose the
        // main lane over 8000 of play. It must still be possible to fail it afterwards.
        p.play(8000);
        assertEquals("gameform", p.top());
        assertTrue(GameBoard.altBalls.isEmpty() && GameBoard.balls.size() > 6);
        LevelFailTest.lose(p);
        assertEquals("failed", p.top());
    }
}
