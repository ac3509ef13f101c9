/*
 * Level-select button showing a level's number, lock frame, star and best score. The mode comes
 * from the stored "gameMode" string and picks arcade or "ch"-prefixed child widgets. A touch on an
 * unlocked level hides the labels and starts a tween chain through LevelButtonFocusTween,
 * LevelButtonScaleTween and LevelUnlockTween. A touch on an unlockable level spends 50 coins,
 * opens that level and marks the next one, then saves the lock array kept in Storage and
 * ScreenController.
 */
package com.game.levelselect;

import aurelienribon.tweenengine.g;

import com.brivotia.scene.GameBoard;
import com.game.transition.ScreenController;
import com.hlgames.lib.Easing;
import com.hlgames.lib.util.Storage;
import com.hlgames.lib.view.FormManager;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.ui.Widget;

import java.util.HashMap;

/**
 * 关卡按钮,包含以下子控件:<br>
 *  <li>星星标签 -- <b>starLabel</b>
 *  <li>关卡编号标签 -- <b>levelLabel</b>
 *  <li>挑战记录标签 -- <b>bestScoreLabel</b>
 *  <li>锁图-- <b>lockLabel</b>
 */
public final class LevelButton extends Widget {
	public static HashMap cache = new HashMap();
	
	// 关卡编号标签
	public Widget levelLabel;
	// 锁图
	public Widget lockLabel;
	// 星星
	public Widget starLabel;
	// 挑战记录标签
	public Widget bestScoreLabel;
	// 关卡编号
	public byte level;
	
	private int focusIndex = 0;
	protected byte state = 0;
	public boolean revealed = false;
	public boolean selectable = false;
	/**
	 * Set by setLevelData in challenge mode; LevelUnlockTween reads it to decide whether to show
	 * the star again.
	 */
	boolean starShown = false;
	//当前被激活的关卡按钮
	LevelButton focusedButton;
	
	public LevelButton(Widget parent) {
		super(parent);
	}

	/**
	 * Does nothing on null. It resets alpha to 1 and calls setScale with half the width and
	 * height, e.g. 40, 30 for an 80 by 60 button, plus 1, 1. It then tweens type 1 toward 0.86,
	 * 0.86 over 0.1 seconds.
	 */
	private void focus(LevelButton focusButton, int selLevel) {
		if(focusButton == null)	return;
		focusedButton = focusButton;
		focusIndex = selLevel;
		
		// 准备好tween数据
		focusedButton.setAlpha(1);
		focusedButton.setPosition(focusedButton.x, focusedButton.y);
		focusedButton.setScale(0.5f * focusedButton.width, 0.5f * focusedButton.height, 1, 1);
		
		g tween = g.a(focusedButton, 1, 0.1f).a(0.86f, 0.86f).a(Easing.defaultEase);
		// The callback continues the chain with LevelButtonFocusTween.
		tween.a(new LevelButtonFocusTween(this));
	}
	
	/**
	 * The mode is reread from Storage so the child names match it; challenge mode also pins the
	 * star sprite to frame 4.
	 */
	@Override
	public void init() {
		if(Storage.hasString("gameMode")) {
			GameBoard.gameMode = Storage.getString("gameMode");
		}
		if(GameBoard.gameMode.equals("arcade")) {
			levelLabel = findChild("levellabel");
			bestScoreLabel = findChild("bestscorelabel");
			starLabel = findChild("starlabel");
			lockLabel = findChild("locklabel");
		}
		else {
			levelLabel = findChild("chlevellabel");
			bestScoreLabel = findChild("chbestscorelabel");
			starLabel = findChild("chstarlabel");
			((SpriteAnimation)starLabel.component).setProperty((byte) 4, new short[] {4});
			lockLabel = findChild("chlocklabel");
		}
	}

