/*
 * SlideRightStart moves mainSoundBtn 100 right in x over 0.8 and then passes a SlideRightMid for
 * the help button.
 */
package com.game.transition;

import com.hlgames.lib.tween.Tween;

final class SlideRightStart implements aurelienribon.tweenengine.k {

	final ScreenController parent;

	SlideRightStart(final ScreenController screenController) {
		parent = screenController;
	}

	@Override
	public final void a() {
		// The target uses the current x, so starting the chain twice shifts the button by 200.
		Tween.to(ScreenController.mainSoundBtn, ScreenController.mainSoundBtn.x + 100f, ScreenController.mainSoundBtn.y,
				0.8f).a(new SlideRightMid(this));
	}
}
