/*
 * Drives VideoLiveActivity under Robolectric against the shared ContentServer. Each test resets
 * the app, opens a live from the recommend card or from a row of the live list, and waits in shown
 * until the comment list has rows before asserting. The tests check the rendered fields and the
 * play URL, that a sent comment lands at the top while an empty one makes no request, and that
 * liveHeartbeat calls stop once the activity is paused. Server state is read back through server,
 * so assertions compare against counts taken at the start of a test.
 */
package cn.midevo.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.midevo.gamevideo.fragment.MainFragment;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.CommentItem;
import cn.telvebex.ui.adapterview.DataHolder;
import stubs.server.ContentServer;

/**
 * The live detail, opened from the recommend screen's live card (live 1).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveTest {

    private ContentServer server;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        server = AppTestSupport.server();
    }

    /** Opens live 1 from the recommend screen's live card. */
    private static VideoLiveActivity openLive(MainActivity main) {
        main.findViewById(R.id.llRecommendLive).performClick();
        return shown(AppTestSupport.next(main, VideoLiveActivity.class));
    }

    private static VideoLiveActivity shown(VideoLiveActivity live) {
        // A non-empty comment list is the load signal, and the title, count and video URI are only
        // asserted after this wait. A live with no comments could never satisfy it.
        AppTestSupport.waitFor("live comments", () -> comments(live).size() > 0);
        return live;
    }

    /** The comment texts the list shows, top first. */
    private static List<String> comments(VideoLiveActivity live) {
        List<String> texts = new ArrayList<String>();
        // The null checks let this be polled before the list or its adapter exists. Rows that are
        // not DataHolder items are skipped. Every DataHolder is assumed to wrap a CommentItem, so
        // any other data type would throw ClassCastException.
        ListView list = (ListView) live.findViewById(R.id.lvVideoDetailLiveComment);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof DataHolder) {
                texts.add(((CommentItem) ((DataHolder) adapter.getItem(i)).getData()).getContent());
            }
        }
        return texts;
    }

    @After
    public void tearDown() {
        AppTestSupport.closeActivities();
    }

    @Test
    public void liveShowsItsDataAndComments() {
        VideoLiveActivity live = openLive(VideoDetailTest.openMain());
        assertEquals("峡谷争锋职业联赛", VideoDetailTest.text(live, R.id.tvVideoDetailTitle));
        assertEquals("冬季赛 第一轮 红队 vs 蓝队", VideoDetailTest.text(live, R.id.tvVideoDetailLiveContent));
        assertEquals("官方赛事", VideoDetailTest.text(live, R.id.tvVideoDetailCpName));
        assertEquals("评论（3）", VideoDetailTest.text(live, R.id.tvVideoDetailLiveCommentSize));
        // The server keeps comments newest first, so the expected order follows each seed's age,
        // not its place in the data file.
        assertEquals(Arrays.asList("主播讲得好清楚", "蓝队的打野太强了", "这波团战打得漂亮！"), comments(live));
        // An _HD file name shows the activity did not ask for SD, because the server turns any
        // other quality value, or none, into _HD.
        assertEquals(NetManager.URL_GENERIC + "/media/live1_HD.mp4",
                shadowOf((VideoView) live.findViewById(R.id.vvVideoDetail)).getVideoURIString());
    }

    @Test
    public void liveListRowOpensTheLiveAndASentCommentAppearsInItsList() throws Exception {
        MainActivity main = VideoDetailTest.openMain();
        // Logging in gives requests a user token. The server answers addLiveComment from a missing
        // or unknown token as failed, so without it the sent comment would never appear.
        NetManager.login("1", "video-live-test", "tester");
        ((ViewGroup) main.findViewById(R.id.llMainIndexTab)).getChildAt(1).findViewById(R.id.tvMainTabItemText).performClick();
        // plvLiveList only exists after the tab click is handled, so it is polled for rather than
        // read at once.
        AppTestSupport.waitFor("live list", () -> main.findViewById(R.id.plvLiveList) != null);
        AdapterView<?> lives = (AdapterView<?>) main.findViewById(R.id.plvLiveList);
        lives.performItemClick(null, 2, 2);
        VideoLiveActivity live = shown(AppTestSupport.next(main, VideoLiveActivity.class));
        assertEquals("星海远征天梯直播", VideoDetailTest.text(live, R.id.tvVideoDetailTitle));
        EditText box = (EditText) live.findViewById(R.id.edtVideoDetailLiveComment);
        box.setText("红队加油");
        live.findViewById(R.id.btnVideoDetailLiveSend).performClick();
        // The server inserts a new comment at index 0, so it must reach the top of the reloaded
        // list.
        AppTestSupport.waitFor("the new comment", () -> comments(live).indexOf("红队加油") == 0);
        assertEquals("", box.getText().toString());
        assertEquals("评论（3）", VideoDetailTest.text(live, R.id.tvVideoDetailLiveCommentSize));
    }

    @Test
    public void emptyCommentIsNotSent() {
        VideoLiveActivity live = openLive(VideoDetailTest.openMain());
        live.findViewById(R.id.btnVideoDetailLiveSend).performClick();
        // The pause gives any request started by the click time to reach the server before its log
        // is scanned.
        VideoDetailTest.runFor(500);
        for (String request : server.requests()) {
            assertFalse(request, request.contains("addLiveComment"));
        }
    }

    @Test
    public void heartbeatsWhileShownAndNoneAfterPause() {
        MainActivity main = VideoDetailTest.openMain();
        // The server never clears its heartbeat lists, so counts are taken relative to this
        // starting value.
        int before = server.heartbeats("1");
        VideoLiveActivity live = openLive(main);
        AppTestSupport.waitFor("first heartbeat", () -> server.heartbeats("1") == before + 1);
        // Advancing the main looper clock by one LIVE_HEARTBEAT_TIME lets the next scheduled beat
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainFragment.LIVE_HEARTBEAT_TIME));
        AppTestSupport.waitFor("second heartbeat", () -> server.heartbeats("1") == before + 2);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(live);
        // Three more periods after the pause would have produced three more beats if the schedule
        // were still running. The final count shows none were sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3L * MainFragment.LIVE_HEARTBEAT_TIME));
        // This lets any request already started reach the server before the count is read.
        VideoDetailTest.runFor(500);
        assertEquals(before + 2, server.heartbeats("1"));
    }
}
