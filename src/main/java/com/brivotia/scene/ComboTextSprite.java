/*
 * Widget that shows a number made from image-glyph text markup. It starts hidden and becomes
 * visible when setComboValue sets the text. One constructor picks the glyph set from a ball
 * colour; the other picks a chain or combo label set. setPosition is overridden to change only y
 * and ignore its first argument, so any caller or tween that positions it moves it vertically
 * while x stays where the constructor put it.
 */
package com.brivotia.scene;

public final class ComboTextSprite extends com.hlgames.lib.ui.Widget {

    private byte mode;

    private int counter = 0;

    // colorType is the ball's colour (0-5); it picks the digit colour.
    public ComboTextSprite(float x, float y, int colorType) {
        super(null);
        this.x = x;
        this.y = y;
        // Colour 0 and any value outside 1 to 5 both get the "0" glyph variant.
        if (colorType != 0) {
            if (colorType == 1) {
                setAnimation(com.hlgames.lib.view.ComponentFactory.createText("{i:shuzi2:1:4}00"));
            } else if (colorType == 2) {
                setAnimation(com.hlgames.lib.view.ComponentFactory.createText("{i:shuzi2:2:4}00"));
            } else if (colorType == 3) {
                setAnimation(com.hlgames.lib.view.ComponentFactory.createText("{i:shuzi2:3:4}00"));
            } else if (colorType == 4) {
                setAnimation(com.hlgames.lib.view.ComponentFactory.createText("{i:shuzi2:4:4}00"));
            } else if (colorType == 5) {
                setAnimation(com.hlgames.lib.view.ComponentFactory.createText("{i:shuzi2:5:4}00"));
            } else {
                setAnimation(com.hlgames.lib.view.ComponentFactory.createText("{i:shuzi2:0:4}00"));
            }
        } else {
            setAnimation(com.hlgames.lib.view.ComponentFactory.createText("{i:shuzi2:0:4}00"));
        }
        // Stays hidden until setComboValue gives it a value.
        setVisible(false);
    }

    // Variant: chain or combo label
    public ComboTextSprite(float x, float y, boolean isCombo) {
        super(null);
        this.x = x;
        this.y = y;
        if (!isCombo) {
            setAnimation(com.hlgames.lib.view.ComponentFactory.createText("{i:chainzi:1:4}00"));
        } else {
            setAnimation(com.hlgames.lib.view.ComponentFactory.createText("{i:combozi:1:4}00"));
        }
        setVisible(false);
    }

    public final void setComboValue(int value) {
        ((com.hlgames.lib.ui.TextComponent) this.component).setText(" " + value);
        setVisible(true);
    }

    /**
     * Only y changes, so the sprite keeps the x passed to its constructor.
     */
    @Override
    public final void setPosition(float delta, float value) {
        y = value;
    }
}
