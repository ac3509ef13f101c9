/*
 * SlideDownMid is the second slide step; it moves moreGameBtn 100 lower in y over 0.8 and then
 * passes a SlideDownEnd.
 */
package com.game.transition;

import com.hlgames.lib.tween.Tween;

final class SlideDownMid implements aurelienribon.tweenengine.k {

	final SlideDownStart parent;

	SlideDownMid(final SlideDownStart slideDownStart) {
		parent = slideDownStart;
	}

	@Override
	public final void a() {
		// The target comes from the button's position when this step runs, so each run moves it a
		// further 100.
		Tween.to(ScreenController.moreGameBtn,
				ScreenController.moreGameBtn.x,
				ScreenController.moreGameBtn.y - 100f, 0.8f)
				.a(new SlideDownEnd(this));
	}
}
