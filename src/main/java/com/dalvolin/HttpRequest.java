package com.dalvolin;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * One-shot GET. The handler receives what = requestKey, with arg1 = 1 when a body was read and 0
 * when the response had no entity or the request failed.
 */
public class HttpRequest extends AsyncTask<URL, Void, Void> {
    Handler mHandler;
    String resultString = "";
    int requestKey;
    int returnKey;

    public HttpRequest(Handler handler, int key) {
        mHandler = handler;
        requestKey = key;
    }

    public String getResult() {
        return resultString;
    }

    /**
     * Does blocking network I/O, so it belongs off the main thread (doInBackground). On an
     * exception arg1 is 0 and resultString keeps its previous value.
     */
    public void reqGET(URL url) {
        Message msg;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(new HttpGet(String.valueOf(url)));
            HttpEntity net = response.getEntity();

            if (net != null) {
                resultString = EntityUtils.toString(net);
                Log.i("httpRequest", resultString);
                returnKey = 1;
            } else {
                resultString = "";
                returnKey = 0;
            }
            client.getConnectionManager().shutdown();
            msg = mHandler.obtainMessage();
            msg.what = requestKey;
            msg.arg1 = returnKey;
            mHandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            msg = mHandler.obtainMessage();
            msg.what = requestKey;
            msg.arg1 = 0;
            mHandler.sendMessage(msg);
        }
        Log.i("httpRequest", "conn");
    }

    @Override
    protected Void doInBackground(URL... urls) {
        // Only the first URL passed to execute is fetched.
        reqGET(urls[0]);
        return null;
    }
}
