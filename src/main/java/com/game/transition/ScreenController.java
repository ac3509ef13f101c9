/*
 * Runs the game's screens. When a form is loaded, onLoaded finds its widgets by child name and
 * keeps them in static fields. It also reads or seeds the saved arrays and starts entrance tweens,
 * ads and count-up timers. onButtonClicked then routes each button id by the current form's id to
 * scene changes, dialog closes, level restarts or exit tweens. Per-level progress is held in
 * 81-entry int arrays indexed by level minus one, kept both in static fields and in Storage, and
 * the success forms write unlocks and star tiers back. The result forms register timers whose
 * ticks arrive in onTimesUp, which counts labels up to their final values, and gameForm from
 * createWidget must exist before any level is loaded.
 */
package com.game.transition;

import android.util.Log;

import com.brivotia.scene.GameBoard;
import com.crazytap.Bubble.AppActivity;
import com.game.levelselect.ArcadeProgress;
import com.game.levelselect.ChallengeProgress;
import com.game.levelselect.LevelButton;
import com.hlgames.lib.Config;
import com.hlgames.lib.GameLib;
import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.tween.Tween;
import com.hlgames.lib.sprite.SpriteAnimation;
import com.hlgames.lib.ui.FormController;
import com.hlgames.lib.view.ComponentFactory;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.ui.Widget;
import com.hlgames.lib.util.AppInfo;
import com.hlgames.lib.util.Audio;
import com.hlgames.lib.util.Links;
import com.hlgames.lib.util.Storage;
import com.hlgames.lib.view.FormManager;
import com.hlgames.lib.view.ScrollList;
import com.hlsdk.ad.IAd;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;

import java.util.Vector;

public class ScreenController extends FormController implements ITimerCallback {

    /**
     * These widget fields are filled in onLoaded, each by a child name looked up when its form
     * loads. They are shared statically with the button handlers and onTimesUp. In this class each
     * stays null until its form has loaded at least once.
     */
    public static Widget failedReplayBtn = null;
    public static Widget failedMenuBtn = null;
    public static Widget failedBg = null;
    public static Widget successDialog = null;
    public static Widget successLevelLabel = null;
    public static Widget successComboLabel = null;
    public static Widget successChainLabel = null;
    public static Widget successBestScoreLabel = null;
    public static Widget successYourScoreLabel = null;
    public static Widget successStarIcon = null;
    public static Widget successContinueBtn = null;
    public static Widget successRestartBtn = null;
    public static Widget successQuitBtn = null;
    public static Widget challengeSucLevelLabel = null;
    public static Widget challengeBestScoreLabel = null;
    public static Widget challengeSucStarIcon = null;
    public static Widget sucBonusScoreLabel = null;
    public static Widget sucBonusCountLabel = null;
    public static Widget challengeFailedLevelLabel = null;
    public static Widget challengeFailedScoreLabel = null;
    public static Widget failedBonusCountLabel = null;
    public static Widget failedBonusScoreLabel = null;
    public static Widget arcadeGameForm = null;
    public static Widget gameBg = null;
    public static Widget currentLevelLabel = null;
    public static Widget levelCharLabel = null;
    public static Widget exitDialog = null;
    public static Widget exitBg = null;
    public static Widget exitYesBtn = null;
    public static Widget exitNoBtn = null;
    public static Widget helpDialog = null;
    public static Widget helpBg = null;
    public static Widget helpBackBtn = null;
    public static Widget gradeTipDialog = null;
    public static Widget gradeTipBg = null;
    public static Widget rateLabel = null;
    public static Widget laterLabel = null;
    public static Widget ctChScoreLabel = null;
    public static Widget ctAceScoreLabel = null;
    public static Widget ctYourScoreLabel = null;
    public static Widget unlockNeedCoinLabel = null;
    private static Widget mainMenuView = null;
    private static Widget arcadeBtn = null;
    private static Widget mainMusicBtn = null;
    public static Widget progressFrame = null;
    public static Widget gamePauseBtn = null;
    public static Widget levelLabel = null;
    public static Widget coinCountLabel = null;
    public static Widget coinShowLabel = null;
    public static Widget challengeView = null;
    public static Widget challengeBg = null;
    public static Widget challengePauseBtn = null;
    public static Widget currentCupLabel = null;
    public static Widget chLevelCharLabel = null;
    public static Widget chProgressLabel = null;
    public static Widget minuteLabel = null;
    public static Widget secondLabel = null;
    public static Widget colonLabel = null;
    public static Widget challengeScoreLabel = null;
    public static Widget chCoinCountLabel = null;
    public static Widget chCoinShowLabel = null;
    public static Widget bonusOfShowLabel = null;
    public static Widget bonusOfCountLabel = null;
    public static Widget bonusBg = null;
    public static Widget bonusOfProBar = null;
    public static Widget bonusOfFrame = null;
    public static Widget pauseSoundBtn = null;
    public static Widget pauseMusicBtn = null;
    static Widget mainSoundBtn = null;
    public static Widget mainVoteBtn = null;
    static Widget mainHelpBtn = null;
    static Widget challengeBtn;
    static Widget moreGameBtn;
    private static Widget failedDialog = null;
    private static Widget pauseDialog = null;

    /**
     * Per-level arrays of 81 entries, indexed by level minus one. Each is mirrored under a Storage
     * key: the lock arrays under isArcadeLockArr and isChallengeLockArr, the others under their
     * own field name. Lock entries are seeded as 0 for level 1, 1 for level 2 and 2 for the rest,
     * star arrays hold tiers, and the score arrays hold points.
     */
    public static int[] arcadeLockArr = null;
    public static int[] challengeLockArr = null;
    public static int[] arcadeStarArr = null;
    public static int[] challengeStarArr = null;
    public static int[] arcadeBestScoreArr = null;
    public static int[] challengeBestScoreArr = null;
    public static int[] arcadeYourScoreArr = null;
    public static int[] challengeYourScoreArr = null;
    public static int[] challengeAceScoreArr = null;
    public static int[] challengeChgScoreArr = null;
    public static int[] challengeFailedScoreArr = null;

    public static Widget arcadeSelectView = null;
    public static Widget arcadeSelectBackBtn = null;
    public static Widget arcadeCoinLabel = null;
    public static Widget arcadeCurrentStarLabel = null;
    public static Widget arcadeTotalStarLabel = null;
    public static Widget challengeSelectView = null;
    public static Widget challengeSelectBackBtn = null;
    public static Widget challengeCoinLabel = null;
    public static Widget failedProgressLabel = null;

    public static int counter = 0;
    public static int total = 0;
    public static int index = 0;

    public static boolean voteShown = true;
    /**
     * Filled in display order by onLoaded for forms 14 and 3, one LevelButton per level, so
     * element i is level i + 1; loadArcadeData and loadChallengeData update them in place. Each
     * vector is cleared before it is refilled, so reloading a select form does not double the
     * entries.
     */
    public static Vector arcadeLevelButtons = new Vector();
    public static Vector challengeLevelButtons = new Vector();
    /**
     * Child names that form 8 looks up into arcadeLabels, in this order, so position i of
     * arcadeLabels always matches position i here.
     */
    public static String[] arcadeLabelNames = {
            "currentlevellabel", //current stage label
            "gamepausebtn",      //pause button
            "coinshowlabel",     //gold icon
            "coincountlabel",    //gold count
    };
    public static Vector arcadeLabels = new Vector();
    /**
     * Child names that form 2 looks up into challengeLabels in this order, one entry per name,
     * kept aligned like arcadeLabels.
     */
    public static String[] challengeLabelNames = {
            "challengescore",     //total score
            "challengeprofram",   //progress frame
            "challengepause",     //pause button
            "chcoinshowlabel",    //ch gold icon
            "chcoincountlabel",   //ch gold count
    };
    public static Vector challengeLabels = new Vector();
    /**
     * Shared by forms 3, 12 and 14. Inside this class it is only set back to true in branches
     * where no press animation starts.
     */
    public static boolean transitionReady = true;

    /**
     * Set by createWidget when the layout asks for a GameForm. Forms 2 and 8 and the replay and
     * next-level buttons call loadLevel on it, so it must be created before any of those run.
     */
    public GameBoard gameForm;
    /**
     * The widget and target state name of the last pressAndGo call, and the widget of the last
     * popIn call. They are kept on the controller that PopInStage and BounceUpStage are built
     * with.
     */
    Widget pressedButton;
    Widget poppedButton;
    String pressedAction;
    public int tickCounter = 0;
    public short phase = 0;
    private boolean arcadeInputEnabled = true;
    private boolean challengeInputEnabled = true;
    /**
     * Starts true and is set false when button 27 of form 6 begins the exit dialog's fade-out.
     */
    boolean exitAllowed = true;
    /**
     * Holds the last choice made in the grade tip dialog and starts true.
     */
    boolean rateChosen = true;
    private boolean menuInputEnabled = true;
    private boolean popupInputEnabled = true;
    /**
     * Current values of the count-up animations in onTimesUp, one per timer. Each is reset to 0
     * when its count ends, so the next result form counts from zero again.
     */
    private int failedTickCount = 0;
    private int comboTickCount = 0;
    private int chainTickCount = 0;
    private int bestScoreTick = 0;
    private int yourScoreTick = 0;
    /**
     * Star tiers computed when a success form loads: 0 to 3 for arcade from the board's star score
     * bounds, and 0 to 2 for challenge from the target and ace scores.
     */
    private int arcadeStarTier = 0;
    private int challengeStarTier = 0;
    private boolean busy = false;

