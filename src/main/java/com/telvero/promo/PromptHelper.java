/*
 * Shows the rate prompt when it is due: rating not yet done, after the second day of use, every
 * fifth opening.
 */
package com.telvero.promo;

import android.content.Context;

import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.view.dialog.RateAppDialog;

public class PromptHelper {

    public static boolean maybeShowPrompt(Context context) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        if (prefs.isShowRateApp() && prefs.getDateUsed() > 2 && prefs.getOpenCounter() % 5 == 0) {
            RateAppDialog.create(context).show();
            return true;
        }
        return false;
    }
}
