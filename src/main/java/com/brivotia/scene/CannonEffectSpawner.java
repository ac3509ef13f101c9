/*
 * Timer listener that builds a widget with the "effectchangecannon" animation and sizes it from
 * frame 0. It centres the widget on bombEffect, clears bombEffect, sets animation property 2 and
 * attaches a ResetCallback as handler 2.
 */
package com.brivotia.scene;

// Shows the cannon change effect centred on the header sprite
final class CannonEffectSpawner implements com.hlgames.lib.view.TimerListener {

    final GameBoard game;

    CannonEffectSpawner(GameBoard g) {
        this.game = g;
    }

    @Override
    public final boolean onTimer() {
        GameBoard.frameSprite = new com.hlgames.lib.ui.Widget(null);
        GameBoard.frameSprite.setAnimation(com.hlgames.lib.view.ComponentFactory.load("effectchangecannon", 1));
        // If reading the frame fails, width and height keep the widget's starting values, and the
        // centring below uses those values.
        try {
            com.hlgames.lib.graphics.Frame region = ((com.hlgames.lib.sprite.SpriteAnimation) GameBoard.frameSprite.component).animation.getFrame(0, false);
            GameBoard.frameSprite.width = region.getWidth();
            GameBoard.frameSprite.height = region.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Centres on bombEffect. A bombEffect at x 100 with width 80 and an effect of width 40 gives
        // x 120.
        GameBoard.frameSprite.setPosition(
                GameBoard.bombEffect.x + GameBoard.bombEffect.width * 0.5F - GameBoard.frameSprite.width * 0.5F,
                GameBoard.bombEffect.y + GameBoard.bombEffect.height * 0.5F - GameBoard.frameSprite.height * 0.5F);
        // Cleared only after its position and size have been read for centring.
        GameBoard.clearBombEffect();
        ((com.hlgames.lib.sprite.SpriteAnimation) GameBoard.frameSprite.component).setProperty((byte) 2, new short[]{1});
        GameBoard.frameSprite.setHandler(2, new ResetCallback(this));
        // Always returns true.
        return true;
    }
}
