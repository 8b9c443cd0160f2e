/*
 * A JSON response handler that reduces the library's six result callbacks to two simple hooks,
 * onSuccess(int) and onFailure(int), for subclasses to override, and logs what each callback
 * received. Only the status code reaches the hooks; headers, bodies and throwables stay in this
 * class. CommonHttpClient also calls onFailure(NETWORK_NOT_CONNECTED) directly when no network is
 * found, so a subclass can get that code without any request being made.
 */
package com.dalvolin.http;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonHandler extends JsonHttpResponseHandler {

    private static final String TAG = "CommonHandler";

    /**
     * Codes for onFailure(int) that are not HTTP statuses; they sit above the HTTP range, so a
     * subclass can tell them apart from real responses.
     */
    public static final int NETWORK_NOT_CONNECTED = 1001;
    public static final int EXCEPTION = 1002;

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // The subclass hook runs first, then the logs; the same order holds for all six callbacks.
        onSuccess(statusCode);
        Log.i(TAG, "onSuccess1");
        Log.i(TAG, String.format("statusCode : %d", statusCode));
        Log.i(TAG, String.format("headers %s", headers.toString()));
        Log.i(TAG, String.format("JSONObject : %s", response.toString()));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        onSuccess(statusCode);
        Log.i(TAG, "onSuccess2");
        Log.i(TAG, String.format("statusCode : %d", statusCode));
        Log.i(TAG, String.format("headers %s", headers.toString()));
        Log.i(TAG, String.format("JSONArray : %s", response.toString()));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onSuccess(statusCode);
        Log.i(TAG, "onSuccess3");
        Log.i(TAG, String.format("statusCode : %d", statusCode));
        Log.i(TAG, String.format("headers %s", headers.toString()));
        Log.i(TAG, String.format("String : %s", responseString));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // The throwable and the error body are dropped, so a subclass sees the same code whether
        // the body was JSON, an array or text.
        onFailure(statusCode);
        Log.i(TAG, "onFailure1");
        Log.i(TAG, String.format("statusCode : %d", statusCode));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onFailure(statusCode);
        Log.i(TAG, "onFailure2");
        Log.i(TAG, String.format("statusCode : %d", statusCode));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(statusCode);
        Log.i(TAG, "onFailure3");
        Log.i(TAG, responseString);
        Log.i(TAG, String.format("statusCode : %d", statusCode));
    }

    /**
     * Empty defaults, so a subclass overrides only the outcome it cares about.
     */
    public void onSuccess(int statusCode){}
    public void onFailure(int errorCode) {}

    /**
     * The empty body replaces the library's own retry handling, so retries produce no callback or
     * log here.
     */
    @Override
    public void onRetry(int retryNo) {}
}
