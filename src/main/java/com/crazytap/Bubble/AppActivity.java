package com.crazytap.Bubble;

/**
 * The launcher activity.
 */
public class AppActivity extends com.hlgames.lib.HualeActivity {

	public static AppActivity instance;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public void exitGame() {
		finish();
	}
}
