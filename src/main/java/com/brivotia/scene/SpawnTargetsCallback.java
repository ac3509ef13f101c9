/*
 * Tween callback that creates nextBall at the anchor's centre and currentBall 50 units further
 * along y, using nextColor and currentColor. It then sets changeBallButton's animation action to
 * currentColor.
 */
package com.brivotia.scene;

// Creates the next and current ball previews
final class SpawnTargetsCallback implements aurelienribon.tweenengine.k {

    final ZoomInTweenCallback owner;

    SpawnTargetsCallback(ZoomInTweenCallback zoomTween) {
        this.owner = zoomTween;
    }

    @Override
    public final void a() {
        GameBoard.nextBall = new ShotBall(
                GameBoard.anchor.x + GameBoard.anchor.width * 0.5F,
                GameBoard.anchor.y + GameBoard.anchor.height * 0.5F,
                GameBoard.nextColor);
        // The 50-unit offset matches the pivot RotatingCannonSprite uses to turn this ball around
        // the anchor centre.
        GameBoard.currentBall = new ShotBall(
                GameBoard.anchor.x + GameBoard.anchor.width * 0.5F,
                GameBoard.anchor.y + GameBoard.anchor.height * 0.5F + 50.0F,
                GameBoard.currentColor);
        ((com.hlgames.lib.sprite.SpriteAnimation) GameBoard.changeBallButton.component)
                .setAction((short) GameBoard.currentColor);
    }
}
