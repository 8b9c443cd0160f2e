/*
 * Hosts a WebView whose start page is built by startPage from intent extras (mUrl, code, v1 to v5)
 * plus the stored push key, device ID and login values, all appended to mobile_root. Pages control
 * the native side in two ways. They navigate to custom scheme URLs, which shouldOverrideUrlLoading
 * turns into dialogs, child activities, external apps or reloads. They also call the AndroidBridge
 * object exposed as "HybridApp", which replies by posting javascript: callbacks to the main
 * thread. Picked or captured photos go through onActivityResult to sendPost, which uploads on a
 * worker thread and reports through mHandler to the page's _uploadComplete. The pending page
 * fields are cleared after every startPage, so anything that reloads with parameters must set them
 * first.
 */
package com.dalvolin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalvolin.common.BaseActivity;
import com.dalvolin.common.ObserverManager;
import com.dalvolin.search.SearchActivity;
import com.dalvolin.util.FileCustom;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

public class SubActivity extends BaseActivity {
	static final String ANDROID_KEY = "android";
	/**
	 * Request code for the gallery picker; on RESULT_OK the picked URI is resolved to a file path
	 * and uploaded.
	 */
	static final int GET_PHOTO = 9999;
	/**
	 * Message.what value the upload thread sends to mHandler; arg1 is 1 when the server returned a
	 * file name and 0 otherwise.
	 */
	static final int GET_PHOTO_END = 9998;
	/**
	 * Request code for camera capture; the photo is written to mImageCapturePath, which is
	 * uploaded on RESULT_OK.
	 */
	static final int GET_CAMERA = 9900;

	/**
	 * A child returning with resultCode 1 under this request code makes the current page reload.
	 */
	static final int CAR_REG_RESULT = 2;
	/**
	 * Request code for ImageSelect; its RESULT_FIRST_USER "files" extra is passed to the page's
	 * _uploadComplete.
	 */
	static final int SELECT_IMAGE = 3;
	/**
	 * Request code for a nested SubActivity started by subpopup:; its RESULT_OK "data" extra goes
	 * to subPagePopup_callback.
	 */
	static final int SUB_ACTIVITY_SELECT = 4;
	/**
	 * No branch of onActivityResult matches this code, so returning from ImageGallery only closes
	 * the spinner through the unconditional stopDialog.
	 */
	static final int IMAGE_GALLERY = 84;
	/**
	 * Result code set by unloadLoginData, so the caller can tell a logout from a login, which
	 * finishes with RESULT_OK.
	 */
	static final int LOGOUT_RESULT = 999;

	/**
	 * Component class inside the external package that startCarHistorySearch launches.
	 */
	private static final String CHECK_PACKAGE_NAME = "com.kidi.carhistory.MainActivity";

	private MyApplication myApp;
	private WebView mWeb = null; // WebView 변수선언 및 객체선언.

	/**
	 * Path of the file being uploaded; it is written on the main thread before the worker thread
	 * reads it.
	 */
	private String 		getPhotoPath = "";
	/**
	 * Server-assigned file name from the last upload; the empty string means failure. The worker
	 * writes it and mHandler reads it, then resets it.
	 */
	private String 		getPhotoResult = "";
	private Context mContext;

	/**
	 * Same object as this, kept so anonymous listeners and clients can use the activity as a
	 * Context.
	 */
	private Activity webThis;

	/**
	 * domain_root prefixes the upload endpoint. domain_root and mobile_root together decide, by
	 * host, which http links stay inside the WebView.
	 */
	private String domain_root = "";
	private String mobile_root = "";
	/**
	 * Push registration key read from preferences; it is appended to every URL startPage builds
	 * and is empty when none is stored.
	 */
	private String registId = "";
	private String androidID = "";
	/**
	 * Formatted line number, or null or empty when unavailable; getTelNumber reports 0 in that
	 * case.
	 */
	private String mPhoneNumber = "";
	
	//인텐트 파라메터 받기
	private String mUrl = "";
	/**
	 * v1 to v5 and code are the parameters for the next startPage; a literal "null" extra is
	 * treated as absent.
	 */
	private String v1 = "";
	private String v2 = "";
	private String v3 = "";
	private String v4 = "";
	private String v5 = "";
	private String code = "";
	
	/**
	 * Spinner dialog created once in initDialog, then shown and hidden by startDialog and
	 * stopDialog.
	 */
	private Dialog progressDialog; //다이얼로그 선언
	/**
	 * The tag is taken from MainActivity, so log lines from here appear under that class name.
	 */
	private static final String TAG = MainActivity.class.getName();

