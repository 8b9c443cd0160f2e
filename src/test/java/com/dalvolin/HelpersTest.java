/*
 * Robolectric checks of small app helpers against the server that AppTestCase starts. They cover
 * CharEncoding's byte-wise percent-encoding, HttpRequest handing its result to an Android Handler,
 * and BaseTask's success, HTTP-error and offline paths through CommonHttpClient. The wake lock and
 * BannerGalleryAdapter are checked too. Network answers arrive on other threads, so the network
 * tests pump the main looper with waitFor until their callbacks have run.
 */
package com.dalvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvolin.http.CommonHandler;
import com.dalvolin.http.CommonHttpClient;
import com.dalvolin.push.WakeLockManage;
import com.dalvolin.task.BaseTask;
import com.loopj.android.http.RequestParams;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class HelpersTest extends AppTestCase {

    @Test
    public void charEncodingPercentEncodesEveryByteAndBack() {
        // Every byte is escaped, ASCII included, so 'A' becomes %41, and one text gives different
        // bytes in each charset.
        assertEquals("%41%EA%B0%80", CharEncoding.encode("A가", "UTF-8"));
        assertEquals("%B0%A1", CharEncoding.encode("가", "EUC-KR"));
        assertEquals("A가", CharEncoding.decode("%41%EA%B0%80", "UTF-8"));
        assertEquals("가", CharEncoding.decode("%B0%A1", "EUC-KR"));
        // An unknown charset yields an empty string, not an exception.
        assertEquals("", CharEncoding.encode("A", "no-such-charset"));
        // A character the target charset cannot hold becomes '?'.
        assertEquals("?", CharEncoding.changeCharset("가", "US-ASCII"));
    }

    @Test
    public void httpRequestHandsTheBodyToItsHandler() throws Exception {
        List<Message> answers = new ArrayList<>();
        HttpRequest request = new HttpRequest(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                answers.add(Message.obtain(msg));
            }
        }, 5);
        request.execute(new URL("http://www.app-server.example/app/version_check.php"));
        waitFor(() -> !answers.isEmpty());
        // what carries the 5 given to the constructor, and arg1 is expected to be 1.
        assertEquals(5, answers.get(0).what);
        assertEquals(1, answers.get(0).arg1);
        // The body itself is the assertion message, so a failure shows what came back.
        assertTrue(request.getResult(), request.getResult().contains("com.dalvolin"));
    }

    /** BaseTask through CommonHttpClient: the JSON answer, an HTTP error, and offline with its one toast. */
    @Test
    public void baseTaskReportsAnswersAndFailures() {
        List<Object> results = new ArrayList<>();
        BaseTask.Handler handler = new BaseTask.Handler() {
            @Override
            public void onSuccess(JSONObject response) {
                // A success records one field of the answer and a failure records the code, so one
                // list holds both in call order.
                results.add(response.optString("a_area"));
            }

            @Override
            public void onFailed(int statusCode) {
                results.add(statusCode);
            }
        };
        RequestParams dealer = new RequestParams();
        dealer.put("mId", "dealer01");
        dealer.put("mKey", "key01");
        new BaseTask("api/get_myarea.php", dealer, handler).start();
        // Each request is awaited before the next one starts, which fixes the order in results.
        waitFor(() -> results.size() == 1);
        new BaseTask("api/no_such_api.php", new RequestParams(), handler).start();
        waitFor(() -> results.size() == 2);
        assertEquals("[서울, 404]", results.toString());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the Wi-Fi network info makes the device look offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        new BaseTask("api/get_myarea.php", dealer, handler).start();
        Toast first = ShadowToast.getLatestToast();
        // A second offline request right after the first must not replace the toast, so offline
        // shows its message once.
        CommonHttpClient.get(app(), "api/get_myarea.php", dealer, new CommonHandler());
        // There is no waitFor here: the offline failure is already recorded when start() returns.
        assertEquals(CommonHandler.NETWORK_NOT_CONNECTED, results.get(2));
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals(app().getString(R.string.toast_network_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wakeLockAndBannerGalleryAdapter() {
        WakeLockManage.onWakeLock(app());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The latest wake lock is expected not to be held once onWakeLock returns.
        assertFalse(lock.isHeld());

        BannerGalleryAdapter adapter = new BannerGalleryAdapter(app(), new Integer[] {R.drawable.mi_0, R.drawable.nophoto});
        ImageView image = adapter.getView(1, null, null).findViewById(R.id.imageView1);
        // The view at position 1 shows the second resource id passed in.
        assertEquals(R.drawable.nophoto, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(2, adapter.getCount());
    }
}
