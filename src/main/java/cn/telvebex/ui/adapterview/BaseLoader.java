/*
 * A BaseTaskLoader that loads the complete list of DataHolder items in one call.
 */
package cn.telvebex.ui.adapterview;

import android.content.Context;
import android.support.v4.content.Loader;

import cn.telvebex.ui.BaseTaskLoader;

import java.util.List;

/**
 * 一次加载出全部列表项（DataHolder）的 Loader。子类实现 loadInBackgroundImpl。
 */
public abstract class BaseLoader extends BaseTaskLoader<List<DataHolder>> {

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    protected abstract List<DataHolder> loadInBackgroundImpl(boolean forceLoad) throws Exception;

    /**
     * Both hooks do nothing, so loaded lists are never released and no observer ever triggers a
     * reload.
     */
    @Override
    protected void onReleaseData(List<DataHolder> data) {
    }

    @Override
    protected void registerContentObserver(List<DataHolder> data, Loader.ForceLoadContentObserver observer) {
    }
}
