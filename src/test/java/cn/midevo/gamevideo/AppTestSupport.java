/*
 * Test helpers shared by the app's tests. resetApp and server prepare a fresh app and server.
 * launch and next start activities the way the system would and record each controller in STARTED
 * for closeActivities to tear down. waitFor and settle run the main looper while polling until the
 * app's background work is done. pullToRefresh and clickRow drive lists with plain touch events
 * and item clicks.
 */
package cn.midevo.gamevideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import cn.midevo.gamevideo.manager.DataBaseOpenHelper;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.SPManager;
import stubs.server.ContentServer;

/**
 * Test helpers: the stub content server, the app's static state between tests, waiting for the
 * app's background work, and following the app's own navigation.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the content server from stubs/ (once per JVM) and forgets what it received. */
    public static ContentServer server() {
        ContentServer server = ContentServer.start(9000);
        // Clears a down state that an earlier test may have set, since the server object outlives
        // each test.
        server.setDown(false);
        server.clearRequests();
        return server;
    }

    /**
     * Robolectric keeps one class loader for all tests, so the app's static state (NetManager's
     * context and home data, the database helper) is set up again for this test's application, as
     * a new process has it.
     */
    public static void resetApp() {
        // Each field is cleared by name through reflection, so these lines fail with an
        // AssertionError if a field is renamed.
        setStatic("cn.midevo.gamevideo.manager.NetManager", "APP_CONTEXT", null);
        setStatic("cn.midevo.gamevideo.manager.NetManager", "LOGIN_RECOMMEND", null);
        // The previous helper is closed before its reference is dropped, so its connection does
        // not stay open.
        if (DataBaseOpenHelper.getInstance() != null) {
            DataBaseOpenHelper.getInstance().close();
        }
        setStatic("cn.midevo.gamevideo.manager.DataBaseOpenHelper", "helper", null);
        setStatic("cn.midevo.gamevideo.fragment.MainFragment", "SEARCH_RECOMMEND", null);
        setStatic("cn.midevo.gamevideo.fragment.MainFragment", "VERSION_UPDATE", null);
        setStatic("cn.midevo.gamevideo.fragment.MainFragment", "APP_HEARTBEAT_ID", null);
        // Both are initialised again with this test's application after the clearing, as a new
        // process would on start.
        NetManager.init(RuntimeEnvironment.getApplication(), null);
        DataBaseOpenHelper.createInstance(RuntimeEnvironment.getApplication());
    }

    private static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            // setAccessible reaches private fields. Any lookup failure becomes an AssertionError
            // carrying the cause.
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper and waits, up to 10 s, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, so the 10 s include both the sleeps and the looper
        // work.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Running the queued main-looper tasks before each check delivers results that
            // background work has posted back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            sleep();
        }
    }

    /**
     * Waits until the support loaders' pool and AsyncTask's pool have no task but the given number
     * of endless ones (the main screen's heartbeat), and the main looper is idle.
     */
    public static void settle(int endlessTasks) {
        final ThreadPoolExecutor loaders = modernAsyncTaskPool();
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Ends only after three passes in a row find the pools quiet and the looper idle. A busy
        // looper resets the count, so idle, busy, idle, idle, idle ends on the fifth pass.
        for (int quiet = 0; quiet < 3; ) {
            // Active counts are compared with endlessTasks so that tasks which never end do not
            // block forever. Anything still queued must drain first.
            waitFor("background work", () -> loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty()
                    && tasks.getActiveCount() <= endlessTasks && tasks.getQueue().isEmpty());
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            sleep();
        }
    }

    private static ThreadPoolExecutor modernAsyncTaskPool() {
        try {
            // The support library's loader pool is a private static field, reached by reflection.
            Field f = Class.forName("android.support.v4.content.ModernAsyncTask").getDeclaredField("THREAD_POOL_EXECUTOR");
            f.setAccessible(true);
            return (ThreadPoolExecutor) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Holds the controllers from launch and next, oldest first, until closeActivities empties the
     * list.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

    private static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        STARTED.add(controller);
        return controller;
    }

    /**
     * Destroys the activities this test started, as leaving the app does; the main screen's
     * endless heartbeat task ends with its screen, so it does not pile up across tests.
     */
    public static void closeActivities() {
        // Reverse order destroys the newest activity first, for example the main screen before the
        // welcome screen.
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            STARTED.get(i).pause().stop().destroy();
        }
        STARTED.clear();
    }

    /** Starts the launcher activity as the system does. */
    public static WelcomeActivity launch(Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the activity through create, start and resume and makes it visible.
        return track(Robolectric.buildActivity(WelcomeActivity.class, intent)).setup().get();
    }

    /** Waits for the activity to start another one, then starts that one as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // A one-element array lets the lambda store the intent, since captured locals must be
        // effectively final.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each start is seen at most
        // once. The one found is kept in started[0].
        waitFor(expected.getSimpleName() + " to be started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        Assert.assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // The started intent itself is reused, so its extras reach the new activity.
        return track(Robolectric.buildActivity(expected, started[0])).setup().get();
    }

    /** A later run (the first-run screen already seen): the launcher goes straight to the main screen. */
    public static MainActivity openMain() {
        SPManager.saveUpdateInfo(RuntimeEnvironment.getApplication(), 1);
        return next(launch(null), MainActivity.class);
    }

    /** Pulls the list down past its header's height and releases it, as a finger would. */
    public static void pullToRefresh(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves go 20, 90, … up to 1000 in steps of 70, 15 moves in all. With PullListView's
        // default ratio of 2, the first downward move starts the pull at y=20 and the last one
        // shows (1000 − 20) / 2 = 490 px.
        for (int y = 20; y <= 1000; y += 70) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // Lifting at the last move's position ends the gesture as a release rather than a cancel.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    /** Clicks the list row at the adapter position, as a tap on it would. */
    public static void clickRow(AbsListView list, int position) {
        // The row view is built fresh from the adapter rather than taken from the screen, and the
        // position doubles as the id. When headers exist, getAdapter returns the header-wrapping
        // adapter, so positions count the header rows.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
