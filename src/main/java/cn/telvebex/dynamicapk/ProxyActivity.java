/*
 * onCreate reads the APK, then builds an AssetManager, Resources, a Theme and a DexClassLoader
 * over it. It instantiates the plugin and forwards onCreate. The overridden getters hand those
 * objects to anything that asks this activity, falling back to the app's own while a field is
 * null. callPlugin forwards later callbacks and does nothing until mPlugin is set. Start and
 * resume reach the plugin after super; pause, stop and destroy reach it before super. fail clears
 * the fields again.
 */
package cn.telvebex.dynamicapk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import cn.telvebex.ui.ToastManager;
import cn.telvebex.util.LogManager;

import dalvik.system.DexClassLoader;

/**
 * 代理界面：不安装而直接运行 APK 文件中的第一个界面。
 * 插件界面从文件中加载，使用文件自己的资源，本界面的生命周期通过反射转给它；
 * 为此框架编写的插件界面可用 public 方法 setProxy(Activity) 接收本代理。
 */
public class ProxyActivity extends Activity {

    /**
     * Package-private key for the APK path the caller must put in the intent. It is stripped
     * before the plugin sees any intent.
     */
    static final String EXTRA_APK_PATH = "EXTRA_APK_PATH";

    private AssetManager mAssets = null;
    private Resources mResources = null;
    private Resources.Theme mTheme = null;
    private ClassLoader mClassLoader = null;
    /**
     * Set only after the plugin's onCreate returned, so a plugin that failed there gets no further
     * callbacks.
     */
    private Activity mPlugin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String apkPath = getIntent().getStringExtra(EXTRA_APK_PATH);
        PackageInfo packageInfo = null;
        if (apkPath != null) {
            // GET_ACTIVITIES fills packageInfo.activities. The result is null when the file can't
            // be read as an APK.
            packageInfo = getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        }
        if (packageInfo == null) {
            fail("dynamic_apk_load_failed", new Exception("can not read apk: " + apkPath));
            return;
        }
        if (packageInfo.activities == null || packageInfo.activities.length == 0) {
            fail("dynamic_apk_no_activity", new Exception("no activity in apk: " + apkPath));
            return;
        }
        // The first activity declared in the archive is the one run.
        ActivityInfo activityInfo = packageInfo.activities[0];
        try {
            AssetManager assets = AssetManager.class.newInstance();
            // addAssetPath is reached by reflection to point a fresh AssetManager at the APK.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
            Resources superRes = super.getResources();
            // The host's display metrics and configuration are used, so the plugin resources
            // resolve for the same density and locale.
            mResources = new Resources(assets, superRes.getDisplayMetrics(), superRes.getConfiguration());
            mAssets = assets;
            mTheme = mResources.newTheme();
            // An APK that names no theme gets the device's default one, so the window can be built.
            int theme = activityInfo.getThemeResource();
            mTheme.applyStyle(theme != 0 ? theme : android.R.style.Theme_DeviceDefault, true);
            // Optimized code goes to the private "dex" folder, with no native library path. The
            // host class loader is the parent, so framework types such as Activity resolve to the
            // host's copies. The cast below needs that.
            mClassLoader = new DexClassLoader(readOnlyApk(apkPath), getDir("dex", MODE_PRIVATE).getAbsolutePath(),
                    null, ProxyActivity.class.getClassLoader());

            // The plugin needs a public no-argument constructor. It is created directly, so the
            // system never attaches it.
            Activity plugin = (Activity) mClassLoader.loadClass(activityInfo.name).newInstance();
            try {
                // setProxy is optional; it is looked up with exactly one Activity parameter.
                plugin.getClass().getMethod("setProxy", Activity.class).invoke(plugin, this);
            } catch (NoSuchMethodException e) {
                // not written for this framework: it gets no proxy
            }
            plugin.setIntent(pluginIntent(getIntent()));
            invoke(plugin, "onCreate", new Class<?>[] {Bundle.class}, savedInstanceState);
            mPlugin = plugin;
        } catch (Exception e) {
            // Any failure from reflection, class loading or the plugin's onCreate ends here, and
            // mPlugin stays null.
            fail("dynamic_apk_load_failed", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        callPlugin("onStart", new Class<?>[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        callPlugin("onResume", new Class<?>[0]);
    }

    @Override
    protected void onPause() {
        // The plugin pauses before the host, the reverse of start and resume.
        callPlugin("onPause", new Class<?>[0]);
        super.onPause();
    }

    @Override
    protected void onStop() {
        callPlugin("onStop", new Class<?>[0]);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        callPlugin("onDestroy", new Class<?>[0]);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Exact primitive types are needed for the lookup in invoke to match onActivityResult(int,
        // int, Intent).
        callPlugin("onActivityResult", new Class<?>[] {int.class, int.class, Intent.class},
                requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is stripped of the APK path the same way as the first one.
        callPlugin("onNewIntent", new Class<?>[] {Intent.class}, pluginIntent(intent));
    }

    @Override
    public AssetManager getAssets() {
        // Plugin assets are served only while loading has succeeded this far; before that, or
        // after fail, the app's own are used.
        return mAssets != null ? mAssets : super.getAssets();
    }

    @Override
    public Resources getResources() {
        return mResources != null ? mResources : super.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        return mTheme != null ? mTheme : super.getTheme();
    }

    @Override
    public ClassLoader getClassLoader() {
        // Code that loads classes through this activity then finds the plugin's classes as well.
        return mClassLoader != null ? mClassLoader : super.getClassLoader();
    }

    /**
     * The caller's intent as the plugin sees it: the same extras, data and flags, without the APK path.
     */
    private static Intent pluginIntent(Intent intent) {
        // Works on a copy, so the intent of this activity keeps the path.
        Intent pluginIntent = new Intent(intent);
        pluginIntent.removeExtra(EXTRA_APK_PATH);
        return pluginIntent;
    }

    private void callPlugin(String name, Class<?>[] types, Object... args) {
        if (mPlugin == null) {
            return;
        }
        try {
            // Exceptions are logged and swallowed, so a failing plugin callback never stops the
            // host's own lifecycle.
            invoke(mPlugin, name, types, args);
        } catch (Exception e) {
            LogManager.logE(ProxyActivity.class, "plugin " + name + " failed", e);
        }
    }

    /**
     * Calls the plugin's own override of a lifecycle method. Activity's own bodies are skipped: they
     * need an activity started by the system, which the plugin is not.
     */
    private static void invoke(Activity plugin, String name, Class<?>[] types, Object... args) throws Exception {
        // Walks from the plugin class up to, but not including, Activity, and calls the first
        // declaration found. With B extends A extends Activity, where only A declares onResume,
        // A's is called. If no class declares the method, nothing runs.
        for (Class<?> cls = plugin.getClass(); cls != Activity.class; cls = cls.getSuperclass()) {
            Method method;
            try {
                method = cls.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                continue;
            }
            // getDeclaredMethod also finds non-public overrides, which need this before invoking.
            method.setAccessible(true);
            // An exception thrown by the plugin arrives wrapped, and the caller receives it.
            method.invoke(plugin, args);
            return;
        }
    }

    /**
     * Android 14 refuses to load code from a writable file: the caller's file is made read-only, or, when it
     * can't be changed, a read-only copy of it in the app's own folder is loaded.
     */
    private String readOnlyApk(String apkPath) throws IOException {
        File apk = new File(apkPath);
        // On success the caller's file is used in place.
        if (apk.setReadOnly()) {
            return apkPath;
        }
        File copy = new File(getDir("plugins", MODE_PRIVATE), apk.getName());
        // A copy left by an earlier launch is read-only, so it is deleted before being written
        // again.
        copy.delete();
        InputStream in = new FileInputStream(apk);
        try {
            OutputStream out = new FileOutputStream(copy);
            try {
                // Copies in 4096-byte chunks until read returns -1.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // The nested finally blocks close both streams even when the copy throws.
                out.close();
            }
        } finally {
            in.close();
        }
        copy.setReadOnly();
        return copy.getAbsolutePath();
    }

    /**
     * Tells the user with the app's string of that name, then closes the proxy on its own resources.
     */
    private void fail(String stringName, Exception e) {
        // Callers return right after this, so the proxy ends without a plugin.
        LogManager.logE(ProxyActivity.class, "launch apk failed", e);
        // With these cleared, getResources below looks up the name among the app's strings, not
        // the APK's.
        mAssets = null;
        mResources = null;
        mTheme = null;
        mClassLoader = null;
        int id = getResources().getIdentifier(stringName, "string", getPackageName());
        ToastManager.showLong(getApplicationContext(), id);
        finish();
    }
}
