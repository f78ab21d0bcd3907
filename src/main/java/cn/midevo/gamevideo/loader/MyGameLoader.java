/*
 * Pages a list of games into MyGameDataHolder rows, using a package string fixed at construction.
 * Each call builds a new holder list, issues one request for the given page and wraps each game in
 * order.
 */
package cn.midevo.gamevideo.loader;

import android.content.Context;

import cn.telvebex.ui.adapterview.BasePageLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.Game;
import cn.midevo.gamevideo.view.MyGameDataHolder;

import java.util.ArrayList;
import java.util.List;

public class MyGameLoader extends BasePageLoader {

    /**
     * Set once in the constructor and never reassigned, so every page request carries the same
     * package string.
     */
    private String mPackages;
    public MyGameLoader(Context context, int pageSize, String packages) {
        super(context, pageSize);
        this.mPackages = packages;
    }

    @Override
    protected List<DataHolder> loadPageInBackground(boolean reset, int page, int pageSize) throws Exception {
        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        // The package string goes to the request unchanged, with the page and the page size.
        ArrayList<Game> gameList = NetManager.getLastGameList(page,pageSize,mPackages);
        // An empty game list yields an empty page.
        for (int i = 0; i < gameList.size(); i++) {
            listHolders.add(new MyGameDataHolder(gameList.get(i), null));
        }
        return listHolders;
    }
}
