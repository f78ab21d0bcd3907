/*
 * Loads the recommendation data as one object and exposes it as a single RecommendDataHolder row.
 * That row is built with the width and fragment passed to the constructor.
 */
package cn.midevo.gamevideo.loader;

import android.content.Context;

import cn.telvebex.ui.adapterview.BaseLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.midevo.gamevideo.fragment.BaseFragment;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.Recommend;
import cn.midevo.gamevideo.view.RecommendDataHolder;

import java.util.ArrayList;
import java.util.List;

public class RecommendLoader extends BaseLoader {

    private int mWidth;
    private BaseFragment mFragment;

    public RecommendLoader(Context context, int width, BaseFragment fragment) {
        super(context);
        this.mWidth = width;
        this.mFragment = fragment;
    }

    @Override
    protected List<DataHolder> loadInBackgroundImpl(boolean forceLoad) throws Exception {
        Recommend recommend;
        // A forced load requests recommendations with the fixed arguments 2, 0 and 999. A normal
        // load uses the login recommendation call instead, so the two paths issue different
        // requests.
        if (forceLoad) {
            recommend = NetManager.getRecommend(2, 0, 999);
        } else {
            recommend = NetManager.getLoginRecommend();
        }
        // The result always holds exactly one holder, whatever the recommend object contains.
        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        listHolders.add(new RecommendDataHolder(recommend, null, mWidth, mFragment));
        return listHolders;
    }
}
