package com.hlgames.lib.scene;

import com.hlgames.lib.GameLib;
import com.hlgames.lib.map.MapManager;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.ui.WidgetList;
import com.hlgames.lib.view.FormManager;

/**
 * Stand-in for the game engine's scene: a widget that gets every touch on it in touch
 * coordinates (design coordinates divided by GameLib.scaleX/scaleY). The base handlers pass a
 * touch on to the scene's own children (buttons, events, custom widgets) in design coordinates.
 * drawables is the child list.
 */
public class Scene extends Widget {

    public WidgetList drawables = children;

    public Scene(Widget root) {
        super(root);
    }

    public boolean onTouchDown(int x, int y, int pointer) {
        return FormManager.sceneTouch(this, FormManager.DOWN, x * GameLib.scaleX, y * GameLib.scaleY);
    }

    public boolean onTouchMove(int x, int y, int pointer, int state) {
        return FormManager.sceneTouch(this, FormManager.MOVE, x * GameLib.scaleX, y * GameLib.scaleY);
    }

    public boolean onTouchUp(int x, int y, int pointer, int state) {
        return FormManager.sceneTouch(this, FormManager.UP, x * GameLib.scaleX, y * GameLib.scaleY);
    }

    /** Runs when the form holding the scene closes. */
    public void onClose() {
    }

    public void loadMap(String name) {
        MapManager.getInstance().load(name);
    }
}
