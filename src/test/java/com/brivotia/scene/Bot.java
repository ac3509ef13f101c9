package com.brivotia.scene;

import com.crazytap.Bubble.Player;
import com.game.levelselect.LevelButton;
import com.game.transition.ScreenController;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.util.Storage;

import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

/** Plays the board as a person would: looks at the balls on the screen and taps where to shoot. */
final class Bot {

    final Player p;

    Bot(Player p) {
        this.p = p;
    }

    /**
     * From the main menu through the arcade select to the level's button (the level last played and,
     * past level 1, open in the saved progress), then waits until the balls have rolled in.
     */
    static Bot openLevel(int level) {
        Storage.init(RuntimeEnvironment.getApplication());
        if (level > 1) Storage.put("isArcadeLockArr", new int[81]);
        Storage.putInt("arcadeLevel", level);
        Player p = Player.atMainMenu();
        p.tap("arcadebtn");
        p.play(500);
        p.tap((LevelButton) ScreenController.arcadeLevelButtons.get(level - 1));
        Bot b = new Bot(p);
        b.until(() -> "gameform".equals(p.top()), 3000);
        b.until(() -> GameBoard.playing, 10000);
        return b;
    }

    /**
     * No chain ball turns special by chance (the game tries every rowsPerLane ticks of its 500 ms
     * timer) while a test watches one rule at a time; tests put it back to 10 after.
     */
    static void noChanceSpecials() {
        GameBoard.rowsPerLane = Integer.MAX_VALUE;
    }

    interface Condition {
        boolean holds();
    }

    /** Lets game time pass until the condition holds (at most ms); tells whether it does. */
    boolean until(Condition c, int ms) {
        for (int t = 0; t < ms && !c.holds(); t += 100) p.play(100);
        return c.holds();
    }

    static float cx(Widget b) {
        return b.x + b.width / 2f;
    }

    static float cy(Widget b) {
        return b.y + b.height / 2f;
    }

    static float cannonX() {
        return GameBoard.anchor.x + GameBoard.anchor.width / 2f;
    }

    static float cannonY() {
        return GameBoard.anchor.y + GameBoard.anchor.height / 2f;
    }

    /** Waits until the cannon may fire again (a regular shot 26 frames after the last one). */
    void ready() {
        until(() -> GameBoard.shotCounter > 26 && GameBoard.canShoot && GameBoard.activeBalls.isEmpty()
                && GameBoard.firedBalls.isEmpty() && GameBoard.playing, 5000);
    }

    /** Where to touch so that a shot meets the ball: where the ball will be when the shot gets there. */
    static float[] aimPoint(ShotBall target, boolean alt) {
        Vector path = alt ? GameBoard.pathPointsBottom : GameBoard.leftPath;
        float tx = cx(target), ty = cy(target);
        for (int k = 0; k < 3; k++) {
            double frames = Math.hypot(tx - cannonX(), ty - cannonY()) / 15.0 + 4;
            int at = Math.min(path.size() - 2, target.pathIndex + (int) (frames * GameBoard.laneStep * moving(target, alt)));
            double[] pt = (double[]) path.elementAt(Math.max(0, at));
            tx = (float) pt[0];
            ty = (float) pt[1];
        }
        return new float[]{tx, ty};
    }

    void shootAt(ShotBall target, boolean alt) {
        float[] at = aimPoint(target, alt);
        p.tap(at[0], at[1]);
    }

    static Vector lane(boolean alt) {
        return alt ? GameBoard.altBalls : GameBoard.balls;
    }

    /** 1 while the ball is in the group its lane pushes (from the lane's first ball on), else 0. */
    static int moving(ShotBall target, boolean alt) {
        Vector lane = lane(alt);
        for (int i = 0; i < lane.size(); i++) {
            ShotBall b = (ShotBall) lane.elementAt(i);
            if (b == target) return 1;
            if (i + 1 < lane.size() && ((ShotBall) lane.elementAt(i + 1)).pathIndex - b.pathIndex > GameBoard.ballGap) return 0;
        }
        return 0;
    }

    /** On the screen, and no ball but its neighbours lies across the line from the cannon to it. */
    static boolean inSight(ShotBall b) {
        double dist = Math.hypot(cx(b) - cannonX(), cy(b) - cannonY());
        for (boolean alt : new boolean[]{false, true}) {
            if (lane(alt) == null) continue;
            for (Object o : lane(alt)) {
                ShotBall other = (ShotBall) o;
                if (Math.hypot(cx(other) - cx(b), cy(other) - cy(b)) > 50
                        && distToSegment(cx(other), cy(other), cannonX(), cannonY(), cx(b), cy(b)) < 38
                        && Math.hypot(cx(other) - cannonX(), cy(other) - cannonY()) < dist) return false;
            }
        }
        for (Widget w : new Widget[]{GameBoard.blockerOne, GameBoard.blockerTwo, GameBoard.blockerThree, GameBoard.blockerFour}) {
            if (w != null && distToSegment(w.x + w.width / 2f, w.y + w.height / 2f, cannonX(), cannonY(), cx(b), cy(b)) < 60) return false;
        }
        return cy(b) > 50 && cx(b) > 20 && cx(b) < 460;
    }

