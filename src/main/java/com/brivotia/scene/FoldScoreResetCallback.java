package com.brivotia.scene;

import com.game.transition.ScreenController;

// Adds 5 to the saved coin count, updates its label and clears the current waypoint
final class FoldScoreResetCallback implements aurelienribon.tweenengine.k {

    final GameBoard game;

    FoldScoreResetCallback(GameBoard g) {
        this.game = g;
    }

    @Override
    public final void a() {
        // The saved value is reloaded first, so the increment builds on persistence. For example,
        // a stored 12 becomes 17.
        if (com.hlgames.lib.util.Storage.hasInt("gameFold")) {
            GameBoard.coinCount = com.hlgames.lib.util.Storage.getInt("gameFold");
        }
        GameBoard.coinCount += 5;
        com.hlgames.lib.util.Storage.putInt("gameFold", GameBoard.coinCount);
        // Same as the arcade variant but updates chCoinCountLabel. Null means save only.
        if (ScreenController.chCoinCountLabel != null) {
            ((com.hlgames.lib.ui.TextComponent) ScreenController.chCoinCountLabel.component)
                    .setText(String.valueOf(GameBoard.coinCount));
        }
        game.currentWaypoint = null;
    }
}
