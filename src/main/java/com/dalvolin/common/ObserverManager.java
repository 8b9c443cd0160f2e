/*
 * Keeps app-wide state in static fields: the current and previous activity, the context other
 * classes use for preferences and requests, and flags for the test server, logging and server
 * errors. Nothing here is synchronized, and each value stays until it is set again.
 */
package com.dalvolin.common;

import android.content.Context;

public class ObserverManager {

    public static final String path = "";

    public static boolean testServer = false;
    public static boolean showLog = true;
    public static Context context;
    public static BaseActivity root;
    public static BaseActivity preRoot;
    public static boolean serverException = false;

    public static boolean isTestServer() {
        return testServer;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public static BaseActivity getRoot() {
        return root;
    }

    public static void setRoot(BaseActivity root) {
        ObserverManager.root = root;
        // The current activity also becomes the shared context, so getContext follows whichever
        // activity was last set as root.
        context = root;
    }

    public static BaseActivity getPreRoot() {
        return preRoot;
    }

    public static void setPreRoot(BaseActivity preRoot) {
        ObserverManager.preRoot = preRoot;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ObserverManager.context = context;
    }
}
