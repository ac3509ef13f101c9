/*
 * Filter whose apply returns the entry it is given, unchanged, so every entry passes through as
 * is.
 */
package com.brivotia.scene;

// Filter that returns its input unchanged
final class PassThroughFilter implements com.hlgames.lib.filter.Filter {

    final GameBoard game;

    PassThroughFilter(GameBoard g) {
        this.game = g;
    }

    @Override
    public final com.hlgames.lib.filter.Entry apply(com.hlgames.lib.filter.Entry input) {
        return input;
    }
}
