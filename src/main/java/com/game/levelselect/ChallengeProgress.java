/*
 * Progress bar for challenge mode, laid out like ArcadeProgress. Its fill child is kept in a
 * static field that setProgress moves, and it is drawn clipped, only while its x is above 0.
 */
package com.game.levelselect;

import com.badlogic.gdx.graphics.g2d.n;
import com.hlgames.lib.RenderUtils;
import com.hlgames.lib.ui.Widget;

/**
 * 竞速模式进度条
 */
public final class ChallengeProgress extends Widget {
	private static Widget progressLabel;

	public ChallengeProgress(Widget parent) {
		super(parent);
	}
	
	public static void setProgress(float p) {
		progressLabel.setPosition(p, 9);
	}
	
	@Override
	public void init() {
		progressLabel = findChild("chprograsslabel");
		// Starting at x -1 keeps the fill hidden, since draw skips it until x is above 0.
		setProgress(-1);
	}
	
	@Override
	public void draw(n batch, float drawX, float drawY) {
		if(progressLabel != null) {
			RenderUtils.beginClip(batch, x + 5, y, width - 10, height);
			if(progressLabel.x > 0) {
				progressLabel.draw(batch, progressLabel.x, progressLabel.y);
			}
			RenderUtils.endClip(batch);
		}
		component.draw(batch, x, y);
	}
}
