package com.hlgames.lib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's audio: no sound device, only the state. The on/off switches are
 * kept in Storage ("musicOn", "soundOn"; on unless stored off). currentMusic is the track that would
 * be heard now (null when none, music off or paused); playedSounds lists the effects asked for while
 * sound was on.
 */
public class Audio {

    public static boolean musicOn = true;
    /** Sound effects on. */
    public static boolean enabled = true;
    public static String currentMusic;
    public static List<String> playedSounds = new ArrayList<>();

    private static String track;
    private static boolean paused;

    /** Reads the switches from Storage (Storage.init calls it). */
    static void load() {
        musicOn = !Storage.hasBoolean("musicOn") || Storage.getBoolean("musicOn");
        enabled = !Storage.hasBoolean("soundOn") || Storage.getBoolean("soundOn");
        update();
    }

    private static void update() {
        currentMusic = musicOn && !paused ? track : null;
    }

    public static void setMusicOn(boolean on) {
        musicOn = on;
        Storage.putBoolean("musicOn", on);
        update();
    }

    public static void setSoundOn(boolean on) {
        enabled = on;
        Storage.putBoolean("soundOn", on);
    }

    public static void playMusic(String file) {
        track = file;
        paused = false;
        update();
    }

    public static void play(String file) {
        if (enabled) playedSounds.add(file);
    }

    public static void pause() {
        paused = true;
        update();
    }

    public static void resume() {
        paused = false;
        update();
    }
}
