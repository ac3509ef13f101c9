/*
 * HintPresenter overrides both ScreenController hint methods to open store links formatted with
 * the app id, each only when its GameLib flag is enabled.
 */
package com.game.transition;

import com.hlgames.lib.GameLib;
import com.hlgames.lib.LinkFormats;

public class HintPresenter extends ScreenController {

	@Override
	public final void showStartHint() {
        // Flag 4 gates the start hint; when it is off, nothing opens.
        if (GameLib.isEnabled(4)) {
            com.hlgames.lib.util.Links.open(String.format(LinkFormats.rateLink, com.hlgames.lib.util.AppInfo.appId));
        }
    }

	@Override
	public final void showEndHint() {
        // Flag 8 gates the end hint, which opens the extra link rather than the rate link.
        if (GameLib.isEnabled(8)) {
            com.hlgames.lib.util.Links.open(String.format(LinkFormats.extraLink, com.hlgames.lib.util.AppInfo.appId));
        }
    }
}
