/*
 * Plays arcade level 1 until a chain ball has turned special on its own, then shoots a loaded ball
 * of its colour at it. When a match sets off the prop sound, it checks what that kind of special
 * does.
 */
package com.brivotia.scene;

import static org.junit.Assert.assertEquals;

import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.util.Audio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 1 turns a chain ball special every 5 s with a chance of 0.8 (its prop). */
@RunWith(RobolectricTestRunner.class)
public class ChanceSpecialBallTest {

    static ShotBall special() {
        // Ball types 6 to 41 are the special ones; types 0 to 5 are plain colours.
        for (Object o : GameBoard.balls) if (((ShotBall) o).ballType > 5 && ((ShotBall) o).ballType < 42) return (ShotBall) o;
        return null;
    }

    @Test
    public void aChainBallTurnsSpecialWhilePlayingAndMatchedDoesWhatItsKindSays() {
        Bot b = Bot.openLevel(1);
        for (int i = 0; i < 300 && "gameform".equals(b.p.top()); i++) {
            ShotBall s = special();
            if (s == null) {
                b.p.play(200);
                continue;
            }
            assertEquals(s.ballType, ((SpriteAnimation) s.component).animation.action);    // it looks special
            // The kind repeats every six types; for example, type 13 gives kind 1.
            int kind = s.ballType % 6;
            b.ready();
            // Swaps the two balls when only the next one matches the special ball's colour.
            if (s.baseType != GameBoard.currentColor && s.baseType == GameBoard.nextColor) b.swap();
            // Clearing the sounds first ensures that any prop sound heard comes from this shot.
            Audio.playedSounds.clear();
            if (s.baseType == GameBoard.currentColor && Bot.inSight(s)) b.shootAt(s, false);
            else b.waste();    // the next colours come up
            // A match counts only if the ball leaves the chain within 1.5 s and the prop sound has
            // played since the clear.
            if (b.until(() -> !GameBoard.balls.contains(s), 1500) && Audio.playedSounds.contains("zuma_proppop.mp3")) {
                SpecialBallsTest.effectOf(b, kind);
                return;
            }
        }
        // No special ball was matched in 300 rounds while the level was still open.
        throw new AssertionError("no special ball was matched");
    }
}
