/*
 * Tests the personal centre against the stub ContentServer and Robolectric's package and download
 * managers: platform login and logout, a failed login, recent-view history, paged collections with
 * swipe-to-delete, and the installed-games list. Static helpers open screens through the top bar,
 * sign in, read alerts and simulate swipes. Screens load in the background, so the helpers idle
 * the main looper or poll with waitFor before reading views. Each test resets the app first and
 * closes every activity afterwards.
 */
package cn.midevo.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.midevo.gamevideo.manager.DataBaseManager;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.SPManager;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    private ContentServer server;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        server = AppTestSupport.server();
    }

    /** Clicks the top bar's personal button (settings on the personal centre) and opens the screen. */
    static GenericActivity topBarPersonal(AppCompatActivity from) {
        from.getSupportActionBar().getCustomView().findViewById(R.id.btnGenericTopBarPersonal).performClick();
        GenericActivity next = AppTestSupport.next(from, GenericActivity.class);
        // Idling the main looper for a second runs posted and delayed work, so the opened screen's
        // views exist before the caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next;
    }

    /** Opens the login screen from the header and signs in with the button. */
    static void login(GenericActivity personal, int button) {
        personal.findViewById(R.id.rlPersonalLogin).performClick();
        GenericActivity login = AppTestSupport.next(personal, GenericActivity.class);
        login.findViewById(button).performClick();
        // The login screen finishes itself on success, so isFinishing is the signal that the
        // sign-in completed and the caller may check the stored user.
        AppTestSupport.waitFor("login to close", login::isFinishing);
    }

    /** Waits for an alert (not a progress dialog) and gives its message. */
    static String alertMessage() {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly; otherwise a
        // progress dialog shown during a request would end the wait early.
        AppTestSupport.waitFor("alert dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static String text(GenericActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the collections tab, loaded in the background, to show the hint. */
    private static void collectHint(GenericActivity personal, int hint) {
        // The hint view may not exist until the background load has built the tab, so the null
        // check guards the text read.
        AppTestSupport.waitFor(personal.getString(hint), () -> personal.findViewById(R.id.tvPersonalCollectNoResult) != null
                && text(personal, R.id.tvPersonalCollectNoResult).equals(personal.getString(hint)));
    }

    /**
     * Clicks the tab at that index in the tab strip, then idles a second so the tab's content can
     * be built.
     */
    private static void selectTab(GenericActivity personal, int tab) {
        ((LinearLayout) personal.findViewById(R.id.llPersonalTab)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags the row left past half its delete button, lets it open and taps delete. */
    private static void swipeAndDelete(ListView list, int row) {
        View item = list.getChildAt(row);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        // The touch starts at three quarters of the row's width and at its vertical centre; the
        // row's top is added to the list's screen position so the point lands on that row.
        float x = at[0] + item.getWidth() * 3 / 4f;
        float y = at[1] + item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move goes left in 20-pixel steps up to 200 pixels so it is tracked as a drag; all
        // events share the time t.
        for (int dx = 20; dx <= 200; dx += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - 200, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View delete = item.findViewById(R.id.btn_delete);
        // After settling, the hidden part must be translated left by exactly the delete button's
        // width, meaning the row is fully open; 0.5f allows for rounding.
        assertEquals(-delete.getWidth(), item.findViewById(R.id.hide_item).getTranslationX(), 0.5f);
        delete.performClick();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeActivities();
    }

    @Test
    public void loginThroughEachPlatformShowsNickInHeaderAndLogoutClearsIt() {
        MainActivity main = AppTestSupport.openMain();
        GenericActivity personal = topBarPersonal(main);
        // The button and nick arrays share one index, and the stored openType is that index plus
        // one: QQ gives openType=1, Sina 2, Weixin 3.
        int[] buttons = { R.id.btnPersonalLoginQQ, R.id.btnPersonalLoginSina, R.id.btnPersonalLoginWeixin };
        String[] nicks = { "QQ用户", "微博用户", "微信用户" };
        for (int i = 0; i < 3; i++) {
            login(personal, buttons[i]);
            String message = SPManager.getUserMessage(personal);
            assertTrue(message, message.startsWith("openType=" + (i + 1) + ";openID="));
            assertTrue(SPManager.getUserToken(personal).length() > 0);
            final String nick = nicks[i];
            AppTestSupport.waitFor("nick in header", () -> text(personal, R.id.tvPersonalFirst).startsWith(nick));
            // The stored message must hold the nick exactly as the header shows it, followed by
            // openIcon=null.
            assertTrue(message.contains(";openNick=" + text(personal, R.id.tvPersonalFirst) + ";openIcon=null"));
            assertEquals(View.GONE, personal.findViewById(R.id.tvPersonalSecond).getVisibility());

            GenericActivity settings = topBarPersonal(personal);
            Button exit = (Button) settings.findViewById(R.id.btnPersonalExit);
            assertEquals(View.VISIBLE, exit.getVisibility());
            exit.performClick();
            // Logout hides the button and clears the stored user at once, but the personal
            // screen's header updates later, hence the wait that follows.
            assertEquals(View.GONE, exit.getVisibility());
            assertNull(SPManager.getUserMessage(settings));
            AppTestSupport.waitFor("login row again",
                    () -> text(personal, R.id.tvPersonalFirst).equals(personal.getString(R.string.personal_login_first)));
            // The settings screen is closed each round so the next round's topBarPersonal opens a
            // fresh one from the personal screen.
            settings.finish();
        }
        // A platform user with no nickname keeps the header's second line.
        SPManager.saveUserMessage(personal, "1", "42", "", "null");
        GenericActivity again = topBarPersonal(main);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvPersonalSecond).getVisibility());
    }

    @Test
    public void failedLoginStoresNothingAndSaysSo() {
        GenericActivity personal = topBarPersonal(AppTestSupport.openMain());
        // With the server down before the login tap, the login request fails and the network error
        // alert appears.
        server.setDown(true);
        personal.findViewById(R.id.rlPersonalLogin).performClick();
        GenericActivity login = AppTestSupport.next(personal, GenericActivity.class);
        login.findViewById(R.id.btnPersonalLoginSina).performClick();
        assertEquals(login.getString(R.string.network_net_error), alertMessage());
        assertTrue(TextUtils.isEmpty(SPManager.getUserToken(login)));
        assertNull(SPManager.getUserMessage(login));
        // The login screen must stay open after the failure so the user can try again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void recentViewsShowProgressReopenAtPositionAndDeleteBySwipe() {
        // Inserts recent views 101 and 102, both at 65000 ms. Per the assertions below, viewFlat
        // "0" shows the saved position (65000 ms is 1 min 5 s, printed as 00:01:05) and viewFlat
        // "1" shows the finished text.
        for (int i = 0; i < 2; i++) {
            VideoPlayer video = new VideoPlayer();
            video.setId(String.valueOf(101 + i));
            video.setTitle("video " + i);
            video.setViewFlat(String.valueOf(i));
            video.setCurrentProgress(65000);
            DataBaseManager.insertMyRecent(video);
        }
        GenericActivity personal = topBarPersonal(AppTestSupport.openMain());
        ListView list = (ListView) personal.findViewById(R.id.lvPersonalRecent);
        assertEquals(2, list.getChildCount());
        assertEquals("观看到00:01:05", ((TextView) list.getChildAt(0).findViewById(R.id.tvPersonalRecentItemProgress)).getText().toString());
        assertEquals("已观看完", ((TextView) list.getChildAt(1).findViewById(R.id.tvPersonalRecentItemProgress)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(personal).getNextStartedActivity();
        assertEquals(VideoDemandActivity.class.getName(), intent.getComponent().getClassName());
        Action action = (Action) intent.getSerializableExtra(GenericActivity.EXTRA_ACTION);
        assertEquals("101", action.getId());
        // The Action carries the saved position as the seek value, so the player reopens at 65000
        // ms.
        assertEquals(65000, action.getSeekPro());

        swipeAndDelete(list, 0);
        AppTestSupport.waitFor("row gone", () -> ((ListView) personal.findViewById(R.id.lvPersonalRecent)).getCount() == 1);
        // After row 0 (video 101) is swiped away, the database keeps only video 102.
        assertEquals("102", DataBaseManager.getMyRecentList().get(0).getId());
    }

    @Test
    public void collectionsShowHintsPageAndCancelBySwipe() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        GenericActivity personal = topBarPersonal(main);
        // Before login the collections tab shows the not-logged-in hint; after login, with nothing
        // collected, it shows the other hint.
        collectHint(personal, R.string.personal_my_collect_not_login);
        login(personal, R.id.btnPersonalLoginQQ);
        collectHint(personal, R.string.personal_my_collect_login);
        // Collected on the video screens meanwhile.
        for (int id = 101; id <= 112; id++) {
            // Collects twelve videos, 101 to 112, straight through NetManager, without opening the
            // video screens.
            NetManager.collectVideo(String.valueOf(id), "1");
        }

        GenericActivity again = topBarPersonal(main);
        selectTab(again, 1);
        AppTestSupport.waitFor("first page and loading row", () -> again.findViewById(R.id.lvPersonalCollect) != null
                && ((ListView) again.findViewById(R.id.lvPersonalCollect)).getCount() == 11);
        ListView list = (ListView) again.findViewById(R.id.lvPersonalCollect);
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.waitFor("second page", () -> list.getCount() == 12 && list.getFooterViewsCount() == 0);

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Deleting the top row must send deleteCollections for video 112, so the newest collection
        // is listed first; after the delete the list reloads to 11 rows.
        swipeAndDelete(list, 0);
        AppTestSupport.waitFor("reloaded", () -> again.findViewById(R.id.lvPersonalCollect) != null
                && ((ListView) again.findViewById(R.id.lvPersonalCollect)).getCount() == 11);
        assertEquals(again.getString(R.string.video_detail_progress_collect_action_sucess), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().contains("/AKYXHttpInterface/collections/deleteCollections.do?type=1&videoOrliveID=112"));
    }

    /**
     * Registers a package with the shadow package manager, with versionName derived from the code
     * (10 gives "10.0"). A launchable package also gets a pkg.Main activity with a MAIN/LAUNCHER
     * filter, so a launch intent for that package can be resolved.
     */
    private static void install(String pkg, int versionCode, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionCode + ".0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void myGamesOpenOrUpdateInstalledGames() {
        install("cn.example.game.xiagu", 10, false);      // server has 12: update
        install("cn.example.game.xinghai", 7, true);      // same as the server: open
        install("cn.example.game.sanguo", 30, false);     // newer, no launcher: open fails
        GenericActivity personal = topBarPersonal(AppTestSupport.openMain());
        selectTab(personal, 2);
        AppTestSupport.waitFor("games", () -> personal.findViewById(R.id.lvPersonalMyGame) != null
                && ((ListView) personal.findViewById(R.id.lvPersonalMyGame)).getCount() == 3);
        // The installed package names are sent to the server, which answers with the game list the
        // tab shows.
        assertTrue(server.requests().toString().contains("cn.example.game.xiagu"));
        ListView list = (ListView) personal.findViewById(R.id.lvPersonalMyGame);
        Button[] buttons = new Button[3];
        for (int i = 0; i < 3; i++) {
            buttons[i] = (Button) list.getAdapter().getView(i, null, list).findViewById(R.id.btnPersonalMyGameItem);
        }
        assertEquals("更新", buttons[0].getText().toString());
        assertEquals("打开", buttons[1].getText().toString());

        buttons[1].performClick();
        assertEquals("cn.example.game.xinghai", shadowOf(personal).getNextStartedActivity().getComponent().getPackageName());
        // The third game has no launcher activity, so opening it fails and a toast is shown
        // instead of an intent.
        buttons[2].performClick();
        assertEquals(personal.getString(R.string.personal_my_game_open_failed), ShadowToast.getTextOfLatestToast());
        // A game removed meanwhile: its recycled row shows no action, and a tap on it does nothing.
        shadowOf(personal.getPackageManager()).deletePackage("cn.example.game.xinghai");
        // Rebinding position 1 onto the row of buttons[0] reuses that view, so buttons[0] now
        // belongs to the removed game: it shows empty text, and tapping it starts nothing.
        View recycled = list.getAdapter().getView(1, (View) buttons[0].getParent(), list);
        assertEquals("", buttons[0].getText().toString());
        buttons[0].performClick();
        assertNull(shadowOf(personal).getNextStartedActivity());
        // Binding position 0 back onto the same row restores the update action, so the tap
        // enqueues exactly one download whose URL is URL_GENERIC followed by the game's apk path.
        list.getAdapter().getView(0, recycled, list);
        buttons[0].performClick();
        DownloadManager downloads = (DownloadManager) personal.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(NetManager.URL_GENERIC + "/apk/xiagu_12.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
