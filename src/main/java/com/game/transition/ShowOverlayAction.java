/*
 * ShowOverlayAction holds its ScreenController, and its a method only closes dialog 10.
 */
package com.game.transition;

import com.hlgames.lib.view.FormManager;

final class ShowOverlayAction implements aurelienribon.tweenengine.k {

	final ScreenController parent;

	ShowOverlayAction(final ScreenController screenController) {
		parent = screenController;
	}

	@Override
	public final void a() {
		FormManager.closeDialog(10);
	}
}
