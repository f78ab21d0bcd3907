/*
 * Live version of the video detail screen, built by overriding hooks of VideoDetailFragment: a
 * live loader and layout, a live stream source, collect type "2", a live share link, no seeking
 * and no recent entry. onCreateContent fills the programme text and comment count, adds a
 * CommentList child fragment and wires the send button. A successful send updates the count and
 * refreshes that list. While the fragment is resumed, a heartbeat chain runs on the main looper:
 * onResume posts it, each run reposts itself, and onPause removes the pending run.
 */
package cn.midevo.gamevideo.fragment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.telvebex.ui.BaseTaskLoader;
import cn.telvebex.ui.GenericActivity;
import cn.telvebex.util.AsyncWeakTask;
import cn.telvebex.util.CodeException;
import cn.telvebex.util.LogManager;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.loader.VideoDetailLiveLoader;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.SPManager;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import java.util.UUID;

/**
 * 直播视频详情：播放器、收藏和分享沿用点播详情，下方是节目信息和评论（列表、输入框、发送）；
 * 页面显示期间定时发送直播心跳。
 */
public class VideoDetailLiveFragment extends VideoDetailFragment {

    /**
     * Bound to the main looper, so beats start on the UI thread like onPause, and removeCallbacks
     * there finds the one pending run.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // 本页面的心跳标识。
    private final String mUuid = UUID.randomUUID().toString();

    /**
     * 发送一次心跳，LIVE_HEARTBEAT_TIME 毫秒后再发。
     */
    private final Runnable mHeartbeat = new Runnable() {
        @Override
        public void run() {
            // The id is read again on every beat from the same Action argument that onCreateLoader
            // uses.
            final String liveID = ((Action) getSerializable()).getId();
            // The call runs off the UI thread; its result is ignored and a failure is only logged.
            new AsyncWeakTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackgroundImpl(Object... params) throws Exception {
                    NetManager.liveHeart(liveID, mUuid);
                    return null;
                }

                @Override
                protected void onException(Object[] objs, Exception e) {
                    super.onException(objs, e);
                    LogManager.logE(VideoDetailLiveFragment.class, "live heartbeat failed", e);
                }
            }.execute("");
            // The next beat is scheduled as soon as the task starts, not when it ends, so the
            // interval holds even when a call is slow or fails.
            mHandler.postDelayed(this, MainFragment.LIVE_HEARTBEAT_TIME);
        }
    };

    @Override
    protected BaseTaskLoader<VideoPlayer> onCreateLoader() {
        Action action = (Action) getSerializable();
        // Loads the live detail by the Action id, also passing the value of
        // SPManager.getVideoPlaySrc.
        return new VideoDetailLiveLoader(getActivity(), action.getId(), SPManager.getVideoPlaySrc(getActivity()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_detail_live;
    }

    /**
     * 节目名、评论总数，评论列表（子 Fragment）和发送评论。
     */
    @Override
    protected void onCreateContent(View view, final VideoPlayer data) {
        ((TextView) view.findViewById(R.id.tvVideoDetailLiveContent)).setText(data.getContent());
        // Final because the send callback below writes to this same view.
        final TextView tvCommentSize = (TextView) view.findViewById(R.id.tvVideoDetailLiveCommentSize);
        tvCommentSize.setText(getString(R.string.video_detail_live_comment_size, data.getCommentSize()));
        // An Action of type CommentList carrying this video's id makes FragmentFactory build the
        // list; the same type string is the refresh key sent after a post.
        Action action = new Action();
        action.setType("CommentList");
        action.setId(data.getId());
        getChildFragmentManager().beginTransaction()
                .add(R.id.flVideoDetailLiveComment, FragmentFactory.createFragment(action)).commit();
        final EditText edtComment = (EditText) view.findViewById(R.id.edtVideoDetailLiveComment);
        view.findViewById(R.id.btnVideoDetailLiveSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String comment = edtComment.getText().toString();
                // An empty comment is not sent.
                if (TextUtils.isEmpty(comment)) {
                    return;
                }
                new AsyncWeakTask<Object, Integer, Object>() {
                    @Override
                    protected Object doInBackgroundImpl(Object... params) throws Exception {
                        return NetManager.sendComment(data.getId(), comment);
                    }

                    @Override
                    protected void onPostExecute(Object[] objs, Object result) {
                        super.onPostExecute(objs, result);
                        // The box is cleared only on success; after a failure the text stays for
                        // another try.
                        edtComment.setText("");
                        // The sent comment counts at once.
                        data.setCommentSize(String.valueOf(Integer.parseInt(data.getCommentSize()) + 1));
                        // The count is kept as a decimal string, so "12" becomes "13" and is shown
                        // with the same format string used at creation.
                        tvCommentSize.setText(getString(R.string.video_detail_live_comment_size, data.getCommentSize()));
                        // Sends a refresh keyed by the CommentList type given to the child list
                        // above.
                        GenericActivity.sendRefresh(getActivity(), "CommentList", null);
                    }

                    @Override
                    protected void onException(Object[] objs, Exception e) {
                        super.onException(objs, e);
                        LogManager.logE(VideoDetailLiveFragment.class, "send comment failed", e);
                        // Unlike a failed heartbeat, a failed send is also shown to the user.
                        showNetworkError(e);
                    }
                }.execute("");
            }
        });
    }

    @Override
    protected String loadSrc(VideoPlayer video, String quality) throws CodeException {
        return NetManager.getVideoLiveSrc(video.getId(), quality);
    }

    /**
     * 收藏类型：直播 "2"。
     */
    @Override
    protected String getCollectType() {
        return "2";
    }

    @Override
    protected String getShareUrl(VideoPlayer video) {
        // For a video id of 42 this yields URL_SHARE_LIVE followed by "?liveID=42".
        return NetManager.URL_SHARE_LIVE + "?liveID=" + video.getId();
    }

    @Override
    protected boolean canSeek() {
        return false;
    }

    /**
     * 直播不记入最近观看。
     */
    @Override
    protected void saveRecent(boolean finished) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first beat goes out at once on resume, not after a full interval.
        mHandler.post(mHeartbeat);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the pending beat is removed; a request already started still runs to its end.
        mHandler.removeCallbacks(mHeartbeat);
    }
}
