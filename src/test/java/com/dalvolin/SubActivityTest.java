/*
 * Checks the web page screen: how its first URL is built from intent extras, the saved login and
 * push token, how the page's links are handled, what the "HybridApp" bridge answers, and how
 * camera, gallery and image picks reach the page. Tests act through the WebView's installed
 * clients and bridge object rather than through a loaded page. The outcome is read as the last URL
 * the WebView was told to load, javascript: callbacks included, or as the next started intent.
 * Media is a content provider registered only in the photo test, to answer a picked photo's path.
 */
package com.dalvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.dalvolin.push.MyFirebaseMessagingService;
import com.dalvolin.search.SearchActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SubActivityTest extends AppTestCase {

    /**
     * Base of relative pages; relative mUrl values and codes become paths under it.
     */
    private static final String MOBILE = "http://m.app-server.example";

    private static SubActivity open(Intent intent) {
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    /**
     * Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static SubActivity open(String... extras) {
        Intent intent = new Intent(app(), SubActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(intent);
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.webView1);
    }

    private static String loaded(Activity activity) {
        // The last URL given to the WebView, so after a bridge call or in-page link it is that
        // callback or page, not the first page.
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** The page's link, as the WebView hands it to the activity. */
    private static boolean follow(Activity activity, String url) {
        // Calls the installed client directly, so the result tells whether the screen took the
        // link itself.
        WebViewClient client = shadowOf(web(activity)).getWebViewClient();
        return client.shouldOverrideUrlLoading(web(activity), url);
    }

    /** A call of the page's JavaScript on the "HybridApp" bridge; its answer is the next javascript: URL. */
    private static String js(Activity activity, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web(activity)).getJavascriptInterface("HybridApp");
        // Every public method with the given name is invoked with the same arguments, so each
        // overload must accept them; idle() then lets posted callbacks load before the answer is
        // read.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        idle();
        return loaded(activity);
    }

    @Test
    public void pageUrlIsBuiltFromTheIntentWithTheStoredPushToken() {
        // The token goes in through the service's onNewToken and the login is saved before any
        // screen opens, so both appear in the query.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok1");
        app().saveLogin("dealer01", "key01", 1);

        String index = loaded(open());
        // With no extras the index page carries registId, registOS and androidID, and the query
        // ends with mId and mKey.
        assertTrue(index, index.startsWith(MOBILE + "/index.html?registId=tok1&registOS=android&androidID="));
        assertTrue(index, index.endsWith("&mId=dealer01&mKey=key01"));

        // The "login" code maps to the member login page, with v1 to v5 listed, missing ones
        // empty, before the token.
        String login = loaded(open("code", "login", "v1", "a"));
        assertTrue(login, login.startsWith(MOBILE + "/member/login.html?v1=a&v2=&v3=&v4=&v5=&registId=tok1"));

        // Any other code goes to link.html with code and then v1 to v5 in order.
        String link = loaded(open("code", "c7", "v2", "b"));
        assertTrue(link, link.startsWith(MOBILE + "/link.html?code=c7&v1=&v2=b&"));

        String page = loaded(open("mUrl", "/tool/calc.html"));
        assertTrue(page, page.startsWith(MOBILE + "/tool/calc.html?code=&v1="));
        // A relative mUrl gains the common query after "?", or straight after a trailing "&" it
        // already has, so "?&fuel=x&" becomes "?&fuel=x&code=…"; an absolute mUrl is loaded
        // unchanged.
        String query = loaded(open("mUrl", "/market/car_list.html?&fuel=x&"));
        assertTrue(query, query.startsWith(MOBILE + "/market/car_list.html?&fuel=x&code=&v1="));
        assertEquals("http://www.example.org/a", loaded(open("mUrl", "http://www.example.org/a")));
    }

    @Test
    public void linksThatLeaveThePageStartTheirScreens() {
        SubActivity sub = open();
        // Each row holds the link, the expected action and the expected data; a "new" prefix is
        // cut off before the address is opened outside, and every link must be reported as
        // handled.
        String[][] cases = {
                {"tel:0212345678", Intent.ACTION_DIAL, "tel:0212345678"},
                {"sms:0101234", Intent.ACTION_VIEW, "sms:0101234"},
                {"http://www.example.org/a.pdf", Intent.ACTION_VIEW, "http://www.example.org/a.pdf"},
                {"mailto:a@b.example", Intent.ACTION_SENDTO, "mailto:a@b.example"},
                {"newhttp://www.example.org/x", Intent.ACTION_VIEW, "http://www.example.org/x"},
                {"newhttps://www.example.org/y", Intent.ACTION_VIEW, "https://www.example.org/y"},
                {"http://maps.google.com/?q=1", Intent.ACTION_VIEW, "http://maps.google.com/?q=1"},
                {"http://www.example.org/news.html", Intent.ACTION_VIEW, "http://www.example.org/news.html"},
        };
        for (String[] c : cases) {
            assertTrue(follow(sub, c[0]));
            Intent started = nextStarted();
            assertEquals(c[0], c[1], started.getAction());
            assertEquals(c[2], started.getDataString());
        }

        // Colon-separated fields are code, v1, v2 and so on; with three fields given, v3 is an
        // empty string, not null.
        follow(sub, "subpopup:c9:1:2");
        Intent popup = nextStarted();
        assertEquals(SubActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("c9", popup.getStringExtra("code"));
        assertEquals("2", popup.getStringExtra("v2"));
        assertEquals("", popup.getStringExtra("v3"));

        // "##" joins several files in one extra, and the field after the last colon is the start
        // position.
        follow(sub, "selectimage:/upload/car_1.png##/upload/car_2.png:1");
        Intent select = nextStarted();
        assertEquals(ImageSelect.class.getName(), select.getComponent().getClassName());
        assertEquals("/upload/car_1.png##/upload/car_2.png", select.getStringExtra("files"));
        assertEquals("1", select.getStringExtra("startPos"));

        follow(sub, "imagegallery:/upload/car_1.png");
        assertEquals("/upload/car_1.png", nextStarted().getStringExtra("files"));

        // Fields are subject, message, v1 and code; subject and message arrive URL-decoded, "+"
        // becoming a space.
        follow(sub, "salarm:%EC%A0%9C%EB%AA%A9:hello+there:42:c1");
        Intent alarm = nextStarted();
        assertEquals(AlertDialogActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("42", alarm.getStringExtra("notiV1"));
        assertEquals("제목", alarm.getStringExtra("notiSubject"));
        assertEquals("hello there", alarm.getStringExtra("notiMessage"));

        // A search detail address on the mobile host opens the search screen and closes this one.
        follow(sub, "http://m.app-server.example/market/search_detail.html");
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(sub.isFinishing());
    }

    @Test
    public void linksInsideThePageActOnIt() {
        SubActivity sub = open();
        // alert: shows its decoded text as a toast, carview:1:2 gets the toast asserted next, and
        // salarm: with too few fields starts nothing.
        follow(sub, "alert:%EC%95%88%EB%82%B4");
        assertEquals("안내", ShadowToast.getTextOfLatestToast());
        follow(sub, "carview:1:2");
        assertEquals("잘못된 링크 입니다.", ShadowToast.getTextOfLatestToast());
        follow(sub, "salarm:only:three");
        assertNull(nextStarted());

        // These links reload this same WebView instead of starting a screen: codes go to
        // link.html, login: and home: to the login and index pages, and a mobile-host link loads
        // as given.
        follow(sub, "regist:77");
        assertTrue(loaded(sub).startsWith(MOBILE + "/link.html?code=regist&v1=77&"));
        follow(sub, "joininput:");
        assertTrue(loaded(sub).startsWith(MOBILE + "/link.html?code=joininput&v1=&"));
        follow(sub, "login:");
        assertTrue(loaded(sub).startsWith(MOBILE + "/member/login.html?"));
        follow(sub, "home:");
        assertTrue(loaded(sub).startsWith(MOBILE + "/index.html?"));
        follow(sub, "http://m.app-server.example/news.html");
        assertEquals("http://m.app-server.example/news.html", loaded(sub));

        // succ: sets RESULT_OK with the text after the colon as the "data" extra; close: is tried
        // on a fresh screen and finishes it.
        follow(sub, "succ:done");
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        assertEquals("done", shadowOf(sub).getResultIntent().getStringExtra("data"));

        SubActivity closing = open();
        follow(closing, "close:");
        assertTrue(closing.isFinishing());
    }

    @Test
    public void bridgeAnswersEachCallbackAndKeepsTheLogin() throws Exception {
        // Position and login are set before opening so the callbacks report them; numbers come
        // back as written and strings in single quotes.
        app().setLatitude(37.5);
        app().setLongitude(127.25);
        app().saveLogin("dealer01", "key01", 1);
        SubActivity sub = open();
        assertEquals("javascript:getGPSData_callback(37.5, 127.25);", js(sub, "getGPSData", "x"));
        assertEquals("javascript:getUserInfo_callback('dealer01', 'key01');", js(sub, "getUserInfo"));
        assertEquals("javascript:getAppVer_callback('1.0');", js(sub, "getAppVer"));
        assertEquals("javascript:getTelNumber_callback(0);", js(sub, "getTelNumber"));
        // A second argument of "-1" gets the 0 answer at once, while "1" in the next test starts a
        // lookup.
        assertEquals("javascript:getMakerSite_callback(0);", js(sub, "getMakerSite", "KMHE341DBJA123456", "-1"));
        assertEquals("javascript:startCarHistorySearch_callback(0);", js(sub, "startCarHistorySearch", "a", "b"));
        assertEquals("javascript:chkCarHistoryApp_callback(0);", js(sub, "chkCarHistoryApp"));

        // unloadLoginData sets LOGOUTRESULT, the code the main screen treats as a logout.
        js(sub, "unloadLoginData");
        assertEquals(MainActivity.LOGOUTRESULT, shadowOf(sub).getResultCode());

        // The login is deleted first so the saved one must come from the bridge; reloadLogin reads
        // the stored values back into the app object before they are compared.
        app().delLogin();
        SubActivity login = open("code", "login");
        js(login, "saveLoginData", "dealer02", "key02", "1");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        app().reloadLogin();
        assertEquals("dealer02", app().getmId());
        assertEquals("key02", app().getmKey());
    }

    @Test
    public void vinLookupAsksTheCarSiteAndTheMakerSite() throws Exception {
        SubActivity sub = open();
        // The lookup answers later, so the test waits; answer 2 carries the VIN back in double
        // quotes, and the second VIN ends with the 0 answer.
        js(sub, "getMakerSite", "KMHE341DBJA123456", "1");
        waitFor(() -> loaded(sub).contains("getMakerSite_callback(2"));
        assertEquals("javascript:getMakerSite_callback(2, 'TEMP', 0, \"KMHE341DBJA123456\", 0);", loaded(sub));

        js(sub, "getMakerSite", "KMHE341DBJA000000", "1");
        waitFor(() -> loaded(sub).equals("javascript:getMakerSite_callback(0);"));
    }

    /** The camera's picture: the file the page's getcamera: shares through the FileProvider. */
    private static File cameraFile(SubActivity sub) {
        // getcamera: starts a capture whose output Uri comes from the app's FileProvider; the
        // helper takes the file to sit in the external Pictures directory under the Uri's last
        // segment.
        follow(sub, "getcamera:");
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dalvolin.fileprovider", uri.getAuthority());
        return new File(sub.getExternalFilesDir("Pictures"), uri.getLastPathSegment());
    }

    @Test
    public void cameraOrPickedPhotoIsUploadedAndItsNameHandedToThePage() throws Exception {
        SubActivity sub = open();
        File picture = cameraFile(sub);
        // the camera cancelled: nothing is sent, and the spinner closes
        shadowOf(sub).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Four bytes are written where the camera would save before the OK result, since the
        // upload reads that file.
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        shadowOf(sub).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        waitFor(() -> loaded(sub).startsWith("javascript:_uploadComplete("));

        // The callback wraps the uploaded name in double quotes; it must end with the local file
        // name, and reading it back from the server's upload path must give the same 4 bytes.
        String name = loaded(sub).replace("javascript:_uploadComplete(\"", "").replace("\");", "");
        assertTrue(name, name.endsWith(picture.getName()));
        try (InputStream in = new URL("http://www.app-server.example/upload/" + name).openStream()) {
            assertEquals(4, in.readAllBytes().length);
        }

        // a picked photo: the gallery's content Uri, whose file is gone; the spinner closes and the page gets no name
        Media.path = new File(sub.getExternalFilesDir("Pictures"), "missing.jpg").getPath();
        Robolectric.setupContentProvider(Media.class, "media");
        SubActivity picking = open();
        follow(picking, "getphoto:");
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picking).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(loaded(picking).startsWith("javascript:_uploadComplete("));
    }

    /** The device's media store, which answers the picked photo's file path. */
    public static class Media extends ContentProvider {
        /**
         * Static, so it keeps its value for later tests in the same run; query reads it on each
         * call.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its Uri, selection or order, gets one row whose DATA column
            // holds path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void selectedImageGoesToThePage() {
        SubActivity sub = open();
        follow(sub, "selectimage:/upload/car_2.png");
        Intent select = nextStarted();
        // RESULT_FIRST_USER with a "files" extra passes the chosen path to the page in single
        // quotes, unlike the camera upload's double quotes.
        shadowOf(sub).receiveResult(select, Activity.RESULT_FIRST_USER, new Intent().putExtra("files", "/upload/car_2.png"));
        assertEquals("javascript:_uploadComplete('/upload/car_2.png');", loaded(sub));
    }

    @Test
    public void backKeyFollowsThePage() {
        // A page opened from mUrl closes on back; the login page first goes back to the index
        // page, and only a second press closes it.
        SubActivity sub = open("mUrl", "/tool/calc.html");
        sub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(sub.isFinishing());

        SubActivity login = open("code", "login");
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(loaded(login).startsWith(MOBILE + "/index.html?"));
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }

    @Test
    public void pagePromptsAreAnsweredThroughDialogs() {
        SubActivity sub = open();
        List<String> answers = new ArrayList<>();
        // answers gathers, in order, what each prompt's callback reports, so the list shows which
        // choice each dialog button made.
        JsResult alert = new JsResult(r -> answers.add("alert")) { };
        shadowOf(web(sub)).getWebChromeClient().onJsAlert(web(sub), MOBILE, "알림", alert);
        click(DialogInterface.BUTTON_POSITIVE);
        JsResult confirm = new JsResult(r -> answers.add("confirm")) { };
        shadowOf(web(sub)).getWebChromeClient().onJsConfirm(web(sub), MOBILE, "확인?", confirm);
        click(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(web(sub)).getWebChromeClient().onGeolocationPermissionsShowPrompt(MOBILE,
                (origin, allow, retain) -> answers.add("gps " + allow));
        click(DialogInterface.BUTTON_POSITIVE);
        // The SslError is null, so the dialog must be built without reading it.
        shadowOf(web(sub)).getWebViewClient().onReceivedSslError(web(sub), new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, null);
        click(DialogInterface.BUTTON_POSITIVE);

        // The SSL dialog's positive button leads to cancel; the confirm leaves no entry, and its
        // own result shows the negative button cancelled it.
        assertEquals("[alert, gps true, cancel]", answers.toString());
        assertTrue(alert.getResult());
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    private static void click(int button) {
        // Always the newest dialog, so each click must follow the prompt it answers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void notiOnCancelsThePushNotification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification under id 42 exists before the screen opens with v1 "42" and notiOn "Y";
        // after setup none are left.
        nm.notify(42, new Notification());
        open("code", "c1", "v1", "42", "notiOn", "Y");
        assertEquals(0, shadowOf(nm).size());
    }
}
