/*
 * Stand-in for the Answers kit of Crashlytics (com.crashlytics.android.answers); it reports nothing.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
