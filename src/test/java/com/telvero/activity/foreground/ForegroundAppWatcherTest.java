/*
 * A Robolectric test of ForegroundAppWatcher, using a faked ActivityManager process list and a
 * main-looper Handler that records each message's `what`. The watcher is given the package of the
 * app it follows. While that app is the foreground process, one second of looper time brings no
 * message. Once another process is in front and the watched app is only cached, the next second
 * brings exactly one message, with `what` equal to 1.
 */
package com.telvero.activity.foreground;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The watcher the lock screen starts for an app opened from it (clock, camera, settings). */
@RunWith(RobolectricTestRunner.class)
public class ForegroundAppWatcherTest {

    static RunningAppProcessInfo process(String pkg, int importance) {
        // Each fake process uses pid 1 and lists only its own package; its importance is set
        // afterwards, since the constructor does not take it.
        RunningAppProcessInfo p = new RunningAppProcessInfo(pkg, 1, new String[]{pkg});
        p.importance = importance;
        return p;
    }

    @Test
    public void reportsOnlyWhenTheForegroundProcessIsAnotherApp() {
        Context app = RuntimeEnvironment.getApplication();
        final List<Integer> got = new ArrayList<>();
        // The handler runs on the main looper, so recorded messages arrive only when the test
        // advances that looper.
        Handler result = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process("com.example.music", RunningAppProcessInfo.IMPORTANCE_SERVICE),
                process("com.example.clock", RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        // The constructor alone starts the watching; the instance is not kept and nothing else is
        // called on it.
        new ForegroundAppWatcher(app, "com.example.clock", result);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(0, got.size());

        shadowOf(am).setProcesses(Arrays.asList(process("com.example.clock", RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.launcher", RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(1), got);
    }
}
