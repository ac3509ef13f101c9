/*
 * Last step of the focus chain. In arcade mode it shows the lock, star and best-score labels again
 * and changes to the "GameForm" scene. In challenge mode it also restores the level label, shows
 * the star only if starShown, makes the button visible and opaque, and shows the "challengetip"
 * form.
 */
package com.game.levelselect;

import aurelienribon.tweenengine.k;

import com.brivotia.scene.GameBoard;
import com.hlgames.lib.view.FormManager;

final class LevelUnlockTween implements k {
	final LevelButtonScaleTween owner;
	
	LevelUnlockTween(LevelButtonScaleTween tween) {
		owner = tween;
	}
	
	@Override
	public void a() {
		if(GameBoard.gameMode.equals("arcade")) {
			owner.owner.owner.focusedButton.lockLabel.setVisible(true);
			owner.owner.owner.focusedButton.starLabel.setVisible(true);
			owner.owner.owner.focusedButton.bestScoreLabel.setVisible(true);
			FormManager.changeScene("GameForm", "gameform", false, new Object[] {});
		}
		else {
			owner.owner.owner.focusedButton.levelLabel.setVisible(true);
			owner.owner.owner.focusedButton.lockLabel.setVisible(true);
			// starShown is false when the level has fewer than 2 stars; the star then stays
			// hidden, as setLevelData left it.
			if(owner.owner.owner.starShown)
				owner.owner.owner.focusedButton.starLabel.setVisible(true);
			owner.owner.owner.focusedButton.bestScoreLabel.setVisible(true); 
			
			owner.owner.owner.focusedButton.setVisible(true);
			owner.owner.owner.focusedButton.setAlpha(1);
			FormManager.show(null, "challengetip");
		}
	}
}
