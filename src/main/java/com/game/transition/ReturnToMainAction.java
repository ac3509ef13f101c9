/*
 * ReturnToMainAction first hides the static exit background, then exits the app when exitAllowed
 * is set and otherwise closes dialog 6.
 */
package com.game.transition;

import com.crazytap.Bubble.AppActivity;
import com.hlgames.lib.view.FormManager;

final class ReturnToMainAction implements aurelienribon.tweenengine.k {

	final ScreenController parent;

	ReturnToMainAction(final ScreenController screenController) {
		parent = screenController;
	}

	@Override
	public final void a() {
		ScreenController.exitBg.setVisible(false);
		if (parent.exitAllowed) {
			AppActivity.instance.exitGame();
		} else {
			FormManager.closeDialog(6);
		}
	}
}
