/*
 * Tests the on-demand video detail screen reached from the recommend grid's first item. It covers
 * the texts, playback through the VideoView shadow, swipe gestures, the quality switch, collect,
 * share, related videos and the recent-views record. openMain and openVideo chain the launch so
 * that each test starts on a fully loaded detail screen. MEDIA is the shared URL prefix, and the
 * quality suffix, HD.mp4 or SD.mp4, is added to it. recent() flattens DataBaseManager's recent
 * list into comparable strings. The titles and counts asserted here come from the content server's
 * data.
 */
package cn.midevo.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.midevo.gamevideo.manager.DataBaseManager;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.SPManager;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;
import stubs.server.ContentServer;

/**
 * The on-demand video detail, opened from the recommend screen's first video (101).
 * Robolectric's VideoView stands in for the device's player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    private static final String MEDIA = NetManager.URL_GENERIC + "/media/v101_";

    private ContentServer server;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        server = AppTestSupport.server();
    }

    /** From the launcher to the main screen's recommend tab. */
    static MainActivity openMain() {
        MainActivity main = AppTestSupport.openMain();
        // Waiting for this view ensures the recommend content has loaded before callers click its
        // grid.
        AppTestSupport.waitFor("recommend content", () -> main.findViewById(R.id.tvRecommendLiveTitle) != null);
        return main;
    }

    /** Runs the main looper for a while of real time, for requests that should not come. */
    static void runFor(long millis) {
        // The deadline is wall-clock time, so runFor(500) keeps processing queued main-looper work
        // until about half a second of real time has passed.
        long end = System.currentTimeMillis() + millis;
        AppTestSupport.waitFor(millis + " ms", () -> System.currentTimeMillis() > end);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static VideoDemandActivity openVideo(MainActivity main) {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gvRecommendItem);
        // Passes the grid's first laid-out child as the clicked view. If the grid has no children
        // yet, null is passed instead.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        VideoDemandActivity detail = AppTestSupport.next(main, VideoDemandActivity.class);
        // The detail content arrives after a request, so the method returns only once the title
        // view exists.
        AppTestSupport.waitFor("video detail", () -> detail.findViewById(R.id.tvVideoDetailTitle) != null);
        return detail;
    }

    /** Clicks the button and waits until it shows the text. */
    private static void click(Activity activity, int id, String expected) {
        activity.findViewById(id).performClick();
        // The label changes only after the request returns, so the wait compares the text rather
        // than checking it right after the click.
        AppTestSupport.waitFor(expected, () -> expected.equals(text(activity, id)));
    }

    @After
    public void tearDown() {
        AppTestSupport.closeActivities();
    }

    @Test
    public void videoOpensItsDetailAndPlaysItsUrl() {
        // Auto-play must be stored before the screen opens, so that the player starts by itself.
        SPManager.saveAutoPlay(RuntimeEnvironment.getApplication(), true);
        VideoDemandActivity detail = openVideo(openMain());
        assertEquals("峡谷争锋：极限五杀逆转局", text(detail, R.id.tvVideoDetailTitle));
        assertEquals("播放：125830", text(detail, R.id.tvVideoDetailCount));
        AppTestSupport.waitFor("description tab", () -> detail.findViewById(R.id.tvVideoDetailTabDetail) != null);
        assertEquals("残血刺客一波五杀，逆转经济落后一万的比赛。", text(detail, R.id.tvVideoDetailTabDetail));
        VideoView player = (VideoView) detail.findViewById(R.id.vvVideoDetail);
        // The default source plays the HD file under MEDIA.
        assertEquals(MEDIA + "HD.mp4", shadowOf(player).getVideoURIString());
        assertTrue(player.isPlaying());
        // The play button toggles. While the video is playing, a click pauses it and restores the
        // play label.
        detail.findViewById(R.id.btnVideoDetailPlay).performClick();
        assertFalse(player.isPlaying());
        assertEquals("播放", text(detail, R.id.btnVideoDetailPlay));
    }

    @Test
    public void swipesSeekAndChangeVolumeAfterAOneTimeHint() {
        VideoDemandActivity detail = openVideo(openMain());
        // The first visit shows the gesture hint once and stores that it has been shown.
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.video_detail_gesture_hint)));
        assertTrue(SPManager.getVideoGesture(detail));
        VideoView player = (VideoView) detail.findViewById(R.id.vvVideoDetail);
        // With a 600000 ms duration, a horizontal swipe of half the width, from w/4 to 3w/4, must
        // seek to 30000 ms, shown as 00:00:30 in the gesture dialog.
        shadowOf(player).setDuration(600000);
        int w = player.getWidth();
        swipe(player, w / 4f, 50, w * 3 / 4f, 50);
        assertEquals(30000, player.getCurrentPosition());
        assertEquals("00:00:30", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvVideoGestureDialog)).getText());
        AudioManager audio = (AudioManager) detail.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An upward swipe of 130 px near the left edge must raise the music stream volume by
        // exactly one step.
        swipe(player, 50, 150, 50, 20);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Sends only a down at the start point and an up at the end, 100 ms apart, with no move events
     * in between. The screen's gesture handling must therefore work from these two events alone.
     */
    private static void swipe(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void qualitySwitchPlaysTheOtherSource() {
        VideoDemandActivity detail = openVideo(openMain());
        // The quality button starts on the HD label. One click must switch it to the SD label,
        // play MEDIA with the SD suffix and store SD as the source.
        assertEquals("高清", text(detail, R.id.btnVideoDetailQuality));
        click(detail, R.id.btnVideoDetailQuality, "标清");
        assertEquals(MEDIA + "SD.mp4", shadowOf((VideoView) detail.findViewById(R.id.vvVideoDetail)).getVideoURIString());
        assertEquals("SD", SPManager.getVideoSrc(detail));
    }

    @Test
    public void collectThenUncollect() throws Exception {
        MainActivity main = openMain();
        // Logs in directly through NetManager before the video opens, so the collect click runs as
        // a logged-in user.
        NetManager.login("1", "video-detail-test", "tester");
        VideoDemandActivity detail = openVideo(main);
        click(detail, R.id.btnVideoDetailCollect, "已收藏");
        // Reads the server's collected list with the arguments 0 and 10. After collecting it must
        // hold exactly video 101 with collect type 1, and after uncollecting it must be empty.
        List<VideoPlayer> collected = NetManager.queryCollectVideo(0, 10);
        assertEquals(1, collected.size());
        assertEquals("101", collected.get(0).getId());
        assertEquals("1", collected.get(0).getCollectType());
        click(detail, R.id.btnVideoDetailCollect, "收藏");
        assertEquals(0, NetManager.queryCollectVideo(0, 10).size());
    }

    @Test
    public void collectWithServerDownShowsNetworkError() {
        VideoDemandActivity detail = openVideo(openMain());
        // The server goes down only after the screen has loaded, so only the collect request
        // fails. The label must keep its uncollected text.
        server.setDown(true);
        detail.findViewById(R.id.btnVideoDetailCollect).performClick();
        String expected = detail.getString(R.string.network_net_error);
        AppTestSupport.waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && expected.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("收藏", text(detail, R.id.btnVideoDetailCollect));
    }

    @Test
    public void shareSendsTheVideoPage() {
        VideoDemandActivity detail = openVideo(openMain());
        AdapterView<?> panel = (AdapterView<?>) detail.findViewById(R.id.gvVideoDetailShare);
        // The share panel stays hidden until the share button is pressed, and then it offers 8
        // entries.
        assertEquals(View.GONE, panel.getVisibility());
        detail.findViewById(R.id.btnVideoDetailShare).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(8, panel.getAdapter().getCount());
        // Position 4 is the entry recorded as SINA. After the success toast the panel must hide
        // again.
        panel.performItemClick(null, 4, 4);
        AppTestSupport.waitFor("share toast", () -> ShadowToast.showedToast("分享成功"));
        SharedPreferences shared = detail.getSharedPreferences("umeng_socialize_stand_in", Context.MODE_PRIVATE);
        assertEquals("SINA", shared.getString("last_share_platform", null));
        // The shared text must end with the demand share page followed by videoID=101.
        assertTrue(shared.getString("last_share_content", "").endsWith(NetManager.URL_SHARE_DEMAND + "?videoID=101"));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void relatedVideoOpensInPlace() {
        VideoDemandActivity detail = openVideo(openMain());
        AppTestSupport.waitFor("related tab", () -> detail.findViewById(R.id.gvVideoDetailRelate) != null);
        AdapterView<?> related = (AdapterView<?>) detail.findViewById(R.id.gvVideoDetailRelate);
        // A related item starts VideoDemandActivity again. The test feeds that intent back through
        // onNewIntent, so the same screen must reload with the related video's title.
        related.performItemClick(null, 0, 0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoDemandActivity.class.getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(detail, intent);
        AppTestSupport.waitFor("the related video", () -> detail.findViewById(R.id.tvVideoDetailTitle) != null
                && "峡谷争锋：中路单杀教学".equals(text(detail, R.id.tvVideoDetailTitle)));
    }

    @Test
    public void leavingAddsTheVideoToRecentViewsWithItsPosition() {
        VideoDemandActivity detail = openVideo(openMain());
        ((VideoView) detail.findViewById(R.id.vvVideoDetail)).seekTo(65000);
        detail.onBackPressed();
        // onPause is run by hand after back, and the recent row is checked only after it has run.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        assertEquals(Collections.singletonList("101 峡谷争锋：极限五杀逆转局 0 65000"), recent());
    }

    @Test
    public void finishedVideoIsRecordedAsWatched() {
        VideoDemandActivity detail = openVideo(openMain());
        VideoView player = (VideoView) detail.findViewById(R.id.vvVideoDetail);
        shadowOf(player).setDuration(600000);
        // Firing the completion listener directly, with a 600000 ms duration, must record the
        // video as watched, flag 1, at position 600000.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(Collections.singletonList("101 峡谷争锋：极限五杀逆转局 1 600000"), recent());
    }

    /**
     * Each row is id, title, view flag and current progress joined by spaces, kept in the order
     * DataBaseManager returns them.
     */
    private static List<String> recent() {
        List<String> rows = new ArrayList<String>();
        for (VideoPlayer v : DataBaseManager.getMyRecentList()) {
            rows.add(v.getId() + " " + v.getTitle() + " " + v.getViewFlat() + " " + v.getCurrentProgress());
        }
        return rows;
    }
}
