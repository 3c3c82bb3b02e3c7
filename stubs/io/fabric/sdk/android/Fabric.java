/*
 * Stand-in for Fabric's kit start (io.fabric.sdk.android), not served here: the crash-report kits
 * that MyApplication registers are accepted and nothing is started.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
