/*
 * Runs the launcher, LogoActivity, through its start against the server that AppTestCase starts.
 * The first test covers the permission dialog and system request, the version check, the resource
 * download into external storage and the hand-off to MainActivity. Later tests change the server's
 * answers through AppServer's static fields, restore them with AppServer.load(), and cover a
 * recreated screen, a failed download, a newer version, a bad version answer, a denied permission
 * and no network. Firebase is initialised before each test unless an app already exists.
 */
package com.dalvolin;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import com.dalvolin.data.SharedManager;
import com.dalvolin.dialog.PermissionDialog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppServer;

/**
 * The launcher's LogoActivity against the server stand-in. The first test is the app's start.
 */
public class LaunchTest extends AppTestCase {

    /**
     * The two permissions the launcher requests, in the order it asks for them.
     */
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUpFirebase() {
        // The init provider is set up only while no FirebaseApp exists, so it is not initialised
        // twice.
        if (FirebaseApp.getApps(app()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dalvolin.firebaseinitprovider");
        }
    }

    private static LogoActivity launch() {
        return Robolectric.buildActivity(LogoActivity.class).setup().get();
    }

    /** A later run: permissions granted before, a push token stored. */
    private static LogoActivity launchAgain() {
        // Marks the permission dialog as already confirmed, grants both permissions and stores a
        // push token under "gcmKey".
        SharedManager.getInstance().setPermissionCheck(true);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        app().getSharedPreferences("pref", 0).edit().putString("gcmKey", "tok").apply();
        return launch();
    }

    @Test
    public void firstRunGoesThroughPermissionsVersionCheckAndUpdateToMainWithBanners() {
        LogoActivity logo = launch();
        assertEquals("V 1.0", ((TextView) logo.findViewById(R.id.lblVersion)).getText().toString());
        // The dialog appears asynchronously, so it is awaited by its tag.
        waitFor(() -> logo.getFragmentManager().findFragmentByTag("dialog") != null);
        PermissionDialog dialog = (PermissionDialog) logo.getFragmentManager().findFragmentByTag("dialog");
        // Confirming stores the flag and sends the system permission request.
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(SharedManager.getInstance().getPermissionCheck());
        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        assertEquals(LogoActivity.PERMISSION_CHECK, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Takes the started system screen off the queue, so the later check finds MainActivity.
        nextStarted(); // the system screen that asks for them

        // Granting in the shadow first keeps later permission checks in line with the result codes
        // passed, where 0 is PERMISSION_GRANTED.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        logo.onRequestPermissionsResult(LogoActivity.PERMISSION_CHECK, PERMISSIONS, new int[] {0, 0});
        // The version check and download run on other threads, so the start of MainActivity is
        // peeked at without taking it off the queue.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(logo.isFinishing());
        // A stored resource version of 3 and a progress label of 100% mark the finished download.
        assertEquals(3, logo.getSharedPreferences("pref", 0).getInt("resourceversion", 0));
        assertEquals("100%", ((TextView) logo.findViewById(R.id.lblProgress)).getText().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "EMEYE/intro_2.png").length() > 0);

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ClickableViewPager banners = mainActivity.findViewById(R.id.adapterViewFlipper1);
        // The banner pager fills from a server answer, so its three items are awaited.
        waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
    }

    @Test
    public void permissionDialogShownAgainAfterRecreationStillLeadsToTheRequest() {
        // The ActivityController is kept so recreate() can rebuild the screen from its saved
        // state.
        ActivityController<LogoActivity> screen = Robolectric.buildActivity(LogoActivity.class).setup();
        waitFor(() -> screen.get().getFragmentManager().findFragmentByTag("dialog") != null);
        screen.recreate();
        LogoActivity logo = screen.get();
        waitFor(() -> logo.getFragmentManager().findFragmentByTag("dialog") != null);
        // Confirms every attached PermissionDialog, so the check holds whichever instance the
        // recreation left showing.
        for (Fragment dialog : logo.getFragmentManager().getFragments()) {
            if (dialog instanceof PermissionDialog) dialog.getView().findViewById(R.id.tv_confirm).performClick();
        }
        // The request must still come from the recreated activity.
        assertEquals(LogoActivity.PERMISSION_CHECK, shadowOf(logo).getLastRequestedPermission().requestCode);
    }

    @Test
    public void failedResourceDownloadGoesOnAndIsFetchedAgainNextLaunch() {
        // The second entry is expected to fail on the server, which leaves the download
        // incomplete.
        AppServer.updateFiles = List.of(new String[] {"/res/intro_1.png", "intro_1.png"}, new String[] {"/res/intro_9.png", "intro_9.png"});
        LogoActivity logo = launchAgain();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The launch still reaches MainActivity, but the resource version stays 0, so the next
        // launch fetches again.
        assertEquals(0, logo.getSharedPreferences("pref", 0).getInt("resourceversion", 0));

        // Restores the default server data, whose file list downloads in full.
        AppServer.load();
        launchAgain();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(3, logo.getSharedPreferences("pref", 0).getInt("resourceversion", 0));
    }

    @Test
    public void newerAppVersionOffersTheMarketOrGoesOn() {
        // The server now reports a newer version, 1.5.
        AppServer.version = new String[] {"android", "com.dalvolin", "2026-12-01", "1.5", "0", "1"};
        LogoActivity logo = launchAgain();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button opens the store page for the package and finishes the launcher.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the started intent is read.
        idle();
        assertEquals("market://details?id=com.dalvolin", nextStarted().getDataString());
        assertTrue(logo.isFinishing());

        // Kept so the next launch's dialog can be told apart from this one.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        LogoActivity later = launchAgain();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        // The negative button skips the update and goes on to MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void badVersionAnswerEndsTheLaunch() {
        // A version answer with a single field: the launcher shows the no-version message and
        // finishes.
        AppServer.version = new String[] {"android"};
        LogoActivity logo = launchAgain();
        // Awaited, since the answer arrives on another thread.
        waitFor(logo::isFinishing);
        assertEquals(logo.getString(R.string.errormsg_noversion), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionEndsTheLaunch() {
        SharedManager.getInstance().setPermissionCheck(true);
        LogoActivity logo = launch();
        assertEquals(LogoActivity.PERMISSION_CHECK, shadowOf(logo).getLastRequestedPermission().requestCode);
        // The -1 (PERMISSION_DENIED) for the second permission is enough to end the launch.
        logo.onRequestPermissionsResult(LogoActivity.PERMISSION_CHECK, PERMISSIONS, new int[] {0, -1});
        assertEquals("권한이 필요한 작업입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void noNetworkEndsTheLaunch() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without network info the launcher ends before any request, so the checks need no
        // waiting.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        LogoActivity logo = launch();
        assertEquals(logo.getString(R.string.errormsg_nointernet), ShadowToast.getTextOfLatestToast());
        assertTrue(logo.isFinishing());
    }
}
