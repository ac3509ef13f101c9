package com.hlgames.lib.view;

import com.hlgames.lib.EventRegistry;
import com.hlgames.lib.GameLib;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.scene.Scene;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.ui.FormController;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.util.Assets;
import com.badlogic.gdx.graphics.g2d.n;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game engine's form manager: builds forms from layouts, keeps the open forms
 * (the screen at the bottom, popups over it) and routes touches and the back key to the top one.
 *
 * Layout asset forms/<form name>.json: one widget object, the form root, e.g.
 *   {"id": 12, "name": "main", "w": 480, "h": 800, "children": [
 *     {"name": "mainmusic", "x": 20, "y": 700, "anim": "UI_main", "action": 2, "frame": 0, "button": 39},
 *     {"name": "title", "x": 100, "y": 40, "text": "Main"}]}
 * Keys of a widget object (all optional):
 *   "id"        form id (root only; every widget of the form gets it as formId)
 *   "name"      name for findChild
 *   "class"     layout class name handed to the controller's createWidget(parent, class); a null
 *               answer gives a plain Widget
 *   "x", "y"    position relative to the parent (default 0)
 *   "w", "h"    size (default: frame 0 of "anim", else 0); a widget is touched inside x, y, w, h
 *   "anim", "action", "frame"  content: ComponentFactory.load(anim, action), holding frame
 *               "frame" if given, else looping
 *   "text"      content: ComponentFactory.createText(text) (instead of "anim")
 *   "button"    button id: a tap on the widget calls the controller's onButtonClicked(id)
 *   "event"     event name: a tap on the widget fires it (EventRegistry)
 *   "visible"   false to start hidden (default true)
 *   "children"  list of widget objects, drawn after (over) their parent in list order
 * The widget class argument, the flag and the params of changeScene/show are not used.
 *
 * Touch (design coordinates; engine-internal touch/backKey): a touch goes to the top form,
 * to the top-most visible widget under it (a later child before an earlier one, a child before
 * its parent) that is a Scene or a ScrollList (these take the whole gesture), has a button or an
 * event (fired on release inside it), or overrides onTouchDown(float, float) (called on press).
 */
public class FormManager {

    public static final int DOWN = 0, UP = 1, MOVE = 2;

    private static final ArrayList<Widget> open = new ArrayList<>();
    private static Widget target, sceneTarget, pressed;

    /** Closes every open form and opens formName as the screen. */
    public static void changeScene(String widgetClass, String formName, boolean flag, Object[] params) {
        for (Widget f : new ArrayList<>(open)) close(f);
        open(formName);
    }

    /** Opens formName as a popup over the open forms. */
    public static void show(String widgetClass, String formName) {
        open(formName);
    }

    public static void show(String widgetClass, String formName, Object[] params) {
        open(formName);
    }

    /** Closes the top-most open form with that id. */
    public static void closeDialog(int formId) {
        for (int i = open.size() - 1; i >= 0; i--) {
            if (open.get(i).formId == formId) {
                close(open.get(i));
                return;
            }
        }
    }

    /** Engine-internal: forgets the open forms and the touch in progress (a new activity). */
    public static void reset() {
        open.clear();
        target = sceneTarget = pressed = null;
    }

    /** Engine-internal: the open forms, bottom first. */
    public static List<Widget> openForms() {
        return Collections.unmodifiableList(open);
    }

    private static void open(String name) {
        String text = Assets.readText("forms/" + name + ".json");
        if (text == null) throw new IllegalArgumentException("no layout forms/" + name + ".json");
        Widget form;
        try {
            form = build(new JSONObject(text), null, 0);
        } catch (JSONException ex) {
            throw new IllegalArgumentException("layout forms/" + name + ".json", ex);
        }
        open.add(form);
        FormController c = FormController.instance;
        if (c != null) {
            c.currentForm = form;
            c.onLoaded(form);
        }
    }

