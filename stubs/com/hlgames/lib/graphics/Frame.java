package com.hlgames.lib.graphics;

// Stand-in for the game engine's animation frame: an image (file name under assets img/, null for none) and its size.
public class Frame {

    public final String img;
    public final int w, h;

    public Frame(String img, int w, int h) {
        this.img = img;
        this.w = w;
        this.h = h;
    }

    public int getWidth() {
        return w;
    }

    public int getHeight() {
        return h;
    }
}
