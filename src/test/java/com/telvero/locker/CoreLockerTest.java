/*
 * Checks that values written through LockerSettings and AppPreferences are stored and then read
 * back, under other getter names, by a new LockerSettings. drop() sets both singletons' static
 * instance fields to null by reflection, so the next getInstance builds a new object that has to
 * read the stored values instead of returning the object that wrote them.
 */
package com.telvero.locker;

import android.content.Context;

import com.selnedor.lib.config.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Settings one screen writes and another reads under its own name. */
@RunWith(RobolectricTestRunner.class)
public class CoreLockerTest {

    /**
     * Both fields are reset together; clearing only one would leave the other singleton's object,
     * and whatever it holds in memory, in place for the next step.
     */
    private static void drop() {
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
    }

    @Test
    public void sharedSettingsReadBackThroughOtherNamesAfterNewInstance() {
        Context app = RuntimeEnvironment.getApplication();
        drop();
        LockerSettings first = LockerSettings.getInstance(app);
        // defaults: vibrate on unlock, no retry alert, terms not yet accepted
        assertTrue(first.isUnlockVibrate() && first.readUnlockVibrate(true));
        assertFalse(first.isRetryAlertEnabled());
        assertFalse(first.isPrivacyAccepted());
        first.setAlertSoundAppLock(true);             // ALSettingsActivity
        first.setUnlockVibrate(false);                // settings page
        // Written through AppPreferences rather than LockerSettings, so isPrivacyAccepted below
        // passes only if both read the same stored value.
        AppPreferences.getInstance(app).setAcceptPrivacy(true); // TermsDialog
        drop();
        LockerSettings second = LockerSettings.getInstance(app);
        // assertNotSame shows that drop() took effect, so each check after it reads from storage.
        assertNotSame(first, second);
        assertTrue(second.isRetryAlertEnabled());     // TKUnlockAppLockPatternActivity
        assertFalse(second.readUnlockVibrate(true));  // TKSetPatternActivity
        assertFalse(second.isUnlockVibrate());        // LockScreenService
        assertTrue(second.isPrivacyAccepted());       // HomeActivity
    }
}
