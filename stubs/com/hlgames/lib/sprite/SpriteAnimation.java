package com.hlgames.lib.sprite;

import com.badlogic.gdx.graphics.g2d.n;
import com.hlgames.lib.GameLib;
import com.hlgames.lib.ui.Component;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.view.TimerListener;

import java.util.ArrayList;

/**
 * Stand-in for the game engine's animation content: plays the frames of one action at a frame
 * rate on game time (GameLib.time), advancing while it is drawn. setProperty modes: 1 loop,
 * 2 play frames[0] times (at least once), stop on the last frame and fire the owner's handler 2,
 * 4 hold frame frames[0]. A new animation loops at 10 frames per second.
 * Engine-internal: owner (set by Widget.setAnimation), fireEnded() (the frame loop calls it after
 * drawing, so handlers never run in the middle of a draw).
 */
public class SpriteAnimation extends Component {

    private static final ArrayList<SpriteAnimation> ended = new ArrayList<>();

    public FrameSet animation;
    public Widget owner;
    private byte mode = 1;
    public int frame;
    private int plays;
    private float fps = 10, pending;
    private long last = -1;

    public SpriteAnimation(FrameSet animation) {
        this.animation = animation;
    }

    public void setAction(short action) {
        animation = new FrameSet(animation.actions, action);
        setProperty(mode, new short[]{(short) (mode == 4 ? frame : plays)});
    }

    public void setProperty(byte mode, short[] frames) {
        this.mode = mode;
        frame = mode == 4 ? Math.max(0, Math.min(frames[0], animation.count() - 1)) : 0;
        plays = mode == 2 ? Math.max(1, (int) frames[0]) : 0;
        pending = 0;
        last = -1;
    }

    public void setSpeed(float framesPerSecond) {
        fps = framesPerSecond;
    }

    @Override
    public void draw(n batch, float x, float y) {
        advance();
        batch.drawFrame(animation.getFrame(frame, false), x, y);
    }

    private void advance() {
        long now = GameLib.time;
        if (last < 0) last = now;
        pending += (now - last) * fps / 1000f;
        last = now;
        for (; pending >= 1 && (mode == 1 || mode == 2 && plays > 0); pending--) {
            if (++frame < animation.count()) continue;
            if (mode == 1 || --plays > 0) {
                frame = 0;
            } else {
                frame = animation.count() - 1;
                ended.add(this);
            }
        }
    }

    @Override
    public Component copy() {
        SpriteAnimation c = new SpriteAnimation(new FrameSet(animation.actions, animation.action));
        c.mode = mode;
        c.frame = frame;
        c.plays = plays;
        c.fps = fps;
        return c;
    }

    public static void fireEnded() {
        ArrayList<SpriteAnimation> done = new ArrayList<>(ended);
        ended.clear();
        for (SpriteAnimation a : done) {
            TimerListener h = a.owner == null ? null : a.owner.handlers.get(2);
            if (h != null) h.onTimer();
        }
    }
}