    /**
     * Plays the grade tip dialog's exit, the reverse of its entrance in onLoaded case 9. The
     * background fades from full to 0.001 over 1.0 with a VoteHideAction built on this controller,
     * while the rate and later labels slide 400 out to the left and right over 0.8. A null dialog
     * does nothing. Otherwise rateChosen is written first, so it already holds the choice when the
     * fade starts.
     */
    private void hideGradeTip(Widget dialog, boolean rate) {
        if (dialog != null) {
            this.rateChosen = rate;
            gradeTipBg = dialog.findChild("gradetipbg");
            rateLabel = dialog.findChild("ratelabel");
            laterLabel = dialog.findChild("laterlabel");

            gradeTipBg.setPosition(gradeTipBg.x, gradeTipBg.y);

            rateLabel.setPosition(rateLabel.x, rateLabel.y);
            laterLabel.setPosition(laterLabel.x, laterLabel.y);
            gradeTipBg.setAlpha(1.0F);

            Tween.to(gradeTipBg, 0.001f, 1.0f).a(new VoteHideAction(this));
            Tween.to(rateLabel, rateLabel.x - 400f, rateLabel.y, 0.8f);
            Tween.to(laterLabel, laterLabel.x + 400f, laterLabel.y, 0.8f);
        }
    }

    /**
     * Flips music and sound together, keyed on the music flag alone. When music is on, both are
     * turned off and the sprite gets property value 1; otherwise both are turned on and it gets 0.
     * So with music off and sound off, one press turns both on. The widget's component must be a
     * SpriteAnimation, and a null widget changes nothing.
     */
    private static void toggleMusic(Widget widget) {
        if (widget != null) {
            if (Audio.musicOn) {
                ((SpriteAnimation) widget.component).setProperty((byte) 4, new short[]{1});
                Audio.setMusicOn(false);
                Audio.setSoundOn(false);
            } else {
                ((SpriteAnimation) widget.component).setProperty((byte) 4, new short[]{0});
                Audio.setMusicOn(true);
                Audio.setSoundOn(true);
            }
        }
    }

    /**
     * Starts the press animation of a navigation button. The widget and target state name are
     * stored first, then the button's alpha, position and scale are reset. A tween on the button
     * is then built from the tween engine with 0.1, 0.86, 0.86 and GameLib.tweenManager, and
     * handed a PopInStage built on this controller. The widget must not be null; every caller
     * checks it, or takes it from a form field.
     */
    private void pressAndGo(Widget widget, String targetState) {
        this.pressedButton = widget;
        this.pressedAction = targetState;
        this.pressedButton.setAlpha(1.0F);
        this.pressedButton.setPosition(this.pressedButton.x, this.pressedButton.y);
        this.pressedButton.setScale(this.pressedButton.width * 0.5F, this.pressedButton.height * 0.5F, 1.0F, 1.0F);
        aurelienribon.tweenengine.g tween = aurelienribon.tweenengine.g.a(this.pressedButton, 1, 0.1f).a(0.86f, 0.86f).a(GameLib.tweenManager);
        tween.a(new PopInStage(this));
    }

    /**
     * Re-reads the three arcade arrays from Storage and pushes each level's lock, star and best
     * score into the existing buttons, as level number i + 1. The loop stops at the shortest of
     * the button list and the three arrays, so 81 buttons with a stored array of 50 entries update
     * only the first 50. If any read gives null, it returns before touching a button, though the
     * arrays that were found have already replaced their static fields.
     */
    public static void loadArcadeData() {
        arcadeBestScoreArr = (int[]) Storage.getObject("arcadeBestScoreArr");
        arcadeLockArr = (int[]) Storage.getObject("isArcadeLockArr");
        arcadeStarArr = (int[]) Storage.getObject("arcadeStarArr");

        if (arcadeBestScoreArr == null || arcadeLockArr == null || arcadeStarArr == null)
            return;
        int bestScoreSize = arcadeBestScoreArr.length;
        int lockSize = arcadeLockArr.length;
        int starSize = arcadeStarArr.length;
        int size = arcadeLevelButtons.size();
        for (int i = 0; i < size && i < bestScoreSize && i < lockSize && i < starSize; i++) {
            LevelButton btn = (LevelButton) arcadeLevelButtons.elementAt(i);
            btn.setLevelData((byte) (i + 1), arcadeLockArr[i], (byte) arcadeStarArr[i], arcadeBestScoreArr[i]);
        }
    }

    /**
     * Flips only the sound flag and leaves music as it is. The sprite gets property value 1 when
     * sound turns off and 0 when it turns on, the same values toggleMusic uses.
     */
    private static void toggleSound(Widget widget) {
        if (widget != null) {
            if (Audio.enabled) {
                ((SpriteAnimation) widget.component).setProperty((byte) 4, new short[]{1});
                Audio.setSoundOn(false);
            } else {
                ((SpriteAnimation) widget.component).setProperty((byte) 4, new short[]{0});
                Audio.setSoundOn(true);
            }
        }
    }

    /**
     * Used by the buttons of the failed, pause and success dialogs. It builds a tween on the
     * widget with 0.5 and its x minus 600 at the same y, on GameLib.tweenManager, and hands it a
     * MenuActionRunner holding this controller and the target state name. A null widget skips
     * both, so that state name is never passed on.
     */
    private void slideOutAndGo(Widget widget, String targetState) {
        if (widget != null) {
            aurelienribon.tweenengine.g tween = aurelienribon.tweenengine.g.a(widget, 0, 0.5F).a(widget.getX() - 600f, widget.getY()).a(GameLib.tweenManager);
            tween.a(new MenuActionRunner(this, targetState));
        }
    }

    /**
     * Same steps as loadArcadeData, but for the challenge arrays and challengeLevelButtons. Form
     * 5's button 25 calls it before closing its dialog.
     */
    public static void loadChallengeData(){
        challengeBestScoreArr = (int[])Storage.getObject("challengeBestScoreArr");
        challengeLockArr = (int[])Storage.getObject("isChallengeLockArr");
        challengeStarArr = (int[])Storage.getObject("challengeStarArr");

        if(challengeBestScoreArr == null || challengeLockArr == null
                || challengeStarArr == null){
            return;
        }
        int bestScoreSize = challengeBestScoreArr.length;
        int lockSize = challengeLockArr.length;
        int starSize = challengeStarArr.length;
        int size = challengeLevelButtons.size();
        for(int i=0;i<size&&i<bestScoreSize&&i<lockSize&&i<starSize;i++){
            LevelButton btn = (LevelButton)challengeLevelButtons.elementAt(i);
            btn.setLevelData((byte)(i+1),challengeLockArr[i],(byte)challengeStarArr[i],
                    challengeBestScoreArr[i]);
        }
    }

    /**
     * Gives the main menu's help or vote button its press feedback without a scene change. The
     * widget is kept in poppedButton, its alpha, position and scale are reset, and Tween.scaleTo
     * takes it to 0.86, 0.86 over 0.1 with a BounceUpStage built on this controller. The widget
     * must not be null; both callers check it.
     */
    private void popIn(Widget widget) {
        this.poppedButton = widget;
        this.poppedButton.setAlpha(1.0F);
        this.poppedButton.setPosition(this.poppedButton.x, this.poppedButton.y);
        this.poppedButton.setScale(this.poppedButton.width * 0.5F, this.poppedButton.height * 0.5F, 1.0F, 1.0F);
        Tween.scaleTo(this.poppedButton, 0.86f, 0.86f, 0.1f).a(new BounceUpStage(this));
    }

    /**
     * Entrance for forms 4, 7, 13 and 16. The panel is first moved 600 to the right, and the
     * values handed to the tween are read after that move, so getX() - 600 is the starting x
     * again. For example, a panel at x 100 is set to 700, and 100 is passed to the tween along
     * with 1.0. A null widget is ignored.
     */
    private static void slideInPanel(Widget widget) {
        if (widget != null) {
            widget.setPosition(widget.getX() + 600f, widget.getY());
            aurelienribon.tweenengine.g.a(widget, 0, 1.0F).a(aurelienribon.tweenengine.a.a.b).a(widget.getX() - 600f, widget.getY()).a(GameLib.tweenManager);
        }
    }

