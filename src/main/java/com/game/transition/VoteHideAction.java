/*
 * VoteHideAction hides the rating tip background and closes dialog 9 in both cases. When
 * rateChosen is set, it also opens the rate link, saves the vote flag and hides the vote button.
 */
package com.game.transition;

import com.hlgames.lib.LinkFormats;
import com.hlgames.lib.view.FormManager;

final class VoteHideAction implements aurelienribon.tweenengine.k {

	final ScreenController parent;

	VoteHideAction(final ScreenController screenController) {
		parent = screenController;
	}

	@Override
	public final void a() {
		ScreenController.gradeTipBg.setVisible(false);
		if (parent.rateChosen) {
			FormManager.closeDialog(9);
			com.hlgames.lib.util.Links.open(String
					.format(LinkFormats.rateLink, com.hlgames.lib.util.AppInfo.appId));
			// Once rated, the vote prompt is not shown again.
			ScreenController.voteShown = false;
			// The flag is flushed right away, so it still holds if the app ends soon after the
			// store opens.
			com.hlgames.lib.util.Storage.putBoolean("voteShow", ScreenController.voteShown);
			com.hlgames.lib.util.Storage.flush();
			// The vote button or its component may be null when no main screen was built, so it is
			// hidden only when both exist.
			if (ScreenController.mainVoteBtn != null && ScreenController.mainVoteBtn.component != null) {
				ScreenController.mainVoteBtn.setVisible(false);
			}
		} else {
			FormManager.closeDialog(9);
		}
	}
}
