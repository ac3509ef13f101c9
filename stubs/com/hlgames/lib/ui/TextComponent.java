package com.hlgames.lib.ui;

import com.badlogic.gdx.graphics.g2d.n;

// Stand-in for the game engine's text content: its text drawn with its top-left corner at (x, y).
public class TextComponent extends Component {

    public String text;

    public TextComponent(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(n batch, float x, float y) {
        batch.drawText(text, x, y);
    }

    @Override
    public Component copy() {
        return new TextComponent(text);
    }
}
