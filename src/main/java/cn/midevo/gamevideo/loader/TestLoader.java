/*
 * Loads the recommendation object directly, without wrapping it in holders. It uses the same fixed
 * arguments as the forced path of RecommendLoader.
 */
package cn.midevo.gamevideo.loader;

import android.content.Context;
import android.support.v4.content.Loader;

import cn.telvebex.ui.BaseTaskLoader;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.Recommend;

public class TestLoader extends BaseTaskLoader<Recommend> {

    public TestLoader(Context context) {
        super(context);
    }

    /**
     * The release and observer hooks do no work, so a load is only the network call.
     */
    @Override
    protected void onReleaseData(Recommend data) {

    }

    @Override
    protected void registerContentObserver(Recommend data, Loader.ForceLoadContentObserver observer) {

    }

    @Override
    protected Recommend loadInBackgroundImpl(boolean forceLoad) throws Exception {

        return NetManager.getRecommend(2, 0, 999);
    }
}
