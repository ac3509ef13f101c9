package com.hlgames.lib.view;

import com.badlogic.gdx.graphics.g2d.n;
import com.hlgames.lib.ui.Widget;

/**
 * Stand-in for the game engine's vertical scroll list. Its children are placed in the frame of
 * the list's own container, moved by offset (0 or less) and shown only inside the list's
 * rectangle. refresh() sets how far it scrolls (until the lowest child's bottom reaches the
 * list's bottom). A drag scrolls it; a tap passes on to the child under it.
 * Engine-internal: offset, touch().
 */
public class ScrollList extends Widget {

    public float offset;
    private float minOffset, downY, lastY;
    private boolean dragged;

    public ScrollList(Widget form) {
        super(form);
    }

    public void refresh() {
        float bottom = y + height;
        for (int i = 0; i < children.size; i++) bottom = Math.max(bottom, children.get(i).y + children.get(i).height);
        minOffset = y + height - bottom;
        scrollTo((int) offset);
    }

    public void scrollTo(int offset) {
        this.offset = Math.max(minOffset, Math.min(0, offset));
    }

    @Override
    public void draw(n batch, float x, float y) {
        if (!visible) return;
        batch.clip(x, y, width, height);
        for (int i = 0; i < children.size; i++) {
            Widget c = children.get(i);
            c.draw(batch, x - this.x + c.x, y - this.y + offset + c.y);
        }
        batch.unclip();
    }

    public void touch(int action, float x, float y) {
        if (action == FormManager.DOWN) {
            downY = lastY = y;
            dragged = false;
        } else if (action == FormManager.MOVE) {
            if (Math.abs(y - downY) > 10) dragged = true;
            if (dragged) this.offset = Math.max(minOffset, Math.min(0, offset + y - lastY));
            lastY = y;
        } else if (!dragged) {
            Widget t = FormManager.hit(this, x, y);
            if (t != null) {
                FormManager.press(t, FormManager.DOWN, x, y);
                FormManager.press(t, FormManager.UP, x, y);
            }
        }
    }
}
