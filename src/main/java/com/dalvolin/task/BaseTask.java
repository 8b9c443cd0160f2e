/*
 * Wraps one POST to the app's API. The url, params and Handler are kept from the constructor, and
 * start() sends them through CommonHttpClient with a CommonHandler that passes its callbacks on to
 * the caller's Handler.
 */
package com.dalvolin.task;

import com.dalvolin.common.ObserverManager;
import com.dalvolin.http.CommonHandler;
import com.dalvolin.http.CommonHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * One API request: a JSON object answer goes to onSuccess, every failure (offline included) to
 * onFailed with its status or CommonHandler code.
 */
public class BaseTask {

    public interface Handler {
        void onSuccess(JSONObject response);
        void onFailed(int statusCode);
    }

    private final String url;
    private final RequestParams params;
    private final Handler handler;

    public BaseTask(String url, RequestParams params, Handler handler) {
        this.url = url;
        this.params = params;
        this.handler = handler;
    }

    public void start() {
        CommonHttpClient.post(ObserverManager.getContext(), url, params, new CommonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The base handler still gets the answer before the caller does.
                super.onSuccess(statusCode, headers, response);
                handler.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode) {
                // When offline, this already runs before start() returns.
                handler.onFailed(errorCode);
            }
        });
    }
}
