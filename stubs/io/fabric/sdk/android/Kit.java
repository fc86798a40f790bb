package io.fabric.sdk.android;

/**
 * Stand-in for a module of the crash-reporting SDK (not available here). A kit only carries
 * its name for the log.
 */
public abstract class Kit {
	public String getIdentifier() {
		return getClass().getName();
	}
}
