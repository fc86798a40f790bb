package io.fabric.sdk.android;

/**
 * Stand-in for a module of the crash-reporting SDK (not available here).
 */
public abstract class Kit {
}
