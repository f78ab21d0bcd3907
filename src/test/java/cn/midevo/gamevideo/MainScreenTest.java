/*
 * Checks the main activity's top bar, tab strip, back-key dialog and start-up background work
 * against the stub ContentServer. Each test begins from a reset app with the main screen open and
 * ends with every activity closed. Clicks are verified through the intents the main activity
 * starts, each of which carries an Action whose type names the target screen.
 */
package cn.midevo.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.midevo.gamevideo.fragment.MainFragment;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.SPManager;
import cn.midevo.gamevideo.manager.entity.Action;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ContentServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        server = AppTestSupport.server();
        main = AppTestSupport.openMain();
    }

    private View bar() {
        return main.getSupportActionBar().getCustomView();
    }

    private LinearLayout tabs() {
        return (LinearLayout) main.findViewById(R.id.llMainIndexTab);
    }

    private TextView tabText(int i) {
        return (TextView) tabs().getChildAt(i).findViewById(R.id.tvMainTabItemText);
    }

    /**
     * Consumes the next recorded intent, asserts that it targets GenericActivity and returns its
     * Action; it must be called once per click, in click order.
     */
    private Action startedAction() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericActivity.class.getName(), intent.getComponent().getClassName());
        return (Action) intent.getSerializableExtra(GenericActivity.EXTRA_ACTION);
    }

    @After
    public void tearDown() {
        AppTestSupport.closeActivities();
    }

    @Test
    public void topBarTabsAndCategoryOpenTheirScreens() {
        assertEquals(main.getString(R.string.app_name), ((TextView) bar().findViewById(R.id.tvGenericTopBarTitle)).getText());
        assertEquals(View.GONE, bar().findViewById(R.id.btnGenericTopBarBack).getVisibility());
        // The four tab texts are joined with spaces so that one assertion covers their order and
        // content.
        assertEquals("推荐 直播 专辑 峡谷争锋", tabText(0).getText() + " " + tabText(1).getText() + " "
                + tabText(2).getText() + " " + tabText(3).getText());
        bar().findViewById(R.id.btnGenericTopBarSearch).performClick();
        assertEquals("Search", startedAction().getType());
        bar().findViewById(R.id.btnGenericTopBarPersonal).performClick();
        assertEquals("Personal", startedAction().getType());
        main.findViewById(R.id.btnMainIndexCategory).performClick();
        assertEquals("CategoryList", startedAction().getType());
    }

    @Test
    public void selectedTabIsStyledAndOpeningTheHotGameClearsItsRedMark() {
        final View redMark = tabs().getChildAt(3).findViewById(R.id.ivMainTabItemFlat);
        // The red mark depends on a count the server returns, so it only appears after that
        // background request finishes; every later assertion relies on this wait.
        AppTestSupport.waitFor("the red mark from the server's count", () -> redMark.getVisibility() == View.VISIBLE);
        // The selected colour is the colour state list's default colour, compared as a plain int
        // with each tab's current text colour.
        int selected = main.getResources().getColorStateList(R.color.main_tab_text_select_color).getDefaultColor();
        assertEquals(selected, tabText(0).getCurrentTextColor());
        tabText(3).performClick();
        // The tab colours change only once the hot game page is shown, so the check polls.
        AppTestSupport.waitFor("the hot game page", () -> tabText(3).getCurrentTextColor() == selected);
        assertFalse(tabText(0).getCurrentTextColor() == selected);
        assertEquals(View.GONE, redMark.getVisibility());
        // The cleared mark must come with a saved key: SPManager must hold the login
        // recommendation's current time under the hot game id.
        String hotGame = NetManager.getLoginRecommend().getHotGameId();
        assertEquals(NetManager.getLoginRecommend().getCurrentTime(), SPManager.getMainTabKey(main, hotGame));
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first back press is answered with the second button, which must dismiss the dialog
        // and keep the activity. The second press is answered with the first button, which must
        // finish it.
        dialog.findViewById(R.id.btnChooseDialogSecond).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChooseDialogFirst).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backgroundChecksVersionLoadsHotWordsAndSendsHeartbeat() {
        // A closed earlier screen's last heartbeat may set the id first, so the hot words are waited for too.
        AppTestSupport.waitFor("the hot words and app heartbeat",
                () -> MainFragment.SEARCH_RECOMMEND != null && MainFragment.APP_HEARTBEAT_ID != null);
        // VERSION_UPDATE is a static field filled by the background version check, so it is read
        // only after the wait above.
        assertEquals("1.1", MainFragment.VERSION_UPDATE.getVersionName());
        assertTrue(MainFragment.SEARCH_RECOMMEND.getWordsList().size() >= 6);
        // The whole request log is searched as one string for the heartbeat endpoint.
        assertTrue(server.requests().toString().contains("appHeartbeat.do"));
        assertNotNull(MainFragment.SEARCH_RECOMMEND.getGameList().get(0).getName());
    }
}
