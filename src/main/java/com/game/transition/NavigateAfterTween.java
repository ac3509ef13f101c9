/*
 * NavigateAfterTween is the final step of the press chain; it reads pressedAction from the
 * ScreenController three parent links up and changes scene to match.
 */
package com.game.transition;

import com.hlgames.lib.view.FormManager;

final class NavigateAfterTween implements aurelienribon.tweenengine.k {

	final PopInSettle parent;

	NavigateAfterTween(final PopInSettle popInSettle) {
		parent = popInSettle;
	}

	@Override
	public final void a() {
		// A transition may start again even when no action below matches.
		ScreenController.transitionReady = true;
		// Both back actions lead to the main scene; mainToSelect opens select and
		// challengeToChallengeSelect opens challengeselect.
		if (parent.parent.parent.pressedAction.equals("selectBackToMain")) {
			FormManager.changeScene(null, "main", false, new Object[0]);
		} else if (parent.parent.parent.pressedAction.equals("challengeSelectBackToMain")) {
			FormManager.changeScene(null, "main", false, new Object[0]);
		} else if (parent.parent.parent.pressedAction.equals("mainToSelect")) {
			FormManager.changeScene(null, "select", false, new Object[0]);
		} else if (parent.parent.parent.pressedAction.equals("challengeToChallengeSelect")) {
			FormManager.changeScene(null, "challengeselect", false, new Object[0]);
		}
	}
}
