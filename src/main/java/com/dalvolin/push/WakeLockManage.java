/*
 * Wakes and lights the screen for an incoming push by taking a bright wake-up lock and releasing
 * it right away. The static field is cleared before the method returns.
 */
package com.dalvolin.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public class WakeLockManage {
    private static PowerManager.WakeLock wakeLock;
    @SuppressLint("InvalidWakeLockTag")
    public static void onWakeLock(Context context) {
        if (wakeLock != null)
            return;
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on a little longer after the immediate release below.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "hi");
        wakeLock.acquire(10000);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
