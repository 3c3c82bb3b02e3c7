/*
 * Checks, under Robolectric, that the battery, data and Bluetooth widgets register broadcast
 * receivers only while their frame is attached to a window, and that AvatarDrawable reports itself
 * loaded after reading a PNG file. The first test counts widget receivers by class name after the
 * frame is added to the window manager and again after it is removed. Each step idles the main
 * looper so that work posted on attach or detach has run before anything is counted.
 */
package com.telvero.internal.widget;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import com.telvero.internal.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen's status widgets and the avatar drawable. */
@RunWith(RobolectricTestRunner.class)
public class StatusWidgetsTest {

    /**
     * Matches substrings of the receiver's class name, so inner or anonymous receiver classes of
     * the widgets (named like BatteryWidget$1) are counted too, while receivers of any other class
     * are ignored.
     */
    private static int widgetReceivers(Application app) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            String name = w.getBroadcastReceiver().getClass().getName();
            if (name.contains("BatteryWidget") || name.contains("DataWidget") || name.contains("BluetoothWidget")) n++;
        }
        return n;
    }

    @Test
    public void widgetsListenOnlyWhileInAWindow() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so a receiver registered later still gets it at once; a level
        // of 30 on a scale of 60 is the 50% expected below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60));
        FrameLayout frame = new FrameLayout(app);
        BatteryWidget battery = new BatteryWidget(app, null);
        frame.addView(battery);
        frame.addView(new DataWidget(app, null));
        frame.addView(new BluetoothWidget(app, null));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(frame, new WindowManager.LayoutParams());
        shadowOf(Looper.getMainLooper()).idle();
        // Three receivers are expected, one for each widget, so a widget that registers twice or
        // not at all fails here.
        assertEquals(3, widgetReceivers(app));
        assertEquals("50%", ((TextView) battery.findViewById(R.id.battery_percentage)).getText().toString());
        wm.removeView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, widgetReceivers(app));
    }

    /**
     * Native graphics mode makes Robolectric encode and decode real PNG pixels, which compress and
     * the file load below rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarLoadsFileAlreadyAtItsSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap mask = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        mask.eraseColor(0xFFFFFFFF);
        AvatarDrawable avatar = new AvatarDrawable(app, 10, new Point(10, 10), false, mask, mask.copy(Bitmap.Config.ARGB_8888, true), mask);
        File file = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        avatar.loadImage(file.getPath());
        // The loaded field is read right after loadImage returns, with no looper idle in between,
        // so this passes only if the load finishes on the calling thread.
        assertTrue(avatar.loaded);
    }
}
