/*
 * Fetches the live list in one request and wraps each video in a LiveListDataHolder. Each holder
 * gets the width passed to the constructor. The third request argument is fixed at 2 for every
 * load, and the holders keep the server's order.
 */
package cn.midevo.gamevideo.loader;

import android.content.Context;

import cn.telvebex.ui.adapterview.BaseLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;
import cn.midevo.gamevideo.view.LiveListDataHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveListLoader extends BaseLoader {

    private int mWidth;

    public LiveListLoader(Context context, int width) {
        super(context);
        this.mWidth = width;
    }

    @Override
    protected List<DataHolder> loadInBackgroundImpl(boolean forceLoad) throws Exception {

        // Page 0 with a page size of 999 fetches everything at once.
        ArrayList<VideoPlayer> videoList = NetManager.getLiveList(0, 999, 2);
        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        // An empty list skips the loop and returns an empty list of holders.
        if (videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                listHolders.add(new LiveListDataHolder(videoList.get(i), null, mWidth));
            }
        }
        return listHolders;
    }
}
