/*
 * Pages the videos of one category into ColumnItemDataHolder rows. The type and id passed to the
 * constructor stay fixed. Each page request sends them to the network call with the page number
 * and size, then wraps every returned video in one holder, keeping the server's order.
 */
package cn.midevo.gamevideo.loader;

import android.content.Context;

import cn.telvebex.ui.adapterview.BasePageLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;
import cn.midevo.gamevideo.view.ColumnItemDataHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailsLoader extends BasePageLoader {

    private String mType;
    private String mOriginID;


    public CategoryDetailsLoader(Context context, int pageSize, String type, String id) {
        super(context, pageSize);
        this.mType = type;
        this.mOriginID = id;
    }

    @Override
    protected List<DataHolder> loadPageInBackground(boolean reset, int page, int pageSize) throws Exception {
        // Any exception from the request leaves this method unhandled. An empty result yields an
        // empty page with no holders.
        ArrayList<VideoPlayer> list = NetManager.getCategoryItemVideoList(page,pageSize,mType,mOriginID);
        List<DataHolder> dataHolders = new ArrayList<DataHolder>();

        for (int i = 0; i < list.size(); i++) {
            dataHolders.add(new ColumnItemDataHolder(list.get(i), null));
        }

        return dataHolders;
    }
}
