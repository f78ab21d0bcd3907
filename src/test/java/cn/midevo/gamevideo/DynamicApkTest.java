/*
 * Uses a throwaway caller activity to drive DynamicApkManager, then replays the intent it started
 * into a Robolectric ProxyActivity. A missing apk must close the proxy with a failure toast. A
 * real apk must run its activity inside the proxy, with the caller's extras and lifecycle.
 */
package cn.midevo.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import cn.telvebex.dynamicapk.DynamicApkManager;
import cn.telvebex.dynamicapk.ProxyActivity;

@RunWith(RobolectricTestRunner.class)
public class DynamicApkTest {

    /**
     * A null callerIntent picks the two-argument launchApk; otherwise the caller's intent is
     * passed so its extras reach the loaded activity. The started intent is read from the caller's
     * shadow because Robolectric records it rather than starting it, and setup() takes the proxy
     * through create, start and resume.
     */
    private ActivityController<ProxyActivity> launch(Intent callerIntent, String apkPath) {
        Activity caller = Robolectric.buildActivity(GenericActivity.class).setup().get();
        if (callerIntent == null) {
            DynamicApkManager.launchApk(caller, apkPath);
        } else {
            DynamicApkManager.launchApk(caller, callerIntent, apkPath);
        }
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ProxyActivity.class, started).setup();
    }

    @Test
    public void missingApkClosesTheProxyAndTellsTheUser() {
        ProxyActivity proxy = launch(null, "/no/such/game.apk").get();
        assertTrue(proxy.isFinishing());
        assertEquals(proxy.getString(R.string.dynamic_apk_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkRunsItsActivityInsideTheProxyWithTheCallersExtras() {
        // CALLS is static and outlives a single test, so it is emptied before the plugin records
        // its callbacks into it.
        PluginActivity.CALLS.clear();
        Intent intent = new Intent("cn.midevo.action.PLAY").putExtra("game", "峡谷争锋");
        ActivityController<ProxyActivity> proxy = launch(intent, new File("target/plugin.apk").getAbsolutePath());
        assertFalse(proxy.get().isFinishing());
        // The expected list holds only onCreate, onResume and onDestroy, so the pause and stop
        // steps must add no entries.
        proxy.pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate 峡谷争锋 插件资源", "onResume", "onDestroy"), PluginActivity.CALLS);
    }
}
