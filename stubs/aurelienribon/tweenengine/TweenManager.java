package aurelienribon.tweenengine;

import java.util.ArrayList;

// Stand-in for the tween library's manager: runs its tweens on game time (GameLib.tweenManager is the one the frame loop updates).
public class TweenManager {

    final ArrayList<g> tweens = new ArrayList<>();

    void add(g tween) {
        if (!tweens.contains(tween)) tweens.add(tween);
    }

    /** Engine-internal: advances every running tween and drops the ones that have ended. */
    public void update(float deltaSeconds) {
        for (g tween : new ArrayList<>(tweens)) {
            if (tweens.contains(tween) && tween.step(deltaSeconds)) {
                tweens.remove(tween);
                if (tween.callback != null) tween.callback.a();
            }
        }
    }
}
