package com.crazytap.Bubble;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.hlgames.lib.GameLib;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.view.FormManager;
import com.hlgames.lib.view.ScrollList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Plays the game as a person would: starts AppActivity, lets game time pass, touches the screen. */
public final class Player {

    public final ActivityController<AppActivity> controller;
    public final AppActivity activity;

    public Player() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Started and past the splash: the main menu is shown and its entry tweens have run. */
    public static Player atMainMenu() {
        Player p = new Player();
        p.play(5000);
        return p;
    }

    /** Ends the app and starts it again; what was saved stays. */
    public Player restart() {
        controller.pause().stop().destroy();
        return new Player();
    }

    /** Lets game time pass. */
    public void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Names of the open forms, bottom first. */
    public List<String> forms() {
        List<String> names = new ArrayList<>();
        for (Widget f : FormManager.openForms()) names.add(f.name);
        return names;
    }

    public String top() {
        List<String> f = forms();
        return f.isEmpty() ? null : f.get(f.size() - 1);
    }

    /** A widget of the open forms by name, top form first. */
    public Widget find(String name) {
        List<Widget> open = FormManager.openForms();
        for (int i = open.size() - 1; i >= 0; i--) {
            Widget w = name.equals(open.get(i).name) ? open.get(i) : open.get(i).findChild(name);
            if (w != null) return w;
        }
        return null;
    }

    public String text(String name) {
        return ((TextComponent) find(name).component).text;
    }

    public int frame(String name) {
        return ((SpriteAnimation) find(name).component).frame;
    }

    /** Taps the middle of the widget of that name. */
    public void tap(String name) {
        Widget w = find(name);
        tap(left(w) + w.width / 2f, top(w) + w.height / 2f);
    }

    /** Taps the middle of that widget (e.g. one of several of one name, as the level buttons). */
    public void tap(Widget w) {
        tap(left(w) + w.width / 2f, top(w) + w.height / 2f);
    }

    /** A tap at a point of the design-size screen. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        play(100);
    }

    /** A finger put down, moved in steps and lifted. */
    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 5; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        touch(MotionEvent.ACTION_UP, x2, y2);
        play(100);
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x * GameLib.scaleX, y * GameLib.scaleY, 0);
        activity.view.dispatchTouchEvent(e);
        e.recycle();
    }

    public void back() {
        activity.onBackPressed();
        play(100);
    }

    /** Left edge on the design-size screen. */
    public static float left(Widget w) {
        float x = w.x;
        for (Widget p = w.parent; p != null; p = p.parent) x += p instanceof ScrollList ? 0 : p.x;
        return x;
    }

    public static float top(Widget w) {
        float y = w.y;
        for (Widget p = w.parent; p != null; p = p.parent) y += p instanceof ScrollList ? ((ScrollList) p).offset : p.y;
        return y;
    }
}
