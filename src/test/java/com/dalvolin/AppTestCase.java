package com.dalvolin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalvolin.common.ObserverManager;
import com.squareup.picasso.PicassoProvider;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppServer;

/**
 * The host's part for every test: the server stand-in on this machine (ObserverManager.testServer
 * set before NetDefine loads), the content providers a device creates, the app's static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static {
        ObserverManager.testServer = true;
    }

    @Before
    public void setUpHost() {
        AppServer.start();
        AppServer.load();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dalvolin.com.squareup.picasso");
        Arrays.fill(MainActivity.iconShow, 1);
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity any screen started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
