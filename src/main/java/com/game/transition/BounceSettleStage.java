/*
 * BounceSettleStage is the last step of the bounce: it scales poppedButton, reached through three
 * parent links, back to 1.0 over 0.1.
 */
package com.game.transition;

import com.hlgames.lib.tween.Tween;

final class BounceSettleStage implements aurelienribon.tweenengine.k {

	final BounceDownStage parent;

	BounceSettleStage(final BounceDownStage bounceDownStage) {
		parent = bounceDownStage;
	}

	@Override
	public final void a() {
		Tween.scaleTo(parent.parent.parent.poppedButton, 1.0f, 1.0f, 0.1f);
	}
}
