package com.game.transition;

import com.hlgames.lib.GameLib;
import com.hlgames.lib.input.BackKeyListener;

final class ExitBackHandler implements BackKeyListener {

	final ScreenController parent;

	ExitBackHandler(final ScreenController screenController) {
		parent = screenController;
	}

	@Override
	public final boolean onBackPressed() {
		GameLib.onBackKey();
		return true;
	}
}
