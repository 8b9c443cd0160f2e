/*
 * A lazily created singleton that reads and writes one boolean, the permission-check flag, in the
 * private preference file USER. It gets that file through ObserverManager's context, which must be
 * set before either method is called.
 */
package com.dalvolin.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvolin.common.ObserverManager;

public class SharedManager {
    private static SharedManager instance;

    private static final String USER = "USER";
    private static final String PERMISSION_CHECK = "PERMISSION_CHECK";

    public static SharedManager getInstance() {
        if (instance == null) {
            instance = new SharedManager();
        }
        return instance;
    }

    public Boolean getPermissionCheck() {
        SharedPreferences prefs = ObserverManager.getContext().getSharedPreferences(USER, Context.MODE_PRIVATE);
        // Returns false until a value has been stored.
        return prefs.getBoolean(PERMISSION_CHECK, false);
    }

    public void setPermissionCheck(boolean permissionCheck) {
        SharedPreferences prefs = ObserverManager.getContext().getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PERMISSION_CHECK, permissionCheck);
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        edit.apply();
    }
}
