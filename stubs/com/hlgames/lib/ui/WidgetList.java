package com.hlgames.lib.ui;

/**
 * Stand-in for the game engine's child list of a widget (Scene.drawables): size is a field.
 * add and remove are engine-internal.
 */
public class WidgetList {

    public int size;
    private Widget[] items = new Widget[8];

    public Widget get(int index) {
        return items[index];
    }

    public void add(Widget w) {
        if (size == items.length) items = java.util.Arrays.copyOf(items, size * 2);
        items[size++] = w;
    }

    public boolean remove(Widget w) {
        for (int i = 0; i < size; i++) {
            if (items[i] == w) {
                System.arraycopy(items, i + 1, items, i, size - i - 1);
                items[--size] = null;
                return true;
            }
        }
        return false;
    }
}
