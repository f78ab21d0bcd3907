/*
 * Base screen for the app's activities: it swallows the Menu key by reporting it handled, and
 * every other key goes to the parent handler.
 */
package cn.midevo.gamevideo;

import android.view.KeyEvent;

import cn.telvebex.ui.GenericActionBarActivity;

public abstract class BaseActivity extends GenericActionBarActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
