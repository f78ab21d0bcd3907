/*
 * Keeps a log, in the static CALLS list, of each lifecycle callback a host activity forwards to
 * it, so a test can read the order back. setProxy must be called before onCreate, because onCreate
 * reads resources through the proxy and not through itself.
 */
package cn.midevo.gamevideo;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activity of target/plugin.apk (src/test/plugin): records what ProxyActivity hands it.
 */
public class PluginActivity extends Activity {

    static final List<String> CALLS = new ArrayList<String>();
    private Activity mProxy;

    public void setProxy(Activity proxy) {
        mProxy = proxy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The string is looked up by name in the cn.midevo.plugin package, using the proxy's
        // resources.
        int id = mProxy.getResources().getIdentifier("plugin_hello", "string", "cn.midevo.plugin");
        CALLS.add("onCreate " + getIntent().getStringExtra("game") + " " + mProxy.getResources().getString(id));
    }

    @Override
    protected void onResume() {
        CALLS.add("onResume");
    }

    @Override
    protected void onDestroy() {
        CALLS.add("onDestroy");
    }
}