    private static Widget build(JSONObject j, Widget parent, int formId) throws JSONException {
        FormController c = FormController.instance;
        Widget w = j.isNull("class") || c == null ? null : c.createWidget(parent, j.getString("class"));
        if (w == null) w = new Widget(parent);
        w.formId = j.optInt("id", formId);
        w.name = j.isNull("name") ? null : j.getString("name");
        w.x = (float) j.optDouble("x", 0);
        w.y = (float) j.optDouble("y", 0);
        w.buttonId = j.optInt("button");
        w.event = j.isNull("event") ? null : j.getString("event");
        w.visible = j.optBoolean("visible", true);
        if (!j.isNull("text")) {
            w.setAnimation(ComponentFactory.createText(j.getString("text")));
        } else if (!j.isNull("anim")) {
            SpriteAnimation a = ComponentFactory.load(j.getString("anim"), j.optInt("action"));
            if (j.has("frame")) a.setProperty((byte) 4, new short[]{(short) j.getInt("frame")});
            w.setAnimation(a);
            Frame f = a.animation.getFrame(0, false);
            w.setSize(f.getWidth(), f.getHeight());
        }
        w.setSize(j.optInt("w", w.width), j.optInt("h", w.height));
        JSONArray children = j.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            w.addChild(build(children.getJSONObject(i), w, w.formId));
        }
        w.init();
        return w;
    }

    private static void close(Widget form) {
        open.remove(form);
        FormController c = FormController.instance;
        if (c != null) c.currentForm = open.isEmpty() ? null : open.get(open.size() - 1);
        closeScenes(form);
    }

    private static void closeScenes(Widget w) {
        if (w instanceof Scene) ((Scene) w).onClose();
        for (int i = 0; i < w.children.size; i++) closeScenes(w.children.get(i));
    }

    /** Engine-internal: draws the open forms, bottom first. */
    public static void drawAll(n batch) {
        for (Widget f : open.toArray(new Widget[0])) f.draw(batch, f.x, f.y);
    }

    /** Engine-internal: a touch in design coordinates (action DOWN, MOVE or UP). */
    public static void touch(int action, float x, float y, int pointer) {
        if (action == DOWN) {
            Widget top = open.isEmpty() ? null : open.get(open.size() - 1);
            target = top instanceof Scene ? top : top == null ? null : hit(top, x, y);
            sceneTarget = pressed = null;
        }
        Widget t = target;
        if (action == UP) target = null;
        if (t instanceof Scene) {
            Scene s = (Scene) t;
            int sx = (int) (x / GameLib.scaleX), sy = (int) (y / GameLib.scaleY);
            if (action == DOWN) s.onTouchDown(sx, sy, pointer);
            else if (action == MOVE) s.onTouchMove(sx, sy, pointer, 0);
            else s.onTouchUp(sx, sy, pointer, 0);
        } else if (t != null) {
            press(t, action, x, y);
        }
    }

    /** Engine-internal: the back key; the top form's handler 4, else GameLib.onBackKey(). */
    public static void backKey() {
        Widget top = open.isEmpty() ? null : open.get(open.size() - 1);
        TimerListener h = top == null ? null : top.handlers.get(4);
        if (h != null) h.onTimer();
        else GameLib.onBackKey();
    }

    /** Engine-internal (Scene): a touch on a scene goes on to its children. */
    public static boolean sceneTouch(Scene scene, int action, float x, float y) {
        if (action == DOWN) sceneTarget = hit(scene, x, y);
        Widget t = sceneTarget;
        if (action == UP) sceneTarget = null;
        return t != null && press(t, action, x, y);
    }

    /** Engine-internal: a touch on the widget the gesture started on. */
    public static boolean press(Widget w, int action, float x, float y) {
        if (w instanceof ScrollList) {
            ((ScrollList) w).touch(action, x, y);
            return true;
        }
        if (action == DOWN) {
            pressed = w;
            return w.buttonId != 0 || w.event != null || w.onTouchDown(x, y);
        }
        if (action == UP && pressed == w) {
            pressed = null;
            if (contains(w, x, y)) {
                if (w.buttonId != 0) FormController.instance.onButtonClicked((byte) w.buttonId);
                else if (w.event != null) EventRegistry.fire(w.event);
            }
        }
        return true;
    }

    /** Engine-internal: the top-most touchable widget below root under (x, y), or null. */
    public static Widget hit(Widget root, float x, float y) {
        for (int i = root.children.size - 1; i >= 0; i--) {
            Widget c = root.children.get(i);
            if (!c.visible) continue;
            boolean whole = c instanceof Scene || c instanceof ScrollList;
            Widget r = whole ? null : hit(c, x, y);
            if (r != null) return r;
            if ((whole || touchable(c)) && contains(c, x, y)) return c;
        }
        return null;
    }

    private static boolean touchable(Widget w) {
        if (w.buttonId != 0 || w.event != null) return true;
        try {
            return w.getClass().getMethod("onTouchDown", float.class, float.class).getDeclaringClass() != Widget.class;
        } catch (NoSuchMethodException ex) {
            return false;
        }
    }

    private static boolean contains(Widget w, float x, float y) {
        float left = originX(w.parent) + w.x, top = originY(w.parent) + w.y;
        return x >= left && y >= top && x < left + w.width && y < top + w.height;
    }

    private static float originX(Widget p) {
        return p == null ? 0 : p instanceof ScrollList ? originX(p.parent) : originX(p.parent) + p.x;
    }

    private static float originY(Widget p) {
        return p == null ? 0 : p instanceof ScrollList ? originY(p.parent) + ((ScrollList) p).offset : originY(p.parent) + p.y;
    }
}