    /**
     * Maps layout class names to the custom widgets: GameForm to a GameBoard kept in gameForm,
     * SelectBar to LevelButton, ProgressBar to ArcadeProgress and ChProgressBar to
     * ChallengeProgress. Any other name gives null, and so does an exception from a constructor or
     * a null name, after the stack trace is printed. The select forms cast their container buttons
     * to LevelButton, so those layout nodes must use SelectBar.
     */
    @Override
    public final Widget createWidget(Widget widgetPanel, String widgetClassName) {
        try {
            if (widgetClassName.equals("GameForm")) {
                gameForm = new GameBoard(widgetPanel);
                return gameForm;
            }
            if (widgetClassName.equals("SelectBar")) {
                return new LevelButton(widgetPanel);
            }
            if(widgetClassName.equals("ProgressBar")){
                return new ArcadeProgress(widgetPanel);
            }
            if(widgetClassName.equals("ChProgressBar")){
                return new ChallengeProgress(widgetPanel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Sets up the ads and the widgets of the form that has just been loaded, by its form id.
    @Override
    public final void onLoaded(Widget form) {
        // Every form load starts by hiding the banner. The branches below show it again at the
        // left top for every listed form except 8 and 2, so forms 8, 2, 15, 17 and any unlisted id
        // end up without a banner.
        HualeActivity.hideBanner();
        // Keeps the form itself in a field wherever later code needs it, for example failedDialog,
        // successDialog, pauseDialog, exitDialog, helpDialog and gradeTipDialog for the exit
        // animations.
        if (form.formId == 12) {
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
            mainMenuView = form;
        } else if (form.formId == 6) {
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
            exitDialog = form;
        } else if (form.formId == 9) {
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
            gradeTipDialog = form;
        } else if (form.formId == 5) {
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
        } else if (form.formId == 7) {
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
            failedDialog = form;
        } else if (form.formId == 1) {
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
        } else if (form.formId == 16) {
            // Math.random() returns values from 0 up to but not including 1, so the pass-level ad
            // is shown on about 30 percent of the loads of forms 16 and 4, before the banner.
            if (Math.random() <= 0.3) {
                HualeActivity.showAd(IAd.AD_POS.GAME_PASSLEVEL);
            }
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
            successDialog = form;
        } else if (form.formId == 4) {
            if (Math.random() <= 0.3) {
                HualeActivity.showAd(IAd.AD_POS.GAME_PASSLEVEL);
            }
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
        } else if (form.formId == 8) {
            arcadeGameForm = form;
        } else if (form.formId == 2) {
            challengeView = form;
        } else if (form.formId == 14) {
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
            arcadeSelectView = form;
        } else if (form.formId == 3) {
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
            challengeSelectView = form;
        } else if (form.formId == 13) {
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
            pauseDialog = form;
        } else if (form.formId == 10) {
            HualeActivity.showBanner(IAd.AD_POS.LEFT_TOP);
            helpDialog = form;
        }
        // Any form with a reward_level child that has a component gets that child hidden.
        // findChild is called up to three times with the same name.
        if (form.findChild("reward_level") != null && form.findChild("reward_level").component != null) {
            form.findChild("reward_level").setVisible(false);
        }
        switch (form.formId) {
            case 1: {
                // Form 1 shows the challenge level with its failed score. Storage is synced first,
                // so the level and array read next are current. The score label indexes
                // challengeFailedScoreArr with challengeLevel - 1, so the array must already be in
                // memory or in Storage; form 3 seeds it with 81 zeros. pieceCounts[0] and [1] fill
                // the two bonus labels.
                Storage.sync();
                if (Storage.hasInt("challengeLevel")) {
                    GameBoard.challengeLevel = Storage.getInt("challengeLevel");
                }
                if (Storage.hasObject("challengeFailedScoreArr")) {
                    challengeFailedScoreArr = (int[]) Storage.getObject("challengeFailedScoreArr");
                }
                challengeFailedLevelLabel = form.findChild("challengefailedlevel");
                challengeFailedScoreLabel = form.findChild("chfailedscore");
                failedBonusScoreLabel = form.findChild("fbonusscore");
                failedBonusCountLabel = form.findChild("fbonuscount");
                ((TextComponent) challengeFailedLevelLabel.component).setText(String.valueOf(GameBoard.challengeLevel));
                ((TextComponent) challengeFailedScoreLabel.component).setText(String.valueOf(challengeFailedScoreArr[GameBoard.challengeLevel - 1]));
                ((TextComponent) failedBonusScoreLabel.component).setText(String.valueOf(GameBoard.pieceCounts[0]));
                ((TextComponent) failedBonusCountLabel.component).setText(String.valueOf(GameBoard.pieceCounts[1]));
                break;
            }
            case 2: {
                // Form 2 starts a challenge level. The level stored under challengeLevel takes
                // priority over the in-memory value, and resetGame runs before loadLevel, as in
                // every reset-and-load pair in this class. The background uses the animation name
                // and variant that GameBoard holds.
                if (Storage.hasInt("challengeLevel")) {
                    GameBoard.challengeLevel = Storage.getInt("challengeLevel");
                }
                GameBoard.resetGame();
                gameForm.loadLevel(GameBoard.challengeLevel);
                challengeBg = form.findChild("challengebg");
                challengeBg.setAnimation(ComponentFactory.load(GameBoard.bgAnimName, (short) GameBoard.bgAnimVariant));

                minuteLabel = form.findChild("minutelabel");
                secondLabel = form.findChild("secondlabel");
                colonLabel = form.findChild("dianlabel");
                challengeScoreLabel = form.findChild("challengescore");

                chCoinShowLabel = form.findChild("chcoinshowlabel");
                chCoinCountLabel = form.findChild("chcoincountlabel");

                bonusOfShowLabel = form.findChild("bonusofshow");
                bonusOfCountLabel = form.findChild("bonusofcount");

                bonusBg = form.findChild("bonusbg");
                bonusOfProBar = form.findChild("bonusofpro");
                bonusOfFrame = form.findChild("bonusoffram");
                // The bonus progress bar and its frame start hidden on each load.
                bonusOfProBar.setVisible(false);
                bonusOfFrame.setVisible(false);

                ((SpriteAnimation)chCoinShowLabel.component).setProperty((byte)4,new short[]{0});

                // The minute and second labels start at 00 and are only set when the child is
                // present.
                if (minuteLabel != null) {
                    ((TextComponent) minuteLabel.component).setText("00");
                }
                if (secondLabel != null) {
                    ((TextComponent) secondLabel.component).setText("00");
                }
                chProgressLabel = form.findChild("chprograsslabel");
                chLevelCharLabel = form.findChild("chlevelchar");
                // challengeLabels is cleared and rebuilt on each load, one entry per
                // challengeLabelNames element in the same order.
                challengeLabels.clear();
                for (int i = 0; i < challengeLabelNames.length; i++) {
                    Widget label = form.findChild(challengeLabelNames[i]);
                    challengeLabels.addElement(label);
                }

                // Coins come from the Storage key gameFold when present; otherwise the in-memory
                // count is shown. Forms 3, 8 and 14 read the same key.
                if (Storage.hasInt("gameFold")) {
                    GameBoard.coinCount = Storage.getInt("gameFold");
                }
                if (chCoinCountLabel != null) {
                    ((TextComponent) chCoinCountLabel.component).setText(String.valueOf(GameBoard.coinCount));
                }
                // The handler under key 4 is an ExitBackHandler built on this controller; form 8
                // uses a DismissBackHandler instead.
                form.setHandler(4, new ExitBackHandler(this));
                break;
            }
            case 3: {
                // Form 3 is the challenge level list. The cup label counts the levels whose stored
                // star value is 2 or more, so stars 2, 1, 2, 0 give 2; form 14 instead sums its
                // arcade star values.
                challengeSelectBackBtn = form.findChild("chselectback");
                challengeCoinLabel = form.findChild("chcoinlabel");
                challengePauseBtn = form.findChild("challengepause");
                currentCupLabel = form.findChild("currentcup");
                int totalStarCount = 0;
                if (Storage.hasObject("challengeStarArr")) {
                    challengeStarArr = (int[]) Storage.getObject("challengeStarArr");
                    for (int i = 0; i < challengeStarArr.length; i++) {
                        if(challengeStarArr[i] >= 2) {
                            totalStarCount++;
                        }
                    }
                } else if(challengeStarArr == null){
                    challengeStarArr = new int[81];
                    for (int i = 0; i < challengeStarArr.length; i++) {
                        challengeStarArr[i] = 0;
                    }
                    Storage.put("challengeStarArr", challengeStarArr);
                }
                ((TextComponent)currentCupLabel.component).setText(String.valueOf(totalStarCount));

                if (Storage.hasInt("gameFold")) {
                    GameBoard.coinCount = Storage.getInt("gameFold");
                }
                ((TextComponent) challengeCoinLabel.component).setText(String.valueOf(GameBoard.coinCount));

                // Each remaining array is seeded only when it is neither in Storage nor in memory.
                // Locks start as 0 for level 1, 1 for level 2 and 2 for every later level, and
                // scores start as 0.
                if (!Storage.hasObject("isChallengeLockArr") && challengeLockArr == null) {
                    challengeLockArr = new int[81];
                    for (int i = 0; i < challengeLockArr.length; i++) {
                        challengeLockArr[i] = 2;
                    }
                    challengeLockArr[0] = 0;
                    challengeLockArr[1] = 1;
                    Storage.put("isChallengeLockArr", challengeLockArr);
                }
                if (!Storage.hasObject("challengeBestScoreArr") && challengeBestScoreArr == null) {
                    challengeBestScoreArr = new int[81];
                    for (int i = 0; i < challengeBestScoreArr.length; i++) {
                        challengeBestScoreArr[i] = 0;
                    }
                    Storage.put("challengeBestScoreArr", challengeBestScoreArr);
                }
                if (!Storage.hasObject("challengeYourScoreArr") && challengeYourScoreArr == null) {
                    challengeYourScoreArr = new int[81];
                    for (int i = 0; i < challengeYourScoreArr.length; i++) {
                        challengeYourScoreArr[i] = 0;
                    }
                    Storage.put("challengeYourScoreArr", challengeYourScoreArr);
                }
                if (!Storage.hasObject("challengeFailedScoreArr") && challengeFailedScoreArr == null) {
                    challengeFailedScoreArr = new int[81];
                    for (int i = 0; i < challengeFailedScoreArr.length; i++) {
                        challengeFailedScoreArr[i] = 0;
                    }
                    Storage.put("challengeFailedScoreArr", challengeFailedScoreArr);
                }
                // The list is rebuilt from scratch: the button vector is cleared, and the stored
                // arrays are re-read so the buttons show what Storage holds rather than older
                // in-memory copies.
                challengeLevelButtons.clear();
                if (Storage.hasObject("isChallengeLockArr")) {
                    challengeLockArr = (int[]) Storage.getObject("isChallengeLockArr");
                }
                if (Storage.hasObject("challengeStarArr")) {
                    challengeStarArr = (int[]) Storage.getObject("challengeStarArr");
                }
                if (Storage.hasObject("challengeBestScoreArr")) {
                    challengeBestScoreArr = (int[]) Storage.getObject("challengeBestScoreArr");
                }
                // the template button from the layout becomes the first entry of a scroll list of 81 levels
                LevelButton templateButton = (LevelButton) form.findChild("chcontainerbtn");
                // The template keeps the layout's position and size as level 1. It is taken out of
                // the form and put first in the ScrollList, and each copy is offset by the
                // template height times i; with a height of 100, level 5 sits 400 from level 1.
                templateButton.setLevelData((byte) 1, challengeLockArr[0], (byte) challengeStarArr[0], challengeBestScoreArr[0]);
                form.removeChild(templateButton);
                ScrollList list = new ScrollList(form);
                list.x = 0.0f;
                // list.y is the template's y minus its height plus 60, and the list is six button
                // heights plus 70 tall, so a height of 100 gives 670.
                list.y = templateButton.y - templateButton.height + 60f;
                list.width = Config.CONF_SCREEN_WIDTH;
                list.height = templateButton.height * 6 + 70;
                list.addChild(templateButton);
                challengeLevelButtons.addElement(templateButton);
                // Indices 1 to 80 are read from all three arrays, so each needs at least 81
                // entries at this point.
                for (int i = 1; i < 81; i++) {
                    LevelButton levelButton = new LevelButton(form);
                    levelButton.copyFrom(templateButton);
                    levelButton.setLevelData((byte) (i + 1), challengeLockArr[i], (byte) challengeStarArr[i], challengeBestScoreArr[i]);
                    levelButton.offsetY(templateButton.height * i);
                    list.addChild(levelButton);
                    challengeLevelButtons.addElement(levelButton);
                }
                form.addChild(list);
                list.refresh();
                // The scroll offset is minus the first button's height times the level minus one,
                // so level 5 with a height of 100 scrolls to -400.
                if (Storage.hasInt("challengeLevel")) {
                    GameBoard.challengeLevel = Storage.getInt("challengeLevel");
                }
                // scroll to the current level
                if (challengeLevelButtons != null && challengeLevelButtons.size() > 0) {
                    list.scrollTo(-((LevelButton) challengeLevelButtons.firstElement()).height * (GameBoard.challengeLevel - 1));
                }
                ((SpriteAnimation) form.findChild("chselectdownlabel").component).setProperty((byte) 4, new short[]{1});
                break;
            }
            case 4: {
                // Form 4 follows a won challenge. Storage is synced and the level and the best and
                // ace arrays are re-read, then the labels show the level, that level's best score
                // and the two piece counts.
                Storage.sync();
                if (Storage.hasInt("challengeLevel")) {
                    GameBoard.challengeLevel = Storage.getInt("challengeLevel");
                }
                if (Storage.hasObject("challengeBestScoreArr")) {
                    challengeBestScoreArr = (int[]) Storage.getObject("challengeBestScoreArr");
                }
                if (Storage.hasObject("challengeAceScoreArr")) {
                    challengeAceScoreArr = (int[]) Storage.getObject("challengeAceScoreArr");
                }
                challengeSucLevelLabel = form.findChild("chsuclevel");
                challengeBestScoreLabel = form.findChild("bestchscore");
                challengeSucStarIcon = form.findChild("chsucstar");

                sucBonusScoreLabel = form.findChild("sbonusscore");
                sucBonusCountLabel = form.findChild("sbonuscount");

                ((TextComponent) challengeSucLevelLabel.component).setText(String.valueOf(GameBoard.challengeLevel));
                ((TextComponent) challengeBestScoreLabel.component).setText(String.valueOf(challengeBestScoreArr[GameBoard.challengeLevel - 1]));
                ((TextComponent) sucBonusScoreLabel.component).setText(String.valueOf(GameBoard.pieceCounts[0]));
                ((TextComponent) sucBonusCountLabel.component).setText(String.valueOf(GameBoard.pieceCounts[1]));

                // The star icon is hidden on this form. The tier compares this level's
                // challengeYourScoreArr entry with challengeChgScoreArr and challengeAceScoreArr,
                // which form 5 fills. With the level 1 defaults of 20000 and 40000, a score of
                // 25000 gives tier 1 and 40000 gives tier 2. These three arrays are used as they
                // are in memory, not re-read here.
                challengeSucStarIcon.setVisible(false);
                if (challengeYourScoreArr[GameBoard.challengeLevel - 1] < challengeChgScoreArr[GameBoard.challengeLevel - 1]) {
                    challengeStarTier = 0;
                } else if (challengeYourScoreArr[GameBoard.challengeLevel - 1] < challengeAceScoreArr[GameBoard.challengeLevel - 1]) {
                    challengeStarTier = 1;
                } else {
                    challengeStarTier = 2;
                }
                if (Storage.hasObject("challengeStarArr")) {
                    challengeStarArr = (int[]) Storage.getObject("challengeStarArr");
                }
                // The saved star value only rises. A tier lower than or equal to the saved one
                // leaves both the array and Storage as they are, and only a raise is written back.
                if (challengeStarArr[GameBoard.challengeLevel - 1] < challengeStarTier) {
                    challengeStarArr[GameBoard.challengeLevel - 1] = challengeStarTier;
                    Storage.put("challengeStarArr", challengeStarArr);
                }
                // Unlocks after a win at level L, whose entry is index L - 1. In the general
                // branch, if entry L is 1 it becomes 0 and entry L + 1 becomes 1, so winning level
                // 1 turns the seed 0, 1, 2 into 0, 0, 1. Levels 80 and 81 take their own branches,
                // so no write reaches index 81 of the 81 entries. For level 81, entry 80 is set to
                // 0 and saved every time.
                if (Storage.hasObject("isChallengeLockArr")) {
                    challengeLockArr = (int[]) Storage.getObject("isChallengeLockArr");
                }
                if(GameBoard.challengeLevel-1 == 79){
                    if(challengeLockArr[79] == 1){
                        challengeLockArr[79] = 0;
                        challengeLockArr[80] = 1;
                        Storage.put("isChallengeLockArr",challengeLockArr);
                    }
                } else if(GameBoard.challengeLevel-1 == 80){
                    challengeLockArr[80] = 0;
                    Storage.put("isChallengeLockArr",challengeLockArr);
                }else {
                    if (challengeLockArr[GameBoard.challengeLevel - 1 + 1] == 1) {
                        challengeLockArr[GameBoard.challengeLevel - 1 + 1] = 0;      // 0: unlocked 1: next to unlock 2: locked
                        challengeLockArr[GameBoard.challengeLevel - 1 + 2] = 1;
                        Storage.put("isChallengeLockArr", challengeLockArr);
                    }
                }
                slideInPanel(form);
                break;
            }
            case 5: {
                // Form 5 shows, for the stored challenge level, the challenge target, the ace
                // target and the player's score, each read at index level - 1.
                if (Storage.hasInt("challengeLevel")) {
                    GameBoard.challengeLevel = Storage.getInt("challengeLevel");
                }
                ((TextComponent) form.findChild("chlevel").component).setText(String.valueOf(GameBoard.challengeLevel));
                if (!Storage.hasObject("challengeChgScoreArr")) {
                    if (challengeChgScoreArr == null) {
                        // Default targets grow by 1000 every five levels, because (i + 1) / 5 is
                        // integer division done before Math.floor. Indices 0 to 3 give 20000,
                        // index 4 gives 21000 and index 80 gives 20000 + 16 * 1000 = 36000. The
                        // defaults are created and saved only when the array is neither stored nor
                        // in memory, and a stored array always replaces the field.
                        challengeChgScoreArr = new int[81];
                        for (int i = 0; i < challengeChgScoreArr.length; i++) {
                                challengeChgScoreArr[i] = (int)(Math.floor((i+1)/5) *1000 + 20000);
                        }
                        Storage.put("challengeChgScoreArr", challengeChgScoreArr);
                    }
                } else {
                    challengeChgScoreArr = (int[]) Storage.getObject("challengeChgScoreArr");
                }

                if (!Storage.hasObject("challengeAceScoreArr")) {
                    if (challengeAceScoreArr == null) {
                        // Ace targets use the same step on a 40000 base, so index 0 gives 40000
                        // and index 80 gives 56000. Each ace default is 20000 above the challenge
                        // default of the same level.
                        challengeAceScoreArr = new int[81];
                        for (int i = 0; i < challengeAceScoreArr.length; i++) {
                                challengeAceScoreArr[i] = (int)(Math.floor((i+1)/5) * 1000 + 40000);
                        }
                        Storage.put("challengeAceScoreArr", challengeAceScoreArr);
                    }
                } else {
                    challengeAceScoreArr = (int[]) Storage.getObject("challengeAceScoreArr");
                }

                // challengeYourScoreArr is only re-read here, never seeded, so the label depends
                // on Storage or on the seeding done by form 3.
                if (Storage.hasObject("challengeYourScoreArr")) {
                    challengeYourScoreArr = (int[]) Storage.getObject("challengeYourScoreArr");
                }

                ctChScoreLabel = form.findChild("ctchscore");
                ctAceScoreLabel = form.findChild("ctacescore");
                ctYourScoreLabel = form.findChild("ctyourscore");

                ((TextComponent) ctChScoreLabel.component).setText(String.valueOf(challengeChgScoreArr[GameBoard.challengeLevel - 1]));
                ((TextComponent) ctAceScoreLabel.component).setText(String.valueOf(challengeAceScoreArr[GameBoard.challengeLevel - 1]));
                ((TextComponent) ctYourScoreLabel.component).setText(String.valueOf(challengeYourScoreArr[GameBoard.challengeLevel - 1]));

                break;
            }
            case 6: {
                // Form 6 is the exit dialog. Audio is paused, and the yes and no buttons start 400
                // to the left and right and slide back over 0.8, while the background fades from
                // 0.001 to 1.0 over 1.0. Button 27 plays this in reverse.
                exitBg = form.findChild("exitbg");
                exitYesBtn = form.findChild("yesbtn");
                exitNoBtn = form.findChild("nobtn");
                Audio.pause();
                if (form != null) {
                    exitBg = form.findChild("exitbg");
                    exitYesBtn = form.findChild("yesbtn");
                    exitNoBtn = form.findChild("nobtn");
                    exitBg.setPosition(exitBg.x, exitBg.y);
                    exitYesBtn.setPosition(exitYesBtn.x - 400f, exitYesBtn.y);
                    exitNoBtn.setPosition(exitNoBtn.x + 400f, exitNoBtn.y);
                    exitBg.setAlpha(0.001F);
                    Tween.to(exitBg, 1.0f, 1.0f);
                    Tween.to(exitYesBtn, exitYesBtn.x + 400f, exitYesBtn.y, 0.8f);
                    Tween.to(exitNoBtn, exitNoBtn.x - 400f, exitNoBtn.y, 0.8f);
                }
                break;
            }
            case 7: {
                // Form 7 follows a lost arcade level. It syncs Storage, plays the failure sound
                // when sound is enabled, puts the stored arcade level in its label, then slides
                // the panel in.
                Storage.sync();
                if (Audio.enabled) {
                    Audio.play("zuma_failed.mp3");
                }
                if (Storage.hasInt("arcadeLevel")) {
                    GameBoard.arcadeLevel = Storage.getInt("arcadeLevel");
                }
                ((TextComponent) form.findChild("failedlevel").component).setText(String.valueOf(GameBoard.arcadeLevel));
                failedProgressLabel = form.findChild("failedprogress");
                failedReplayBtn = form.findChild("failedreplay");
                failedMenuBtn = form.findChild("failedmenu");
                failedBg = form.findChild("failedbg");
                slideInPanel(form);
                // The count-up timer is registered only while failedProgressTimer holds -8, the
                // value onTimesUp writes back when the count ends, so a reload during a running
                // count adds no second timer. The label is first set to the final progress; the
                // first tick then shows 1 and the count climbs back to it.
                if (GameBoard.failedProgressTimer == -8) {
                    GameBoard.failedProgressTimer = TimerManager.addEventListener(this, 10, (byte) 2, 0, null);
                }
                ((TextComponent) failedProgressLabel.component).setText(String.valueOf(GameBoard.progress));
                break;
            }
            case 8: {
                // Form 8 starts an arcade level. The stored level is read, the background takes
                // the board's animation, and arcadeLabels is rebuilt in arcadeLabelNames order.
                // The level and coin labels are filled before resetGame, loadLevel and startLevel
                // run with GameBoard.gameMode. The game music starts, and the back handler under
                // key 4 is a DismissBackHandler.
                if (Storage.hasInt("arcadeLevel")) {
                    GameBoard.arcadeLevel = Storage.getInt("arcadeLevel");
                }
                gameBg = form.findChild("gamebg");
                gameBg.setAnimation(ComponentFactory.load(GameBoard.bgAnimName, (short) GameBoard.bgAnimVariant));
                levelCharLabel = form.findChild("levelchar");
                arcadeLabels.clear();
                for (int i = 0; i < arcadeLabelNames.length; i++) {
                    Widget label = form.findChild(arcadeLabelNames[i]);
                    arcadeLabels.addElement(label);
                }
                currentLevelLabel = form.findChild("currentlevellabel");
                progressFrame = form.findChild("progressfram");
                gamePauseBtn = form.findChild("gamepausebtn");
                levelLabel = form.findChild("levellabel");
                coinCountLabel = form.findChild("coincountlabel");

                coinShowLabel = form.findChild("coinshowlabel");
                ((SpriteAnimation)coinShowLabel.component).setProperty((byte)4,new short[]{0});
                ((TextComponent) currentLevelLabel.component).setText(String.valueOf(GameBoard.arcadeLevel));
                if (Storage.hasInt("gameFold")) {
                    GameBoard.coinCount = Storage.getInt("gameFold");
                }
                ((TextComponent) coinCountLabel.component).setText(String.valueOf(GameBoard.coinCount));
                GameBoard.resetGame();
                gameForm.loadLevel(GameBoard.arcadeLevel);
                GameBoard.startLevel(GameBoard.arcadeLevel, GameBoard.gameMode);
                Audio.playMusic("zuma_gamebg.mp3");
                form.setHandler(4, new DismissBackHandler(this));
                break;
            }
            case 9: {
                // Form 9 is the grade tip dialog. The widgets are looked up on the form and again
                // on gradeTipDialog, which the first switch has just set to this same form. The
                // labels start 400 out to each side and slide in over 0.8, while the background
                // fades from 0.001 to 1.0 with an IdleStep built on this controller.
                gradeTipBg = form.findChild("gradetipbg");
                rateLabel = form.findChild("ratelabel");
                laterLabel = form.findChild("laterlabel");

                Widget widget = gradeTipDialog;
                if (widget != null) {
                    gradeTipBg = widget.findChild("gradetipbg");
                    rateLabel = widget.findChild("ratelabel");
                    laterLabel = widget.findChild("laterlabel");

                    gradeTipBg.setPosition(gradeTipBg.x, gradeTipBg.y);

                    rateLabel.setPosition(rateLabel.x - 400f, rateLabel.y);
                    laterLabel.setPosition(laterLabel.x + 400f, laterLabel.y);
                    gradeTipBg.setAlpha(0.001F);

                    Tween.to(gradeTipBg, 1.0f, 1.0f).a(new IdleStep(this));
                    Tween.to(rateLabel, rateLabel.x + 400f, rateLabel.y, 0.8f);
                    Tween.to(laterLabel, laterLabel.x - 400f, laterLabel.y, 0.8f);
                }
                break;
            }
            case 10: {
                // Form 10 is the help screen. The back button starts 400 to the right and slides
                // back in over 0.8.
                if (form != null) {
                    helpBg = form.findChild("helpbg");
                    helpBackBtn = form.findChild("helpbackbtn");
                    helpBackBtn.setPosition(helpBackBtn.x + 400f, helpBackBtn.y);
                    helpBg.setAlpha(0.01F);
                    // The background fades from 0.01 to 0.97 over 1.0, and FinishStep is
                    // chained to the fade.
                    Tween.to(helpBg, 0.97F, 1.0f).a(new FinishStep(this));
                    Tween.to(helpBackBtn, helpBackBtn.x - 400f, helpBackBtn.y, 0.8f);
                }
                break;
            }
            case 12: {
                // Form 12 holds the main menu buttons. Menu music starts, and the vote button is
                // shown only while voteShown is true. A stored voteShow value replaces the field;
                // otherwise it keeps its current value, which starts as true.
                Audio.playMusic("zuma_menu.mp3");
                mainVoteBtn = form.findChild("mainvote");
                mainHelpBtn = form.findChild("mainhelp");
                mainMusicBtn = form.findChild("mainmusic");
                mainSoundBtn = form.findChild("mainsound");
                arcadeBtn = form.findChild("arcadebtn");
                if (Storage.hasBoolean("voteShow")) voteShown = Storage.getBoolean("voteShow");
                if(!voteShown) {
                    mainVoteBtn.setVisible(false);
                } else
                    mainVoteBtn.setVisible(true);

                // The music and sound icons are set from the current flags, 0 for on and 1 for
                // off, and each flag is written back with the value it already has.
                if (Audio.musicOn) {
                    ((SpriteAnimation) mainMusicBtn.component).setProperty((byte) 4, new short[]{0});
                    Audio.setMusicOn(true);
                } else {
                    ((SpriteAnimation) mainMusicBtn.component).setProperty((byte) 4, new short[]{1});
                    Audio.setMusicOn(false);
                }
                if (Audio.enabled) {
                    Audio.setSoundOn(true);
                    ((SpriteAnimation) mainSoundBtn.component).setProperty((byte) 4, new short[]{0});
                } else {
                    Audio.setSoundOn(false);
                    ((SpriteAnimation) mainSoundBtn.component).setProperty((byte) 4, new short[]{1});
                }
                // Entrance: the music, sound and help buttons move 100 left, and the arcade,
                // challenge and more-games buttons move 100 down. Here only the music and arcade
                // buttons get tweens back, each over 0.8, one with a SlideRightStart and one with
                // a SlideDownStart built on this controller.
                if (form != null) {
                    mainMusicBtn = form.findChild("mainmusic");
                    mainSoundBtn = form.findChild("mainsound");
                    mainHelpBtn = form.findChild("mainhelp");
                    mainMusicBtn.setPosition(mainMusicBtn.x - 100f, mainMusicBtn.y);
                    mainSoundBtn.setPosition(mainSoundBtn.x - 100f, mainSoundBtn.y);
                    mainHelpBtn.setPosition(mainHelpBtn.x - 100f, mainHelpBtn.y);
                    arcadeBtn = form.findChild("arcadebtn");
                    challengeBtn = form.findChild("challengebtn");
                    moreGameBtn = form.findChild("moregamebtn");
                    arcadeBtn.setPosition(arcadeBtn.x, arcadeBtn.y + 100f);
                    challengeBtn.setPosition(challengeBtn.x, challengeBtn.y + 100f);
                    moreGameBtn.setPosition(moreGameBtn.x, moreGameBtn.y + 100f);
                    Tween.to(mainMusicBtn, mainMusicBtn.x + 100f, mainMusicBtn.y, 0.8f).a(new SlideRightStart(this));
                    Tween.to(arcadeBtn, arcadeBtn.x, arcadeBtn.y - 100f, 0.8f).a(new SlideDownStart(this));
                }
                break;
            }
            case 13: {
                // Form 13 pauses play. Effects are refreshed, playing is cleared, the timer under
                // GameBoard.chainOffset is paused and the board is halted. When the mode, read
                // from Storage if stored, is challenge, the challenge timer is paused too.
                Storage.sync();
                GameBoard.refreshEffects();
                GameBoard.playing = false;
                TimerManager.pause(GameBoard.chainOffset);
                GameBoard.boardHalted = true;
                if (Storage.hasString("gameMode")) {
                    GameBoard.gameMode = Storage.getString("gameMode");
                }
                if (GameBoard.gameMode.equals("challenge")) {
                    TimerManager.pause(GameBoard.challengeTimer);
                }

                slideInPanel(form);
                pauseMusicBtn = form.findChild("pausemusicbtn");
                pauseSoundBtn = form.findChild("pausesoundbtn");

                // The pause icons show the current flags, 0 for on and 1 for off, matching the
                // values toggleMusic and toggleSound set.
                if (Audio.musicOn) {
                    ((SpriteAnimation) pauseMusicBtn.component).setProperty((byte) 4, new short[]{0});
                } else {
                    ((SpriteAnimation) pauseMusicBtn.component).setProperty((byte) 4, new short[]{1});
                }
                if (Audio.enabled) {
                    ((SpriteAnimation) pauseSoundBtn.component).setProperty((byte) 4, new short[]{0});
                } else {
                    ((SpriteAnimation) pauseSoundBtn.component).setProperty((byte) 4, new short[]{1});
                }
                break;
            }
            case 14: {
                // Form 14 is the arcade level list. Stored star values are summed, so stars 3, 1,
                // 0 give 4, and the total label shows the maximum of 81 * 3 = 243.
                arcadeSelectBackBtn = form.findChild("selectback");
                arcadeCoinLabel = form.findChild("coinlabel");
                arcadeTotalStarLabel = form.findChild("totalstarlabel");
                arcadeCurrentStarLabel = form.findChild("currentstarlabel");
                int totalStarCount = 0;
                if (Storage.hasObject("arcadeStarArr")) {
                    arcadeStarArr = (int[]) Storage.getObject("arcadeStarArr");
                    for (int i = 0; i < arcadeStarArr.length; i++) {
                        if(arcadeStarArr[i] != 0) {
                            totalStarCount += arcadeStarArr[i];
                        }
                    }
                } else {
                    if (arcadeStarArr == null) {
                        arcadeStarArr = new int[81];
                        for (int i = 0; i < arcadeStarArr.length; i++) {
                            arcadeStarArr[i] = 0;
                        }
                        Storage.put("arcadeStarArr", arcadeStarArr);
                    }
                }
                ((TextComponent)arcadeCurrentStarLabel.component).setText(String.valueOf(totalStarCount));
                ((TextComponent)arcadeTotalStarLabel.component).setText(String.valueOf(81*3));
                if (Storage.hasInt("gameFold")) {
                    GameBoard.coinCount = Storage.getInt("gameFold");
                }
                ((TextComponent) arcadeCoinLabel.component).setText(String.valueOf(GameBoard.coinCount));

                // Seeding and rebuilding follow the same rules as form 3. Each array is created
                // only when it is neither stored nor in memory, and the arcade side has no failed
                // score array.
                if (!Storage.hasObject("isArcadeLockArr") && arcadeLockArr == null) {
                    arcadeLockArr = new int[81];
                    for (int i = 0; i < arcadeLockArr.length; i++) {
                        arcadeLockArr[i] = 2;
                    }
                    arcadeLockArr[0] = 0;
                    arcadeLockArr[1] = 1;
                    Storage.put("isArcadeLockArr", arcadeLockArr);
                }
                if (!Storage.hasObject("arcadeBestScoreArr") && arcadeBestScoreArr == null) {
                    arcadeBestScoreArr = new int[81];
                    for (int i = 0; i < arcadeBestScoreArr.length; i++) {
                        arcadeBestScoreArr[i] = 0;
                    }
                    Storage.put("arcadeBestScoreArr", arcadeBestScoreArr);
                }
                if (!Storage.hasObject("arcadeYourScoreArr") && arcadeYourScoreArr == null) {
                    arcadeYourScoreArr = new int[81];
                    for (int i = 0; i < arcadeYourScoreArr.length; i++) {
                        arcadeYourScoreArr[i] = 0;
                    }
                    Storage.put("arcadeYourScoreArr", arcadeYourScoreArr);
                }
                // The vector is cleared and the arrays are re-read from Storage before the buttons
                // are built, so each button shows the stored values.
                arcadeLevelButtons.clear();
                if (Storage.hasObject("isArcadeLockArr")) {
                    arcadeLockArr = (int[]) Storage.getObject("isArcadeLockArr");
                }
                if (Storage.hasObject("arcadeStarArr")) {
                    arcadeStarArr = (int[]) Storage.getObject("arcadeStarArr");
                }

                if (Storage.hasObject("arcadeBestScoreArr")) {
                    arcadeBestScoreArr = (int[]) Storage.getObject("arcadeBestScoreArr");
                }
                // the template button from the layout becomes the first entry of a scroll list of 81 levels
                LevelButton templateButton = (LevelButton) form.findChild("containerbtn");
                // Built like the challenge list, with containerbtn as the template and the arcade
                // arrays; every array needs at least 81 entries.
                templateButton.setLevelData((byte) 1, arcadeLockArr[0], (byte) arcadeStarArr[0], arcadeBestScoreArr[0]);
                form.removeChild(templateButton);
                ScrollList list = new ScrollList(form);
                list.x = 0.0f;
                list.y = templateButton.y - templateButton.height + 60f;
                list.width = Config.CONF_SCREEN_WIDTH;
                list.height = templateButton.height * 6 + 70;
                list.addChild(templateButton);
                arcadeLevelButtons.addElement(templateButton);
                for (int i = 1; i < 81; i++) {
                    LevelButton levelButton = new LevelButton(form);
                    levelButton.copyFrom(templateButton);
                    levelButton.setLevelData((byte) (i + 1), arcadeLockArr[i], (byte) arcadeStarArr[i], arcadeBestScoreArr[i]);
                    levelButton.offsetY(templateButton.height * i);
                    list.addChild(levelButton);
                    arcadeLevelButtons.addElement(levelButton);
                }
                form.addChild(list);
                list.refresh();
                if (Storage.hasInt("arcadeLevel")) {
                    GameBoard.arcadeLevel = Storage.getInt("arcadeLevel");
                }
                // scroll to the current level
                if (arcadeLevelButtons != null && arcadeLevelButtons.size() > 0) {
                    // As in form 3, level 5 with a button height of 100 scrolls to -400.
                    list.scrollTo(-((LevelButton) arcadeLevelButtons.firstElement()).height * (GameBoard.arcadeLevel - 1));
                }
                ((SpriteAnimation) form.findChild("selectdownlabel").component).setProperty((byte) 4, new short[]{0});
                break;
            }
            case 15: {
                Log.e("tah", "进入skpalsh");
                break;
            }
            case 16: {
                // Form 16 follows a won arcade level. It syncs Storage, plays the success sound
                // when sound is enabled, gives the star icon animation 4 of UI_gameform and slides
                // the panel in. Best combo and chain come from Storage when stored.
                Storage.sync();
                if (Audio.enabled) {
                    Audio.play("zuma_success.mp3");
                }
                successLevelLabel = form.findChild("successlevel");
                successComboLabel = form.findChild("successcombo");
                successChainLabel = form.findChild("successchain");
                successBestScoreLabel = form.findChild("successbestscore");
                successYourScoreLabel = form.findChild("sucyourscore");
                successStarIcon = form.findChild("successstar");
                successContinueBtn = form.findChild("successcontinue");
                successRestartBtn = form.findChild("successrestart");
                successQuitBtn = form.findChild("successquit");

                successStarIcon.setAnimation(ComponentFactory.load("UI_gameform", 4));

                slideInPanel(form);
                if (Storage.hasInt("gameCombo")) {
                    GameBoard.bestCombo = Storage.getInt("gameCombo");
                }
                if (Storage.hasInt("gameChain")) {
                    GameBoard.bestChain = Storage.getInt("gameChain");
                }
                if (Storage.hasInt("arcadeLevel")) {
                    GameBoard.arcadeLevel = Storage.getInt("arcadeLevel");
                }
                // Same unlock rule as form 4, applied to the arcade lock array and arcadeLevel.
                if(Storage.hasObject("isArcadeLockArr")){
                    arcadeLockArr = (int[])Storage.getObject("isArcadeLockArr");
                }

                if(GameBoard.arcadeLevel-1 == 79){
                    if(arcadeLockArr[79] == 1){
                        arcadeLockArr[79] = 0;
                        arcadeLockArr[80] = 1;
                        Storage.put("isArcadeLockArr",arcadeLockArr);
                    }
                }else if(GameBoard.arcadeLevel-1 == 80){
                    arcadeLockArr[80] = 0;
                    Storage.put("isArcadeLockArr",arcadeLockArr);
                } else {
                    if (arcadeLockArr[GameBoard.arcadeLevel - 1 + 1] == 1) {
                        arcadeLockArr[GameBoard.arcadeLevel - 1 + 1] = 0;      // 0: unlocked 1: next to unlock 2: locked
                        arcadeLockArr[GameBoard.arcadeLevel - 1 + 2] = 1;
                        Storage.put("isArcadeLockArr", arcadeLockArr);
                    }
                }

                // Both score arrays need an entry for the current level. Form 14 seeds both with
                // 81 zeros when neither Storage nor memory has them.
                if (Storage.hasObject("arcadeBestScoreArr")) {
                    arcadeBestScoreArr = (int[]) Storage.getObject("arcadeBestScoreArr");
                }
                if (Storage.hasObject("arcadeYourScoreArr")) {
                    arcadeYourScoreArr = (int[]) Storage.getObject("arcadeYourScoreArr");
                }
                if (Storage.hasInt("gameChain")) {
                    GameBoard.bestChain = Storage.getInt("gameChain");
                }
                if (Storage.hasInt("gameCombo")) {
                    GameBoard.bestCombo = Storage.getInt("gameCombo");
                }

                // timers that count the result labels up, see onTimesUp
                if (GameBoard.comboCountTimer == -9) {
                    // Each count-up timer is registered only while its id holds its idle value:
                    // -9, -11, -12 or -13. onTimesUp writes that value back when the count ends.
                    GameBoard.comboCountTimer = TimerManager.addEventListener(this, 100, (byte) 2, 0, null);
                }
                if (GameBoard.chainCountTimer == -11) {
                    GameBoard.chainCountTimer = TimerManager.addEventListener(this, 50, (byte) 2, 0, null);
                }
                if (GameBoard.bestScoreTimer == -12) {
                    GameBoard.bestScoreTimer = TimerManager.addEventListener(this, 30, (byte) 2, 0, null);
                }
                if (GameBoard.yourScoreTimer == -13) {
                    GameBoard.yourScoreTimer = TimerManager.addEventListener(this, 30, (byte) 2, 0, null);
                }
                // levelBonus and stageBonus take this level's score and best score. The combo and
                // chain labels start at 0 and count up. The two score labels start at their final
                // values, and the first score ticks overwrite them while counting up from 0.
                GameBoard.levelBonus = arcadeYourScoreArr[GameBoard.arcadeLevel - 1];
                GameBoard.stageBonus = arcadeBestScoreArr[GameBoard.arcadeLevel - 1];
                ((TextComponent) successLevelLabel.component).setText(String.valueOf(GameBoard.arcadeLevel));
                ((TextComponent) successComboLabel.component).setText(String.valueOf(0));
                ((TextComponent) successChainLabel.component).setText(String.valueOf(0));
                ((TextComponent) successBestScoreLabel.component).setText(String.valueOf(arcadeBestScoreArr[GameBoard.arcadeLevel - 1]));
                ((TextComponent) successYourScoreLabel.component).setText(String.valueOf(arcadeYourScoreArr[GameBoard.arcadeLevel - 1]));

                // The score is split into tiers 0 to 3 by GameBoard.oneStarScore, twoStarScore and
                // threeStarScore, with each upper bound inclusive. Example with bounds 1000, 2000
                // and 3000: 1000 gives tier 0, 1001 gives 1, 3000 gives 2 and 3001 gives 3. If no
                // condition matches, arcadeStarTier keeps the value from the previous success
                // form.
                if (arcadeYourScoreArr[GameBoard.arcadeLevel - 1] <= GameBoard.oneStarScore) {
                    arcadeStarTier = 0;
                }
                if (arcadeYourScoreArr[GameBoard.arcadeLevel - 1] > GameBoard.oneStarScore && arcadeYourScoreArr[GameBoard.arcadeLevel - 1] <= GameBoard.twoStarScore) {
                    arcadeStarTier = 1;
                }
                if (arcadeYourScoreArr[GameBoard.arcadeLevel - 1] > GameBoard.twoStarScore && arcadeYourScoreArr[GameBoard.arcadeLevel - 1] <= GameBoard.threeStarScore) {
                    arcadeStarTier = 2;
                }
                if (arcadeYourScoreArr[GameBoard.arcadeLevel - 1] > GameBoard.threeStarScore) {
                    arcadeStarTier = 3;
                }
                // Tiers 0 to 3 pick sprite actions 4 to 7 in order, and the icon then gets
                // property 2 set to 1.
                if (arcadeStarTier == 0) {
                    ((SpriteAnimation) successStarIcon.component).setAction((short) 4);
                } else if (arcadeStarTier == 1) {
                    ((SpriteAnimation) successStarIcon.component).setAction((short) 5);
                } else if (arcadeStarTier == 2) {
                    ((SpriteAnimation) successStarIcon.component).setAction((short) 6);
                } else if (arcadeStarTier == 3) {
                    ((SpriteAnimation) successStarIcon.component).setAction((short) 7);
                }
                ((SpriteAnimation) successStarIcon.component).setProperty((byte) 2, new short[]{1});

                // As with challenge stars, the saved tier only rises, so a 1-star replay of a
                // 3-star level leaves 3 saved.
                if (Storage.hasObject("arcadeStarArr")) {
                    arcadeStarArr = (int[]) Storage.getObject("arcadeStarArr");
                }
                if (arcadeStarArr[GameBoard.arcadeLevel - 1] < arcadeStarTier) {
                    arcadeStarArr[GameBoard.arcadeLevel - 1] = arcadeStarTier;
                    Storage.put("arcadeStarArr", arcadeStarArr);
                }
                break;
            }
            case 17: {
                // Form 17 shows a fixed 50 as the unlock cost.
                unlockNeedCoinLabel = form.findChild("unlockneedcoin");
                ((TextComponent) unlockNeedCoinLabel.component).setText(String.valueOf(50));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Every click plays the click sound when sound is enabled. Button 15 shows the custom ad on
     * any form and ends handling there. Other ids are routed by the current form's id. The result
     * is true for every listed form, including forms 2 and 8 and ids a form does not use, and
     * false only for forms with no case.
     */
    @Override
    public final boolean onButtonClicked(byte buttonId) {
        boolean handled = true;
        if (Audio.enabled) {
            Audio.play("zuma_click.mp3");
        }
        boolean consumed = false;
        switch (buttonId) {
            case 15: {
                HualeActivity.showAd(IAd.AD_POS.GAME_CUSTOM);
                consumed = true;
                break;
            }
            default:
                break;
        }
        if (!consumed) {
            switch (currentForm.formId) {
                case 1:
                    // Form 1: button 13 closes dialog 1 and replays the same challenge level, and
                    // button 14 returns to the challenge list. Both first store challenge mode,
                    // sync Storage and unhalt the board.
                    if (Storage.hasInt("challengeLevel")) {
                        GameBoard.challengeLevel = Storage.getInt("challengeLevel");
                    }
                    switch (buttonId) {
                        case 13: {
                            Storage.put("gameMode", "challenge");
                            Storage.sync();
                            GameBoard.boardHalted = false;
                            FormManager.closeDialog(1);
                            GameBoard.resetGame();
                            gameForm.loadLevel(GameBoard.challengeLevel);
                            GameBoard.startLevel(GameBoard.challengeLevel, "challenge");
                            break;
                        }
                        case 14: {
                            Storage.put("gameMode", "challenge");
                            Storage.sync();
                            GameBoard.boardHalted = false;
                            FormManager.changeScene(null, "challengeselect", false, new Object[]{});
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 2:
                case 8:
                    break;
                case 3:
                    switch (buttonId) {
                        case 19:
                        case 20: {
                            // transitionReady true means a transition may start. It is cleared
                            // before the press animation so a second tap cannot start another, and
                            // it is set back at once when there is no button to animate.
                            if (transitionReady) {
                                transitionReady = false;
                                if (challengeSelectBackBtn != null) {
                                    pressAndGo(challengeSelectBackBtn, "challengeSelectBackToMain");
                                } else {
                                    transitionReady = true;
                                    FormManager.changeScene(null, "main", true, new Object[]{});
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 4:
                    // Form 4: button 21 works only below level 81. It closes dialog 4, loads and
                    // starts level + 1, then saves level + 1 as challengeLevel, so at level 81 it
                    // does nothing. Button 22 replays the level, and button 23 returns to the
                    // list.
                    if (Storage.hasInt("challengeLevel")) {
                        GameBoard.challengeLevel = Storage.getInt("challengeLevel");
                    }
                    switch (buttonId) {
                        case 21: {
                            if (GameBoard.challengeLevel < 81) {
                                Storage.put("gameMode", "challenge");
                                GameBoard.boardHalted = false;
                                FormManager.closeDialog(4);
                                GameBoard.resetGame();
                                gameForm.loadLevel(GameBoard.challengeLevel + 1);
                                GameBoard.startLevel(GameBoard.challengeLevel + 1, "challenge");
                                Storage.putInt("challengeLevel", GameBoard.challengeLevel + 1);
                            }
                            break;
                        }
                        case 22: {
                            Storage.put("gameMode", "challenge");
                            GameBoard.boardHalted = false;
                            FormManager.closeDialog(4);
                            GameBoard.resetGame();
                            gameForm.loadLevel(GameBoard.challengeLevel);
                            GameBoard.startLevel(GameBoard.challengeLevel, "challenge");
                            break;
                        }
                        case 23: {
                            Storage.put("gameMode", "challenge");
                            GameBoard.boardHalted = false;
                            FormManager.changeScene(null, "challengeselect", false, new Object[]{});
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 5:
                    // Form 5 stores challenge mode for any button. Button 24 closes the dialog,
                    // re-reads the level, changes to the challengeform scene with GameForm and
                    // starts the level. Button 25 refreshes the challenge buttons from Storage and
                    // closes the dialog.
                    Storage.put("gameMode", "challenge");
                    switch (buttonId) {
                        case 24: {
                            FormManager.closeDialog(5);
                            if (Storage.hasInt("challengeLevel")) {
                                GameBoard.challengeLevel = Storage.getInt("challengeLevel");
                            }
                            FormManager.changeScene("GameForm", "challengeform", true, new Object[]{});
                            GameBoard.startLevel(GameBoard.challengeLevel, "challenge");
                            break;
                        }
                        case 25: {
                            ScreenController.loadChallengeData();
                            FormManager.closeDialog(5);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 6:
                    switch (buttonId) {
                        case 27: {
                            // Button 27 plays the exit dialog's exit. The buttons slide 400 back
                            // out, and the background fades from 1.0 to 0.001 with a
                            // ReturnToMainAction built on this controller; without a stored
                            // dialog, dialog 6 closes at once. Button 28 exits the game through
                            // AppActivity.instance.
                            if (exitDialog != null) {
                                Widget widget = exitDialog;
                                if (widget != null) {
                                    exitAllowed = false;
                                    exitBg = widget.findChild("exitbg");
                                    exitYesBtn = widget.findChild("yesbtn");
                                    exitNoBtn = widget.findChild("nobtn");
                                    exitBg.setPosition(exitBg.x, exitBg.y);

                                    exitYesBtn.setPosition(exitYesBtn.x, exitYesBtn.y);
                                    exitNoBtn.setPosition(exitNoBtn.x, exitNoBtn.y);
                                    exitBg.setAlpha(1.0F);
                                    Tween.to(exitBg, 0.001f, 1.0f).a(new ReturnToMainAction(this));
                                    Tween.to(exitYesBtn, exitYesBtn.x - 400f, exitYesBtn.y, 0.8f);
                                    Tween.to(exitNoBtn, exitNoBtn.x + 400f, exitNoBtn.y, 0.8f);
                                }
                            } else {
                                FormManager.closeDialog(6);
                            }
                            break;
                        }
                        case 28: {
                            AppActivity.instance.exitGame();
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 7:
                    switch (buttonId) {
                        case 29:
                        case 31: {
                            // Form 7: buttons 29 and 31 store arcade mode and slide the dialog out
                            // with the failedMenu state. Button 30 re-reads the arcade level,
                            // slides out with failedReplay, and in the same call resets, loads and
                            // starts that level.
                            Storage.put("gameMode", "arcade");
                            Storage.sync();
                            slideOutAndGo(failedDialog, "failedMenu");
                            GameBoard.boardHalted = false;
                            break;
                        }
                        case 30: {
                            Storage.put("gameMode", "arcade");
                            Storage.sync();
                            if (Storage.hasInt("arcadeLevel")) {
                                GameBoard.arcadeLevel = Storage.getInt("arcadeLevel");
                            }
                            slideOutAndGo(failedDialog, "failedReplay");
                            GameBoard.boardHalted = false;
                            GameBoard.resetGame();
                            gameForm.loadLevel(GameBoard.arcadeLevel);
                            GameBoard.startLevel(GameBoard.arcadeLevel, "arcade");
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 9:
                    switch (buttonId) {
                        case 32: {
                            // Button 32 passes false and button 33 passes true. The value is kept
                            // in rateChosen while the dialog fades out.
                            hideGradeTip(gradeTipDialog, false);
                            break;
                        }
                        case 33: {
                            hideGradeTip(gradeTipDialog, true);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 10:
                    switch (buttonId) {
                        case 34: {
                            // Button 34 reverses the help entrance. The background fades from 0.97
                            // to 0.01 over 1.0 with a ShowOverlayAction built on this controller,
                            // and the back button moves 400 right over 0.8. Without helpDialog,
                            // dialog 10 closes directly.
                            if (helpDialog != null) {
                                Widget widget = helpDialog;
                                if (widget != null) {
                                    helpBg = widget.findChild("helpbg");
                                    helpBackBtn = widget.findChild("helpbackbtn");
                                    helpBackBtn.setPosition(helpBackBtn.x, helpBackBtn.y);
                                    helpBg.setAlpha(0.97F);
                                    Tween.to(helpBg, 0.01F, 1.0f).a(new ShowOverlayAction(this));
                                    Tween.to(helpBackBtn, helpBackBtn.x + 400f, helpBackBtn.y, 0.8f);
                                }
                            } else {
                                FormManager.closeDialog(10);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 12:
                    // Form 12: the stored mode is read first, and buttons 36 and 37 then overwrite
                    // it in memory and in Storage. Both press their button toward a list state,
                    // but only 37 checks transitionReady.
                    if (Storage.hasString("gameMode")) {
                        GameBoard.gameMode = Storage.getString("gameMode");
                    }
                    switch (buttonId) {
                        case 36: {
                            GameBoard.gameMode = "challenge";
                            Storage.put("gameMode", GameBoard.gameMode);
                            Storage.sync();
                            if (challengeBtn != null) {
                                pressAndGo(challengeBtn, "challengeToChallengeSelect");
                            } else {
                                FormManager.changeScene(null, "challengeselect", true, new Object[]{});
                            }
                            break;
                        }
                        case 37: {
                            GameBoard.gameMode = "arcade";
                            Storage.put("gameMode", GameBoard.gameMode);
                            Storage.sync();
                            if (transitionReady) {
                                transitionReady = false;
                                if (arcadeBtn != null) {
                                    pressAndGo(arcadeBtn, "mainToSelect");
                                } else {
                                    FormManager.changeScene(null, "select", false, new Object[]{});
                                    transitionReady = true;
                                }
                            }
                            break;
                        }
                        case 38: {
                            // Button 38 opens Config.moreGamesUrl, formatted with the package
                            // name, only when GameLib.isEnabled(8) is true.
                            if (GameLib.isEnabled(8)) {
                                Links.open(String.format(Config.moreGamesUrl, AppInfo.packageName));
                            }
                            break;
                        }
                        case 39: {  //mainmusic
                            toggleMusic(mainMusicBtn);
                            break;
                        }
                        case 40: { //mainsound
                            toggleSound(mainSoundBtn);
                            break;
                        }
                        case 41: {  //mainhelp
                            // Buttons 41 and 42 play popIn when their button exists. They then
                            // open the help form with a true parameter, or the grade tip form,
                            // whether or not the animation ran.
                            if (mainHelpBtn != null) {
                                popIn(mainHelpBtn);
                            }
                            Object[] paramsOfHelp = {Boolean.valueOf(true)};
                            FormManager.show(null, "help", paramsOfHelp);
                            break;
                        }
                        case 42: {  //mainvote
                            if (mainVoteBtn != null) {
                                popIn(mainVoteBtn);
                            }
                            FormManager.show(null, "gradetip");
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 13:
                    // Form 13: buttons 43, 44 and 47 resume audio and, when pauseDialog exists,
                    // slide it out with a state name. Button 44 picks the arcade or challenge list
                    // by the stored mode and unhalts the board. Buttons 45 and 46 toggle sound or
                    // music.
                    if (Storage.hasString("gameMode")) {
                        GameBoard.gameMode = Storage.getString("gameMode");
                    }
                    switch (buttonId) {
                        case 43: {  //restart
                            Audio.resume();
                            if (pauseDialog != null) {
                                slideOutAndGo(pauseDialog, "pauseRestart");
                            }
                            break;
                        }
                        case 44: {
                            Audio.resume();
                            GameBoard.boardHalted = false;
                            if (pauseDialog != null) {
                                if (GameBoard.gameMode.equals("arcade")) {
                                    slideOutAndGo(pauseDialog, "pauseToSelect");
                                } else {
                                    slideOutAndGo(pauseDialog, "pauseToChallengeSelect");
                                }
                            }
                            break;
                        }
                        case 45: {  //pausesound
                            toggleSound(pauseSoundBtn);
                            break;
                        }
                        case 46: {  //pausemusic
                            toggleMusic(pauseMusicBtn);
                            break;
                        }
                        case 47: {//resume
                            Audio.resume();
                            if (pauseDialog != null) {
                                slideOutAndGo(pauseDialog, "pauseResume");
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 14:
                    switch (buttonId) {
                        // Form 14: button 50 goes back to the main menu through pressAndGo when
                        // the back button exists, guarded by transitionReady.
                        case 50: {
                            if (transitionReady) {
                                transitionReady = false;
                                if (arcadeSelectBackBtn != null) {
                                    pressAndGo(arcadeSelectBackBtn, "selectBackToMain");
                                } else {
                                    FormManager.changeScene(null, "main", false, new Object[]{});
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 16:
                    // Form 16: button 51 continues only below level 81 and sets playing first,
                    // buttons 52 and 54 go to the menu, and button 53 replays with playing set.
                    // Each leaves through slideOutAndGo on successDialog.
                    if (Storage.hasInt("arcadeLevel")) {
                        GameBoard.arcadeLevel = Storage.getInt("arcadeLevel");
                    }
                    switch (buttonId) {
                        case 51: {
                            if (GameBoard.arcadeLevel < 81) {
                                GameBoard.playing = true;
                                slideOutAndGo(successDialog, "successContinue");
                            }
                            break;
                        }
                        case 52:
                        case 54: {
                            slideOutAndGo(successDialog, "successMenu");
                            break;
                        }
                        case 53: {
                            GameBoard.playing = true;
                            slideOutAndGo(successDialog, "successRestart");
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 17:
                    // Form 17: button 55 closes dialog 17.
                    if (Storage.hasObject("gameMode")) {
                        GameBoard.gameMode = Storage.getString("gameMode");
                    }
                    switch (buttonId) {
                        case 55: {
                            FormManager.closeDialog(17);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    // Counts the result labels of the failed and success forms up, one timer each.
    @Override
    public void onTimesUp(short taskId, Object param, int time) {
        // Each block compares the task id with its own timer field. Failed progress counts by 1:
        // with progress 3 the label shows 1, 2, 3, then the fourth tick sets the id back to -8 and
        // the counter to 0, leaving 3 shown.
        if (GameBoard.failedProgressTimer == taskId) {
            failedTickCount++;
            if (failedTickCount > GameBoard.progress) {
                GameBoard.failedProgressTimer = -8;
                failedTickCount = 0;
            } else {
                if (failedProgressLabel != null) {
                    ((TextComponent) failedProgressLabel.component).setText(String.valueOf(failedTickCount));
                }
            }
        }
        // Combo and chain count the same way up to bestCombo and bestChain, then reset their ids
        // to -9 and -11. With bestCombo 0, the first tick ends the count and the label keeps the 0
        // set by form 16.
        if (GameBoard.comboCountTimer == taskId) {
            comboTickCount++;
            if (comboTickCount > GameBoard.bestCombo) {
                GameBoard.comboCountTimer = -9;
                comboTickCount = 0;
            } else {
                if (successComboLabel != null) {
                    ((TextComponent) successComboLabel.component).setText(String.valueOf(comboTickCount));
                }
            }
        }
        if (GameBoard.chainCountTimer == taskId) {
            chainTickCount++;
            if (chainTickCount > GameBoard.bestChain) {
                GameBoard.chainCountTimer = -11;
                chainTickCount = 0;
            } else {
                if (successChainLabel != null) {
                    ((TextComponent) successChainLabel.component).setText(String.valueOf(chainTickCount));
                }
            }
        }
        if (GameBoard.bestScoreTimer == taskId) {
            // The best score climbs by at most 55 per tick. For 200 the label shows 55, 110, 165
            // and 200; the next tick finds nothing left, writes the final value, and returns the
            // id to -12 and the counter to 0. A best score of 0 ends on the first tick.
            if (ScreenController.arcadeBestScoreArr[GameBoard.arcadeLevel - 1] > bestScoreTick) {
                int remaining = ScreenController.arcadeBestScoreArr[GameBoard.arcadeLevel - 1] - bestScoreTick;
                int step = 0;
                if (remaining > 55) {
                    step = 55;
                } else {
                    step = remaining;
                }
                bestScoreTick += step;
                if (successBestScoreLabel != null) {
                    ((TextComponent) successBestScoreLabel.component).setText(String.valueOf(bestScoreTick));
                }
            } else {
                GameBoard.bestScoreTimer = -12;
                bestScoreTick = 0;
                ((TextComponent) successBestScoreLabel.component).setText(String.valueOf(ScreenController.arcadeBestScoreArr[GameBoard.arcadeLevel - 1]));
            }
        }
        if (GameBoard.yourScoreTimer == taskId) {
            // This count-up uses arcadeYourScoreArr. The step rule is the same: at most 55 per
            // tick.
            if (arcadeYourScoreArr[GameBoard.arcadeLevel - 1] > yourScoreTick) {
                int step = 0;
                if (arcadeYourScoreArr[GameBoard.arcadeLevel - 1] - yourScoreTick > 55) {
                    step = 55;
                } else {
                    step = arcadeYourScoreArr[GameBoard.arcadeLevel - 1] - yourScoreTick;
                }
                yourScoreTick += step;
                if (successYourScoreLabel != null) {
                    ((TextComponent) successYourScoreLabel.component).setText(String.valueOf(yourScoreTick));
                }
            } else {
                // Ending writes the final score and returns the id to -13, so the next load of
                // form 16 registers a fresh timer.
                GameBoard.yourScoreTimer = -13;
                yourScoreTick = 0;
                ((TextComponent) successYourScoreLabel.component).setText(String.valueOf(arcadeYourScoreArr[GameBoard.arcadeLevel - 1]));
            }
        }
    }
}
