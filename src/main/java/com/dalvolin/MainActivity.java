/*
 * Runs the app's home screen: a banner pager that slides on its own with data fetched from the
 * server, a grid of menu icons the user can drag to reorder, and two side drawers. The left drawer
 * navigates by icon group and the right drawer toggles which icons the home grid shows. Icon
 * definitions live in parallel static arrays that share one index; onCreate and gridRedraw build
 * IconClass lists from them, apply the saved order and visibility from the "pref"
 * SharedPreferences, drop login-only icons when logged out, and append the fixed tiles 99 and 100.
 * Taps route through pageLinkLoginChk and popupWebView to SubActivity, SearchActivity or an
 * external app, and login or logout results come back through onActivityResult, which rebuilds the
 * grid, drawers and banners. Banner data is fetched again on every onResume by taskBannerList,
 * which resizes the banner and restarts the slide timer.
 */
package com.dalvolin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dalvolin.common.BaseActivity;
import com.dalvolin.common.ObserverManager;
import com.dalvolin.search.SearchActivity;
import com.dalvolin.search.model.SearchMap;
import com.dalvolin.task.BaseTask;
import com.loopj.android.http.RequestParams;
import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.askerov.dynamicgrid.DynamicGridView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Static handle to the current instance, set in onCreate and used as the Context for toasts
	 * raised from listeners.
	 */
	private static Activity webThis;

	private static final String TAG = "com.dalvolin.MainActivity";
	/**
	 * Request code for the login page; a RESULT_OK returned under this code triggers processLogin.
	 */
	static final int LOGINRESULT = 10;
	/**
	 * Compared with the result code, not the request code, so any child screen returning it
	 * triggers processLogout.
	 */
	static final int LOGOUTRESULT = 999;
	/**
	 * Request code for ordinary menu pages; popupWebView opens them in SubActivity without further
	 * checks.
	 */
	static final int NORMALURLRESULT = 1;
	/**
	 * Request code that makes popupWebView treat the URL as a banner link: http URLs go to an
	 * external app and other paths need login.
	 */
	static final int BANNERRESULT = 50;
	
	private String loginFailMsg = "딜러회원전용 메뉴입니다.";
	private Timer swipeTimer;
	/**
	 * True for two seconds after a first back press; CntTimer sets and clears it.
	 */
	boolean isTwoClickBack = false;
	/**
	 * Last scroll state reported by the banner pager; null until the pager first reports one.
	 */
	private Integer pagerScrollState;
	
	private DynamicGridView gridView;
	private ArrayList<IconClass> iconList;

    private ScrollView scrollMain;
    private LinearLayout layHeader;
    
	private SimpleSideDrawer mSlidingLeftMenu;
	private SimpleSideDrawer mSlidingRightMenu;
    private ImageView rightMenuBtn;
    /**
     * Values of nowAction that record which drawer is open, so the back key closes it first; 0
     * means no drawer is open.
     */
    private static final int NOWACTION_LEFTMENU = 1;
    private static final int NOWACTION_RIGHTMENU = 2;

	/**
	 * Edge scroll amount in dp, converted to pixels in onCreate.
	 */
	private static final int SMOOTH_SCROLL_AMOUNT_AT_EDGE = 8;
    private int mSmoothScrollAmountAtEdge = 0;

	private MyApplication myApp;
	
	/**
	 * The four banner lists share one index: entry i of a URL list is the link for entry i of the
	 * matching image list. taskBannerList fills the login and non-login copies with the same data.
	 */
	ArrayList<String> mBannerUrl = new ArrayList<String>(); 
	ArrayList<String> mBannerUrlLogin = new ArrayList<String>(); 
	ArrayList<String> mBannerImage = new ArrayList<String>(); 
	ArrayList<String> mBannerImageLogin = new ArrayList<String>(); 
	/**
	 * Target for fixed tile 100; each successful banner response replaces it with meritz_menu_url.
	 */
	public String mMeritzMenuUrl = "http://www.partner-finance.example/ma/ma50000001V";
	ClickableViewPager avf;
	BannerPagerAdapter avfAdapter;
	/**
	 * Index of the next banner page the slide timer will show.
	 */
	private Integer bannerNowPos = 0;
	
	/**
	 * Holds one of the NOWACTION_ values, or 0.
	 */
	public int nowAction = 0;
	/**
	 * Banner height in pixels; it is the grid's top margin and the scroll distance over which the
	 * header darkens.
	 */
	private int bannerHeight = 0;
	private int mainScrollPos = 0;
	
	/**
	 * Local copy of the login state; processLogin and processLogout change it, while onCreate and
	 * bannerReload read it from MyApplication.
	 */
	private boolean loginFlag = false;
	
	
	// 이거 잊지마! icon default 상태. 보여주니지 아니지도 이걸로.
	public final static Integer[] iconNo = {1,4,5,6,7,8,9,10,11,12,13,18,19,20};
	/**
	 * iconNo, iconGroup, iconShow, iconLoginFlag, iconStrings, iconUrl and iconImages are
	 * parallel: index i across all of them describes one icon, so an entry must be added or moved
	 * in every array together. iconGroup picks which of the four drawer sections, 1 to 4, lists
	 * the icon.
	 */
	public final static Integer[] iconGroup = {1,2,3,3,3,3,3,3,3,3,3,4,4,4};
	/**
	 * Visibility per icon index, 1 shown and 0 hidden. The array is final, but setIconHiding and
	 * saveIconShowing change its contents at runtime, and because it is static every instance
	 * shares them.
	 */
	public final static Integer[] iconShow = {1,1,1,1,1,1,1,1,1,1,1,1,1,1};
	/**
	 * 1 lets an icon be used while logged out; 0 limits it to logged-in users, and listHiding
	 * drops such icons from the home grid when logged out.
	 */
	public final static Integer[] iconLoginFlag = {1,1,1,0,0,0,0,1,1,1,1,0,1,0};
	public final static String[] iconStrings = {
			"매물조회",
			"내차팔기",
			"중고차 시세 조회",
			"신차 출고가격",
			"사고이력조회",
			"간편원부조회",
			"자동차 사양조회",
			"이전등록비용 계산",
			"자동차세 계산",
			"할부금 계산",
			"과태료 연락처",
			"내차관리",
			"관심차량",
			"딜러제휴"
	};
	
	/**
	 * The last entry is empty because icon 20 is handled by taskNiceDocu instead of by a URL.
	 */
	public final static String[] iconUrl = {
			"/market/search_detail.html?cho=1",
			"/mycar/mycar_main.html",
			"/tool/search_sise.html",
			"/tool/search_new.html",
			"/tool/search_accident.html",
			"/tool/search_reg.html",
			"/tool/search_vi.html",
			"/tool/calc.html",
			"/tool/tax.html",
			"/tool/install.html",
			"/tool/tel.html",
			"/mypage/mypage.html",
			"/setting/zzim_list.html",
			""
	};
	
	public final static Integer[] iconImages = {
			R.drawable.mi_1_1, 
			R.drawable.mi_2_1, 
			R.drawable.mi_3_1, 
			R.drawable.mi_3_2, 
			R.drawable.mi_3_3, 
			R.drawable.mi_3_4, 
			R.drawable.mi_3_11, 
			R.drawable.mi_3_5, 
			R.drawable.mi_3_6, 
			R.drawable.mi_3_7, 
			R.drawable.mi_3_8, 
			R.drawable.mi_4_1, 
			R.drawable.mi_4_4, 
			R.drawable.meritz_icon3
	};
	
    @Override
    public void onResume() 
    {
        super.onResume();    	
        
        // Runs on every resume, so the banners and the slide timer are rebuilt each time the
        // screen comes back.
        taskBannerList();
    }
    
    @Override
    protected void onDestroy() {
        // Stops the banner timer so it does not keep posting page changes to the pager of a
        // destroyed activity.
        if (swipeTimer != null) {
        	swipeTimer.cancel();
        }
        super.onDestroy();
    }
    
	@Override
	@SuppressLint("ClickableViewAccessibility")
	@SuppressWarnings("deprecation")
  	public void onCreate(Bundle savedInstanceState) {
	   
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main);
	    
        webThis = this;
 
        myApp = (MyApplication)getApplicationContext();
        
        // Refreshes the stored login before reading it, so the rest of onCreate builds either the
        // logged-in or the logged-out layout.
        myApp.reloadLogin();
        loginFlag = myApp.isLogin();
        if( loginFlag == false ) {
        	// When logged out, session cookies are cleared so web pages opened later do not carry
        	// an old session.
        	CookieSyncManager.createInstance(this);
        	CookieManager cookieManager = CookieManager.getInstance();
        	cookieManager.setAcceptCookie(true);
        	cookieManager.removeSessionCookie();
        	CookieSyncManager.getInstance().sync();
        }
        
		// Converts 8 dp to pixels with rounding; at density 2.0 this is 8*2+0.5 = 16.5, cast to
		// 16.
		mSmoothScrollAmountAtEdge = (int) (getResources().getDisplayMetrics().density * SMOOTH_SCROLL_AMOUNT_AT_EDGE + 0.5f);

		avf = (ClickableViewPager) findViewById(R.id.adapterViewFlipper1);
        
        layHeader = (LinearLayout)findViewById(R.id.lay_header);
        // Consumes every touch on the header so it is not passed on to the views beneath it.
        layHeader.setOnTouchListener(new View.OnTouchListener()
        {
	         @Override
	         public boolean onTouch(View v, MotionEvent event) {
	             return true;
	         }
	     });
        
        // init the left menu
        this.mSlidingLeftMenu = new SimpleSideDrawer(this);
        this.mSlidingLeftMenu.setLeftBehindContentView(R.layout.main_leftmenu);
        // init the right menu
        this.mSlidingRightMenu = new SimpleSideDrawer(this);
        this.mSlidingRightMenu.setRightBehindContentView(R.layout.main_rightmenu);

        // load pref(ordering and config value)
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE); 
        // Saved icon order as comma-separated icon numbers, written by saveOrdering; it stays
        // empty until the user first drags an icon.
        String ordering = pref.getString("ordering", "");
        String hiding = pref.getString("hiding", "");
        // Must run before the list is built, because each IconClass takes its show value from
        // iconShow when it is constructed.
        this.setIconHiding(hiding);
        
        this.iconList = new ArrayList<IconClass>();
        
        // Builds one IconClass per array index, in declaration order.
        for (int i=0; i < iconNo.length; i++) {
        	IconClass ic = new IconClass(iconNo[i], this.iconStrings[i], this.iconImages[i], this.iconUrl[i], this.iconShow[i], this.iconLoginFlag[i]);
        	iconList.add(ic);
        }

        if( ordering != "" ) {
        	// Applies the saved order; numbers not found are skipped, and icons the string does
        	// not name keep their relative order at the end.
        	this.iconList = this.listOrdering(this.iconList, ordering);
        }
        
        // Filtering happens after ordering, so a hidden icon keeps its saved place if it is shown
        // again.
        this.iconList = this.listHiding(this.iconList);

        // Fixed tiles 99 and 100 are appended after filtering, so they always sit at the end and
        // are never hidden; gridRedraw repeats these same steps.
        IconClass ic = new IconClass(99,"메뉴 추가", R.drawable.mi_0, "", 1, 1);
        this.iconList.add(ic);
        
        IconClass icc = new IconClass(100,"파트너금융", R.drawable.meritz_icon, "", 1, 1);
        this.iconList.add(icc);
        
        // LeftMenu 오픈 버튼
        ImageView leftMenuBtn = (ImageView) findViewById(R.id.btn_leftmenu);
        // Records the open drawer so the back key closes it before exiting.
        leftMenuBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		mSlidingLeftMenu.toggleLeftDrawer();
                nowAction = NOWACTION_LEFTMENU;
        	}
        });
        	
        
        // 로그인/로그아웃 버튼
        rightMenuBtn = (ImageView) findViewById(R.id.btn_login);
        rightMenuBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// When logged in the button logs out; otherwise it opens the login page, whose
        		// RESULT_OK comes back to onActivityResult under LOGINRESULT.
        		if( loginFlag == true )  {
                	processLogout();
                	Toast.makeText(webThis, "로그아웃 되었습니다.",  Toast.LENGTH_SHORT).show();
        		} else {
                	popupWebView("/membership/login.html", LOGINRESULT);
        		}
        	}
        });
        
        // Shows the logged-in header state; processLogin and processLogout switch it later.
        if( loginFlag == true )  {
        	TextView headerTitle = (TextView)findViewById(R.id.lblMainTitle);
            rightMenuBtn.setImageResource(R.drawable.btn_logout);
            headerTitle.setText(R.string.header_maintitle_login);
        }

        // LeftMenu 닫기 버튼
        ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		mSlidingLeftMenu.closeLeftSide();
                nowAction = 0;
        	}
        });

        // RightMenu 닫기 버튼
        ImageView btn_backRight = (ImageView) findViewById(R.id.btn_backRight);
        btn_backRight.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		mSlidingRightMenu.closeRightSide();
                nowAction = 0;
        	}
        });
        
        // Grid setup needs iconList, which is built above.
        this.gridViewAllConfigue();
        this.leftMenuAllConfigue();

        // GPS 좌표값 받아옴
        getGPSPosition();        
        
        // 인텐트로 전달된 code가 있으면 서브 페이지 오픈
        String strHeaderCode = getIntent().getStringExtra("code");
        
		// A launch that carries a code extra forwards all of its extras to SubActivity, which
		// opens the matching sub page over this screen.
		if( strHeaderCode != null && strHeaderCode != "" ) {
			Intent intent = new Intent(this, SubActivity.class);
			intent.putExtra("v1", getIntent().getStringExtra("v1"));
			intent.putExtra("v2", getIntent().getStringExtra("v2"));
			intent.putExtra("v3", getIntent().getStringExtra("v3"));
			intent.putExtra("v4", getIntent().getStringExtra("v4"));
			intent.putExtra("v5", getIntent().getStringExtra("v5"));
			intent.putExtra("code", getIntent().getStringExtra("code"));
			intent.putExtra("popupFlag", getIntent().getStringExtra("popupFlag"));
			intent.putExtra("notiOn", getIntent().getStringExtra("notiOn"));
			
			startActivityForResult(intent, NORMALURLRESULT);
		}		
		
	}
	
	/**
	 * Builds a new adapter over the image list for the current login state and wires page
	 * tracking, banner taps and the auto-slide timer. It is called after every successful banner
	 * fetch, so it clears earlier page listeners and replaces any running timer.
	 */
	private void bannerConfigue() {
		ArrayList<String> activeQueue;
		if( this.loginFlag == true ) {
			activeQueue = this.mBannerImageLogin;
		} else {
			activeQueue = this.mBannerImage;
		}
		avfAdapter = new BannerPagerAdapter(this, activeQueue);
		
		avf.setDuration(100);
		avf.setAdapter(avfAdapter);
		
        avf.clearOnPageChangeListeners();
        avf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {         
        	@Override
        	public void onPageScrolled(int arg0, float arg1, int arg2) {
        	}

        	@Override
        	public void onPageSelected(int arg0) {
        		// Stores the page after the one now shown, so the next timer tick moves on from
        		// wherever the user swiped to.
        		bannerNowPos=arg0 + 1;
			}

        	@Override
        	public void onPageScrollStateChanged(int arg0) {
        		pagerScrollState = arg0;
			}
		});
        
        // A tap uses the URL at the same position in the list that matches the login state; an
        // empty URL does nothing.
        avf.setOnItemClickListener(position -> {
        	String url;
        	if( loginFlag == false ) {
				url = mBannerUrl.get(position);
        	} else {
				url = mBannerUrlLogin.get(position);
        	}
			if(!url.equals("")) {
				popupWebView(url,BANNERRESULT);
			}
        });   
		
	    // Slider animation
		final Handler handler = new Handler();
		// Runs on the handler's thread because views may not be touched from the Timer thread. It
		// skips a tick while the pager is being dragged so auto-advance does not fight the
		// user. It wraps to 0 at the end of the list. The post-increment shows the stored position
		// and then advances it.
		final Runnable Update = new Runnable() {
        	public void run() {
        		if(pagerScrollState != null && pagerScrollState == ViewPager.SCROLL_STATE_DRAGGING ){
        		} else {
        			// With 3 banners the pager shows positions 0, 1 and 2; bannerNowPos then
        			// equals 3 and resets to 0.
        			if(bannerNowPos == mBannerImage.size())
        				bannerNowPos = 0;
        			avf.setCurrentItem(bannerNowPos++, true);
        		}
        	}
        };
        // Cancels the timer from an earlier call; without this, each resume would add another
        // timer and the slides would speed up.
        if (swipeTimer != null) {
        	swipeTimer.cancel();
        }
        swipeTimer = new Timer();
        // First tick after 500 ms, then one every 3 seconds.
        swipeTimer.schedule(new TimerTask() {
        	@Override
        	public void run() {
        		handler.post(Update);
            }
        }, 500, 3000);
        
	}
	
	/**
	 * Refreshes the login flag from MyApplication, then points the existing adapter at the
	 * matching image list. It leaves the pager untouched until the first banner fetch has created
	 * an adapter.
	 */
	private void bannerReload() {
		ArrayList<String> activeQueue;
		
    	myApp.reloadLogin();
        loginFlag = myApp.isLogin();
		if( loginFlag == true ) {
			activeQueue = this.mBannerImageLogin;
		} else {
			activeQueue = this.mBannerImage;
		}
        
		if( avfAdapter == null ) return;
		avfAdapter.set(activeQueue);
		avfAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Asks all eight drawer grid adapters, left and right for sections 1 to 4, to re-render after
	 * a login change; their item lists stay as they are.
	 */
	private void leftMenuRedraw() {
		for(int j=1; j<=4;j++) {
			MenuGridAdapter adapterL = null;
			MenuGridAdapter adapterR = null;
			if( j == 1 ) {
				adapterL = (MenuGridAdapter)((ExpandableHeightGridView) findViewById(R.id.gridLeftMenu1)).getAdapter();
				adapterR = (MenuGridAdapter)((ExpandableHeightGridView) findViewById(R.id.gridRightMenu1)).getAdapter();
			}
			if( j == 2 ) {
				adapterL = (MenuGridAdapter)((ExpandableHeightGridView) findViewById(R.id.gridLeftMenu2)).getAdapter();
				adapterR = (MenuGridAdapter)((ExpandableHeightGridView) findViewById(R.id.gridRightMenu2)).getAdapter();
			}
			if( j == 3 ) {
				adapterL = (MenuGridAdapter)((ExpandableHeightGridView) findViewById(R.id.gridLeftMenu3)).getAdapter();
				adapterR = (MenuGridAdapter)((ExpandableHeightGridView) findViewById(R.id.gridRightMenu3)).getAdapter();
			}
			if( j == 4 ) {
				adapterL = (MenuGridAdapter)((ExpandableHeightGridView) findViewById(R.id.gridLeftMenu4)).getAdapter();
				adapterR = (MenuGridAdapter)((ExpandableHeightGridView) findViewById(R.id.gridRightMenu4)).getAdapter();
			} 

			
			adapterL.notifyDataSetChanged();
			adapterR.notifyDataSetChanged();

		}		
	}
	/**
	 * For each section 1 to 4, fills the left and right drawer grids with the icons whose
	 * iconGroup matches. Each side gets its own IconClass objects, so toggling show on a
	 * right-side item does not change the left-side item. A section's subtitle is made invisible
	 * when no icon belongs to it, and it keeps its space.
	 */
	private void leftMenuAllConfigue() {
		for(int j=1; j<=4;j++) {
			Integer gridViewL = 0;
			Integer gridViewR = 0;
			Integer textViewL = 0;
			Integer textViewR = 0;
			if( j == 1 ) {
				gridViewL = R.id.gridLeftMenu1;
				gridViewR = R.id.gridRightMenu1;
				textViewL = R.id.lblLeftMenuSubTitle1;
				textViewR = R.id.lblRightMenuSubTitle1;
			}
			if( j == 2 ) {
				gridViewL = R.id.gridLeftMenu2;
				gridViewR = R.id.gridRightMenu2;
				textViewL = R.id.lblLeftMenuSubTitle2;
				textViewR = R.id.lblRightMenuSubTitle2;
			}
			if( j == 3 ) {
				gridViewL = R.id.gridLeftMenu3;
				gridViewR = R.id.gridRightMenu3;
				textViewL = R.id.lblLeftMenuSubTitle3;
				textViewR = R.id.lblRightMenuSubTitle3;
			}
			if( j == 4 ) {
				gridViewL = R.id.gridLeftMenu4;
				gridViewR = R.id.gridRightMenu4;
				textViewL = R.id.lblLeftMenuSubTitle4;
				textViewR = R.id.lblRightMenuSubTitle4;
			}
						
			ArrayList<IconClass> iconList = new ArrayList<IconClass>();
			
			for(int i=0; i<iconNo.length;i++) {
				if(iconGroup[i] == j) {
					IconClass ic = new IconClass(iconNo[i], this.iconStrings[i], this.iconImages[i], this.iconUrl[i], this.iconShow[i], this.iconLoginFlag[i]);
					iconList.add(ic);
				}
			}
	
	        // Create the grid item adapter
			ExpandableHeightGridView gridLeftView = (ExpandableHeightGridView) findViewById(gridViewL);
			gridLeftView.setExpanded(true);
			gridLeftView.setAdapter(new MenuGridAdapter(this, iconList, 1));
			
			// Taps in the left drawer navigate, using the same login check as the home grid.
			gridLeftView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					IconClass item = (IconClass) parent.getAdapter().getItem(position);
					pageLinkLoginChk(item);
				}
			});
			
			TextView lblLeftMenuSubTitle = (TextView) findViewById(textViewL);
			if( iconList.size() == 0 ) {
				lblLeftMenuSubTitle.setVisibility(View.INVISIBLE);
			} else {
				lblLeftMenuSubTitle.setVisibility(View.VISIBLE);
			}
			 
			// A fresh list of new IconClass objects for the right drawer, built the same way as
			// the left one.
			iconList = new ArrayList<IconClass>();
			for(int i=0; i<iconNo.length;i++) {
				if(iconGroup[i] == j) {
					IconClass ic = new IconClass(iconNo[i], this.iconStrings[i], this.iconImages[i], this.iconUrl[i], this.iconShow[i], this.iconLoginFlag[i]);
					iconList.add(ic);
				}
			}
	
	        // Create the grid item adapter
			ExpandableHeightGridView gridRightView = (ExpandableHeightGridView) findViewById(gridViewR);
			gridRightView.setExpanded(true);
			gridRightView.setAdapter(new MenuGridAdapter(this, iconList, 2));
			
			gridRightView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					
					MenuGridAdapter adapter = (MenuGridAdapter) adapterView.getAdapter();
					IconClass item = (IconClass) adapter.getItem(position);
					
					// When logged out, only icons whose login is 1 can be toggled; any other shows
					// the member-only message.
					if( loginFlag == false && item.login != 1 ) {
						Toast.makeText(webThis, loginFailMsg,  Toast.LENGTH_SHORT).show();
					} else {
						// Flips visibility, saves it to iconShow and the prefs, updates this cell,
						// then rebuilds the home grid from iconShow.
						int show = item.show == 1 ? 0 : 1;
						saveIconShowing(item.no, show);

						item.show = show;
						adapter.setItem(item, position);
						adapter.notifyDataSetChanged();
						gridRedraw();
					}
					
				}
			});
			
			TextView lblRightMenuSubTitle = (TextView) findViewById(textViewR);
			if( iconList.size() == 0 ) {
				lblRightMenuSubTitle.setVisibility(View.INVISIBLE);
			} else {
				lblRightMenuSubTitle.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rebuilds the home grid after a visibility or login change, following the same steps as
	 * onCreate: fresh IconClass objects from the arrays, the saved order, the hiding filter, then
	 * tiles 99 and 100. It reads visibility from the in-memory iconShow, which saveIconShowing
	 * keeps in step with the prefs. The existing adapter receives the new list and the grid height
	 * is recomputed.
	 */
	private void gridRedraw() { 
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE); 
        String ordering = pref.getString("ordering", "");
        
        this.iconList = new ArrayList<IconClass>();
        for (int i=0; i < iconNo.length; i++) {
        	IconClass ic = new IconClass(iconNo[i], this.iconStrings[i], this.iconImages[i], this.iconUrl[i], this.iconShow[i], this.iconLoginFlag[i]);
        	iconList.add(ic);
        }
		
        if( ordering != "" ) {
        	this.iconList = this.listOrdering(this.iconList, ordering);
        }
 
        this.iconList = this.listHiding(this.iconList);
        
        IconClass ic = new IconClass(99,"메뉴 추가", R.drawable.mi_0, "", 1, 1);
        this.iconList.add(ic);
        
        IconClass icc = new IconClass(100,"파트너금융", R.drawable.meritz_icon, "", 1, 1);
        this.iconList.add(icc);
        
        IconDynamicAdapter adapter = (IconDynamicAdapter)gridView.getAdapter();
        adapter.set(iconList);
		adapter.notifyDataSetChanged();        
		setGridViewSize();
	}
	/**
	 * Attaches the home grid adapter that supports dragging, its long-press, drop and tap
	 * handlers, and the scroll listener that darkens the header.
	 */
	private void gridViewAllConfigue() {

		gridView = (DynamicGridView)findViewById(R.id.dynamic_grid);
        gridView.setAdapter(new IconDynamicAdapter(this, this.iconList, getResources().getInteger(R.integer.column_count)));
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position)
            {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition)
            {
            }
        });
        
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
            	// Tiles 99 and 100 consume the long press without entering edit mode, so they
            	// cannot be dragged and stay at the end.
            	IconClass item = (IconClass) parent.getAdapter().getItem(position);
            	if(item.no==99) {
            		return true;
            	}
            	if(item.no==100) {
            		return true;
            	}
                gridView.startEditMode(position);
                return true;
            }
        });
                
        gridView.setOnDropListener(new DynamicGridView.OnDropListener()
        {
            @Override
            public void onActionDrop()
            {
                // The order is saved only when a drag in edit mode ends.
                if ( gridView.isEditMode() ) {
                	gridView.stopEditMode();
                	saveOrdering();
                }
            }
        });
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	IconClass item = (IconClass) parent.getAdapter().getItem(position);
            	// Icon 1 resets the shared search state before opening search; icon 20 asks the
            	// server through taskNiceDocu; 99 opens the right drawer for choosing which icons
            	// to show; 100 opens mMeritzMenuUrl as a banner link; all others go through the
            	// login check.
            	if( item.no == 1 ) {
        			SearchMap.getInstance().init();
            		startActivity(new Intent(
            				getBaseContext(),
            				SearchActivity.class).setFlags(
            					Intent.FLAG_ACTIVITY_NO_USER_ACTION));
            		
            	} else if( item.no == 20 ) {
            		taskNiceDocu("chk", "");
            	} else if( item.no == 99 ) {
            		mSlidingRightMenu.toggleRightDrawer();
                    nowAction = NOWACTION_RIGHTMENU;
            	} else if( item.no == 100 ) {
                	popupWebView(mMeritzMenuUrl, BANNERRESULT);

            	} else {
            		pageLinkLoginChk(item);
            	}
           }

       });
        
		scrollMain = (ScrollView) findViewById(R.id.scrollMain);
		scrollMain.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				// Fades the header from transparent to 70% black as the page scrolls across the
				// banner height. Example: a scroll of 300 over a 600 banner gives ratio 0.5 and
				// alpha 127. While bannerHeight is still 0, float division gives infinity for a
				// positive scroll, which clamps to 0.7.
				if( mainScrollPos != scrollMain.getScrollY() ) {
					mainScrollPos = scrollMain.getScrollY();
					float ratio = (float)mainScrollPos/bannerHeight;
					if( ratio > 0.7 ) ratio = 0.7f;
					if( ratio < 0 ) ratio = 0;
					layHeader.setBackgroundColor(Color.argb((int) (255 *ratio), 0, 0, 0));
				}
			}
		});

	}
	
	/**
	 * Returns the system status bar height in pixels, or 0 on extra-large screens or when the
	 * platform dimension is not found.
	 */
	public int getStatusBarHeight() {
	      int result = 0;
	      if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	         int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	         if (resourceId > 0) {
	            result = getResources().getDimensionPixelSize(resourceId);
	         }
	      } 
	      return result;
	   }
   

	
	/**
	 * When logged in, every icon passes. When logged out, an icon passes only if its number
	 * appears in iconNo with iconLoginFlag 1, so numbers outside iconNo, such as 99 and 100, never
	 * pass. Passing icons 1 and 20 get their special handling, and others open their URL in
	 * SubActivity.
	 */
	public void pageLinkLoginChk(IconClass ic) {
    	boolean isLoginableMenu = false;
    	if( loginFlag == false ) {
    		isLoginableMenu = false;
        	for (int i=0; i < iconLoginFlag.length; i++) {
        		if ( iconNo[i] == ic.no && iconLoginFlag[i] == 1 ) {
        			isLoginableMenu = true;
        		}
        	}
		} else {
			isLoginableMenu = true;
		}
		
		if( isLoginableMenu == true ) {
			if( ic.no == 1 ) {
	  			SearchMap.getInstance().init();
	      		startActivity(new Intent(
	      				getBaseContext(),
	      				SearchActivity.class).setFlags(
	      					Intent.FLAG_ACTIVITY_NO_USER_ACTION));
			} else if( ic.no == 20 ) {
				taskNiceDocu("chk", "");
			} else {
	    		popupWebView(ic.url, NORMALURLRESULT);				
			}
		} else {
			Toast.makeText(this, loginFailMsg,  Toast.LENGTH_SHORT).show();
		}
	}
	
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
		// The banner height is read here because views have their laid-out sizes once the window
		// has focus; the grid is then placed below the banner.
		bannerHeight = findViewById(R.id.lay_banner).getHeight(); 
    	if( gridView == null ) return;
    	
    	setGridViewSize();
    }
    
    /**
     * Sizes the grid to hold every item without scrolling of its own, assuming three columns. Rows
     * round up: 16 items give 16/3 = 5, plus 1 for the remainder, so 6 rows. Height is rows times
     * icon, text and vertical spacing, plus two outer margins, and the top margin places the grid
     * below the banner.
     */
    private void setGridViewSize() {
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		int iconRowNum = iconList.size()/3;
		if ( iconList.size()%3 > 0 ) iconRowNum += 1;
		int gridHeight = 
				  getResources().getDimensionPixelOffset(R.dimen.gridview_cell_icon_height) * iconRowNum
				+ getResources().getDimensionPixelOffset(R.dimen.gridview_cell_text_height) * iconRowNum
				+ getResources().getDimensionPixelOffset(R.dimen.gridview_vcellspacing) * iconRowNum
				+ getResources().getDimensionPixelOffset(R.dimen.gridview_margin) * 2;
		params.height = gridHeight;
		params.topMargin = bannerHeight;
		gridView.setLayoutParams(params);     
    }
    
	/**
	 * Two-second window for the double back press: constructing it opens the window and onFinish
	 * closes it, with no work done per tick.
	 */
	class CntTimer extends CountDownTimer
	{
		public CntTimer(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
			isTwoClickBack = true;
		}
		
		public void onFinish(){
			isTwoClickBack = false;
		}
		
		public void onTick(long millisUntilFinished){
		}
	}	
	
	/**
	 * A first press shows a hint and starts the window; a second press within two seconds finishes
	 * the activity.
	 */
	public void backButtonAction()
	{
        if(!isTwoClickBack) {
        	Toast.makeText(this, "'뒤로'버튼을 한번더 클릭 하시면 종료됩니다.", Toast.LENGTH_SHORT).show();
        	new CntTimer(2000, 1).start();
		} else {
			finish();
		} 
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    { 
    	// Back closes an open drawer first and only otherwise moves toward exit. The method
    	// returns false for every key.
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
            	if(nowAction == NOWACTION_LEFTMENU) {
            		mSlidingLeftMenu.closeLeftSide();
            		nowAction = 0;
            	} else if(nowAction == NOWACTION_RIGHTMENU) {
            		mSlidingRightMenu.closeRightSide();
            		nowAction = 0;
            	} else {
                	backButtonAction();
            	}
            }
           
        }
        return false;
    }
	
	/**
	 * Reorders the list by a comma-separated string of icon numbers. Each number moves its
	 * matching icon to the result and removes it from the input, so duplicates and numbers not in
	 * the list are skipped, and icons the string does not name are appended in their existing
	 * order. Example: "9,1" over [1,4,9] gives [9,1,4]. The input list is modified.
	 */
	private ArrayList<IconClass> listOrdering(ArrayList<IconClass> list, String odering) {
		ArrayList<IconClass> newlist = new ArrayList<IconClass>();
		
		String[] or = odering.split(",");
		for (int i=0 ; i < or.length; i++) {
			if ( or[i] == "" ) break;
			// Every entry must be numeric; parseInt throws NumberFormatException otherwise.
			Integer no = Integer.parseInt(or[i]);
			for (IconClass ic : list) {
				if ( no == ic.no ) {
					newlist.add(ic);
					// The removal inside the for-each is followed at once by break, so iteration
					// does not continue over the modified list.
					list.remove(ic);
					break;
				}
			}			
		}
		for (IconClass ic : list) {
				newlist.add(ic);
		}
		return newlist;
	}
	
	/**
	 * Keeps icons that are shown and, when logged out, only those usable without login. Example
	 * while logged out: icon 6, whose iconLoginFlag is 0, is dropped even if shown.
	 */
	private ArrayList<IconClass> listHiding(ArrayList<IconClass> list) {
		ArrayList<IconClass> newlist = new ArrayList<IconClass>();
		
		for (int i=0; i<list.size(); i++) {
			IconClass ic = list.get(i);
			if ( ic.show == 1 && (loginFlag == true || ic.login==1) ) 
				newlist.add(ic);
		}
		return newlist;
	}
	
	/**
	 * Keeps only icons numbered 1 to 6, 9, 10 or 11, in list order.
	 */
	private ArrayList<IconClass> listLoginHiding(ArrayList<IconClass> list) {
		ArrayList<IconClass> newlist = new ArrayList<IconClass>();
		
		for (int i=0; i<list.size(); i++) {
			IconClass ic = list.get(i);
			if ( ic.no==1 || ic.no==2 || ic.no==3 || ic.no==4 || ic.no==5 || ic.no==6 || ic.no==9 || ic.no==10 || ic.no==11 || ic.no==11 ) 
				newlist.add(ic);
		}
		return newlist;
	}
	
	/**
	 * Joins the adapter's current item numbers with commas in display order; items 1, 4, 99, 100
	 * give "1,4,99,100". The fixed tiles end up in the string, but listOrdering skips them on load
	 * because they are not built from iconNo.
	 */
	private String getGridViewOrder() {
    	IconDynamicAdapter adapter = (IconDynamicAdapter)gridView.getAdapter();
    	List<Object> iconListNow = adapter.getItems();
    	String order = "";
    	for (int i=0; i<iconListNow.size(); i++) {
    		IconClass ic = (IconClass) iconListNow.get(i);
    		if(i != 0) order = order + ",";
    		order = order + ic.no;  		
    	}
    	return order;
	}
	
	/**
	 * Saves the current grid order; apply writes in the background, and the method always returns
	 * true.
	 */
	private boolean saveOrdering() {
    	String order = getGridViewOrder();
		
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE); 
        SharedPreferences.Editor editor = pref.edit(); 
        editor.putString("ordering", order);
        editor.apply();
		return true;
	}
	
	/**
	 * Copies a saved comma list into iconShow by position, so entry i of the string sets the icon
	 * at index i of iconNo. Values other than "1" or "0" leave the default, and entries beyond the
	 * array's length are ignored.
	 */
	private void setIconHiding(String hidingStr) {
		if( hidingStr == "" ) return;
		
		String[] og = hidingStr.split(",");
		for (int i=0; i<og.length && i<iconShow.length; i++) {
			if( "1".equals(og[i]) ) iconShow[i] = 1;
			if( "0".equals(og[i]) ) iconShow[i] = 0;
		}
	}
	/**
	 * Stores a visibility change for icon number ino and saves the whole iconShow array as a comma
	 * list such as "1,1,0,1,...", which setIconHiding reads back in onCreate. ino must be one of
	 * iconNo; otherwise indexOf gives -1 and the array write throws.
	 */
	private boolean saveIconShowing(int ino, int show) {

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        
        int index = Arrays.asList(iconNo).indexOf(ino);
        iconShow[index] = show; 
    	
        StringBuilder builder = new StringBuilder();
        Iterator<Integer> iterator = Arrays.asList(iconShow).iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(",");
            }
        }
		
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("hiding", builder.toString());
        editor.apply(); 
		
		return true;
	}
	
	/**
	 * Converts dp to pixels using the screen density, truncated toward zero.
	 */
	public int dpToPixel(int dp) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LOGINRESULT) {
			if(resultCode == Activity.RESULT_OK){
				processLogin();
			}
		}
		
		// Handled for any request code, so any child screen can end the session.
		if(resultCode == LOGOUTRESULT) {
			processLogout();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sets the flag and header first, since gridRedraw and leftMenuRedraw read loginFlag;
	 * bannerReload then reads the login again from MyApplication.
	 */
	private void processLogin() {
		loginFlag = true;
        rightMenuBtn.setImageResource(R.drawable.btn_logout);
        TextView headerTitle = (TextView)findViewById(R.id.lblMainTitle);
        headerTitle.setText(R.string.header_maintitle_login);
        
        gridRedraw();
        leftMenuRedraw();
        bannerReload();	
	}
	
	/**
	 * Clears the stored login before rebuilding, so bannerReload, which reads MyApplication again,
	 * also sees the logged-out state. Session cookies are cleared afterwards, as in onCreate.
	 */
	private void processLogout() {
        myApp.delLogin();
		
		loginFlag = false;
		
        rightMenuBtn.setImageResource(R.drawable.btn_login);
        TextView headerTitle = (TextView)findViewById(R.id.lblMainTitle);
        headerTitle.setText(R.string.header_maintitle_logout);
        
        gridRedraw();
        leftMenuRedraw();
        bannerReload();	
        
        Toast.makeText(this, "로그아웃 되었습니다.",  Toast.LENGTH_SHORT).show();
        
    	CookieSyncManager.createInstance(this);
    	CookieManager cookieManager = CookieManager.getInstance();
    	cookieManager.setAcceptCookie(true);
    	cookieManager.removeSessionCookie();
    	CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * "#" marks a menu that is not yet available and shows a dialog. For banner links, an empty
	 * URL does nothing, http URLs open in an external app, and other paths need login and open in
	 * SubActivity. Any other request code opens SubActivity directly with the URL, and its result
	 * returns under that code.
	 */
	public void popupWebView(String url, int rtnCode) {
		if("#".equals(url)) {
  		  new AlertDialog.Builder( this )
  		  .setTitle( R.string.app_name )
  		  .setMessage("준비중인 메뉴입니다.")
  		  .setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() {
  		   @Override
  		   public void onClick( DialogInterface dialog, int which ) {
  		   }
  		  })
  		  .setCancelable( true )
  		  .create()
  		  .show();			
		} else if(rtnCode == BANNERRESULT) {
			if( !url.equals("") ) {
				if(url.startsWith("http")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);					
				}
				else if(!loginFlag) {
					Toast.makeText(this, loginFailMsg,  Toast.LENGTH_SHORT).show();
				} else { 
					Intent intent = new Intent(this, SubActivity.class);
					intent.putExtra("mUrl", url);
		        	startActivityForResult(intent, rtnCode);
		            overridePendingTransition(R.anim.slide_left, R.anim.hold);
				}
			}
		} else {
			Intent intent = new Intent(this, SubActivity.class);
			intent.putExtra("mUrl", url);
        	startActivityForResult(intent, rtnCode);
            overridePendingTransition(R.anim.slide_left, R.anim.hold);
		}
	}
	
	/**
	 * Stores the position in MyApplication only if GpsInfo reports one; otherwise the stored
	 * values stay as they were.
	 */
	private void getGPSPosition() {
		GpsInfo gps = new GpsInfo(this);
		if (gps.isGetLocation()) {
			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
			myApp.setLatitude(latitude);
			myApp.setLongitude(longitude);
		}
	}
	
	/**
	 * Width of the default display in pixels.
	 */
	public double getDeviceWidth()
	{
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}
	
	
	/**
	 * Fetches banners with the member id and key. On rst_code 0 it sizes the banner to the screen
	 * width, replaces all four banner lists, updates mMeritzMenuUrl and rebuilds the pager. A JSON
	 * error is only printed, and a failed request changes nothing.
	 */
	private void taskBannerList() {
    	RequestParams params = new RequestParams();
    	MyApplication myApplicatin = (MyApplication)getApplicationContext();
    	params.put("mId", myApplicatin.getmId());
    	params.put("mKey", myApplicatin.getmKey());
		
    	BaseTask mTask = new BaseTask("api/get_banner_list.php", params, new BaseTask.Handler() {
    		   		
    		@Override
    		public void onSuccess(JSONObject response) {
    			try {
    				int resultCode = response.getInt("rst_code");
    				if( resultCode == 0 ) {
    		    		double deviceWidth = getDeviceWidth();
    					if(deviceWidth > 0) {
      						double imgWidth = response.getDouble("banner_width");
	      					double imgHeight = response.getDouble("banner_height");
	      					// Keeps the image's aspect ratio: a 720x360 banner on a
	      					// 1080-pixel-wide screen gives ratio 0.5 and a height of 540.
	      					double imgRatio = imgHeight/imgWidth * 100/100;
	      					int bannerHeight = (int)(deviceWidth * imgRatio);
	      					
	      					MainActivity.this.bannerHeight = bannerHeight;
	      					// Resizes the grid so its top margin follows the new banner height.
	      					setGridViewSize();
	      	        	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
	      	        	    avf.setLayoutParams(params);
	      	        	    
	      				}	
    					
    					// Replaces all four lists, so no entries from an earlier fetch remain.
    					mBannerUrl = new ArrayList<String>(); 
    					mBannerUrlLogin = new ArrayList<String>(); 
    					mBannerImage = new ArrayList<String>();
    					mBannerImageLogin = new ArrayList<String>(); 
    					
    					mMeritzMenuUrl = response.getString("meritz_menu_url");
    					
    					JSONArray jsonArray = response.getJSONArray("banner_list");
    					for(int i=0; i<jsonArray.length(); i++) {
    						JSONObject obj = jsonArray.getJSONObject(i);
    						
    						// Each banner goes into both the login and non-login lists, keeping
    						// all four lists the same length and aligned by index.
    						mBannerUrl.add(obj.getString("url"));
    						mBannerUrlLogin.add(obj.getString("url"));
    						mBannerImage.add(obj.getString("image"));
    						mBannerImageLogin.add(obj.getString("image"));
        				}
    					
    					bannerConfigue();
    					
    					avfAdapter.notifyDataSetChanged();
    				}
    				
    			} catch(JSONException e) {
    				e.printStackTrace();
    			}
    		}

    		@Override
    		public void onFailed(int statusCode) {
    		}
    	});

    	mTask.start();
    }	    
	
	/**
	 * Handles a two-step server exchange for icon 20. With mode "chk", rst_code 0 opens the
	 * returned URL in an external app; rst_code 1 returns field names, the user picks one in a
	 * SelectDialog, and the choice is sent back with mode "insert", whose rst_code 0 shows a
	 * completion dialog. Any other code shows rst_msg when present.
	 */
	private void taskNiceDocu(final String mode, final String set_field_name) {
    	RequestParams params = new RequestParams();
    	MyApplication myApplicatin = (MyApplication)getApplicationContext();
    	params.put("mId", myApplicatin.getmId());
    	params.put("mode", mode);
    	params.put("field_name", set_field_name);
    	    	
    	BaseTask mTask = new BaseTask("api/nice_docu.php", params, new BaseTask.Handler() {
    		
    		@Override
    		public void onSuccess(JSONObject response) {
    			try {
    				int resultCode = response.getInt("rst_code");
    				if( resultCode == 0 ) {
        				if(mode.equals("chk")) {
        					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getString("url")));
        					MainActivity.this.startActivity(intent);							
        				} else if(mode.equals("insert")) {
        					new AlertDialog.Builder( ObserverManager.getContext() )
        					.setTitle("딜러제휴")
        					.setMessage("계약신청이 완료되었습니다.")
        					.setPositiveButton(R.string.ok, null).show();
        				}
    				} else if(resultCode == 1) {
    					JSONArray jsonArray = response.getJSONArray("field_name_list");
    					ArrayList<String> items = new ArrayList<String>();
    					for(int i=0; i<jsonArray.length(); i++) {
    						items.add(jsonArray.getString(i));
        				}
    					SelectDialog list = new SelectDialog(value -> taskNiceDocu("insert", value));
    					list.setList(items);
    					list.show(ObserverManager.getRoot().getFragmentManager(), "dialog");    					
    				} else {
    					if(response.has("rst_msg")) {
    						Toast.makeText(ObserverManager.getContext(), response.getString("rst_msg"), Toast.LENGTH_SHORT).show();
    					}
    				}
    			} catch(JSONException e) {
    				e.printStackTrace();
    			}
    		}

    		@Override
    		public void onFailed(int statusCode) {
    		}

    	});

    	mTask.start();
    }		
}