	/**
	 * Created on the main thread, so handleMessage runs there and may touch mWeb and the dialog,
	 * even though messages come from the upload thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == GET_PHOTO_END)
			{
				if(msg.arg1 == 1)
				{
					// Both outcomes close the spinner that sendPost opened.
					stopDialog();
					// quoted as a JavaScript string; loadUrl decodes %XX in a javascript: URL, so % goes as %25
					mWeb.loadUrl("javascript:_uploadComplete("+ JSONObject.quote(getPhotoResult).replace("%", "%25") +");");
					// Reset so a later failed upload, which leaves the field untouched, is not
					// reported as success with the old name.
					getPhotoResult = "";
				}
				else
				{
					stopDialog();
					Log.d("EMEYE", "실패");
				}
			}
		}
	};
	/**
	 * Main-thread handler used by AndroidBridge, because bridge methods are called on a WebView
	 * background thread while WebView calls must run on the UI thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Re-reads the same extras as onCreate when an existing instance receives a new intent. It
	 * reloads only when code is non-empty; an intent carrying only mUrl just stores it for the
	 * next startPage.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		mUrl = intent.getStringExtra("mUrl");
		v1 = intent.getStringExtra("v1");
		v2 = intent.getStringExtra("v2");
		v3 = intent.getStringExtra("v3");
		v4 = intent.getStringExtra("v4");
		v5 = intent.getStringExtra("v5");

		if(mUrl == null || mUrl.equals("null")) { mUrl = ""; }
		if(v1 == null || v1.equals("null")) { v1 = ""; }
		if(v2 == null || v2.equals("null")) { v2 = ""; }
		if(v3 == null || v3.equals("null")) { v3 = ""; }
		if(v4 == null || v4.equals("null")) { v4 = ""; }
		if(v5 == null || v5.equals("null")) { v5 = ""; }

		code = intent.getStringExtra("code");
		if(code == null || code.equals("null")) {  code = ""; }

		String notiOn = intent.getStringExtra("notiOn");
		if(notiOn == null || notiOn.equals("null")) {  notiOn = ""; }
		// With notiOn "Y", the notification whose id is v1 is cancelled, for example v1 "17"
		// cancels id 17; a non-numeric v1 falls back to id 0.
		if(notiOn.equals("Y")) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			int tempV1 = 0;
			try{ tempV1 = Integer.parseInt(v1); }catch(Exception n){ n.printStackTrace(); }
			nm.cancel(tempV1);
		}

		if(!code.equals("")) {
			startPage();
		}
		super.onNewIntent(intent);
	}

	/* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
		// Clears notification id 0 each time the screen comes back; a failure is only logged.
		try{
			NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(0);
		}catch(Exception n){
			n.printStackTrace();
		}

    	// Cookie syncing runs only while the activity is in the foreground, paired with stopSync
    	// in onPause.
    	CookieSyncManager.getInstance().startSync();
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
    	CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }

	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@SuppressLint({ "JavascriptInterface", "HardwareIds", "MissingPermission" })
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		myApp = ((MyApplication)getApplicationContext());
		
		// CookieSyncManager.getInstance throws unless createInstance ran first, so this must come
		// before onResume, onPause and onPageFinished use it.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeExpiredCookie();
		CookieSyncManager.getInstance().startSync();
		

		// When the application reports that cookies should be deleted, session cookies are dropped
		// before any page loads.
		if(myApp.cookieDelete())
		{
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			cookieSyncManager.sync();
		}

		domain_root = this.getResources().getString(R.string.domain_root);
		mobile_root = this.getResources().getString(R.string.mobile_root);

		// 등록아이디 가져오기
		SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
		registId = prefs.getString("gcmKey", "");
		Log.d("SubActivity_registId", registId);
		
		// Keeps the last 10 characters of the line number, prefixes "0" and formats the result;
		// for example a 13-character "+821012345678" becomes "01012345678" before formatting.
		// Shorter numbers are kept as returned, and any exception leaves null.
		try{
			TelephonyManager systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if(systemService != null)
			{
				mPhoneNumber = systemService.getLine1Number();
				if(mPhoneNumber != null && mPhoneNumber.length() >= 10)
				{
					mPhoneNumber = mPhoneNumber.substring(mPhoneNumber.length()-10 , mPhoneNumber.length() );
					mPhoneNumber = "0"+mPhoneNumber;
					mPhoneNumber = PhoneNumberUtils.formatNumber(mPhoneNumber);
				}
			}
		}catch(Exception e)
		{
			mPhoneNumber = null;
		}
		
		androidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Both references must be set before the WebView clients and the bridge can run, since
		// they use these instead of this.
		webThis = this;
		mContext = this;

		// Same extraction and "null" normalization as in onNewIntent; startPage at the end of
		// onCreate consumes these values.
		mUrl = getIntent().getStringExtra("mUrl");
		v1 = getIntent().getStringExtra("v1");
		v2 = getIntent().getStringExtra("v2");
		v3 = getIntent().getStringExtra("v3");
		v4 = getIntent().getStringExtra("v4");
		v5 = getIntent().getStringExtra("v5");

		if(mUrl == null || mUrl.equals("null")) { mUrl = ""; }
		if(v1 == null || v1.equals("null")) { v1 = ""; }
		if(v2 == null || v2.equals("null")) { v2 = ""; }
		if(v3 == null || v3.equals("null")) { v3 = ""; }
		if(v4 == null || v4.equals("null")) { v4 = ""; }
		if(v5 == null || v5.equals("null")) { v5 = ""; }

		code = getIntent().getStringExtra("code");
		if(code == null || code.equals("null")) {  code = ""; }

		String notiOn = getIntent().getStringExtra("notiOn");
		if(notiOn == null || notiOn.equals("null")) {  notiOn = ""; }
		if(notiOn.equals("Y")) {
			NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			int tempV1 = 0;
			try{ tempV1 = Integer.parseInt(v1); }catch(Exception n){ n.printStackTrace(); }
			nm.cancel(tempV1);
		}

		Log.e("HO1_TEST", mUrl);


		setContentView(R.layout.activity_sub);
		// The spinner is visible from the start and is first hidden by onPageFinished.
		initDialog();

		mWeb = (WebView) findViewById(R.id.webView1);



		// Passing true also deletes cached files on disk, so each creation fetches pages fresh.
		mWeb.clearCache(true);

		mWeb.setWebViewClient(new MyWebClient()
		{
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler,final SslError error) {
				// No dialog is built on a finishing activity. All three paths (OK, cancel and
				// dismissal) call handler.cancel(), so a page with a certificate error is never
				// loaded.
				if (isFinishing()) {
					return;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(webThis);
				builder.setMessage(R.string.notification_error_ssl_cert_invalid);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			handler.cancel();
	        		}
				});
				builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			handler.cancel();
	        		}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        		@Override
	        		public void onCancel(DialogInterface dialog) {
	        			handler.cancel();
	        		}
				});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every navigation shows the spinner; onPageFinished hides it again.
				startDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Makes the WebView visible and closes the spinner, then flushes cookies so the
				// session survives the process.
				mWeb.setVisibility(View.VISIBLE);
				stopDialog();

				CookieSyncManager.getInstance().sync();
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				
				String strCookie = cookieManager.getCookie(domain_root) + "\n" + url + "\n" + domain_root;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Without a network, errToast shows a message and finishes the activity.
				if(CheckNetwork.isInternetAvailable(webThis) == false) {
					errToast(R.string.errormsg_nointernet);
					return false;
				}

				Log.e(TAG, "url : "+ url);

				// Branches are tested in order and the first match wins; for example a same-host
				// URL containing search_detail.html opens SearchActivity instead of loading. Each
				// branch returns true, and the final else loads the URL itself through
				// view.loadUrl.
				if (url.startsWith("tel:")) { // 전화걸기
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

	                view.getContext().startActivity(intent);
                } else if(url.startsWith("sms:")) {
                	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                	view.getContext().startActivity(intent);
				} else if(url.endsWith(".pdf")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if(url.startsWith("mailto:")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(intent);
                } else if(url.startsWith("alert:")) { // 얼럿 띄우기
					// The text after the prefix is percent-decoded and shown as a toast;
					// "alert:Hello%20World" shows "Hello World".
					String tmpUrl = url.replace("alert:", "");
					String message = URLDecoder.decode(tmpUrl);
					Toast.makeText(webThis, message, Toast.LENGTH_SHORT).show();
				} else if(url.startsWith("carview:")) {
					// Only the shape is checked: anything other than exactly one field after the
					// scheme shows a toast, and a well-formed link causes nothing further here.
					String [] strList = url.split("[:]");
					if(strList.length != 2) {
						Toast.makeText(webThis, "잘못된 링크 입니다.", Toast.LENGTH_SHORT).show();
					}
				} else if(url.startsWith("startloading:")) {
					startDialog();
				}  else if(url.startsWith("stoploading:")) {
					stopDialog();
				} else if(url.startsWith("subpopup:")) { // 서브팝업
					String [] strList = url.split("[:]");
					if(strList.length < 1) {
						Toast.makeText(webThis, "잘못된 링크 입니다.", Toast.LENGTH_SHORT).show();
					}
					
					// Fields are taken by position and missing ones become ""; "subpopup:car:12"
					// gives code "car", v1 "12" and v2 to v5 "". These locals shadow the fields,
					// so this activity's pending parameters stay untouched.
					String code = (strList.length >= 2)?strList[1]:"";
					String v1 = (strList.length >= 3)?strList[2]:"";
					String v2 = (strList.length >= 4)?strList[3]:"";
					String v3 = (strList.length >= 5)?strList[4]:"";
					String v4 = (strList.length >= 6)?strList[5]:"";
					String v5 = (strList.length >= 7)?strList[6]:"";
					
					Intent intent = new Intent();
					intent.setClass(webThis, SubActivity.class);
					intent.putExtra("code", code);
					intent.putExtra("v1", v1);
					intent.putExtra("v2", v2);
					intent.putExtra("v3", v3);
					intent.putExtra("v4", v4);
					intent.putExtra("v5", v5);
					
					startActivityForResult(intent, SUB_ACTIVITY_SELECT);
				} else if(url.startsWith("getcamera:")) {
					File getImageFile = FileCustom.createImageFile();
					mImageCapturePath = getImageFile.getAbsolutePath();
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						mImageCaptureUri = FileProvider.getUriForFile(ObserverManager.getContext()
								, "com.dalvolin.fileprovider",
								getImageFile);
					}else{
						mImageCaptureUri = Uri.fromFile(getImageFile);
					}

					Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).setFlags		(Intent.FLAG_ACTIVITY_NO_USER_ACTION).putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
					startActivityForResult(intent, GET_CAMERA);

				} else if(url.startsWith("getphoto:")) {
					// Opens the image picker; onActivityResult turns the returned URI into a path
					// with getImageNameToUri.
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_PICK);
					intent.setType("vnd.android.cursor.dir/image");
					intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, GET_PHOTO);
					
				} else if(url.startsWith("selectimage:")) {
					// With exactly two colon-separated parts, "selectimage:x:2" gives files "x"
					// and startPos "2"; any other count sends the whole remainder as files and ""
					// as startPos. The spinner shown here is closed by stopDialog in
					// onActivityResult.
					String paramStr = url.replace("selectimage:", "");
					String [] strList = paramStr.split("[:]");
					String files = paramStr;
					String startPos = "";
					if(strList.length == 2) {
						files = strList[0];
						startPos = strList[1];
					}
					startDialog();
					Intent intent = new Intent();
					intent.setClass(webThis, ImageSelect.class);
					intent.putExtra("files", files);
					intent.putExtra("startPos", startPos);
					startActivityForResult(intent, SELECT_IMAGE);
				} else if(url.startsWith("imagegallery:")) {
					String files = url.replace("imagegallery:", "");
					startDialog();
					Intent intent = new Intent();
					intent.setClass(webThis, ImageGallery.class);
					intent.putExtra("files", files);
					startActivityForResult(intent, IMAGE_GALLERY);
				} else if(url.startsWith("salarm:")) { // 얼럿 띄우기
					// Needs exactly four fields after the scheme: percent-encoded subject and
					// message, then v1 and code. For example "salarm:Hi:There:5:car" gives
					// notiSubject "Hi", notiMessage "There", notiV1 "5" and notiCode "car".
					String [] strList = url.split("[:]");
					if(strList.length != 5) {
						Toast.makeText(webThis, "잘못된 링크 입니다.", Toast.LENGTH_SHORT).show();
						return true;
					}
					Bundle bundle = new Bundle();
					bundle.putString("notiV1", strList[3]);
					bundle.putString("notiCode", strList[4]);
					bundle.putString("notiSubject", URLDecoder.decode(strList[1]));
					bundle.putString("notiMessage", URLDecoder.decode(strList[2]));
					
					Intent nIntent = new Intent(webThis, AlertDialogActivity.class);
					nIntent.putExtras(bundle);
					// The bundle reaches AlertDialogActivity through a one-shot PendingIntent sent
					// at once.
					PendingIntent pIntent = PendingIntent.getActivity(webThis, 0, nIntent, PendingIntent.FLAG_ONE_SHOT);
					
					try{
						pIntent.send();
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
					}
					
				} else if(url.startsWith("home:")) { // 메인으로 이동
					// startPage has already cleared the pending fields, so this loads index.html
					// with the user parameters.
					startPage();
				} else if(url.startsWith("login:")) { // 로그인 페이지로 이동
					// Setting code first makes startPage take its login.html branch.
					code = "login";
					startPage();
				} else if(url.startsWith("succ:")){
					// The rest of the URL is returned to the caller as "data"; a parent
					// SubActivity passes it to subPagePopup_callback.
					String paramStr = url.replace("succ:", "");
					succReturnActivity(paramStr);

				} else if(url.startsWith("regist:")) {
					// "regist:42" sets v1 to "42", and startPage then loads link.html with
					// code=regist and v1=42.
					String [] strList = url.split("[:]");
					if(strList.length == 2) {
						v1 = strList[1];
					}
					code = "regist";
					startPage();
				} else if(url.startsWith("joininput:")) { // 회원가입 입력페이지로 이동
					code = "joininput";
					startPage();
				} else if(url.startsWith("http://maps.google.com")) { // 구글지도 연결
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
					startActivity(intent); 
					
				} else if(url.startsWith("close:")){
					finish();
				} else if(url.startsWith("reload:")) {
					view.reload();
				} else if(url.startsWith("newhttp://")){
					// Strips the "new" marker so the plain http URL opens in an outside app
					// instead of the WebView.
					String tmpUrl = url.replace("newhttp://", "http://");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmpUrl));
					startActivity(intent);
				} else if(url.startsWith("newhttps://")){
					String tmpUrl = url.replace("newhttps://", "https://");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmpUrl));
					startActivity(intent);
				} else if(url.startsWith("back:")) {
					// Walks back through the WebView history, and closes the screen once none is
					// left.
					if(view.canGoBack()) {
						view.goBack();
					}else{
						finish();
					}
				} else if(url.contains("search_detail.html")) {
					Intent intent = new Intent(getBaseContext(), SearchActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					finish();
				} else if(url.startsWith("http") && !Uri.parse(mobile_root).getHost().equals(Uri.parse(url).getHost())
						&& !Uri.parse(domain_root).getHost().equals(Uri.parse(url).getHost())) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});

		// Pages reach AndroidBridge as window.HybridApp, for example HybridApp.getUserInfo().
		mWeb.addJavascriptInterface(new AndroidBridge(), "HybridApp");

		WebSettings webSettings = mWeb.getSettings();
		
		// setMixedContentMode exists only from API 21, so it is looked up by reflection; on older
		// systems the lookup throws and is only logged.
		try {
			Method m = WebSettings.class.getMethod("setMixedContentMode",int.class);
			if (m != null) {
				m.invoke(mWeb.getSettings(), WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		webSettings.setJavaScriptEnabled(true);
		// Native dialogs replace the page's alert and confirm. Returning true tells the WebView
		// the app owns the JsResult, and the page's script waits until confirm or cancel is
		// called, so every button and cancel path calls one of them.
		mWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// On a finishing activity, returning false lets the WebView use its default
				// handling.
				if (isFinishing()) {
					return false;
				}
				try{
					new AlertDialog.Builder(view.getContext())
					.setTitle(R.string.app_name)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							result.cancel();
						}
					})
					.setCancelable(true)
					.create()
					.show();
				} catch(Exception e) {
					e.printStackTrace();
				}

				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				if (isFinishing()) {
					return false;
				}
				try{
					new AlertDialog.Builder(view.getContext())
					.setTitle(R.string.app_name)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
					.setNegativeButton(android.R.string.cancel,
							new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							result.cancel();
						}
					})
					.create()
					.show();
				} catch(Exception e) {
					e.printStackTrace();
				}

				return true;
			}
			
			@Override
			public void onGeolocationPermissionsShowPrompt(final String myOrigin, final GeolocationPermissions.Callback myCallback) {
				if (isFinishing()) {
					return;
				}
				try{
					AlertDialog.Builder builder = new AlertDialog.Builder(SubActivity.this);
					builder.setTitle("승인 요청");
					builder.setMessage("현재 위치 정보를 사용하고자 합니다.");
					builder.setPositiveButton("승인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							myCallback.invoke(myOrigin, true, false);
						}
					});
					builder.setNegativeButton("허용 안함", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							myCallback.invoke(myOrigin, false, false);
						}
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							myCallback.invoke(myOrigin, false, false);
						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Zoom settings are applied only for code "tool_chshow"; this must run before startPage
		// clears code.
		if(code.equals("tool_chshow")) {
			mWeb.getSettings().setSupportZoom(true);
			mWeb.getSettings().setBuiltInZoomControls(true);
			mWeb.getSettings().setLoadWithOverviewMode(true);
			mWeb.getSettings().setUseWideViewPort(true);
		}

		startPage();
	}

	/**
	 * Set by the getcamera: branch and read when GET_CAMERA returns, so the captured file can be
	 * uploaded.
	 */
	private String mImageCapturePath = null;
	private Uri mImageCaptureUri = null;
	/**
	 * Queries the MediaStore DATA column for the picked URI and returns the first row's file path;
	 * managedQuery ties the cursor to the activity lifecycle.
	 */
	public String getImageNameToUri(Uri data)
	{
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(data, proj, null, null, null);
	    startManagingCursor(cursor);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst(); 
	 
	    return cursor.getString(column_index);
	}
	
