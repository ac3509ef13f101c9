/*
 * On each timer tick, DismissBackHandler calls GameLib.onBackKey and returns true; its
 * ScreenController field is only stored.
 */
package com.game.transition;

import com.hlgames.lib.GameLib;
import com.hlgames.lib.view.TimerListener;

final class DismissBackHandler implements TimerListener {

	final ScreenController parent;

	DismissBackHandler(final ScreenController screenController) {
		parent = screenController;
	}

	@Override
	public final boolean onTimer() {
		GameLib.onBackKey();
		return true;
	}
}
