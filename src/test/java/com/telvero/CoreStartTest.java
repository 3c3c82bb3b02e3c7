/*
 * Tests MyApplication's start work and the allowed-leave-time setting. The first test wipes the
 * static singletons, preference files, pattern picture and image loader so onCreate runs as on a
 * first start. It then checks what was stored and that a second onCreate applies the stored
 * language. The default locale is JVM-wide, so it is restored in finally.
 */
package com.telvero;

import android.content.Context;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.config.AppPreferences;
import com.telvero.locker.LockerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first start's steps and the allowed-leave rules. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Test
    public void firstStartStoresLanguageInstanceFlagPatternPictureAndImageLoader() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // a process where nothing is stored yet: drop what earlier tests left in the statics and files
        ReflectionHelpers.setStaticField(LockerSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        MyApplication.isAppInstanced = false;
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).edit().clear().commit();
        File picture = new File(app.getFilesDir(), "pattern/picture_add_center.png");
        picture.delete();
        ImageLoader.getInstance().destroy();
        Locale locale = Locale.getDefault();
        try {
            // With a French default locale, the first start is expected to record fr as the
            // selected language.
            Locale.setDefault(Locale.FRENCH);
            app.onCreate();
            assertEquals("fr", LockerSettings.getInstance(app).getSelectedLanguage(null));
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("appIsInstance", false));
            assertEquals("30s", app.getAllowedLeaveTime());
            assertTrue(picture.length() > 0 && ImageLoader.getInstance().isInited());
            // the next start applies the stored language
            app.onCreate();
            assertEquals("fr", Locale.getDefault().getLanguage());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void allowedLeaveTimeRules() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Each case lists the value set, the text read back and the milliseconds read back: never
        // reads back as an empty string and 0, the others as seconds times 1000, so 2m gives
        // 120000.
        String[][] cases = {{"10s", "10s", "10000"}, {"30s", "30s", "30000"}, {"1m", "1m", "60000"},
                {"2m", "2m", "120000"}, {"5m", "5m", "300000"}, {"never", "", "0"}};
        for (String[] c : cases) {
            assertTrue(app.setAllowedLeaveTime(c[0]));
            // The first argument is the failure message, which names the case.
            assertEquals(c[0], c[1], app.getAllowedLeaveTime());
            assertEquals(c[0], Long.parseLong(c[2]), app.getAllowedLeaveMillis());
        }
    }
}
