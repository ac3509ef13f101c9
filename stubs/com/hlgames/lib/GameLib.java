package com.hlgames.lib;

import aurelienribon.tweenengine.TweenManager;

import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.view.FormManager;

import java.util.List;

/**
 * Stand-in for the game engine's globals. scaleX/scaleY = view size / design size (the view sets
 * them; both the same, see HualeActivity). Engine-internal: features (settings.json
 * "features"), time (game time in ms, advanced by the frame loop).
 */
public class GameLib {

    public static TweenManager tweenManager = new TweenManager();
    public static float scaleX = 1, scaleY = 1;
    public static int[] features = {};
    public static long time;

    public static boolean isEnabled(int feature) {
        for (int f : features) if (f == feature) return true;
        return false;
    }

    /** Closes the popup on top, or opens the exit dialog when only the screen is open. */
    public static void onBackKey() {
        List<Widget> open = FormManager.openForms();
        if (open.size() > 1) FormManager.closeDialog(open.get(open.size() - 1).formId);
        else FormManager.show(null, "exit");
    }
}
