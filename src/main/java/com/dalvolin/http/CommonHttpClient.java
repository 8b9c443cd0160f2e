/*
 * Wraps one AsyncHttpClient shared by the whole app. init sets the timeout and a cookie store that
 * keeps cookies across launches, so it should run before the first request. get and post check
 * connectivity first, then join relative paths to NetDefine.BASE_APP, while the entity form of
 * post sends the url as given. When offline they call the handler's
 * onFailure(NETWORK_NOT_CONNECTED) at once and show a toast, so callers must pass a CommonHandler.
 */
package com.dalvolin.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.dalvolin.R;
import com.dalvolin.common.NetDefine;
import com.dalvolin.common.ObserverManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.HttpClient;

public class CommonHttpClient {

    /**
     * false leaves the library's certificate-check workaround off; 80 and 443 are the ports for
     * http and https.
     */
    private static AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);


    /**
     * A single toast is reused for every offline notice, so repeated failures show it again
     * instead of creating new ones; it keeps the context of the first caller.
     */
    private static Toast mToast;


    public static void init(final Context context) {
        // Set Timeout
        mClient.setTimeout(NetDefine.NETWORK_TIMEOUT);

        // Set PersistentCookieStore
        PersistentCookieStore pCookieStore = new PersistentCookieStore(context);
        mClient.setCookieStore(pCookieStore);
    }


    public static void get(final Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        Log.e("url", url);
        // params must not be null, because it is logged before the online check, even when the
        // request is never sent.
        Log.e("params", params.toString());

        if (isOnline(context)) {
            // For example, "api/search_zone.php" is sent to BASE_APP followed by that path.
            mClient.get(getAbsoluteUrl(url), params, handler);  // normal url
        } else {
            ((CommonHandler) handler).onFailure(CommonHandler.NETWORK_NOT_CONNECTED);
            if (mToast == null) {
                mToast = Toast.makeText(context, context.getResources().getString(R.string.toast_network_not_connected), Toast.LENGTH_SHORT);
            }
            mToast.show();
        }
    }

    public static void post(final Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        Log.e("url", url);
        Log.e("params", params.toString());

        if (isOnline(context)) {
            mClient.post(getAbsoluteUrl(url), params, handler);  // normal url
        } else {
            ((CommonHandler) handler).onFailure(CommonHandler.NETWORK_NOT_CONNECTED);
            if (mToast == null) {
                mToast = Toast.makeText(context, context.getResources().getString(R.string.toast_network_not_connected), Toast.LENGTH_SHORT);
            }
            mToast.show();
        }
    }

    public static void post(final Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler handler) {
        Log.e("url", url);
        Log.e("params", entity.toString());

        if (isOnline(context)) {
            // The url is not prefixed here, so callers pass a full address, and the library ties
            // the request to ObserverManager's context, not to the one passed in.
            mClient.post(ObserverManager.getContext(), url, entity, contentType, handler);
        } else {
            ((CommonHandler) handler).onFailure(CommonHandler.NETWORK_NOT_CONNECTED);
            if (mToast == null) {
                mToast = Toast.makeText(context, context.getResources().getString(R.string.toast_network_not_connected), Toast.LENGTH_SHORT);
            }
            mToast.show();
        }
    }

    private static String getAbsoluteUrl(String relativeUrl) {

        return NetDefine.BASE_APP + relativeUrl;
    }

    /**
     * Returns true when Wi-Fi, or failing that mobile data, is connected or connecting; a missing
     * service or network type throws NullPointerException, which counts as offline.
     */
    public static boolean isOnline(Context context) {
        boolean is_connect = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // For example, Wi-Fi DISCONNECTED with mobile CONNECTING gives true, and Wi-Fi
            // CONNECTING gives true without checking mobile.
            NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifiState != NetworkInfo.State.CONNECTED && wifiState != NetworkInfo.State.CONNECTING) {
                NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (mobileState != NetworkInfo.State.CONNECTED && mobileState != NetworkInfo.State.CONNECTING) {
                    is_connect = false;
                } else {
                    is_connect = true;
                }
            } else {
                is_connect = true;
            }
        }catch(NullPointerException ex){
            is_connect = false;
        }
        return is_connect;

    }

    /**
     * Gives direct access to the shared underlying client, so any change made through it affects
     * every request.
     */
    public static HttpClient getHttpClient() {
        return mClient.getHttpClient();
    }
}
