/*
 * Starts the launcher activity through Player and checks the main menu: the splash, and the music
 * and sound switches with their saved state across a restart. It also covers the help and vote
 * dialogs, the more-games and custom-ad buttons, and the back key's exit prompt. Links that get
 * opened are read from Robolectric's record of started activities.
 */
package com.crazytap.Bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.transition.ScreenController;
import com.hlgames.lib.GameLib;
import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.util.Audio;
import com.hlsdk.ad.IAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The main menu's jobs, played from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only activities
     * started since the previous call; null means none were started.
     */
    private static String nextLink(Player p) {
        Intent i = shadowOf(p.activity).getNextStartedActivity();
        return i == null ? null : i.getDataString();
    }

    @Test
    public void startShowsSplashThenMainMenuWithMusicBannerAndSlidingButtons() {
        Player p = new Player();
        assertEquals(Collections.singletonList("splash"), p.forms());
        // After 2100 the splash has given way to the menu. The menu's buttons are still sliding in
        // and rest at their places after another 3000.
        p.play(2100);
        assertEquals(Collections.singletonList("main"), p.forms());
        assertEquals("zuma_menu.mp3", Audio.currentMusic);
        assertTrue(HualeActivity.bannerShown);
        assertTrue(p.find("moregamebtn").y > 520);
        p.play(3000);
        assertEquals(520, p.find("moregamebtn").y, 0);
        assertEquals(190, p.find("mainhelp").x, 0);
    }

    @Test
    public void musicButtonSwitchesMusicAndSoundAndHoldsAfterRestart() {
        Player p = Player.atMainMenu();
        p.tap("mainmusic");
        assertEquals(1, p.frame("mainmusic"));
        assertNull(Audio.currentMusic);
        assertFalse(Audio.enabled);
        p.tap("mainmusic");
        assertEquals(0, p.frame("mainmusic"));
        assertEquals("zuma_menu.mp3", Audio.currentMusic);
        assertTrue(Audio.enabled);
        // A third tap leaves music off, and the restarted app must read that back and stay silent.
        p.tap("mainmusic");
        p = p.restart();
        p.play(5000);
        assertEquals(1, p.frame("mainmusic"));
        assertNull(Audio.currentMusic);
    }

    @Test
    public void soundButtonSwitchesSoundOnly() {
        Player p = Player.atMainMenu();
        p.tap("mainsound");
        assertEquals(1, p.frame("mainsound"));
        assertFalse(Audio.enabled);
        assertEquals("zuma_menu.mp3", Audio.currentMusic);
        // The tap that turns sound back on must add nothing to Audio.playedSounds.
        int sounds = Audio.playedSounds.size();
        p.tap("mainsound");
        assertEquals(sounds, Audio.playedSounds.size());
        assertEquals(0, p.frame("mainsound"));
        assertTrue(Audio.enabled);
    }

    @Test
    public void helpOpensAndItsBackButtonFadesItAndClosesIt() {
        Player p = Player.atMainMenu();
        p.tap("mainhelp");
        assertEquals("help", p.top());
        p.play(1000);
        // Help stays the top form while it fades, and it is gone after 1100.
        p.tap("helpbackbtn");
        assertEquals("help", p.top());
        p.play(1100);
        assertEquals(Collections.singletonList("main"), p.forms());
    }

    @Test
    public void votePromptLaterClosesItRateOpensTheLinkAndHidesVoteForGood() {
        Player p = Player.atMainMenu();
        p.tap("mainvote");
        assertEquals("gradetip", p.top());
        p.play(1000);
        // Later opens no link and keeps the vote button. Rate starts the store link and hides the
        // button, which stays hidden after a restart.
        p.tap("laterlabel");
        p.play(1100);
        assertEquals(Collections.singletonList("main"), p.forms());
        assertNull(nextLink(p));
        assertTrue(p.find("mainvote").visible);
        p.tap("mainvote");
        p.play(1000);
        p.tap("ratelabel");
        p.play(1100);
        assertEquals(Collections.singletonList("main"), p.forms());
        assertEquals("market://details?id=com.crazytap.Bubble", nextLink(p));
        assertFalse(p.find("mainvote").visible);
        ScreenController.voteShown = true; // as in a new process: only what was saved stays
        p = p.restart();
        p.play(5000);
        assertFalse(p.find("mainvote").visible);
    }

    @Test
    public void moreGamesOpensItsLinkOnlyWithFeature8() {
        Player p = Player.atMainMenu();
        p.tap("moregamebtn");
        assertEquals("market://search?q=pub:com.crazytap.Bubble", nextLink(p));
        // With GameLib.features emptied, the same tap starts nothing.
        GameLib.features = new int[0];
        p.tap("moregamebtn");
        assertNull(nextLink(p));
    }

    @Test
    public void customAdButtonAsksForTheCustomAd() {
        Player p = Player.atMainMenu();
        p.tap("mainad");
        // The button records a GAME_CUSTOM ad request and opens no form.
        assertEquals(IAd.AD_POS.GAME_CUSTOM, HualeActivity.adsShown.get(HualeActivity.adsShown.size() - 1));
        assertEquals(Collections.singletonList("main"), p.forms());
    }

    @Test
    public void backKeyAsksToExitNoClosesYesEnds() {
        Player p = Player.atMainMenu();
        // No keeps the prompt as the top form until its fade ends. Yes finishes the activity and
        // starts the rate link.
        p.back();
        assertEquals(Arrays.asList("main", "exit"), p.forms());
        p.play(1000);
        p.tap("nobtn");
        assertEquals("exit", p.top());
        p.play(1100);
        assertEquals(Collections.singletonList("main"), p.forms());
        p.back();
        p.play(1000);
        p.tap("yesbtn");
        assertTrue(p.activity.isFinishing());
        assertEquals("market://details?id=com.crazytap.Bubble", nextLink(p));
    }
}
