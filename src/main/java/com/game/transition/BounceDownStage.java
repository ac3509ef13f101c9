/*
 * BounceDownStage is the middle step of the button bounce: it scales the ScreenController's
 * poppedButton down to 0.9 over 0.1 and passes a BounceSettleStage to the tween's a.
 */
package com.game.transition;

import com.hlgames.lib.tween.Tween;

final class BounceDownStage implements aurelienribon.tweenengine.k {

	final BounceUpStage parent;

	BounceDownStage(final BounceUpStage bounceUpStage) {
		parent = bounceUpStage;
	}

	@Override
	public final void a() {
		Tween.scaleTo(parent.parent.poppedButton, 0.9f, 0.9f, 0.1f)
				.a(new BounceSettleStage(this));
	}
}
