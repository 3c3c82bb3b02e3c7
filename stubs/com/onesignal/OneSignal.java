/*
 * Stand-in for the OneSignal push-service SDK (com.onesignal), which is not served here: the start
 * that MyApplication calls is accepted and does nothing.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public void init() {
        }
    }
}