    static double distToSegment(double px, double py, double ax, double ay, double bx, double by) {
        double dx = bx - ax, dy = by - ay, t = ((px - ax) * dx + (py - ay) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(px - ax - t * dx, py - ay - t * dy);
    }

    /** Length of the run of one colour (touching balls of one lane) the ball is in. */
    static int run(ShotBall b) {
        return runEnd(b, 1) - runEnd(b, -1) + 1;
    }

    /** Lane index of the last ball of b's run towards dir (1 = front, -1 = back). */
    static int runEnd(ShotBall b, int dir) {
        Vector lane = GameBoard.balls.contains(b) ? GameBoard.balls : GameBoard.altBalls;
        int i = lane.indexOf(b);
        while (i + dir >= 0 && i + dir < lane.size() && ((ShotBall) lane.elementAt(i + dir)).baseType == b.baseType
                && Math.abs(((ShotBall) lane.elementAt(i + dir)).pathIndex - ((ShotBall) lane.elementAt(i)).pathIndex) <= GameBoard.ballGap + 10) {
            i += dir;
        }
        return i;
    }

    /**
     * A run of two or more of the colour whose removal brings three or more of another colour
     * together (a combo once the gap closes), in sight; null if there is none.
     */
    static ShotBall comboTarget(int color, boolean[] alt) {
        for (boolean a : new boolean[]{false, true}) {
            Vector lane = lane(a);
            if (lane == null) continue;
            for (Object o : lane) {
                ShotBall b = (ShotBall) o;
                if (b.baseType != color || run(b) < 2 || !inSight(b)) continue;
                int back = runEnd(b, -1) - 1, front = runEnd(b, 1) + 1;
                if (back < 0 || front >= lane.size()) continue;
                ShotBall l = (ShotBall) lane.elementAt(back), r = (ShotBall) lane.elementAt(front);
                if (l.baseType == r.baseType && run(l) + run(r) >= 3) {
                    alt[0] = a;
                    return b;
                }
            }
        }
        return null;
    }

    /** The ball in the longest run of the colour that is in sight; null if none. */
    static ShotBall target(int color, boolean[] alt) {
        ShotBall best = null;
        for (boolean a : new boolean[]{false, true}) {
            if (lane(a) == null) continue;
            for (Object o : lane(a)) {
                ShotBall b = (ShotBall) o;
                if (b.baseType == color && inSight(b) && (best == null || run(b) > run(best))) {
                    best = b;
                    alt[0] = a;
                }
            }
        }
        return best;
    }

    interface Fit {
        boolean fits(ShotBall b);
    }

    /** A ball of the colour in the main lane, in sight, that fits; null if none. */
    static ShotBall find(int color, Fit fit) {
        for (Object o : GameBoard.balls) {
            ShotBall b = (ShotBall) o;
            if (b.baseType == color && inSight(b) && fit.fits(b)) return b;
        }
        return null;
    }

    /**
     * Waits, without shooting, for a ball of the loaded colour that fits, swapping the loaded and the
     * next ball when the next one has one; null if none comes.
     */
    ShotBall await(Fit fit) {
        for (int k = 0; k < 40; k++) {
            ready();
            ShotBall t = find(GameBoard.currentColor, fit);
            if (t == null && GameBoard.currentBall.ballType <= 5 && find(GameBoard.nextColor, fit) != null) {
                swap();
                t = find(GameBoard.currentColor, fit);
            }
            if (t != null) return t;
            if (k % 4 == 3) waste();
            else p.play(500);
        }
        return null;
    }

    /** Fires the loaded ball where no ball is in the way, off the screen (else at the chain): the next colours come up. */
    void waste() {
        ready();
        for (int deg = 0; deg < 360; deg += 10) {
            double x = cannonX() + 900 * Math.sin(Math.toRadians(deg)), y = cannonY() - 900 * Math.cos(Math.toRadians(deg));
            boolean clear = true;
            for (boolean alt : new boolean[]{false, true}) {
                if (lane(alt) != null) for (Object o : lane(alt)) clear &= distToSegment(cx((ShotBall) o), cy((ShotBall) o), cannonX(), cannonY(), x, y) > 50;
            }
            float tx = (float) (cannonX() + (x - cannonX()) / 6), ty = (float) (cannonY() + (y - cannonY()) / 6);
            if (clear && ty < 730) {
                p.tap(tx, ty);
                until(() -> GameBoard.activeBalls.isEmpty(), 3000);
                return;
            }
        }
        shoot();    // no way out: at the chain then
    }

    /** Taps the cannon: the loaded and the next ball change places. */
    void swap() {
        p.tap(cannonX(), cannonY());
        p.play(500);
    }

    /**
     * One shot as a careful player makes it: a combo if there is one, else the longest run of the
     * loaded colour (the next one if it has a better run: the balls are swapped first), else at the
     * lane's last ball. False when there was nothing to shoot at.
     */
    boolean shoot() {
        ready();
        if (GameBoard.anchor == null || !GameBoard.playing) return false;
        boolean[] alt = new boolean[1];
        boolean canSwap = GameBoard.currentBall.ballType <= 5;
        ShotBall t = comboTarget(GameBoard.currentColor, alt);
        if (t == null && canSwap && comboTarget(GameBoard.nextColor, alt) != null) {
            swap();
            t = comboTarget(GameBoard.currentColor, alt);
        }
        if (t == null) {
            t = target(GameBoard.currentColor, alt);
            ShotBall n = target(GameBoard.nextColor, new boolean[1]);
            if (canSwap && n != null && (t == null || run(t) < 2 && run(n) >= 2)) {
                swap();
                t = target(GameBoard.currentColor, alt);
            }
        }
        if (t == null) {
            alt[0] = GameBoard.balls.isEmpty() && GameBoard.altBalls != null;
            if (lane(alt[0]).isEmpty()) return false;
            t = (ShotBall) lane(alt[0]).firstElement();
        }
        shootAt(t, alt[0]);
        return true;
    }
}
