/*
 * SlideDownStart moves challengeBtn 100 lower in y over 0.8 and then passes a SlideDownMid, which
 * moves the next button.
 */
package com.game.transition;

import com.hlgames.lib.tween.Tween;

final class SlideDownStart implements aurelienribon.tweenengine.k {

	final ScreenController parent;

	SlideDownStart(final ScreenController screenController) {
		parent = screenController;
	}

	@Override
	public final void a() {
		// The target uses the current y, so starting the chain twice shifts the button by 200.
		Tween.to(ScreenController.challengeBtn, ScreenController.challengeBtn.x,
				ScreenController.challengeBtn.y - 100f, 0.8f).a(new SlideDownMid(this));
	}
}
