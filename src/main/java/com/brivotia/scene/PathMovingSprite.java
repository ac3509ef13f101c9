package com.brivotia.scene;

// Sprite that follows one of the two level paths
public final class PathMovingSprite extends com.hlgames.lib.ui.Widget {

    public int pathIndex;

    public float angle;

    /**
     * Starts centred on (-1, -1) until the first move. The size comes from frame 0, or stays at
     * the defaults if the lookup throws.
     */
    public PathMovingSprite() {
        super(null);
        setAnimation(com.hlgames.lib.view.ComponentFactory.load("kaichangxingguang", 0));
        try {
            com.hlgames.lib.graphics.Frame region = ((com.hlgames.lib.sprite.SpriteAnimation) component).animation.getFrame(0, false);
            width = region.getWidth();
            height = region.getHeight();
            setSize(region.getWidth(), region.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x = -1.0F - width / 2;
        y = -1.0F - height / 2;
    }

    /**
     * If useBottom is false, the sprite follows leftPath; if true, pathPointsBottom. If relative is
     * true, step is added to pathIndex; otherwise pathIndex is set to step. Nothing changes once
     * pathIndex has reached the last point. The angle is the point heading minus 90.
     */
    public final void moveAlongPath(int step, boolean relative, boolean useBottom) {
        if (!useBottom) {
            if (pathIndex >= GameBoard.leftPath.size() - 1) {
                return;
            }
            if (relative) {
                pathIndex += step;
            } else {
                pathIndex = step;
            }
            double[] point = (double[]) GameBoard.leftPath.elementAt(pathIndex);
            x = (float) point[0] - width * 0.5F;
            y = (float) point[1] - height * 0.5F;
            angle = (float) point[2] - 90.0F;
        } else {
            if (pathIndex >= GameBoard.pathPointsBottom.size() - 1) {
                return;
            }
            if (relative) {
                pathIndex += step;
            } else {
                pathIndex = step;
            }
            double[] point = (double[]) GameBoard.pathPointsBottom.elementAt(pathIndex);
            x = (float) point[0] - width * 0.5F;
            y = (float) point[1] - height * 0.5F;
            angle = (float) point[2] - 90.0F;
        }
    }

    @Override
    public final void render(com.badlogic.gdx.graphics.g2d.n batch) {
        super.render(batch);
    }
}
