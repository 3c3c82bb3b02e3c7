package com.selnedor.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;

import java.util.List;

/**
 * Intents of the lock screen's shortcuts, each aimed at the package of the app that answers it
 * (so the caller can watch that app); null when no app answers.
 */
public class IntentUtils {

    public static Intent getClockIntent(Context context) {
        return resolve(context, new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    public static Intent getCameraIntent(Context context) {
        return resolve(context, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }

    public static Intent getSettingsIntent() {
        return new Intent(Settings.ACTION_SETTINGS).setPackage("com.android.settings")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent getCalculatorIntent(Context context) {
        return resolve(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR));
    }

    private static Intent resolve(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list == null || list.isEmpty()) return null;
        return intent.setPackage(list.get(0).activityInfo.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
