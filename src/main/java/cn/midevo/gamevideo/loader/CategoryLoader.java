/*
 * Loads every category in a single unpaged request and turns each one into a
 * CategoryListDataHolder. The width passed to the constructor goes unchanged to every holder.
 */
package cn.midevo.gamevideo.loader;

import android.content.Context;

import cn.telvebex.ui.adapterview.BaseLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.Category;
import cn.midevo.gamevideo.view.CategoryListDataHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryLoader extends BaseLoader {

    private int mWidth;

    public CategoryLoader(Context context, int width) {
        super(context);
        this.mWidth = width;
    }

    @Override
    protected List<DataHolder> loadInBackgroundImpl(boolean forceLoad) throws Exception {
        // Page 0 with a size of 999 asks for up to 999 categories in one call. This is not a page
        // loader, so nothing past that count is ever fetched.
        ArrayList<Category> categoryList = NetManager.getCategoryList(0, 999);
        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        for (int i = 0; i < categoryList.size(); i++) {
            listHolders.add(new CategoryListDataHolder(categoryList.get(i), null, mWidth));
        }
        return listHolders;
    }
}
