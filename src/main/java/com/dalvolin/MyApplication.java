/*
 * Application object that caches the member's mId and mKey, read from the private "pref"
 * preferences at start and after every save or removal, plus a position kept only in memory.
 * Callers read the cached fields, so a preferences change shows up here only through saveLogin,
 * delLogin or reloadLogin.
 */
package com.dalvolin;

import android.app.Application;
import android.content.SharedPreferences;

import com.dalvolin.common.ObserverManager;
import com.dalvolin.http.CommonHttpClient;

/**
 * Holds the login kept in the "pref" preferences and the last known position.
 */
public class MyApplication extends Application {

    /**
     * An empty mId means logged out; isLogin tests only this field.
     */
    private String mId = "";
    private String mKey = "";
    private double latitude = 0;
    private double longitude = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        ObserverManager.setContext(this);
        CommonHttpClient.init(this);
        reloadLogin();
    }

    public void saveLogin(String mId, String mKey, int loginType) {
        getSharedPreferences("pref", MODE_PRIVATE).edit()
                .putString("mId", mId)
                .putString("mKey", mKey)
                .putInt("loginType", loginType)
                .apply();
        // apply writes to disk later but updates the in-memory preferences at once, so this reload
        // already sees the new values.
        reloadLogin();
    }

    public void reloadLogin() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // Only mId and mKey are cached; loginType stays in the preferences.
        mId = pref.getString("mId", "");
        mKey = pref.getString("mKey", "");
    }

    public void delLogin() {
        getSharedPreferences("pref", MODE_PRIVATE).edit()
                .remove("mId").remove("mKey").remove("loginType").apply();
        reloadLogin();
    }

    public boolean isLogin() {
        return !mId.equals("");
    }

    /**
     * Logged out, the session cookies of an earlier login are dropped, as MainActivity does.
     */
    public boolean cookieDelete() {
        // True exactly when mId is empty.
        return !isLogin();
    }

    public String getmId() {
        return mId;
    }

    public String getmKey() {
        return mKey;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
