/*
 * Static wrappers over the AndroidX permission calls: one checks a single permission, the other
 * asks for several at once.
 */
package com.dalvolin.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {

    public static boolean permissionCheck(String permission, Activity activity) {
        // False both when denied and when never asked.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes to the activity's onRequestPermissionsResult with requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
