/*
 * Covers the launch path that starts at WelcomeActivity. On success it passes the first-run info
 * screen and reaches the main screen built from the server's system config. On failure it shows
 * dialogs, either when the server is down or when a saved login can't be renewed. storeLogin
 * writes preferences through SPManager, and it must run before AppTestSupport.launch for the
 * welcome screen to see a saved login. In every failure case, the dialog's positive button must
 * finish the welcome screen.
 */
package cn.midevo.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.midevo.gamevideo.manager.SPManager;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ContentServer server;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        server = AppTestSupport.server();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeActivities();
    }

    @Test
    public void launcherReachesMainScreenWithServerData() {
        WelcomeActivity welcome = AppTestSupport.launch(null);
        // Some toast must appear during launch. Only that its text is non-empty is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        UpdateInfoActivity info = AppTestSupport.next(welcome, UpdateInfoActivity.class);
        // Reaching the info screen stores 1. The push test saves the same value to skip this
        // screen.
        assertEquals(1, SPManager.getUpdateInfo(info));
        info.findViewById(R.id.btnUpdateInfoStart).performClick();
        MainActivity main = AppTestSupport.next(info, MainActivity.class);
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.llMainIndexTab);
        // The server's config gives four tabs, and the label of the fourth one comes from that
        // data.
        assertEquals(4, tabs.getChildCount());
        TextView hotGameTab = (TextView) tabs.getChildAt(3).findViewById(R.id.tvMainTabItemText);
        assertEquals("峡谷争锋", hotGameTab.getText().toString());
        AppTestSupport.waitFor("recommend content", () -> main.findViewById(R.id.tvRecommendLiveTitle) != null);
        // getSysConfig must be the very first request the app sends.
        assertTrue(server.requests().get(0).contains("getSysConfig"));
    }

    @Test
    public void serverDownShowsFailureDialogAndClosesOnDismiss() {
        server.setDown(true);
        WelcomeActivity welcome = AppTestSupport.launch(null);
        AppTestSupport.waitFor("failure dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(welcome.getString(R.string.baseload_login_failed),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor("welcome to close", welcome::isFinishing);
    }

    /**
     * Marks the first-run screen as seen and stores a token. With withMessage, a profile is stored
     * too: the given openType, id 10001, a nick, and the text null as icon.
     */
    private static void storeLogin(String openType, boolean withMessage) {
        Context app = RuntimeEnvironment.getApplication();
        SPManager.saveUpdateInfo(app, 1);
        SPManager.saveUserToken(app, "expired-token");
        if (withMessage) {
            SPManager.saveUserMessage(app, openType, "10001", "老用户", "null");
        }
    }

    @Test
    public void savedLoginFetchesTheProfileAgainAndLogsIn() {
        storeLogin("1", true);
        // Stores a QQ uid in the social-login preferences, which the relogin must send as openID.
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_socialize_stand_in", Context.MODE_PRIVATE)
                .edit().putString("QQ.uid", "1234567890").commit();
        MainActivity main = AppTestSupport.next(AppTestSupport.launch(null), MainActivity.class);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("login.do") && r.contains("openID=1234567890")));
        String token = SPManager.getUserToken(main);
        // The expired token must be replaced by one from login.do. The message must be rebuilt
        // from openType 1 and the uid, with a nick that ends in the uid's last four digits, 7890.
        assertTrue(token.length() > 0 && !"expired-token".equals(token));
        assertEquals("openType=1;openID=1234567890;openNick=QQ用户7890;openIcon=null", SPManager.getUserMessage(main));
    }

    @Test
    public void everyFailedSavedLoginClearsItAndClosesAfterTheDialog() {
        // Runs twice, with and without a saved profile. Both runs use openType 2 and must fail,
        // leaving the token empty and the message null, and then close after the dialog.
        for (boolean withMessage : new boolean[] { true, false }) {
            storeLogin("2", withMessage);
            WelcomeActivity welcome = AppTestSupport.launch(null);
            // The dialog is read without waiting, so it must already be showing when launch
            // returns.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(welcome.getString(R.string.baseload_login_info_failed), shadowOf(dialog).getMessage().toString());
            assertEquals("", SPManager.getUserToken(welcome));
            assertEquals(null, SPManager.getUserMessage(welcome));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppTestSupport.waitFor("welcome to close", welcome::isFinishing);
        }
    }
}
