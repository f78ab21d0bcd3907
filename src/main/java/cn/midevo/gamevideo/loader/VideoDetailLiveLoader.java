/*
 * Loads the details of one live stream at a requested quality as a single VideoPlayer. The live id
 * and quality are set once in the constructor and sent on every load.
 */
package cn.midevo.gamevideo.loader;

import android.content.Context;
import android.support.v4.content.Loader;

import cn.telvebex.ui.BaseTaskLoader;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

public class VideoDetailLiveLoader extends BaseTaskLoader<VideoPlayer> {

    private String mLiveID;
    private String mQuality;

    public VideoDetailLiveLoader(Context context, String liveId, String quality) {
        super(context);
        this.mLiveID = liveId;
        this.mQuality = quality;
    }

    /**
     * The hooks are empty: results are not released and no content observer is registered.
     */
    @Override
    protected void onReleaseData(VideoPlayer data) {

    }

    @Override
    protected void registerContentObserver(VideoPlayer data, Loader.ForceLoadContentObserver observer) {

    }

    @Override
    protected VideoPlayer loadInBackgroundImpl(boolean forceLoad) throws Exception {
        // The second and fourth arguments are fixed at 0 and 10 on every load, so only the id and
        // quality differ between loaders.
        return NetManager.getVideoDetailLive(mLiveID, 0, mQuality, 10);
    }
}
