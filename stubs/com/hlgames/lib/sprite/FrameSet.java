package com.hlgames.lib.sprite;

import com.hlgames.lib.graphics.Frame;

/**
 * Stand-in for the game engine's frame holder of an animation: the frames of every action, and
 * the action in use. Indexes past the end give the last one.
 */
public class FrameSet {

    public final Frame[][] actions;
    public int action;

    public FrameSet(Frame[][] actions, int action) {
        this.actions = actions;
        this.action = Math.max(0, Math.min(action, actions.length - 1));
    }

    public int count() {
        return actions[action].length;
    }

    /** Frame index of the action in use; flag (flipped) does not change the size and is ignored. */
    public Frame getFrame(int index, boolean flag) {
        Frame[] frames = actions[action];
        return frames[Math.max(0, Math.min(index, frames.length - 1))];
    }
}
