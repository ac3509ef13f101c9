/*
 * IdleStep holds its ScreenController, and its a method does nothing.
 */
package com.game.transition;

final class IdleStep implements aurelienribon.tweenengine.k {

	final ScreenController parent;

	IdleStep(final ScreenController screenController) {
		parent = screenController;
	}

	@Override
	public final void a() {}
}
