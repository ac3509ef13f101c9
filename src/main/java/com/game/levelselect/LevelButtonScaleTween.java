/*
 * Third step of the focus chain: a type 3 tween of the focused button over 0.5 seconds, with
 * LevelUnlockTween attached as the callback that ends the chain.
 */
package com.game.levelselect;

import aurelienribon.tweenengine.g;
import aurelienribon.tweenengine.k;

import com.hlgames.lib.Easing;

final class LevelButtonScaleTween implements k {
	final LevelButtonFocusTween owner;
	
	LevelButtonScaleTween(LevelButtonFocusTween tween) {
		owner = tween;
	}
	@Override
	public void a() {
		g tween = g.a(owner.owner.focusedButton, 3, 0.5f).c(0.001f).a(Easing.defaultEase);
		tween.a(new LevelUnlockTween(this));
	}

}