	/**
	 * state 0 shows the level number and any other value hides it; state also picks the lock
	 * frame. Arcade shows a frame per star count. Challenge shows the star only at 2 or more stars
	 * and records this in starShown for LevelUnlockTween.
	 */
	public void setLevelData(byte levelID, int state, byte stars, int bestScore) {
		level = levelID;
		
		((TextComponent)levelLabel.component).setText(String.valueOf(levelID));
		((TextComponent)bestScoreLabel.component).setText(String.valueOf(bestScore));
		revealed = true;
		if(starLabel != null)
			starLabel.setVisible(true);
		if(bestScoreLabel != null)
			bestScoreLabel.setVisible(true);
		
		// The mode is reread here, so the star rules below follow the stored mode even if
		// GameBoard.gameMode changed after init.
		if(Storage.hasString("gameMode")) {
			GameBoard.gameMode = Storage.getString("gameMode");
		}
		// In arcade mode the star frame equals the star count, e.g. 3 stars selects frame 3.
		if(GameBoard.gameMode.equals("arcade")) {
			if (starLabel != null)
				((SpriteAnimation)starLabel.component).setProperty((byte)4, new short[] {stars});
		}
		else {
			if(stars >= 2) {
				if (starLabel != null) {
					((SpriteAnimation)starLabel.component).setProperty((byte) 4, new short[] {4});
					starShown = true;
				}
			}
			else {
				if (starLabel != null) {
					starLabel.setVisible(false);
					starShown = false;
				}
			}
		}
		// The lock frame is the state value itself, e.g. state 1 selects frame 1.
		if (lockLabel != null)
			((SpriteAnimation)lockLabel.component).setProperty((byte) 4, new short[] {(short) state});
		if (levelLabel != null) {
			if(state == 0) {
				levelLabel.setVisible(true);
			}
			else {
				levelLabel.setVisible(false);
			}
		}
	}
	
	public void offsetY(float by) {
		y += by;
	}
	
	/**
	 * Each non-null label of the source becomes a new child Widget of this button, and takes the
	 * source label's properties through assign.
	 */
	public void copyFrom(LevelButton button) {
		super.assign(button);
		if(button.levelLabel != null) {
			levelLabel = new Widget(this);
			levelLabel.assign(button.levelLabel);
			addChild(levelLabel);
		}
		if(button.lockLabel != null) {
			lockLabel = new Widget(this);
			lockLabel.assign(button.lockLabel);
			addChild(lockLabel);
		}
		if(button.starLabel != null) {
			starLabel = new Widget(this);
			starLabel.assign(button.starLabel);
			addChild(starLabel);
		}
		if(button.bestScoreLabel != null) {
			bestScoreLabel = new Widget(this);
			bestScoreLabel.assign(button.bestScoreLabel);
			addChild(bestScoreLabel);
		}
		data = button.data;
	}
	
