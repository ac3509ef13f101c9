/*
 * Tween callback that rebuilds the coin total from storage, adds 5 and saves it under "gameFold".
 * It refreshes the arcade coin label if present and empties flyingCoins.
 */
package com.brivotia.scene;

import com.game.transition.ScreenController;

// Adds 5 to the saved coin count, updates its label and clears the flying coins
final class CannonFoldScoreCallback implements aurelienribon.tweenengine.k {

    final GameBoard game;

    CannonFoldScoreCallback(GameBoard g) {
        this.game = g;
    }

    @Override
    public final void a() {
        // The stored value wins over the in-memory count. If the key is absent, the current
        // coinCount is the base.
        if (com.hlgames.lib.util.Storage.hasInt("gameFold")) {
            GameBoard.coinCount = com.hlgames.lib.util.Storage.getInt("gameFold");
        }
        GameBoard.coinCount += 5;
        com.hlgames.lib.util.Storage.putInt("gameFold", GameBoard.coinCount);
        if (ScreenController.coinCountLabel != null) {
            ((com.hlgames.lib.ui.TextComponent) ScreenController.coinCountLabel.component)
                    .setText(String.valueOf(GameBoard.coinCount));
        }
        // The flying coins are cleared once the count has been credited.
        GameBoard.flyingCoins.clear();
    }
}
