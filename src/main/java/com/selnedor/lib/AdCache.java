/*
 * Holder type of the ad cache that AppInfoCache keeps a reference to.
 */
package com.selnedor.lib;

public class AdCache {
}