	/**
	 * The slot checked is index level - 1 of the current mode's lock array, which is reloaded from
	 * Storage first. A slot of 0 enters the level, 1 tries to buy it, and any other value does
	 * nothing. The method returns true in every case.
	 */
	@Override
	public boolean onTouchDown(float touchX, float touchY) {
		if(Storage.hasString("gameMode")) {
			GameBoard.gameMode = Storage.getString("gameMode");
		}
		if(GameBoard.gameMode.equals("arcade")) {
			if(Storage.hasObject("isArcadeLockArr")) {
				ScreenController.arcadeLockArr = (int[])Storage.getObject("isArcadeLockArr");
			}
			
			// 0: 已解锁,进入关卡
			if(ScreenController.arcadeLockArr[level - 1] == 0){
				GameBoard.arcadeLevel = level;
				Storage.putInt("arcadeLevel", GameBoard.arcadeLevel);
				levelLabel.setVisible(false);
				bestScoreLabel.setVisible(false);
				lockLabel.setVisible(false);
				starLabel.setVisible(false);
				focus(this, level);
			}
			// 1: 可解锁,花费50解锁
			else if(ScreenController.arcadeLockArr[level - 1] == 1){
				// Unlock path: the level is saved and flushed before the coin check, so it stays
				// stored even when the player can't pay.
				GameBoard.arcadeLevel = level;
				Storage.putInt("arcadeLevel", GameBoard.arcadeLevel);
				Storage.flush();
				if(Storage.hasInt("gameFold")) {
					GameBoard.coinCount = Storage.getInt("gameFold");
				}
				// The coins come from the "gameFold" key; e.g. 70 coins leaves 20, which is saved
				// and shown on the arcade coin label.
				if(GameBoard.coinCount >= 50) {
					if(Storage.hasInt("gameFold")) {
						GameBoard.coinCount = Storage.getInt("gameFold");
					}
					GameBoard.coinCount -= 50;
					Storage.putInt("gameFold", GameBoard.coinCount);
					if(ScreenController.arcadeCoinLabel != null) {
						((TextComponent)ScreenController.arcadeCoinLabel.component).setText(String.valueOf(GameBoard.coinCount));
					}
					if(Storage.hasInt("arcadeLevel")) {
						GameBoard.arcadeLevel = Storage.getInt("arcadeLevel");
					}
					
					if(Storage.hasObject("isArcadeLockArr")) {
						ScreenController.arcadeLockArr = (int[])Storage.getObject("isArcadeLockArr");
					}
					
					// Index 79 (level 80) opens index 80 only while it is still 1, and index 80
					// (level 81) opens nothing after it. Any other level clears its slot and marks
					// the next, e.g. level 5 sets index 4 to 0 and index 5 to 1.
					if(GameBoard.arcadeLevel - 1 == 79) {
						if(ScreenController.arcadeLockArr[79] == 1) {
							ScreenController.arcadeLockArr[79] = 0;
							ScreenController.arcadeLockArr[80] = 1;
							Storage.put("isArcadeLockArr", ScreenController.arcadeLockArr);
						}
					}
					else if(GameBoard.arcadeLevel - 1 == 80) {
						ScreenController.arcadeLockArr[80] = 0;
						Storage.put("isArcadeLockArr", ScreenController.arcadeLockArr);
					}
					else {
						if(ScreenController.arcadeLockArr[GameBoard.arcadeLevel - 1] == 1) {
							ScreenController.arcadeLockArr[GameBoard.arcadeLevel  - 1] = 0;
							ScreenController.arcadeLockArr[(GameBoard.arcadeLevel - 1) + 1] = 1;
							Storage.put("isArcadeLockArr", ScreenController.arcadeLockArr);
						}
					}
					ScreenController.loadArcadeData();
				}
				else {
					// With fewer than 50 coins, the "unlockneed" form is shown and the coins and
					// lock array stay as they were.
					FormManager.show(null, "unlockneed");
				}
			}
		}
		else {
			// Challenge mode follows the arcade flow with challengeLockArr, challengeLevel and the
			// challenge coin label; here the flush comes on the entry path.
			if(Storage.hasObject("isChallengeLockArr")) {
				ScreenController.challengeLockArr = (int[])Storage.getObject("isChallengeLockArr");
			}
			
			// 0: 已解锁,进入关卡
			if(ScreenController.challengeLockArr[level - 1] == 0){
				GameBoard.challengeLevel = level;
				Storage.putInt("challengeLevel", GameBoard.challengeLevel);
				Storage.flush();
				levelLabel.setVisible(false);
				bestScoreLabel.setVisible(false);
				lockLabel.setVisible(false);
				starLabel.setVisible(false);
				focus(this, level);
			}
			// 1: 可解锁,花费50解锁
			else if(ScreenController.challengeLockArr[level - 1] == 1){
				GameBoard.challengeLevel = level;
				Storage.putInt("challengeLevel", GameBoard.challengeLevel);
				
				if(Storage.hasInt("gameFold")) {
					GameBoard.coinCount = Storage.getInt("gameFold");
				}
				if(GameBoard.coinCount >= 50) {
					if(Storage.hasInt("gameFold")) {
						GameBoard.coinCount = Storage.getInt("gameFold");
					}
					GameBoard.coinCount -= 50;
					Storage.putInt("gameFold", GameBoard.coinCount);
					if(ScreenController.challengeCoinLabel != null) {
						((TextComponent)ScreenController.challengeCoinLabel.component).setText(String.valueOf(GameBoard.coinCount));
					}
					if(Storage.hasInt("challengeLevel")) {
						GameBoard.challengeLevel = Storage.getInt("challengeLevel");
					}
					
					if(Storage.hasObject("isChallengeLockArr")) {
						ScreenController.challengeLockArr = (int[])Storage.getObject("isChallengeLockArr");
					}
					
					// The slot rules match arcade: index 79 opens 80, index 80 opens nothing, and
					// other levels open the next index.
					if(GameBoard.challengeLevel - 1 == 79) {
						if(ScreenController.challengeLockArr[79] == 1) {
							ScreenController.challengeLockArr[79] = 0;
							ScreenController.challengeLockArr[80] = 1;
							Storage.put("isChallengeLockArr", ScreenController.challengeLockArr);
						}
					}
					else if(GameBoard.challengeLevel - 1 == 80) {
						ScreenController.challengeLockArr[80] = 0;
						Storage.put("isChallengeLockArr", ScreenController.challengeLockArr);
					}
					else {
						if(ScreenController.challengeLockArr[GameBoard.challengeLevel - 1] == 1) {
							ScreenController.challengeLockArr[GameBoard.challengeLevel  - 1] = 0;
							ScreenController.challengeLockArr[(GameBoard.challengeLevel - 1) + 1] = 1;
							Storage.put("isChallengeLockArr", ScreenController.challengeLockArr);
						}
					}
					ScreenController.loadChallengeData();
				}
				else {
					FormManager.show(null, "unlockneed");
				}
			}
		}
		
		return true;
	}
}
