/*
 * Drives the main screen under Robolectric and checks what a user sees on it: the icon grid, the
 * two side drawers, the banner pager fed by the server, the login button, the partnership tile,
 * the back key and the header that follows scrolling. Most tests build a fresh screen with open()
 * and act on it through taps, touch events, key events or activity results. They then read the
 * grid's adapter, shown views, saved preferences, toasts, dialogs or the next started intent. The
 * "pref" preferences and the login that tests set through app() are the same ones the screen
 * reads, so tests that need a saved order or a login set it before opening the screen.
 */
package com.dalvolin;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvolin.search.SearchActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppServer;

public class MainActivityTest extends AppTestCase {

    /**
     * Toast text expected whenever a tile that needs a login is tapped while no login is saved;
     * the drawer and banner tests both check for it.
     */
    private static final String LOGIN_ONLY = "딜러회원전용 메뉴입니다.";

    private static MainActivity open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and listeners exist before the test acts.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static DynamicGridView grid(MainActivity main) {
        return main.findViewById(R.id.dynamic_grid);
    }

    /** The icon numbers the main grid shows, in order. */
    private static List<Integer> icons(MainActivity main) {
        List<Integer> numbers = new ArrayList<>();
        // Reads the adapter's items rather than child views, so icons not laid out yet are counted
        // too; each item must be an IconClass or the cast fails.
        for (Object icon : ((IconDynamicAdapter) grid(main).getAdapter()).getItems()) {
            numbers.add(((IconClass) icon).no);
        }
        return numbers;
    }

    private static void tapIcon(MainActivity main, int no) {
        // The position is looked up at tap time, so a tap follows the order the grid holds after a
        // drag or a saved ordering.
        tap(grid(main), icons(main).indexOf(no));
    }

