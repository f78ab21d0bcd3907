/*
 * Pages the videos for one type and id into SpecialItemDataHolder rows. It sends the same category
 * video request as CategoryDetailsLoader and differs only in the holder type it builds. For equal
 * arguments, both loaders therefore receive the same list per page.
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

public class SpecialListLoader extends BasePageLoader {

    private String mType;
    private String mOriginID;

    /**
     * Type and id stay fixed for the loader's lifetime and go to every page request.
     */
    public SpecialListLoader(Context context, int pageSize, String type, String id) {
        super(context, pageSize);
        this.mType = type;
        this.mOriginID = id;
    }

    @Override
    protected List<DataHolder> loadPageInBackground(boolean reset, int page, int pageSize) throws Exception {
        ArrayList<VideoPlayer> videoPlayerList = NetManager.getCategoryItemVideoList(page,pageSize,mType,mOriginID);
        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        for (int i = 0; i < videoPlayerList.size(); i++) {
            listHolders.add(new SpecialItemDataHolder(videoPlayerList.get(i), null));
        }
        return listHolders;
    }
}
