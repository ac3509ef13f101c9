package com.hlgames.lib.view;

import android.util.Log;

import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.sprite.FrameSet;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.util.Assets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for the game engine's content factory. Animations come from the assets anims/*.json,
 * each a part of one definition:
 *   {"<animation name>": [ <action 0>, <action 1>, ... ], ...}
 * where an action is a list of frames {"img": "<file under assets img/>", "w": 36, "h": 36}
 * ("img" may be left out: nothing is drawn for that frame). An action index past the last action
 * gives the last action; an empty action is one empty 0x0 frame. A name that is not in the file logs a warning and gives one empty 0x0
 * frame. Texts: createText keeps only the plain text of the markup ("{i:shuzi2:1:4}00" -> "00").
 */
public class ComponentFactory {

    private static JSONObject defs;
    private static final HashMap<String, Frame[][]> cache = new HashMap<>();

    public static SpriteAnimation load(String name, int action) {
        return new SpriteAnimation(new FrameSet(frames(name), action));
    }

    public static TextComponent createText(String markup) {
        return new TextComponent(markup.replaceAll("\\{[^}]*\\}", ""));
    }

    private static Frame[][] frames(String name) {
        Frame[][] actions = cache.get(name);
        if (actions != null) return actions;
        try {
            if (defs == null) {
                defs = new JSONObject();
                for (String file : HualeActivity.instance.getAssets().list("anims")) {
                    JSONObject part = new JSONObject(Assets.readText("anims/" + file));
                    for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        defs.put(key, part.get(key));
                    }
                }
            }
            JSONArray a = defs.optJSONArray(name);
            if (a == null || a.length() == 0) {
                Log.w("ComponentFactory", "no animation " + name);
                actions = new Frame[][]{{new Frame(null, 0, 0)}};
            } else {
                actions = new Frame[a.length()][];
                for (int i = 0; i < a.length(); i++) {
                    JSONArray f = a.getJSONArray(i);
                    actions[i] = new Frame[]{new Frame(null, 0, 0)};
                    if (f.length() > 0) actions[i] = new Frame[f.length()];
                    for (int j = 0; j < f.length(); j++) {
                        JSONObject o = f.getJSONObject(j);
                        actions[i][j] = new Frame(o.optString("img", null), o.optInt("w"), o.optInt("h"));
                    }
                }
            }
        } catch (JSONException | IOException ex) {
            throw new IllegalStateException("anims", ex);
        }
        cache.put(name, actions);
        return actions;
    }
}
