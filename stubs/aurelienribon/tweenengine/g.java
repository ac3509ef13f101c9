package aurelienribon.tweenengine;

import com.hlgames.lib.GameLib;
import com.hlgames.lib.ui.Widget;

/**
 * Stand-in for the tween library's tween: moves one property of a Widget from its value at the
 * first update to the target values over duration seconds of game time, then calls the callback
 * once. Types: 0 position (x, y), 1 scale (x, y, about the widget's origin), 3 alpha.
 * A new tween runs on GameLib.tweenManager from the next update on (the game chains many tweens
 * from callbacks without starting them); a(TweenManager) moves it to that manager.
 */
public class g {

    private final Widget target;
    private final int type;
    private final float duration;
    private final float[] from = new float[2];
    private final float[] to = new float[2];
    private aurelienribon.tweenengine.a.a ease;
    private TweenManager manager;
    private boolean begun;
    private float time;
    k callback;

    private g(Object target, int type, float duration) {
        this.target = (Widget) target;
        this.type = type;
        this.duration = duration;
    }

    public static g a(Object target, int tweenType, float duration) {
        g tween = new g(target, tweenType, duration);
        return tween.a(GameLib.tweenManager);
    }

    public g a(float v1, float v2) {
        to[0] = v1;
        to[1] = v2;
        return this;
    }

    public g c(float v) {
        to[0] = v;
        return this;
    }

    public g a(aurelienribon.tweenengine.a.a ease) {
        this.ease = ease;
        return this;
    }

    public g a(TweenManager manager) {
        if (this.manager != null && this.manager != manager) this.manager.tweens.remove(this);
        this.manager = manager;
        manager.add(this);
        return this;
    }

    public g a(k callback) {
        this.callback = callback;
        return this;
    }

    /** Advances by dt seconds and sets the property; true once the tween has reached its end. */
    boolean step(float dt) {
        if (!begun) {
            begun = true;
            read(from);
        }
        time += dt;
        float f = duration <= 0 ? 1 : Math.min(1, time / duration);
        float e = ease == null || f == 1 ? f : ease.apply(f);
        write(from[0] + (to[0] - from[0]) * e, from[1] + (to[1] - from[1]) * e);
        return f == 1;
    }

    private void read(float[] v) {
        if (type == 0) {
            v[0] = target.x;
            v[1] = target.y;
        } else if (type == 1) {
            v[0] = target.scaleX;
            v[1] = target.scaleY;
        } else if (type == 3) {
            v[0] = target.alpha;
        }
    }

    private void write(float v1, float v2) {
        if (type == 0) target.setPosition(v1, v2);
        else if (type == 1) target.setScale(target.originX, target.originY, v1, v2);
        else if (type == 3) target.setAlpha(v1);
    }
}
