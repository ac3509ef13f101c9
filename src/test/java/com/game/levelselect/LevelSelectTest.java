/*
 * Checks the arcade level select against saved coins, stars and level. After the arcade button,
 * each of the 81 buttons is read for its number, lock frame and star frame, and the header labels
 * are compared. The scroll list is then dragged before the back button returns to the main menu.
 * frame and text read a widget's sprite frame or text and are shared with the other level select
 * tests.
 */
package com.game.levelselect;

import static org.junit.Assert.assertEquals;

import com.crazytap.Bubble.Player;
import com.game.transition.ScreenController;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.util.Storage;
import com.hlgames.lib.view.ScrollList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The arcade level select, reached from the main menu's arcade button. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

    static LevelButton arcade(int level) {
        return (LevelButton) ScreenController.arcadeLevelButtons.get(level - 1);
    }

    static int frame(Widget w) {
        return ((SpriteAnimation) w.component).frame;
    }

    static String text(Widget w) {
        return ((TextComponent) w.component).text;
    }

    @Test
    public void arcadeSelectListsLevelsStarsAndCoinsAndGoesBack() {
        Storage.init(RuntimeEnvironment.getApplication());
        Storage.putInt("gameFold", 70);
        int[] stars = new int[81];
        stars[0] = 3;
        stars[1] = 2;
        Storage.put("arcadeStarArr", stars);
        Storage.putInt("arcadeLevel", 5);
        Player p = Player.atMainMenu();

        p.tap("arcadebtn");
        // The tap only starts a transition, so the main form stays on top until game time passes.
        assertEquals("main", p.top());
        p.play(500);
        assertEquals("select", p.top());
        assertEquals(81, ScreenController.arcadeLevelButtons.size());
        for (int level = 1; level <= 81; level++) {
            LevelButton b = arcade(level);
            assertEquals(String.valueOf(level), text(b.levelLabel));
            assertEquals(level == 1 ? 0 : level == 2 ? 1 : 2, frame(b.lockLabel));
            assertEquals(level <= 2 ? stars[level - 1] : 0, frame(b.starLabel));
        }
        assertEquals("5", p.text("currentstarlabel"));
        // 243 is 3 for each of the 81 levels.
        assertEquals("243", p.text("totalstarlabel"));
        assertEquals("70", p.text("coinlabel"));
        ScrollList list = (ScrollList) arcade(1).parent;
        assertEquals(-4 * arcade(1).height, list.offset, 0.01);
        // Player.drag works in design coordinates, so a drag 200 up moves the offset by exactly
        // 200 more.
        p.drag(240, 600, 240, 400);
        assertEquals(-4 * arcade(1).height - 200, list.offset, 0.01);

        p.tap("selectback");
        p.play(500);
        assertEquals("main", p.top());
    }
}
