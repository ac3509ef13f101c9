package com.hlgames.lib.view;

// Stand-in for the game engine's widget event handler (Widget.setHandler: 2 animation finished, 4 back key).
public interface TimerListener {

    boolean onTimer();
}
