package com.hlgames.lib.ui;

/**
 * Stand-in for the game engine's form controller base. Constructing one makes it the controller
 * FormManager talks to (instance): createWidget while a form is built, onLoaded once it is built,
 * onButtonClicked for a tapped button. currentForm is the form on top.
 */
public abstract class FormController {

    public static FormController instance;

    public Widget currentForm;

    public FormController() {
        instance = this;
    }

    /** A widget for a layout class name, or null for a plain Widget. */
    public Widget createWidget(Widget widgetPanel, String widgetClassName) {
        return null;
    }

    public void onLoaded(Widget form) {
    }

    public boolean onButtonClicked(byte buttonId) {
        return false;
    }

    public void showStartHint() {
    }

    public void showEndHint() {
    }
}
