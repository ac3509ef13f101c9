package com.crazytap.Bubble;

import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.view.FormManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game (a runner, not a test: the normal suite skips it). Launches AppActivity, lets
 * 5 s of game time pass and prints each form as it is shown (id and name) with its texts, then
 * the texts on screen at the end:
 * mvn -B -ntp -q test -Dtest=ShowGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ShowGame {

    @Test
    public void show() {
        Player player = new Player();
        List<Widget> seen = new ArrayList<>();
        for (int ms = 0; ms <= 5000; ms += 100) {
            for (Widget form : FormManager.openForms()) {
                if (seen.contains(form)) continue;
                seen.add(form);
                System.out.printf("%.1f s: form %d \"%s\" shown%n", ms / 1000f, form.formId, form.name);
                texts(form);
            }
            player.play(100);
        }
        System.out.println("On screen after 5 s (text at left, top):");
        for (Widget form : FormManager.openForms()) texts(form);
    }

    private static void texts(Widget w) {
        if (!w.visible) return;
        if (w.component instanceof TextComponent) {
            System.out.printf("  \"%s\" at %d, %d%n", ((TextComponent) w.component).text, (int) Player.left(w), (int) Player.top(w));
        }
        for (int i = 0; i < w.children.size; i++) texts(w.children.get(i));
    }
}