	/**
	 * Steps back in the WebView history, or closes the screen when there is none.
	 */
	public void backButtonAction() {
		if(mWeb.canGoBack()) {
			mWeb.goBack();
		} else {
			finish();
		}
	}
	
	/**
	 * Back on the list, index or root page goes straight to backButtonAction. On the login page it
	 * reloads through startPage, which lands on index.html because the fields were cleared.
	 * Elsewhere it goes back in history or closes the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (mWeb.getUrl().equals(mobile_root + "/carList.html") ||
							mWeb.getUrl().startsWith(mobile_root + "/index.html") || mWeb.getUrl().equals(mobile_root + "/")) {
						backButtonAction();
					} else if (mWeb.getUrl().startsWith(mobile_root + "/member/login.html")) {
						startPage();
					} else if (mWeb.canGoBack()) {
						mWeb.goBack();
					} else {
						backButtonAction();
					}
					break;
			}
        }

		return false;
    }
	
	
	/**
	 * Builds the URL from the pending fields. With no mUrl and no code it loads index.html,
	 * "login" loads member/login.html and any other code loads link.html?code=...; each gets v1 to
	 * v5 (except index), registId, registOS=android, androidID, mId and mKey. An absolute http
	 * mUrl is loaded unchanged, and a relative one such as "/a.html" becomes mobile_root +
	 * "/a.html?code=...".
	 */
	private void startPage() {
		if(CheckNetwork.isInternetAvailable(this) == false) {
			this.errToast(R.string.errormsg_nointernet);
			return ;
		}

		String v_mId = myApp.getmId();
		String v_mKey= myApp.getmKey();
		Log.e("HO1_TEST", "mUrl:" +mUrl);

		if(mUrl.equals("")) {
			String page = "";
			if(code.equals("")) {
				page = "/index.html?registId="+ registId + "&registOS=android&androidID="+ androidID +"&mId="+v_mId + "&mKey="+ v_mKey ;
				mWeb.loadUrl(mobile_root + page);
			} else if(code.equals("login")) {
				page = "/member/login.html?v1="+ v1 +"&v2="+ v2 +"&v3="+ v3 +"&v4="+ v4 +"&v5="+ v5+ "&registId="+ registId + "&registOS=android&androidID="+ androidID +"&mId="+ v_mId + "&mKey="+ v_mKey ;
				mWeb.loadUrl(mobile_root + page);
			} else {
				page = "/link.html?code="+ code +"&v1="+ v1 +"&v2="+ v2 +"&v3="+ v3 +"&v4="+ v4 +"&v5="+ v5 + "&registId="+ registId + "&registOS=android&androidID="+ androidID +"&mId="+ v_mId + "&mKey="+ v_mKey ;
				mWeb.loadUrl(mobile_root + page);
			}
		} else {
			if(mUrl.startsWith("http")) {
				mWeb.loadUrl(mUrl);
			} else {
				String page = "?";
				if(mUrl.indexOf('?') >= 0) { page = ""; }
				page += "code="+ code +"&v1="+ v1 +"&v2="+ v2 +"&v3="+ v3 +"&v4="+ v4 +"&v5="+ v5 + "&registId="+ registId + "&registOS=android&androidID="+ androidID +"&mId="+ v_mId + "&mKey="+ v_mKey ;
				mWeb.loadUrl(mobile_root + mUrl + page);
			}
		}

		Log.e("HO1_TEST", "search:" + mWeb.getUrl());

		// Clearing afterwards means later calls from home:, the back key or onNewIntent load
		// index.html unless new values are set first.
		code = "";
		mUrl = "";
		v1 = "";
		v2 = "";
		v3 = "";
		v4 = "";
		v5 = "";
	}

