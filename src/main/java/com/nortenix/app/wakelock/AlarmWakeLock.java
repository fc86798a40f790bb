/*
 * Holds one process-wide full wake lock in a static field. `wakeLock` creates and acquires it only
 * if none is held, and `releaseWakeLock` releases it and clears the field so the next `wakeLock`
 * call acquires a new one.
 */
package com.nortenix.app.wakelock;

import android.content.Context;
import android.os.PowerManager;

public class AlarmWakeLock
{
    private static PowerManager.WakeLock mWakeLock = null;
    private static long iPreWakeTime = 0;
    private static long iNowWakeTime = 0;

    public static void wakeLock(Context context)
    {
        // A second call while the lock is held does nothing, so acquires never stack.
        if (mWakeLock != null)
            return;

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
    }

    public static void releaseWakeLock()
    {
        if (mWakeLock != null)
        {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    public static void onDispalyRefresh(Context context)
    {
    }

}
