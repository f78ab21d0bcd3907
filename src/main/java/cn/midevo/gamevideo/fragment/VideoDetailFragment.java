/*
 * Loads a VideoPlayer through onCreateLoader, then onCreateResult stores it in mVideoPlayer and
 * builds the page from it; mVideoPlayer must be set before initPlayer reads its URL. The
 * VideoView, play button and progress text are shared by the playback controls, the progress
 * runnable, quality switching, swipe gestures and the pause and resume hooks. onPause stops the
 * progress loop, pauses, keeps the position in mPosition and records the video as recently
 * watched. onResume seeks back to that position when seeking is allowed. Collecting and quality
 * changes run network work in AsyncWeakTask and update their buttons when it ends.
 */
package cn.midevo.gamevideo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.telvebex.ui.BaseTaskLoader;
import cn.telvebex.ui.GenericActivity;
import cn.telvebex.ui.ToastManager;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.telvebex.ui.dialog.DialogManager;
import cn.telvebex.ui.pageradapterview.TabPager;
import cn.telvebex.util.AsyncWeakTask;
import cn.telvebex.util.CodeException;
import cn.telvebex.util.LogManager;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.loader.VideoDetailDemandLoader;
import cn.midevo.gamevideo.manager.DataBaseManager;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.SPManager;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.SharePlatform;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;
import cn.midevo.gamevideo.view.ChooseDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 点播视频详情：播放器（播放/暂停、进度、清晰度、滑动手势）、收藏、分享，以及简介和相关视频两个标签。
 * 直播详情 VideoDetailLiveFragment 继承本类，覆盖加载器和下面的 protected 方法，并在 onResume/onPause 中开始和停止心跳。
 */
public class VideoDetailFragment extends LoaderFragment<VideoPlayer> {

    /**
     * 横向滑过整个播放器宽度时跳过的毫秒数。
     */
    private static final int SEEK_PER_WIDTH = 60 * 1000;