	/**
	 * A dialog with only a spinner in the NewDialog style, shown immediately so the first load is
	 * covered.
	 */
	private void initDialog() {
		progressDialog = new Dialog( this, R.style.NewDialog );
		ProgressBar progressBar = new ProgressBar( this );
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressDialog.addContentView( progressBar, params );
		progressDialog.show();
	}

	/**
	 * Skipped on a finishing activity; showing a dialog whose window is gone throws, and that
	 * exception is only logged.
	 */
	private void startDialog() {
		if (isFinishing()) {
			return;
		}
		try {
			progressDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses only if showing, so extra stop calls from onPageFinished and onActivityResult do
	 * no harm.
	 */
	private void stopDialog() {
		if (isFinishing()) {
			return;
		}
		try {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Stores the path, shows the spinner and uploads on a new thread. The Message is obtained when
	 * the Runnable is built, and arg1 becomes 1 only if doFileUpload left a non-empty
	 * getPhotoResult.
	 */
	public void sendPost(final String path) throws IOException {

		getPhotoPath = path;

		startDialog();

		new Thread( new Runnable() {
			Message msg = mHandler.obtainMessage();
			public void run() {
				doFileUpload(domain_root+"/app/upload.php", "", getPhotoPath);
				msg.what = GET_PHOTO_END;
				msg.arg1 = getPhotoResult.equals("") ? 0 : 1;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Sends a multipart POST with two parts: m_id (empty when called from sendPost) and
	 * uploadedfile, whose filename is the full local path. The response is read and, if it has the
	 * form "OK:name", name is stored in getPhotoResult. Any failure while sending returns early
	 * and leaves getPhotoResult as it was.
	 */
	private void doFileUpload(String url, String id, String filePaths) {

		HttpURLConnection urlConnection = null;
		DataOutputStream outputStream;
		DataInputStream inputStream;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";

		int bytesAvailable;
		int bufferSize;
		byte[] buffer_byte;
		int maxBufferSize = 512 * 1024;
		String display="";

		try {
			FileInputStream fileInputStream = new FileInputStream(new File(filePaths));

			URL urlObj = new URL(url);
			urlConnection = (HttpURLConnection) urlObj.openConnection();

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);

			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			outputStream = new DataOutputStream(urlConnection.getOutputStream());
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"m_id\"" + lineEnd + lineEnd + id + lineEnd);

			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + filePaths + "\"" + lineEnd);

			outputStream.writeBytes(lineEnd);

			// Reads the file in chunks of at most 512 KiB, sized each time from available(), until
			// a read returns 0 or -1; a 1,200,000-byte file goes out as 524,288, 524,288 and
			// 151,424 bytes.
			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer_byte = new byte[bufferSize];

			// Read file
			bytesAvailable = fileInputStream.read(buffer_byte, 0, bufferSize);
			while(bytesAvailable > 0) {
				outputStream.write(buffer_byte, 0, bufferSize);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesAvailable = fileInputStream.read(buffer_byte, 0, bufferSize);
			}

			// The closing boundary is the boundary with two hyphens added at both ends, and it
			// ends the multipart body.
			outputStream.writeBytes(lineEnd);
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

			fileInputStream.close();
			outputStream.flush();
			outputStream.close();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		try {
			inputStream = new DataInputStream(urlConnection.getInputStream());
			String str = "";
				
			// Response lines are joined without separators before splitting; a response of
			// "OK:abc.jpg" stores "abc.jpg".
			while ((display = inputStream.readLine()) != null) {
				str += display;
				Log.e("EMEYE","DebugServer Response " + display);
			}

			inputStream.close();
			// 응답 형식: "OK:파일이름"
			String _str[] = str.split("[:]");

			if(_str[0].equals("OK")) {
				getPhotoResult = _str[1];
			} else {
				Log.d("EMEYE", "Error");
			}
		} catch (IOException ioe) {
			Log.e("EMEYE","error: " + ioe.getMessage(), ioe);
		}
	}
	
	/**
	 * Shows the resource message and then finishes the activity, so every no-network path ends
	 * this screen.
	 */
	public void errToast(int msg_id) {
		String errorMsg = getResources().getString(msg_id);
		Toast.makeText(webThis, errorMsg, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	/**
	 * Hands msg back to the starting activity as the "data" extra with RESULT_OK, then closes this
	 * screen.
	 */
	public void succReturnActivity(String msg) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("data", msg);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == CAR_REG_RESULT){
			if( resultCode == 1) {
				mWeb.reload();
			}
		} else if(requestCode == SUB_ACTIVITY_SELECT) {
			if(resultCode == RESULT_OK) {
				String msg = data.getStringExtra("data");
				mWeb.loadUrl("javascript:subPagePopup_callback('"+ msg +"');");
			}
		} else if(requestCode == SELECT_IMAGE) {
			if(resultCode == RESULT_FIRST_USER) {
				String msg = data.getStringExtra("files");
				mWeb.loadUrl("javascript:_uploadComplete('"+ msg +"');");
			}
		}
		// Runs for every result, which closes the spinner opened for selectimage: and
		// imagegallery:; it runs before the uploads below, so the spinner that sendPost opens
		// stays up.
		stopDialog();

		if( requestCode == GET_PHOTO){
			if( resultCode == RESULT_OK) {
			    //여기서 안드로이드에 있는 쿼리에 대한 OK string을 받고
			    //웹브라우져에게 넘겨줌
			    String imgPath = getImageNameToUri(data.getData());

				try {
					sendPost(imgPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Uploads the file the camera wrote to the path chosen in the getcamera: branch.
		if(requestCode == GET_CAMERA && resultCode == RESULT_OK){
			try {
				sendPost(mImageCapturePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * JavaScript-callable methods. Each reply is a javascript: call that must be posted to
	 * handler, because these methods run off the UI thread.
	 */
	private class AndroidBridge {
		
		@SuppressLint("MissingPermission")
		@JavascriptInterface
		public void getGPSData(String code)
		{
			handler.post(new Runnable(){
				public void run(){
					// Sends the coordinates the application object currently holds, as two numeric
					// arguments.
					double latitude = myApp.getLatitude();
					double longitude = myApp.getLongitude();
					
			    	mWeb.loadUrl("javascript:getGPSData_callback("+ latitude +", "+ longitude +");");
				}
			});
		}
		
		@JavascriptInterface
		public void getUserInfo()
		{
			Log.d("EMEYE", "getUserInfo:" + myApp.getmId());
			handler.post(new Runnable(){
				public void run(){
					final String mId = myApp.getmId();
					final String mKey = myApp.getmKey();
			    	// Passes the stored member id and key to the page as two quoted strings.
			    	mWeb.loadUrl("javascript:getUserInfo_callback('"+ mId +"', '"+ mKey +"');");
				}
			});
		}
		
		@JavascriptInterface
		public void getAppVer()
		{
			try {
				// Replies with the app's versionName, or with an empty string if the package
				// lookup fails.
				PackageInfo pInfo = webThis.getPackageManager().getPackageInfo(webThis.getPackageName(), 0);
				final String vName = pInfo.versionName;
				
				handler.post(new Runnable(){
					public void run(){
						mWeb.loadUrl("javascript:getAppVer_callback('"+ vName +"');");
					}
				});
				
	        }catch (PackageManager.NameNotFoundException e) {
	        	handler.post(new Runnable(){
					public void run(){
						mWeb.loadUrl("javascript:getAppVer_callback('');");
					}
				});
	        }
		}
		
		@JavascriptInterface
		public void getMakerSite(String jsString, String jsInInt) 
		{
			// A value of -1 answers getMakerSite_callback(0) at once; any other number is passed
			// with jsString to MakerParser.
			Integer InInt = Integer.parseInt(jsInInt);

			if(InInt == -1)
			{
				handler.post(new Runnable(){
					public void run(){
						mWeb.loadUrl("javascript:getMakerSite_callback(0);");
					}
				});
				
				return ;
			}

			new MakerParser(mContext, mWeb, InInt, jsString).StartParser();
		}
		
		
		@JavascriptInterface
		public void getTelNumber()
		{
			// Replies 0 when no line number was read in onCreate, otherwise 1 plus the formatted
			// number.
			if(mPhoneNumber == null || mPhoneNumber.isEmpty())
			{
				handler.post(new Runnable(){
					public void run(){
						mWeb.loadUrl("javascript:getTelNumber_callback(0);");
					}
				});
			}else{
				handler.post(new Runnable(){
					public void run(){
						mWeb.loadUrl("javascript:getTelNumber_callback(1, '"+ mPhoneNumber +"');");
					}
				});
			}
		}
		
		@JavascriptInterface
		public void saveLoginData(String mId, String mKey, String loginType)
		{
			// Saves the login through the application object, then closes with RESULT_OK so the
			// caller can react to the login.
			Integer intLoginType = Integer.parseInt(loginType);
			myApp.saveLogin(mId, mKey, intLoginType);

			handler.post(new Runnable(){
				public void run(){
					setResult(RESULT_OK, null);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void unloadLoginData()
		{
			// Closes with LOGOUT_RESULT and no data, which the caller can recognise as a logout.
			handler.post(new Runnable(){
				public void run(){
					setResult(LOGOUT_RESULT, null);
					finish();
				}
			});
		}


		@JavascriptInterface
		public void startCarHistorySearch(String jsString, String jsInInt)
		{
			// getPackageInfo throws when the external package is absent, and the page then gets
			// callback 0. If the package is present, the launcher activity starts with the PARTNER
			// and STR extras and the page gets no callback.
			PackageManager manager =  getPackageManager();
			try{
				manager.getPackageInfo("com.kidi.carhistory", PackageManager.GET_META_DATA);
				ComponentName cn = new ComponentName("com.kidi.carhistory",CHECK_PACKAGE_NAME);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setComponent(cn);
				intent.putExtra("PARTNER", "partner");
				intent.putExtra("STR", jsInInt);
				startActivity(intent);
			} catch (Exception e) {
				handler.post(new Runnable(){
					public void run(){
						mWeb.loadUrl("javascript:startCarHistorySearch_callback(0);");
					}
				});
			}
		}

		@JavascriptInterface
		public void chkCarHistoryApp()
		{
			// Only absence is reported, as callback 0; when the package is installed the page
			// receives nothing.
			PackageManager manager =  getPackageManager();
			try{
				manager.getPackageInfo("com.kidi.carhistory", PackageManager.GET_META_DATA);
			} catch (Exception e) {
				handler.post(new Runnable(){
					public void run(){
						mWeb.loadUrl("javascript:chkCarHistoryApp_callback(0);");
					}
				});
			}
		}
	}

}
