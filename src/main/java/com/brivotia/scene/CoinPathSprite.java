package com.brivotia.scene;

// Coin sprite that moves along the obstacle path
public final class CoinPathSprite extends com.hlgames.lib.ui.Widget {

    public int pathIndex;

    public float angle;

    /**
     * (x, y) is the centre. The size comes from frame 0, or stays at the defaults if the lookup
     * throws.
     */
    public CoinPathSprite(float x, float y) {
        super(null);
        setAnimation(com.hlgames.lib.view.ComponentFactory.load("coinsnewdate", 1));
        try {
            com.hlgames.lib.graphics.Frame region = ((com.hlgames.lib.sprite.SpriteAnimation) component).animation.getFrame(0, false);
            width = region.getWidth();
            height = region.getHeight();
            setSize(region.getWidth(), region.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.x = x - width / 2;
        this.y = y - height / 2;
    }

    /**
     * If relative is true, step is added. Both range checks keep elementAt inside coinFlightPath.
     * After an index moves past the end, later calls return early.
     */
    public final void moveAlongPath(int step, boolean relative) {
        if (pathIndex > GameBoard.coinFlightPath.size() - 1) {
            return;
        }
        if (relative) {
            pathIndex += step;
        } else {
            pathIndex = step;
        }
        if (pathIndex > GameBoard.coinFlightPath.size() - 1) {
            return;
        }
        double[] point = (double[]) GameBoard.coinFlightPath.elementAt(pathIndex);
        x = (float) point[0] - width * 0.5F;
        y = (float) point[1] - height * 0.5F;
        angle = (float) point[2] - 90.0F;
    }

}
