/*
 * Pages search results for one fixed term into SpecialItemDataHolder rows, the same row type
 * SpecialListLoader builds. Each page request sends the page, size and term, then wraps each
 * returned video in order.
 */
package cn.midevo.gamevideo.loader;

import android.content.Context;

import cn.telvebex.ui.adapterview.BasePageLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;
import cn.midevo.gamevideo.view.SpecialItemDataHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchResultLoader extends BasePageLoader {

    /**
     * Assigned only in the constructor, and no setter exists here, so searching for another term
     * takes another loader.
     */
    private String mSearchTerm;

    public SearchResultLoader(Context context, int pageSize, String searchTerm) {
        super(context, pageSize);
        this.mSearchTerm = searchTerm;
    }

    @Override
    protected List<DataHolder> loadPageInBackground(boolean reset, int page, int pageSize) throws Exception {
        // The search term is sent unchanged with each page request.
        ArrayList<VideoPlayer> videoPlayerList = NetManager.getSearchVideoList(page,pageSize,mSearchTerm);
        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        // An empty result gives an empty page.
        for (int i = 0; i < videoPlayerList.size(); i++) {
            listHolders.add(new SpecialItemDataHolder(videoPlayerList.get(i), null));
        }
        return listHolders;
    }
}
