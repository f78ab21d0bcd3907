/*
 * Loads the details of one on-demand video at a requested quality. It returns the VideoPlayer
 * itself rather than holder rows, with the id and quality fixed at construction.
 */
package cn.midevo.gamevideo.loader;

import android.content.Context;
import android.support.v4.content.Loader;

import cn.telvebex.ui.BaseTaskLoader;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

public class VideoDetailDemandLoader extends BaseTaskLoader<VideoPlayer> {

    private String mVideoId;
    private String mQuality;

    public VideoDetailDemandLoader(Context context, String videoId, String quality) {
        super(context);
        this.mVideoId = videoId;
        this.mQuality = quality;
    }

    /**
     * Both hooks are empty, so a result is neither released nor watched for changes.
     */
    @Override
    protected void onReleaseData(VideoPlayer data) {

    }

    @Override
    protected void registerContentObserver(VideoPlayer data, Loader.ForceLoadContentObserver observer) {

    }

    @Override
    protected VideoPlayer loadInBackgroundImpl(boolean forceLoad) throws Exception {
        // Each load issues a new request with the same id and quality.
        return NetManager.getVideoDetailDemand(mVideoId, mQuality);
    }

}
