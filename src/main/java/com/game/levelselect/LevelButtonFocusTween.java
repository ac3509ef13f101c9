/*
 * Second step of the focus chain: the button tweens back to 1, 1 with type 1 over 0.1 seconds, and
 * LevelButtonScaleTween then continues the chain.
 */
package com.game.levelselect;

import aurelienribon.tweenengine.g;
import aurelienribon.tweenengine.k;

import com.hlgames.lib.Easing;

final class LevelButtonFocusTween implements k {
	final LevelButton owner;
	
	LevelButtonFocusTween(LevelButton button) {
		owner = button;
	}
	@Override
	public void a() {
		g tween = g.a(owner.focusedButton, 1, 0.1f).a(1, 1).a(Easing.defaultEase);
		tween.a(new LevelButtonScaleTween(this));
	}

}
