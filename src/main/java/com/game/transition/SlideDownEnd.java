package com.game.transition;

/**
 * Closes the down-slide chain and only keeps the link back.
 */
final class SlideDownEnd implements aurelienribon.tweenengine.k {

	final SlideDownMid parent;

	SlideDownEnd(final SlideDownMid slideDownMid) {
		parent = slideDownMid;
	}

	// Last step of the slide chain; nothing follows.
	@Override
	public final void a() {}
}
