/*
 * PopInSettle is the second press step: it passes the pressed button, 3 and 0.1f to g.a, then
 * 0.0f, the default ease and a NavigateAfterTween.
 */
package com.game.transition;

import com.hlgames.lib.Easing;

final class PopInSettle implements aurelienribon.tweenengine.k {

	final PopInStage parent;

	PopInSettle(final PopInStage popInStage) {
		parent = popInStage;
	}

	@Override
	public final void a() {
		aurelienribon.tweenengine.g
				.a(parent.parent.pressedButton, 3, 0.1f)
				.c(0.0f)
				.a(Easing.defaultEase)
				.a(new NavigateAfterTween(this));
	}
}
