/*
 * Runs the splash screen. It checks connectivity, requests a Firebase token, makes sure
 * phone-state and storage permissions are held, and then asks the server for the current app,
 * resource and intro versions. A newer app version prompts a store update, and a newer resource
 * version downloads the listed files and re-runs the version check. Both bGCM, set by the
 * token-polling thread, and bVersion, set by the version path, must be true before goMainPage
 * posts FINISH, which opens MainActivity. Background work reports back through mHandler, so UI
 * changes run on the main thread, and every errToast call also finishes the activity.
 */
package com.dalvolin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolin.common.BaseActivity;
import com.dalvolin.common.ObserverManager;
import com.dalvolin.data.SharedManager;
import com.dalvolin.dialog.PermissionDialog;
import com.dalvolin.util.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class LogoActivity extends BaseActivity {

	/**
	 * Sent with the permission request and checked in onRequestPermissionsResult, so only this
	 * request leads on to versionCheck.
	 */
	public static final int PERMISSION_CHECK = 1001;

	/**
	 * Set in onCreate and used as the Context for the errToast toast and for the MainActivity
	 * intent.
	 */
	static Activity classThis = null;
	/**
	 * Message codes read by mHandler; the literal code 1 comes from the token-polling thread.
	 */
	static final int HTTPWHAT = 2;
	static final int HTTPUPDATEWHAT = 3;
	static final int FINISH = 4;


	/**
	 * Delay before the screen switch in goMainPage; 1 gives a 1000 ms sleep.
	 */
	int seconds =1;
	/**
	 * With 200 ms sleeps, 20 allows 21 polls, about 4.2 s, before the thread moves on without a
	 * token.
	 */
	int maxGCMChk = 20;	// 200ms 간격 확인 최대 횟수
	
	/**
	 * Token read back from prefs key "gcmKey"; an empty string means no token yet.
	 */
	String registId = "";
	/**
	 * Local versions; the g-prefixed fields below hold the server values that _versionCheck
	 * compares against them.
	 */
	double appVersion = 0;
	int resourceVersion = 0;
	int introVersion = 0;
	double gAppVersion = 0;
	int gResourceVersion = 0;
	int gIntroVersion = 0;
	
	/**
	 * goMainPage acts only when both flags are true. bVersion is set once the version and resource
	 * checks pass, or when the download fails.
	 */
	boolean bGCM = false;
	boolean bVersion = false;
	
	Animation mAni1;
	Animation mAni2;
	Animation mAni3;
	
	ImageView iv1 = null;
	ImageView iv2 = null;
	
	/**
	 * httpRequest fetches the version info and httpRequestUpdate fetches the file list; each
	 * carries the what code its result message uses.
	 */
	HttpRequest httpRequest;
	HttpRequest httpRequestUpdate;
	
	/**
	 * Created without a Looper on the main thread, so it handles messages there. For both HTTP
	 * codes, arg1 == 1 means success; any other value shows the no-version error and finishes.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			
			// Thread로 부터 넘어호는 메시지 구분
			if (msg.what == 1) {
				goMainPage();
			}

			if (msg.what == HTTPWHAT) {
				if(msg.arg1 != 1) {
					errToast(R.string.errormsg_noversion);
				} else {
					_versionCheck();
				}
			}
			
			if (msg.what == HTTPUPDATEWHAT) {
				if(msg.arg1 != 1) {
					errToast(R.string.errormsg_noversion);
				} else {
					startGetResourceData();
				}
			}

			if (msg.what == FINISH) {
				// 인텐트 객체 생성
				Intent intent = new Intent(classThis, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				finish();
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);

		classThis = this;
		
		// 최초 GCM적용되었는지 확인
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		// A token saved on an earlier launch lets the polling thread skip its wait.
		registId = pref.getString("gcmKey", "");
		introVersion = pref.getInt("introVersion", 0);
		
		
		// 인터넷 체크
		if(!CheckNetwork.isInternetAvailable(classThis)) {
			// errToast has already finished the activity; the return stops the rest of the setup.
			errToast(R.string.errormsg_nointernet);
			return;
		}
		
        String version = getVersionName(classThis);
        // A version name such as "1.2" gives 1.2, which is compared numerically with the server
        // value in _versionCheck.
        appVersion = Double.parseDouble(version);
		
		((TextView)findViewById(R.id.lblVersion)).setText("V " + version);
		
		resourceVersion = pref.getInt("resourceversion", 0);

		iv2 = (ImageView) findViewById(R.id.imageView1);
		iv1 = (ImageView) findViewById(R.id.imageView2);
		
		
		// Polls prefs until tokenSearch's listener stores a token or the limit is reached. bGCM is
		// set either way, so a missing token only delays the start.
		new Thread(() -> {
			try {
				int i = 0;
				while(registId==null || registId.equals("")) {
					checkGCM();
					Thread.sleep(200);
					
					//무한루프 방지위해 최대 횟수 이후 진행
					if(++i > maxGCMChk) {
						break;
					}
				}

				// gcm완료후 handler로 메시지 전달
				// GCM 성공
				bGCM = true;
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
		}).start();
		  
		  
		// 버전을 체크한후 서버로 부터 값을 받아온값으로 update check합니다.
		// 서버로 부터 3번 값은 최신버전값임
		httpRequest  = new HttpRequest(mHandler, HTTPWHAT);
		
		// The token request is asynchronous, so it runs alongside the permission and version flow.
		tokenSearch();

		firstCheck();
	}
	
	// GCM 토큰을 가장 먼저 가져옵니다.
	private void tokenSearch(){
		// Firebase Token을 가져옵니다.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(task -> {
					// A failed task stores nothing, so the polling thread runs until its limit.
					if (!task.isSuccessful()) {
						return;
					}

					// Get new Instance ID token
					String token = task.getResult().getToken();

					SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("gcmKey", token);
					editor.apply();
				});
	}

    // 첫 체크
    private void firstCheck() {
        // 다이얼로그 생성 (첫 실행에서만!)
        if (!SharedManager.getInstance().getPermissionCheck()) {
            // First run. The dialog's callback checks both permissions against the root activity
            // and either continues or requests them with PERMISSION_CHECK.
            PermissionDialog dialog = new PermissionDialog(() -> {
				   if (PermissionManager.permissionCheck(android.Manifest.permission.READ_PHONE_STATE, ObserverManager.getRoot()) &&
					   PermissionManager.permissionCheck(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, ObserverManager.getRoot())) {
					   versionCheck();
				   } else {
					   PermissionManager.requestPermissions(ObserverManager.getRoot(),
							   new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
							   PERMISSION_CHECK);
				   }
			   });
            // Back presses and outside taps don't dismiss it, so the flow continues only through
            // its callback.
            dialog.setCancelable(false);
            dialog.show(ObserverManager.getRoot().getFragmentManager(), "dialog");

        // 전화권한, 저장소권한 획득
        } else {
			// Later runs skip the dialog and check both permissions on this activity directly.
			if (PermissionManager.permissionCheck(android.Manifest.permission.READ_PHONE_STATE, this) &&
				PermissionManager.permissionCheck(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, this)) {
				versionCheck();
			} else {
				PermissionManager.requestPermissions(this,
						new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						PERMISSION_CHECK);
			}
        }
    }

    // 버전체크
	private void versionCheck() {

		String serverurl = getResources().getString(R.string.domain_root) +
				getResources().getString(R.string.w_versioncheck);
		try {
			// The reply arrives as an HTTPWHAT message, which calls _versionCheck.
			httpRequest.execute(new URL(serverurl));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			errToast(R.string.errormsg_noversion);
		}
	}
	
	// 버전체크
	private void _versionCheck() {

		String result = httpRequest.getResult();
		
		String aap_version;
		String resource_version;
		String intro_version;
		try {
			// Expects an array whose first element is itself an array holding app, resource and
			// intro versions at positions 3, 4 and 5. For example, [[a,b,c,"1.3","7","2"]] gives
			// 1.3, 7 and 2.
			JSONArray jresult = new JSONArray(result);
			JSONArray arr = jresult.getJSONArray(0);
			aap_version = arr.getString(3);
			resource_version = arr.getString(4);
			intro_version = arr.getString(5);
			
		} catch (JSONException e) {
			e.printStackTrace();
			errToast(R.string.errormsg_noversion);
			return;
		}		
		
        gAppVersion = Double.parseDouble(aap_version);
        // For example, installed 1.2 against server 1.3 shows the dialog and stops here until the
        // user chooses.
        if(gAppVersion > appVersion) {
			new AlertDialog.Builder(LogoActivity.this)
			.setTitle(R.string.logo_update_title)
			.setMessage(R.string.logo_update_message)
			.setCancelable(false) 
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					String marketUrl = "market://details?id=" + getResources().getString(R.string.update_url);
					Uri uri = Uri.parse(marketUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri );
					startActivity(intent);
					finish();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					// Raises the local version to the server's, so the re-run passes this check
					// and goes on to resources using the same stored reply.
					appVersion = gAppVersion;
					_versionCheck();
				}
			}).show();
			return;
		}

		gResourceVersion = Integer.parseInt(resource_version);
		// For example, stored 5 against server 7 fetches the file list; its HTTPUPDATEWHAT reply
		// calls startGetResourceData.
		if(gResourceVersion > resourceVersion) {
			
			// 디바이스 체크완료후
			// resourceVersion체크 한번 resourceVersion가져옴
			httpRequestUpdate = new HttpRequest(mHandler, HTTPUPDATEWHAT);
			getResourceData();
			return;
		}
		
		// intro버전 저장
		gIntroVersion = Integer.parseInt(intro_version);
		
		bVersion = true;
		goMainPage();
	}
	
	private void getResourceData() {
		
		String serverurl = getResources().getString(R.string.domain_root) +
					getResources().getString(R.string.w_update_file);
		try {
			httpRequestUpdate.execute(new URL(serverurl));
		} catch (MalformedURLException e) {
			e.printStackTrace();
			errToast(R.string.errormsg_noversion);
		}
	}

	private void startGetResourceData() {
		
		String result = httpRequestUpdate.getResult();
		
		String [] urls = result.split("\n");
		int len = urls.length;
		if(len <= 0) {
			errToast(R.string.errormsg_noversion);
			return;
		}

		for(int i=1; i<len; i++) {
		}
		
		// 리소스 불러오는 값 설정
		String domain_root = getResources().getString(R.string.domain_root);
		FileDownloadTask task = new FileDownloadTask();
		task.setDomain(domain_root);
		// The task gets the whole reply and parses the lines itself.
		task.execute(result);
	}
	
	/**
	 * Downloads the files named in the list. The first line is "V" plus a version number, and each
	 * later line is "remotePath localName" separated by one space. Each file is fetched from
	 * domain_root plus remotePath into the EMEYE folder on external storage.
	 */
	private class FileDownloadTask extends AsyncTask<String,Integer,Boolean> {
		
		String domain_root;
		int version = 0;
		
		public FileDownloadTask() {

		}
		
		public void setDomain(String domain_root) {
			this.domain_root = domain_root;
		}
		
		@Override
		protected void onPreExecute() {
			setProgressBar(0);
			findViewById(R.id.divUpdate);
		}

		@Override
		protected Boolean doInBackground(String... arrStr) {
			String [] urls = arrStr[0].split("\n");
			int len = urls.length;
			
			// 정보를 읽어서
			try {
				// For example, "V7" gives 7; a header that isn't a number fails the whole task.
				version = Integer.parseInt(urls[0].replace("V",""));
			} catch (NumberFormatException e) {
				return false;
			}
			for(int i=1; i<len; i++) {
				// Blank lines are skipped without a progress update.
				if(urls[i].equals("")) continue;
				String [] sub_urls = urls[i].split(" ");
				try {
					String root_path = Environment.getExternalStorageDirectory().getPath()+"/EMEYE/";
					File filePath = new File(root_path);
					if(!filePath.exists()) filePath.mkdirs();
					String file_path = root_path+sub_urls[1];
					
					// Canonical paths resolve ".." segments. A local name that would land outside
					// the folder, such as "../x", is skipped but still counted as progress.
					String basePath = filePath.getCanonicalPath() + File.separator;
					if(!new File(file_path).getCanonicalPath().startsWith(basePath)) {
						publishProgress(i, len);
						continue;
					}
					
					byte[] buffer = new byte[1024];
					try {
						InputStream is = new URL(domain_root+sub_urls[0]).openStream();
						FileOutputStream os = new FileOutputStream(file_path);
						
						for(int count;(count=is.read(buffer))>=0;) {
							os.write(buffer, 0, count);
						}

						os.close();
						is.close();
					} catch(Exception err) {
						// Any read or write error deletes the partial file and ends the task with
						// false.
						File file = new File(file_path);
						file.delete();
						return false;
					}
					publishProgress(i, len);
					
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}		
			
			return true;
		}

		protected void onProgressUpdate(Integer... progress) {
			// current count
			int curCnt = progress[0];
			// total count
			int totalCnt = progress[1];
			
			// For example, entry 3 of len 5 (the header plus four files) gives round(0.6*100) =
			// 60. The header counts in len, so the last file shows 80 until onPostExecute sets
			// 100.
			int percent = Math.round((float)curCnt/(float)totalCnt*100);
			setProgressBar(percent);
		}

		@Override
		protected void onCancelled() {
			setProgressBar(0);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(true == result) {
				setProgressBar(100);
				// Stores the header version, then re-runs _versionCheck on the same version reply.
				// That call gets past the resource step only if the stored version is no longer
				// below the server's.
				resourceVersion = version;
				SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("resourceversion", resourceVersion);
				editor.commit();
				
				_versionCheck();
				
			} else {
				// The resource version is not stored, so the next launch downloads again.
				setProgressBar(0);
				bVersion = true;
				goMainPage();
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Updates the bar and the percent label together; it is called only from UI-thread callbacks.
	 */
	private void setProgressBar(int value) {
		ProgressBar progress = (ProgressBar)findViewById(R.id.progressBar1);
		progress.setProgress(value);
		TextView txtProgress = (TextView)findViewById(R.id.lblProgress);
		txtProgress.setText(value+"%");
	}

	// 최초실행 checking
	private void checkGCM(){

		// Reads the value tokenSearch's listener writes; called from the polling thread.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		registId = pref.getString("gcmKey", "");
	}


	private void goMainPage() {	
		// Called from both the handler and the version path; only a call that finds both flags
		// true schedules the switch.
		if(bGCM && bVersion) {
			// 1초 기다린후에 화면전환
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(seconds*1000);

						// 화면전환 작업을 위해 handler로 값을 넘깁니다.
						Message msg = mHandler.obtainMessage();
						msg.what = FINISH;
						msg.arg1 = 1;
						mHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	// 버전가져오기
	public static String getVersionName(Context context)
	{
	  try {
	    PackageInfo packageInfo = context.getPackageManager()
	        .getPackageInfo(context.getPackageName(), 0);
	    return packageInfo.versionName;
	  } catch (PackageManager.NameNotFoundException e) {
	    // Returns null when the package can't be found.
	    return null;
	  }
	}
	

	public void errToast(int resid) {
		// Finishes after the toast, so every error ends the splash screen.
		String errStr = getResources().getString(resid);
		Toast.makeText(classThis, errStr, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when no result
		// is denied. For example, {0, -1} sums to -1 and ends the activity.
		int sumResult = 0;
		for(int i = 0; i < grantResults.length; i++)
			sumResult += grantResults[i];

		// 모든 권한 허용 시
		if(sumResult == PackageManager.PERMISSION_GRANTED) {
			if(requestCode == PERMISSION_CHECK) {
				versionCheck();
			}
		} else {
			Toast.makeText(this, "권한이 필요한 작업입니다.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
