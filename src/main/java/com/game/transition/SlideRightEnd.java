package com.game.transition;

/**
 * Closes the right-slide chain and only keeps the link back.
 */
final class SlideRightEnd implements aurelienribon.tweenengine.k {

	final SlideRightMid parent;

	SlideRightEnd(final SlideRightMid slideRightMid) {
		parent = slideRightMid;
	}

	// Last step of the slide chain; nothing follows.
	@Override
	public final void a() {}
}