    private static void tap(AdapterView<?> view, int position) {
        // The item click listener gets a null view and id 0, so the screen's handler has only the
        // position to go on; idle() runs before the caller asserts.
        view.performItemClick(null, position, 0);
        idle();
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.lblMainTitle)).getText().toString();
    }

    /** Waits for the server's banner answer, which sizes the banner and the screen. */
    private static ClickableViewPager banners(MainActivity main) {
        ClickableViewPager banners = main.findViewById(R.id.adapterViewFlipper1);
        // Waiting on a count of 3 rather than on a set adapter alone keeps an adapter that is not
        // filled yet from passing.
        waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        return banners;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0; the event goes
        // straight into dispatchTouchEvent, so no window or real gesture is needed.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void gridShowsTheOpenIconsInTheSavedOrderAndSizesToItsRows() {
        // The saved "ordering" is written before the screen opens; the expected list shows 12 and
        // 5 leading, 99 and 100 trailing, and the other open icons between them.
        app().getSharedPreferences("pref", 0).edit().putString("ordering", "12,5,99,100").apply();
        MainActivity main = open();
        assertEquals("[12, 5, 1, 4, 10, 11, 13, 19, 99, 100]", icons(main).toString());
        // Ten icons take 4 rows; the expected height is rows times one cell (icon, label, vertical
        // spacing) plus a margin above and below, e.g. with a 100 px cell and 8 px margin, 4 × 100
        // + 2 × 8 = 416 px.
        int rows = 4;
        int cell = main.getResources().getDimensionPixelOffset(R.dimen.gridview_cell_icon_height)
                + main.getResources().getDimensionPixelOffset(R.dimen.gridview_cell_text_height)
                + main.getResources().getDimensionPixelOffset(R.dimen.gridview_vcellspacing);
        // The height is only checked after window focus arrives, the callback the test expects to
        // size the grid to its rows.
        main.onWindowFocusChanged(true);
        assertEquals(rows * cell + 2 * main.getResources().getDimensionPixelOffset(R.dimen.gridview_margin),
                grid(main).getLayoutParams().height);
    }

    @Test
    public void tapsOpenTheirPagesAndTheMenuAndPartnerTiles() {
        MainActivity main = open();
        // Icon 1 starts the search screen, icon 4 a web page screen with its relative page path in
        // "mUrl", and icon 100 an intent whose data is the menu URL field the screen holds.
        tapIcon(main, 1);
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapIcon(main, 4);
        Intent page = nextStarted();
        assertEquals(SubActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/mycar/mycar_main.html", page.getStringExtra("mUrl"));
        tapIcon(main, 100);
        assertEquals(main.mMeritzMenuUrl, nextStarted().getDataString());
        // The right drawer's back button is hidden before icon 99 is tapped and shown after, which
        // is how the test tells that the drawer opened.
        assertFalse(main.findViewById(R.id.btn_backRight).isShown());
        tapIcon(main, 99);
        assertTrue(main.findViewById(R.id.btn_backRight).isShown());
    }

    @Test
    public void dragInEditModeReordersAndDropSavesTheOrder() {
        MainActivity main = open();
        DynamicGridView grid = grid(main);
        // Child views exist only after layout, and the drag needs child 0 as the dragged icon and
        // child 2 as the drop cell.
        waitFor(() -> grid.getChildCount() > 3);
        // A long press on the first icon puts the grid in edit mode, the state in which later
        // moves are read as a drag.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        assertTrue(grid.isEditMode());
        View target = grid.getChildAt(2);
        // Moving to the center of child 2 and lifting there leaves the dragged icon at index 2, as
        // the expected list shows; the lift also ends edit mode.
        touch(grid, MotionEvent.ACTION_MOVE, target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f);
        touch(grid, MotionEvent.ACTION_UP, target.getLeft() + 1, target.getTop() + 1);
        assertFalse(grid.isEditMode());
        assertEquals("[4, 5, 1, 10, 11, 12, 13, 19, 99, 100]", icons(main).toString());
        // The saved value is the new order joined with commas, the same format the first test
        // writes.
        assertEquals("4,5,1,10,11,12,13,19,99,100", app().getSharedPreferences("pref", 0).getString("ordering", ""));

        // Index 8 now holds icon 99; a long press there leaves edit mode off, so that icon cannot
        // be dragged.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(8), 8, 0);
        assertFalse(grid.isEditMode());
    }

    @Test
    public void rightDrawerTogglesWhichIconsShowAndRefusesLoginOnlyOnes() {
        MainActivity main = open();
        GridView tools = main.findViewById(R.id.gridRightMenu3);
        // Position 1 is refused with the LOGIN_ONLY toast; position 0 takes icon 5 out of the grid
        // and a second tap brings it back, while the saved "hiding" string of 14 comma-separated
        // flags has its third flag at 0.
        tap(tools, 1);
        assertEquals(LOGIN_ONLY, ShadowToast.getTextOfLatestToast());
        tap(tools, 0);
        assertFalse(icons(main).contains(5));
        assertEquals("1,1,0,1,1,1,1,1,1,1,1,1,1,1", app().getSharedPreferences("pref", 0).getString("hiding", ""));
        tap(tools, 0);
        assertTrue(icons(main).contains(5));
    }

    @Test
    public void leftDrawerOpensPagesWithTheLoginCheck() {
        MainActivity main = open();
        // Opening the left drawer shows its back button; a refused tile must start nothing,
        // allowed tiles start pages, and the back button closes the drawer again.
        main.findViewById(R.id.btn_leftmenu).performClick();
        assertTrue(main.findViewById(R.id.btn_back).isShown());
        GridView tools = main.findViewById(R.id.gridLeftMenu3);
        tap(tools, 1);
        assertEquals(LOGIN_ONLY, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        tap(tools, 0);
        assertEquals("/tool/search_sise.html", nextStarted().getStringExtra("mUrl"));
        tap((GridView) main.findViewById(R.id.gridLeftMenu1), 0);
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.btn_back).performClick();
        assertFalse(main.findViewById(R.id.btn_back).isShown());
    }

    @Test
    public void bannersComeFromTheServerAdvanceAndOpenTheirLinks() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ClickableViewPager banners = banners(main);
        // The height keeps the banner at a 720 by 300 ratio of the device width, e.g. a 1080 px
        // wide device gives 1080 × 300 / 720 = 450 px.
        assertEquals((int) (main.getDeviceWidth() * 300 / 720), banners.getLayoutParams().height);

        // A down and an up at one spot with no move count as a tap on the current banner, whose
        // link becomes the next started intent's data.
        touch(banners, MotionEvent.ACTION_DOWN, 10, 10);
        touch(banners, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("http://www.partner-finance.example/event/spring", nextStarted().getDataString());

        // The pager advances by itself; each later tap first waits for the next item so it hits
        // that banner.
        waitFor(() -> banners.getCurrentItem() == 1);
        // The slide settles and the first tap's double-tap window passes, as for a person who watches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        touch(banners, MotionEvent.ACTION_DOWN, 10, 10);
        touch(banners, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(LOGIN_ONLY, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // the next banner's "#" is a menu not ready yet
        waitFor(() -> banners.getCurrentItem() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        touch(banners, MotionEvent.ACTION_DOWN, 10, 10);
        touch(banners, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("준비중인 메뉴입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a closed screen's banners stop
        screen.pause().stop().destroy();
        // After pause, stop and destroy, real time passes and idle() runs whatever was posted
        // meanwhile; the pager must still be on item 2.
        Thread.sleep(3500);
        idle();
        assertEquals(2, banners.getCurrentItem());
    }

    @Test
    public void loginPageResultRedrawsAndLogoutClearsIt() {
        MainActivity main = open();
        banners(main);
        // With no login the button starts the login page; the login is saved before the OK result
        // is delivered, as the page's saveLoginData does in SubActivityTest.
        main.findViewById(R.id.btn_login).performClick();
        Intent login = nextStarted();
        assertEquals("/membership/login.html", login.getStringExtra("mUrl"));
        app().saveLogin("dealer01", "key01", 1);
        shadowOf(main).receiveResult(login, android.app.Activity.RESULT_OK, null);
        // Logged in, the title changes and the grid shows 16 icons, against 10 without a login.
        assertEquals(main.getString(R.string.header_maintitle_login), title(main));
        assertEquals(16, icons(main).size());

        // With a login saved, the same button logs out and redraws the title and grid at once.
        main.findViewById(R.id.btn_login).performClick();
        assertFalse(app().isLogin());
        assertEquals(main.getString(R.string.header_maintitle_logout), title(main));
        assertEquals(10, icons(main).size());

        app().saveLogin("dealer01", "key01", 1);
        // A LOGOUTRESULT code clears the login even though the request intent here is a bare
        // SubActivity one.
        shadowOf(main).receiveResult(new Intent(main, SubActivity.class), MainActivity.LOGOUTRESULT, null);
        assertFalse(app().isLogin());

        // offline, with no banners yet
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without Wi-Fi network info the next screen starts offline; it still redraws its title
        // from the OK result, which reuses the first screen's login request intent.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        MainActivity offline = open();
        app().saveLogin("dealer01", "key01", 1);
        shadowOf(offline).receiveResult(login, android.app.Activity.RESULT_OK, null);
        assertEquals(offline.getString(R.string.header_maintitle_login), title(offline));
    }

    @Test
    public void dealerPartnershipFollowsTheServersAnswer() {
        // Which branch tile 20 takes depends on the server's answer for the saved member id: a
        // contract page, a picker dialog, or a toast.
        app().saveLogin("dealer01", "key01", 1);
        tapIcon(open(), 20);
        // The answer arrives asynchronously, so the test waits until an activity has been started
        // before taking it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("http://www.app-server.example/nice/contract.html?mId=dealer01", nextStarted().getDataString());

        app().saveLogin("dealer02", "key02", 1);
        MainActivity main = open();
        tapIcon(main, 20);
        // The picker is a dialog fragment under the "dialog" tag whose view is a ListView; tapping
        // its first entry sends the request.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("dialog") != null);
        ListView fields = (ListView) main.getFragmentManager().findFragmentByTag("dialog").getView();
        assertEquals("매매상사", fields.getAdapter().getItem(0));
        tap(fields, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("계약신청이 완료되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        app().saveLogin("user01", "key03", 1);
        tapIcon(open(), 20);
        waitFor(() -> "딜러회원만 이용할 수 있습니다.".equals(ShadowToast.getTextOfLatestToast()));

        // the offer survives the screen's recreation
        AppServer.load();
        app().saveLogin("dealer02", "key02", 1);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        tapIcon(screen.get(), 20);
        waitFor(() -> screen.get().getFragmentManager().findFragmentByTag("dialog") != null);
        // The fragment is found again after recreate, so the open picker comes back with the new
        // activity instance.
        screen.recreate();
        assertNotNull(screen.get().getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void backClosesADrawerFirstThenExitsOnASecondPress() {
        MainActivity main = open();
        // One key event is reused: the first press closes the drawer, the second only shows the
        // exit toast, and the third finishes the screen.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.findViewById(R.id.btn_leftmenu).performClick();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.findViewById(R.id.btn_back).isShown());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("'뒤로'버튼을 한번더 클릭 하시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void positionAndScrollAreFollowed() throws Exception {
        // Permission and the last known GPS fix are set before the screen opens, and a delta of 0
        // requires the exact values on the app object right after open.
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.5);
        here.setLongitude(127.0);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = open();
        assertEquals(37.5, app().getLatitude(), 0);
        assertEquals(127.0, app().getLongitude(), 0);

        // The banner answer is awaited so the screen has its final size before the 40 px scroll.
        banners(main);
        ScrollView scroll = main.findViewById(R.id.scrollMain);
        scroll.scrollTo(0, 40);
        // a device's next drawing pass tells the scroll listeners
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(scroll.getViewTreeObserver());
        // The 40 px scroll must leave the header color partly opaque, above 0 and at most 178; the
        // value is the failure message.
        int alpha = ((ColorDrawable) main.findViewById(R.id.lay_header).getBackground()).getAlpha();
        assertTrue(String.valueOf(alpha), alpha > 0 && alpha <= 178);
    }
}
