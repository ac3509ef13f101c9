/*
 * PopInStage starts the press chain: it passes the pressed button, 1 and 0.1f to g.a, then 1.0f,
 * 1.0f, the default ease and a PopInSettle.
 */
package com.game.transition;

import com.hlgames.lib.Easing;

final class PopInStage implements aurelienribon.tweenengine.k {

	final ScreenController parent;

	PopInStage(final ScreenController screenController) {
		parent = screenController;
	}

	@Override
	public final void a() {
		aurelienribon.tweenengine.g.a(parent.pressedButton, 1, 0.1f)
				.a(1.0f, 1.0f).a(Easing.defaultEase).a(new PopInSettle(this));
	}
}
