package cn.midevo.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void launcherReachesMainScreenWithServerData() {
        WelcomeActivity welcome = AppTestSupport.launch(null);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        UpdateInfoActivity info = AppTestSupport.next(welcome, UpdateInfoActivity.class);
        assertEquals(1, SPManager.getUpdateInfo(info));
        info.findViewById(R.id.btnUpdateInfoStart).performClick();
        MainActivity main = AppTestSupport.next(info, MainActivity.class);
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.llMainIndexTab);
        assertEquals(4, tabs.getChildCount());
        TextView hotGameTab = (TextView) tabs.getChildAt(3).findViewById(R.id.tvMainTabItemText);
        assertEquals("峡谷争锋", hotGameTab.getText().toString());
        AppTestSupport.waitFor("recommend content", () -> main.findViewById(R.id.tvRecommendLiveTitle) != null);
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
}
