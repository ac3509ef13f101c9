/*
 * Launches the game: keeps the running activity in a static field, shows the splash scene, and two
 * seconds later, on the main thread, switches to the main scene and shows the start hint; exitGame
 * shows the end hint before closing the activity.
 */
package com.crazytap.Bubble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.game.transition.HintPresenter;
import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.view.FormManager;

/**
 * The launcher activity: the engine, the form controller, the splash (15), then the main menu (12).
 */
public class AppActivity extends HualeActivity {

	public static AppActivity instance;
	private HintPresenter controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		controller = new HintPresenter();
		FormManager.changeScene(null, "splash", false, null);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed task can still run after the activity has begun closing, so it stops
				// here instead of changing scenes for an activity that is finishing.
				if (isFinishing()) return;
				FormManager.changeScene(null, "main", false, null);
				controller.showStartHint();
			}
		}, 2000);
	}

	public void exitGame() {
		controller.showEndHint();
		finish();
	}
}
