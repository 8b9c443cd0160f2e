/*
 * Reads the device's last known position once, when the object is built, preferring the GPS
 * provider and falling back to the network provider.
 */
package com.dalvolin;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from GPS or else the network.
 */
public class GpsInfo {

    /**
     * Null when neither provider has a fix or when location permission is missing; it is never
     * refreshed after the constructor.
     */
    private Location location;

    public GpsInfo(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // no location permission: no position
            location = null;
        }
    }

    public boolean isGetLocation() {
        return location != null;
    }

    /**
     * Call this, and getLongitude, only after isGetLocation() returns true, because with no
     * position location is null.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
