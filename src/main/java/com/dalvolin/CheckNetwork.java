/*
 * Asks CommonHttpClient.isOnline whether the device is online for the given context.
 */
package com.dalvolin;

import android.content.Context;

import com.dalvolin.http.CommonHttpClient;

public class CheckNetwork {

    public static boolean isInternetAvailable(Context context) {
        return CommonHttpClient.isOnline(context);
    }
}
