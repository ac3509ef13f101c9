/*
 * FinishStep keeps the ScreenController it was built with, and its a method does nothing.
 */
package com.game.transition;

final class FinishStep implements aurelienribon.tweenengine.k {

	final ScreenController parent;

	FinishStep(final ScreenController screenController) {
		parent = screenController;
	}

	@Override
	public final void a() {}
}
