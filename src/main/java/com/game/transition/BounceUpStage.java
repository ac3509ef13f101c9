/*
 * BounceUpStage starts the bounce by scaling poppedButton up to 1.16 over 0.1, then passes a
 * BounceDownStage to the tween's a.
 */
package com.game.transition;

import com.hlgames.lib.tween.Tween;

final class BounceUpStage implements aurelienribon.tweenengine.k {

	final ScreenController parent;

	BounceUpStage(final ScreenController screenController) {
		parent = screenController;
	}

	@Override
	public final void a() {
		Tween.scaleTo(parent.poppedButton, 1.16f, 1.16f, 0.1f).a(new BounceDownStage(this));
	}
}
