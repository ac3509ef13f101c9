/*
 * Progress bar whose fill child is kept in a static field so the static setProgress can move it.
 * init parks the fill at x -1, and draw shows it, clipped inside the bar, only once x is above 0.
 */
package com.game.levelselect;

import com.badlogic.gdx.graphics.g2d.n;
import com.hlgames.lib.RenderUtils;
import com.hlgames.lib.ui.Widget;

/**
 * 街机模式进度条
 */
public final class ArcadeProgress extends Widget {
	// 进度
	private static Widget progressLabel;
	private Widget label;
	
	public ArcadeProgress(Widget parent) {
		super(parent);
	}
	
	public static void setProgress(float p) {
		progressLabel.setPosition(p, 9);
	}
	
	@Override
	public void init() {
		progressLabel = findChild("prograsslabel");
		label = findChild("label");
		// An x of -1 hides the fill until setProgress moves it past 0.
		setProgress(-1);
	}

	@Override
	public void draw(n batch, float drawX, float drawY) {
		if(progressLabel != null) {
			// The clip drops 5 units from each side of the bar, so the fill stays inside its
			// frame.
			RenderUtils.beginClip(batch, x + 5, y, width - 10, height);
			if(progressLabel.x > 0) {
				progressLabel.draw(batch, progressLabel.x, progressLabel.y);
			}
			RenderUtils.endClip(batch);
		}
		component.draw(batch, x, y);
	}

}