    /**
     * 分享面板的平台，顺序与 ShareItemDataHolder 按位置显示的图标一致。
     */
    private static final SHARE_MEDIA[] SHARE_MEDIAS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN,
            SHARE_MEDIA.DOUBAN };
    /**
     * Index-aligned with SHARE_MEDIAS: initShare reads both arrays with one index, so they must
     * keep the same length and order.
     */
    private static final int[] SHARE_ICONS = { R.drawable.sns_icon_wechatsession,
            R.drawable.sns_icon_wechattimeline, R.drawable.sns_icon_qq, R.drawable.sns_icon_qzone,
            R.drawable.sns_icon_sina, R.drawable.sns_icon_tencent, R.drawable.sns_icon_renren,
            R.drawable.sns_icon_douban };

    /**
     * Share controller; initShare sets its content just before each post.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Bound to the main looper because mProgressRunnable updates views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onCreateResult; collecting, quality changes, sharing and saveRecent all read and
     * change this one object.
     */
    private VideoPlayer mVideoPlayer = null;
    private VideoView mVideoView = null;
    private Button mBtnPlay;
    private Button mBtnQuality;
    private Button mBtnCollect;
    private TextView mTvTime;
    // 播放完毕后为 true，再次播放时清除。
    private boolean mFinished = false;
    // 离开页面时的播放位置，回来时从这里继续。
    private int mPosition = 0;

    /**
     * 播放时每秒刷新一次进度文字。
     */
    private final Runnable mProgressRunnable = new Runnable() {
        // Each run shows position and duration, then reschedules only while playing. Pausing or
        // completion therefore stops the loop after one last update, and play restarts it.
        @Override
        public void run() {
            mTvTime.setText(formatLongToTimeStr(mVideoView.getCurrentPosition()) + "/"
                    + formatLongToTimeStr(mVideoView.getDuration()));
            if (mVideoView.isPlaying()) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 毫秒转成 时:分:秒，例如 3723000 得到 01:02:03。
     */
    public static String formatLongToTimeStr(long millis) {
        // Hours are not wrapped: 90000000 ms is 90000 s, shown as 25:00:00, while minutes use
        // seconds / 60 % 60.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    protected BaseTaskLoader<VideoPlayer> onCreateLoader() {
        // The Action passed in supplies the video id, and the loader fetches at the saved play
        // quality.
        Action action = (Action) getSerializable();
        return new VideoDetailDemandLoader(getActivity(), action.getId(), SPManager.getVideoPlaySrc(getActivity()));
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<VideoPlayer> loader, VideoPlayer data) {
        // Assigned first because initPlayer and showCollect both read it.
        mVideoPlayer = data;
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        initPlayer(view);
        ((TextView) view.findViewById(R.id.tvVideoDetailTitle)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.tvVideoDetailCount)).setText(getString(R.string.video_detail_count, data.getCount()));
        ((TextView) view.findViewById(R.id.tvVideoDetailCpName)).setText(data.getCpName());
        mBtnCollect = (Button) view.findViewById(R.id.btnVideoDetailCollect);
        showCollect();
        mBtnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        initShare(view);
        // Hook for the area below the player; subclasses replace it.
        onCreateContent(view, data);
        return view;
    }

    /**
     * 播放器：地址、自动播放、跳到上次位置、播放/暂停、清晰度和滑动手势。
     */
    private void initPlayer(View view) {
        mVideoView = (VideoView) view.findViewById(R.id.vvVideoDetail);
        mBtnPlay = (Button) view.findViewById(R.id.btnVideoDetailPlay);
        mTvTime = (TextView) view.findViewById(R.id.tvVideoDetailTime);
        mBtnQuality = (Button) view.findViewById(R.id.btnVideoDetailQuality);
        // Completion sets mFinished and records the video as fully watched through
        // saveRecent(true).
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mFinished = true;
                mBtnPlay.setText(R.string.video_detail_play);
                saveRecent(true);
            }
        });
        // The start offset from the Action is applied before any play call, so playback begins
        // there when it is above 0.
        mVideoView.setVideoURI(Uri.parse(mVideoPlayer.getPlayerUrl()));
        Action action = (Action) getSerializable();
        if (action.getSeekPro() > 0) {
            mVideoView.seekTo(action.getSeekPro());
        }
        // Auto play is a saved setting; without it the user starts playback with the play button.
        if (SPManager.getAutoPlay(getActivity())) {
            play();
        }
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing needs no handler cleanup, because the progress runnable sees isPlaying
                // false and stops rescheduling.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mBtnPlay.setText(R.string.video_detail_play);
                } else {
                    play();
                }
            }
        });

        // 当前清晰度就是加载时用的清晰度；按钮显示它，点击切换到另一个。
        SPManager.saveVideoSrc(getActivity(), SPManager.getVideoPlaySrc(getActivity()));
        showQuality();
        mBtnQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: "HD" asks for "SD", and any other value asks for "HD".
                changeQuality("HD".equals(SPManager.getVideoSrc(getActivity())) ? "SD" : "HD");
            }
        });

        // Down stores the start point and up hands the total movement to onSwipe; moves in between
        // are ignored.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX;
            private float mDownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = event.getX();
                    mDownY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    onSwipe(v, event.getX() - mDownX, event.getY() - mDownY);
                }
                // Returning true consumes every event, including ACTION_DOWN, so the matching
                // ACTION_UP is delivered here and the view's own touch handling does not run.
                return true;
            }
        });
        // The gesture hint appears once, since the flag saved next suppresses it afterwards; pages
        // that cannot seek never show it.
        if (canSeek() && !SPManager.getVideoGesture(getActivity())) {
            ToastManager.showLong(getActivity(), R.string.video_detail_gesture_hint);
            SPManager.saveVideoGesture(getActivity(), true);
        }
    }

    private void play() {
        mFinished = false;
        mVideoView.start();
        mBtnPlay.setText(R.string.video_detail_pause);
        // Removing before posting keeps repeated play calls from running two progress loops at
        // once.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
    }

    /**
     * 横向滑动调节进度（可以跳转时），纵向滑动调节媒体音量，太短的滑动不算。
     */
    private void onSwipe(View v, float dx, float dy) {
        int slop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        // The larger axis wins, so a diagonal swipe either seeks or changes volume, never both.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (!canSeek() || Math.abs(dx) < slop) {
                return;
            }
            // The seek scales with the share of the view width: on a 1080-pixel view, a 540-pixel
            // swipe right adds 540 * 60000 / 1080 = 30000 ms.
            int target = mVideoView.getCurrentPosition() + (int) (dx * SEEK_PER_WIDTH / v.getWidth());
            // Clamped between 0 and the duration, so a long swipe near either end stops there.
            target = Math.max(0, Math.min(target, mVideoView.getDuration()));
            mVideoView.seekTo(target);
            // Forward swipes pass "3" and backward swipes "2", with the target time as text.
            ChooseDialog.showVideoGestureDialog(getActivity(), dx > 0 ? "3" : "2", formatLongToTimeStr(target));
        } else if (Math.abs(dy) >= slop) {
            AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // Up (negative dy) raises and down lowers the music stream by exactly one step,
            // however long the swipe.
            int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC) + (dy < 0 ? 1 : -1);
            volume = Math.max(0, Math.min(volume, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
            // Flags 0 changes the volume without showing the system volume panel.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            // "0" is passed when the result is muted and "1" otherwise, with the new level as
            // text.
            ChooseDialog.showVideoGestureDialog(getActivity(), volume == 0 ? "0" : "1", String.valueOf(volume));
        }
    }

    private void showQuality() {
        // Any value other than "HD" is shown as standard quality.
        mBtnQuality.setText("HD".equals(SPManager.getVideoSrc(getActivity())) ? R.string.personal_setting_high_video
                : R.string.personal_setting_standard_video);
    }

    /**
     * 取得另一清晰度的地址，从当前位置接着播放。
     */
    private void changeQuality(final String quality) {
        new AsyncWeakTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackgroundImpl(Object... params) throws Exception {
                // Runs off the main thread through loadSrc, which a subclass may replace.
                return loadSrc(mVideoPlayer, quality);
            }

            @Override
            protected void onPostExecute(Object[] objs, Object result) {
                super.onPostExecute(objs, result);
                // The quality is saved only after a URL arrives, so a failed request leaves both
                // the preference and the button unchanged.
                SPManager.saveVideoSrc(getActivity(), quality);
                showQuality();
                mVideoPlayer.setPlayerUrl(String.valueOf(result));
                // State is read before setVideoURI resets playback. Example: at 125000 ms while
                // playing, the new source seeks to 125000 and playback resumes.
                boolean playing = mVideoView.isPlaying();
                int position = mVideoView.getCurrentPosition();
                mVideoView.setVideoURI(Uri.parse(mVideoPlayer.getPlayerUrl()));
                // When canSeek is false no seek is made after the switch.
                if (canSeek() && position > 0) {
                    mVideoView.seekTo(position);
                }
                if (playing) {
                    play();
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                LogManager.logE(VideoDetailFragment.class, "change video src failed", e);
                showNetworkError(e);
            }
        }.execute("");
    }

    private void showCollect() {
        // Only "1" counts as collected; any other flag shows the collect label.
        mBtnCollect.setText("1".equals(mVideoPlayer.getCollectFlag()) ? R.string.video_detail_collected
                : R.string.video_detail_collect);
    }

    /**
     * 收藏或取消收藏（按 collectFlag），成功后通知收藏列表刷新。
     */
    private void collect() {
        // Read once at click, so the request chosen and the flag flipped afterwards agree.
        final boolean collected = "1".equals(mVideoPlayer.getCollectFlag());
        new AsyncWeakTask<Object, Integer, Object>() {
            ProgressDialog pDialog = null;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                pDialog = DialogManager.showProgressDialog(getActivity(), R.string.network_info,
                        collected ? R.string.video_detail_progress_cancel_collecting
                                : R.string.video_detail_progress_collecting, null, null, true, false);
                // Closing the progress dialog cancels the task.
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // cancel(false) requests cancellation without interrupting a request
                        // already under way.
                        cancel(false);
                    }
                });
            }

            @Override
            protected Object doInBackgroundImpl(Object... params) throws Exception {
                if (collected) {
                    return NetManager.collectCancelVideo(mVideoPlayer.getId(), getCollectType());
                }
                return NetManager.collectVideo(mVideoPlayer.getId(), getCollectType());
            }

            @Override
            protected void onPostExecute(Object[] objs, Object result) {
                super.onPostExecute(objs, result);
                // The listener is cleared first, so this programmatic dismiss does not cancel the
                // task that has just finished.
                pDialog.setOnDismissListener(null);
                pDialog.dismiss();
                // The flag is flipped locally instead of reloading the video, then
                // "PersonalCollect" listeners are told to refresh.
                mVideoPlayer.setCollectFlag(collected ? "0" : "1");
                showCollect();
                ToastManager.showLong(getActivity(), R.string.video_detail_progress_collect_action_sucess);
                GenericActivity.sendRefresh(getActivity(), "PersonalCollect", null);
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                pDialog.setOnDismissListener(null);
                pDialog.dismiss();
                LogManager.logE(VideoDetailFragment.class, "collect video failed", e);
                showNetworkError(e);
            }
        }.execute("");
    }

    /**
     * 分享按钮显示或隐藏分享面板；点一个平台就分享本页地址。
     */
    private void initShare(View view) {
        final GridView gvShare = (GridView) view.findViewById(R.id.gvVideoDetailShare);
        List<DataHolder> holders = new ArrayList<DataHolder>();
        for (int i = 0; i < SHARE_MEDIAS.length; i++) {
            SharePlatform platform = new SharePlatform();
            // The enum name is stored as the platform id and turned back into a platform with
            // SHARE_MEDIA.valueOf on click.
            platform.setPlatformid(SHARE_MEDIAS[i].name());
            platform.setImage(SHARE_ICONS[i]);
            holders.add(new ShareItemDataHolder(platform, null));
        }
        final GenericAdapter adapter = new GenericAdapter(getActivity());
        adapter.addDataHolders(holders);
        gvShare.setAdapter(adapter);
        gvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The panel hides as soon as a platform is picked.
                gvShare.setVisibility(View.GONE);
                SharePlatform platform = (SharePlatform) adapter.queryDataHolder(position).getData();
                // The application context is kept for the result toast, since the share callback
                // can arrive after the activity is gone.
                final Context context = getActivity().getApplicationContext();
                // The share content is the title, a space and the URL from getShareUrl.
                mController.setShareContent(mVideoPlayer.getTitle() + " " + getShareUrl(mVideoPlayer));
                mController.postShare(getActivity(), SHARE_MEDIA.valueOf(platform.getPlatformid()),
                        new SocializeListeners.SnsPostListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
                                // Status 200 means success; any other code shows the failure text.
                                ToastManager.showLong(context, eCode == 200 ? R.string.video_detail_share_success
                                        : R.string.video_detail_share_failed);
                            }
                        });
            }
        });
        view.findViewById(R.id.btnVideoDetailShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gvShare.setVisibility(gvShare.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // mVideoView is null until the result view exists. The saved position is restored only
        // when seeking is allowed, and playback is not restarted here.
        if (mVideoView != null && canSeek() && mPosition > 0) {
            mVideoView.seekTo(mPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress loop is stopped before pausing, so no update runs while the page is away.
        mHandler.removeCallbacks(mProgressRunnable);
        if (mVideoView != null) {
            mVideoView.pause();
            mBtnPlay.setText(R.string.video_detail_play);
            mPosition = mVideoView.getCurrentPosition();
            // If the video had completed, saveRecent records the full duration as progress.
            saveRecent(mFinished);
        }
    }

    /**
     * 记入最近观看：看到的位置，看完时 viewFlat 为 "1"，否则为 "0"。
     */
    protected void saveRecent(boolean finished) {
        // Example: a finished video with duration 600000 stores 600000 and "1"; otherwise the
        // current position and "0" are stored.
        mVideoPlayer.setCurrentProgress(finished ? mVideoView.getDuration() : mVideoView.getCurrentPosition());
        mVideoPlayer.setViewFlat(finished ? "1" : "0");
        DataBaseManager.insertMyRecent(mVideoPlayer);
        // The key "PersonaRecent" is sent exactly as spelled, so listeners must use the same
        // string.
        GenericActivity.sendRefresh(getActivity(), "PersonaRecent", null);
    }

    /**
     * A subclass layout must still contain every view id that initPlayer and the collect and share
     * setup look up.
     */
    protected int getLayoutId() {
        return R.layout.video_detail;
    }

    /**
     * 播放器下方的内容：简介和相关视频两个标签。
     */
    protected void onCreateContent(View view, VideoPlayer data) {
        final LinearLayout llTab = (LinearLayout) view.findViewById(R.id.llVideoDetailTab);
        final TabPager tabPager = (TabPager) view.findViewById(R.id.tpVideoDetail);
        final ColorStateList colorState = getResources().getColorStateList(R.color.personal_tab_default_text_color);
        final ColorStateList colorStateFocus = getResources().getColorStateList(R.color.personal_tab_selected_text_color);
        // The description travels in the url field of an Action typed "VideoDetailText"; the
        // related list rides in a "VideoDetailRelate" Action.
        Action textAction = new Action();
        textAction.setType("VideoDetailText");
        textAction.setUrl(data.getDesc());
        Action relateAction = new Action();
        relateAction.setType("VideoDetailRelate");
        relateAction.setVideoList(data.getVideoList());
        // Position in actions matches titles and the tab buttons, so button i opens page i.
        final Action[] actions = { textAction, relateAction };
        int[] titles = { R.string.video_detail_tab_desc, R.string.video_detail_tab_relate };
        for (int i = 0; i < actions.length; i++) {
            Button btn = new Button(getActivity());
            btn.setGravity(Gravity.CENTER);
            btn.setText(titles[i]);
            btn.setSingleLine(true);
            // getDimensionPixelSize already returns pixels, hence COMPLEX_UNIT_PX.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.generic_tab_textSize));
            // A final copy of i is needed for the click listener to capture.
            final int page = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 splits the row equally between the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            llTab.addView(btn, params);
        }
        // The child fragment manager keeps the tab fragments nested inside this fragment.
        tabPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FragmentFactory.createFragment(actions[position]);
            }

            @Override
            public int getCount() {
                return actions.length;
            }
        });
        TabPager.OnTabChangeListener listener = new TabPager.OnTabChangeListener() {
            @Override
            public void onTabSelected(int position) {
                for (int j = 0; j < llTab.getChildCount(); j++) {
                    Button btn = (Button) llTab.getChildAt(j);
                    // The selected tab gets the focus colour and a fixed background; the others
                    // get the default colour and the selector background.
                    btn.setTextColor(j == position ? colorStateFocus : colorState);
                    btn.setBackgroundResource(j == position ? R.drawable.personal_tab : R.drawable.personal_tab_selector);
                }
            }
        };
        tabPager.setOnTabChangeListener(listener);
        // Called once directly so tab 0 is styled from the start.
        listener.onTabSelected(0);
    }

    /**
     * 另一清晰度的播放地址。
     */
    protected String loadSrc(VideoPlayer video, String quality) throws CodeException {
        // Called from changeQuality's background step, so an exception here reaches that task's
        // onException.
        return NetManager.getVideoSrc(video.getId(), quality, video.getOriginType(), video.getContentId());
    }

    /**
     * 收藏类型：点播 "1"。
     */
    protected String getCollectType() {
        // Sent with both the collect and the cancel request.
        return "1";
    }

    protected String getShareUrl(VideoPlayer video) {
        // Example: id 42 gives URL_SHARE_DEMAND followed by "?videoID=42".
        return NetManager.URL_SHARE_DEMAND + "?videoID=" + video.getId();
    }

    /**
     * 点播可以跳转进度；直播不可以。
     */
    protected boolean canSeek() {
        // Gates swipe seeking, the gesture hint, and the seeks after a quality change and on
        // resume.
        return true;
    }
}
