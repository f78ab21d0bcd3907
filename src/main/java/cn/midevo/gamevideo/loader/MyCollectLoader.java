/*
 * Each page request calls the collected-video query with only the page number and size. It then
 * wraps every returned video in one holder, with a null second argument, in the order received.
 */
package cn.midevo.gamevideo.loader;

import android.content.Context;

import cn.telvebex.ui.adapterview.BasePageLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;
import cn.midevo.gamevideo.view.MyCollectItemDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the current user's collected videos into MyCollectItemDataHolder rows. It takes no filter
 * beyond the page.
 */
public class MyCollectLoader extends BasePageLoader {


    public MyCollectLoader(Context context, int pageSize) {
        super(context, pageSize);
    }

    @Override
    protected List<DataHolder> loadPageInBackground(boolean reset, int page, int pageSize) throws Exception {
        // This loader keeps no state of its own, so any two instances issue the same request for
        // the same page and size.
        ArrayList<VideoPlayer> videoPlayerList = NetManager.queryCollectVideo(page,pageSize);
        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        // An empty page comes back as an empty holder list.
        for (int i = 0; i < videoPlayerList.size(); i++) {
            listHolders.add(new MyCollectItemDataHolder(videoPlayerList.get(i), null));
        }
        return listHolders;
    }
}
