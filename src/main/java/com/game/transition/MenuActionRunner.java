/*
 * MenuActionRunner turns the action string of a pause, failed or success dialog into scene
 * changes, dialog closes, level reloads and timer resumes on the shared static GameBoard state.
 */
package com.game.transition;

import com.brivotia.scene.GameBoard;
import com.hlgames.lib.view.FormManager;
import com.hlsdk.utils.TimerManager;

/**
 * Runs the menu action chosen on the pause, failed or success screens once
 * the closing tween has finished.
 */
final class MenuActionRunner implements aurelienribon.tweenengine.k {

	final ScreenController parent;

	private final String action;

	MenuActionRunner(final ScreenController screenController,
			final String action) {
		parent = screenController;
		this.action = action;
	}

	@Override
	public final void a() {
		// Actions are matched by exact string; an unknown action does nothing.
		if (action.equals("pauseToSelect")) {
			FormManager.changeScene(null, "select", false, new Object[0]);
		} else if (action.equals("pauseToChallengeSelect")) {
			FormManager.changeScene(null, "challengeselect", false, new Object[0]);
		} else if (action.equals("failedReplay")) {
			FormManager.closeDialog(7);
		} else if (action.equals("failedMenu")) {
			FormManager.changeScene(null, "select", false, new Object[0]);
		} else if (action.equals("successContinue")) {
			FormManager.closeDialog(16);
			GameBoard.boardHalted = false;
			// The board is reset before the level is loaded and started, so the new level begins
			// from a cleared board.
			parent.gameForm.resetGame();
			// The next level is arcadeLevel + 1, so from level 5 it loads, starts and saves level
			// 6, while GameBoard.arcadeLevel itself still reads 5 here.
			parent.gameForm.loadLevel(GameBoard.arcadeLevel + 1);
			GameBoard.startLevel(GameBoard.arcadeLevel + 1,
					"arcade");
			com.hlgames.lib.util.Storage.putInt("arcadeLevel",
					GameBoard.arcadeLevel + 1);
		} else if (action.equals("successRestart")) {
			FormManager.closeDialog(16);
			GameBoard.boardHalted = false;
			parent.gameForm.resetGame();
			parent.gameForm.loadLevel(GameBoard.arcadeLevel);
			GameBoard.startLevel(GameBoard.arcadeLevel, "arcade");
		} else if (action.equals("successMenu")) {
			FormManager.changeScene(null, "select", false, new Object[0]);
			GameBoard.boardHalted = false;
		} else if (action.equals("pauseRestart")) {
			FormManager.closeDialog(13);
			GameBoard.boardHalted = false;
			GameBoard.playing = true;
			// The level to restart is reloaded from storage when a value is saved; otherwise the
			// level in memory is used.
			if (GameBoard.gameMode.equals("arcade")) {
				if (com.hlgames.lib.util.Storage.hasInt("arcadeLevel"))
					GameBoard.arcadeLevel = com.hlgames.lib.util.Storage.getInt("arcadeLevel");
				parent.gameForm.resetGame();
				parent.gameForm.loadLevel(GameBoard.arcadeLevel);
				GameBoard.startLevel(GameBoard.arcadeLevel,
						GameBoard.gameMode);
			} else {
				if (com.hlgames.lib.util.Storage
						.hasInt("challengeLevel"))
					GameBoard.challengeLevel = com.hlgames.lib.util.Storage.getInt("challengeLevel");
				parent.gameForm.resetGame();
				parent.gameForm.loadLevel(GameBoard.challengeLevel);
				GameBoard.startLevel(GameBoard.challengeLevel,
						GameBoard.gameMode);
			}
		} else if (action.equals("pauseResume")) {
			FormManager.closeDialog(13);
			// Arcade mode resumes only chainOffset, while any other mode also resumes
			// challengeTimer.
			if (GameBoard.gameMode.equals("arcade")) {
				TimerManager.resume(GameBoard.chainOffset);
			} else {
				TimerManager.resume(GameBoard.chainOffset);
				TimerManager.resume(GameBoard.challengeTimer);
			}
			// Play is flagged again only after the timers resume.
			GameBoard.playing = true;
			GameBoard.boardHalted = false;
		}
	}
}
