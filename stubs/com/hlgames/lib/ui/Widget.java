package com.hlgames.lib.ui;

import com.badlogic.gdx.graphics.g2d.n;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.view.TimerListener;

import java.util.HashMap;

/**
 * Stand-in for the game engine's display node / form widget. x, y are relative to the container
 * (the widget whose addChild took it; a ScrollList's children use the list's own container frame).
 * draw(batch, x, y) draws the content and then the children at (x, y) plus their own x, y, with
 * this widget's alpha, scale about (originX, originY) and rotation about (rotOriginX, rotOriginY).
 * Engine-internal fields: children, parent, alpha, scaleX, scaleY, originX, originY, rotation,
 * rotOriginX, rotOriginY, visible, buttonId (0 = none), event (null = none), handlers.
 */
public class Widget {

    public float x, y;
    public int width, height;
    public Component component;
    public String name;
    public int formId;
    public Object data;

    public final WidgetList children = new WidgetList();
    public Widget parent;
    public float alpha = 1, scaleX = 1, scaleY = 1, originX, originY, rotation, rotOriginX, rotOriginY;
    public boolean visible = true;
    public int buttonId;
    public String event;
    public final HashMap<Integer, TimerListener> handlers = new HashMap<>();

    /** parent is only remembered; addChild puts a widget into a container. */
    public Widget(Widget parent) {
        this.parent = parent;
    }

    public void setAnimation(Component c) {
        component = c;
        if (c instanceof SpriteAnimation) ((SpriteAnimation) c).owner = this;
    }

    /** 2 = animation finished (fired by SpriteAnimation), 4 = back key (on a form). */
    public void setHandler(int eventId, TimerListener h) {
        handlers.put(eventId, h);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setAlpha(float a) {
        alpha = a;
    }

    public void setScale(float originX, float originY, float scaleX, float scaleY) {
        this.originX = originX;
        this.originY = originY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setRotation(float originX, float originY, float degrees) {
        rotOriginX = originX;
        rotOriginY = originY;
        rotation = degrees;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void draw(n batch, float x, float y) {
        if (!visible) return;
        float saved = batch.begin(this, x, y);
        if (component != null) component.draw(batch, x, y);
        for (int i = 0; i < children.size; i++) {
            Widget c = children.get(i);
            c.draw(batch, x + c.x, y + c.y);
        }
        batch.end(saved);
    }

    /** Draws at its own x, y. */
    public void render(n batch) {
        draw(batch, x, y);
    }

    /** Runs once the widget and its layout children exist. */
    public void init() {
    }

    public boolean onTouchDown(float x, float y) {
        return false;
    }

    /** The first widget of that name below this one, depth first; null if none. */
    public Widget findChild(String name) {
        for (int i = 0; i < children.size; i++) {
            Widget c = children.get(i);
            if (name.equals(c.name)) return c;
            Widget found = c.findChild(name);
            if (found != null) return found;
        }
        return null;
    }

    public void addChild(Widget w) {
        children.add(w);
        w.parent = this;
    }

    public void removeChild(Widget w) {
        if (children.remove(w)) w.parent = null;
    }

    /** Copies everything but the children and the container; the content is copied too. */
    public void assign(Widget source) {
        x = source.x;
        y = source.y;
        width = source.width;
        height = source.height;
        name = source.name;
        formId = source.formId;
        data = source.data;
        alpha = source.alpha;
        scaleX = source.scaleX;
        scaleY = source.scaleY;
        originX = source.originX;
        originY = source.originY;
        rotation = source.rotation;
        rotOriginX = source.rotOriginX;
        rotOriginY = source.rotOriginY;
        visible = source.visible;
        buttonId = source.buttonId;
        event = source.event;
        handlers.putAll(source.handlers);
        setAnimation(source.component == null ? null : source.component.copy());
    }
}
