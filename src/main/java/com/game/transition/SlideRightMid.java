/*
 * SlideRightMid is the second slide step; it moves mainHelpBtn 100 right in x over 0.8 and then
 * passes a SlideRightEnd.
 */
package com.game.transition;

import com.hlgames.lib.tween.Tween;

final class SlideRightMid implements aurelienribon.tweenengine.k {

	final SlideRightStart parent;

	SlideRightMid(final SlideRightStart slideRightStart) {
		parent = slideRightStart;
	}

	@Override
	public final void a() {
		// The target comes from the button's x when this step runs, so repeated runs keep adding
		// 100.
		Tween
				.to(ScreenController.mainHelpBtn,
						ScreenController.mainHelpBtn.x + 100f,
						ScreenController.mainHelpBtn.y, 0.8f)
				.a(new SlideRightEnd(this));
	}
}
