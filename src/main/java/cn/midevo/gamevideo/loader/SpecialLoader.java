/*
 * Loads every special in one unpaged request and wraps each one in a SpecialDataHolder, in server
 * order. Each holder carries the width passed to the constructor.
 */
package cn.midevo.gamevideo.loader;

import android.content.Context;

import cn.telvebex.ui.adapterview.BaseLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.Special;
import cn.midevo.gamevideo.view.SpecialDataHolder;

import java.util.ArrayList;
import java.util.List;

public class SpecialLoader extends BaseLoader {

    private int mWidth;

    public SpecialLoader(Context context, int width) {
        super(context);
        this.mWidth = width;
    }

    @Override
    protected List<DataHolder> loadInBackgroundImpl(boolean forceLoad) throws Exception {
        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        // Page 0 with a size of 999 fetches up to 999 specials at once. As a non-paged loader, it
        // requests nothing beyond that.
        ArrayList<Special> specialList = NetManager.getSpecialList(0, 999);
        // An empty list skips the loop and returns no holders.
        if (specialList.size() > 0) {
            for (int i = 0; i < specialList.size(); i++) {
                listHolders.add(new SpecialDataHolder(specialList.get(i), null, mWidth));
            }
        }
        return listHolders;
    }
}
