/*
 * Widget showing the "cannon_1" animation, centred on the given point. Each draw rotates it about
 * its centre by the angle from setAngle. It also rotates the current ball about a pivot 50 units
 * from that ball's centre and draws it only when canShoot is true. The next ball is drawn
 * unrotated whenever present. The cannon body is drawn last, so it appears over both balls.
 */
package com.brivotia.scene;

// Rotating cannon body sprite; also draws the current and next ball
public final class RotatingCannonSprite extends com.hlgames.lib.ui.Widget {

    private double angle = 0.0D;

    private double spin = 0.0D;

    public RotatingCannonSprite(float x, float y) {
        super(null);
        setAnimation(com.hlgames.lib.view.ComponentFactory.load("cannon_1", 0));
        try {
            com.hlgames.lib.graphics.Frame region = ((com.hlgames.lib.sprite.SpriteAnimation) component).animation.getFrame(0, false);
            width = region.getWidth();
            height = region.getHeight();
            setSize(region.getWidth(), region.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.x = x - width * 0.5F;
        this.y = y - height * 0.5F;
    }

    public final void setAngle(double a) {
        angle = a;
    }

    @Override
    public final void draw(com.badlogic.gdx.graphics.g2d.n batch, float dt, float alpha) {
        // The on-screen rotation is -angle + 180, so an angle of 90 gives 90 and an angle of 0
        // gives 180.
        setRotation(width * 0.5F, height * 0.5F, (float) -angle + 180.0F);
        // SpawnTargetsCallback places currentBall 50 units from the anchor centre along y, so this
        // pivot is the anchor centre and the ball swings around the cannon.
        if (GameBoard.currentBall != null)
            GameBoard.currentBall.setRotation(
                    GameBoard.currentBall.width / 2,
                    GameBoard.currentBall.height / 2 - 50,
                    (float) -angle + 180.0F);
        // The current ball is drawn only while shooting is allowed.
        if (GameBoard.currentBall != null && GameBoard.canShoot) {
            GameBoard.currentBall.drawPlain(
                    batch,
                    GameBoard.currentBall.x,
                    GameBoard.currentBall.y);
        }
        if (GameBoard.nextBall != null) {
            GameBoard.nextBall.drawPlain(
                    batch,
                    GameBoard.nextBall.x,
                    GameBoard.nextBall.y);
        }
        // The body is drawn after the balls so it is layered on top of them.
        super.draw(batch, dt, alpha);
    }

}
