package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the crash-reporting SDK's entry point (not available here). with() only records
 * and logs the kits; nothing is sent anywhere.
 */
public class Fabric {
	static final String TAG = "CrashReportStub";
	static final List<Kit> kits = new ArrayList<Kit>();

	public static void with(Context context, Kit... kitArray) {
		synchronized (kits) {
			for (Kit kit : kitArray) {
				kits.add(kit);
				Log.i(TAG, "with " + kit.getIdentifier());
			}
		}
	}

	// Kits passed to with() so far.
	public static List<Kit> getKits() {
		synchronized (kits) {
			return Collections.unmodifiableList(new ArrayList<Kit>(kits));
		}
	}
}
