/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android): the type of the crash-report kits handed to
 * Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
