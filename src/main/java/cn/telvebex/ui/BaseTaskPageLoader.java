/*
 * Adds paging state to BaseTaskLoader. A request flag marks whether the next load is a page load,
 * and onForceLoad turns it into onPrepareLoad(reset) just before the task starts. Any load not
 * started by forcePageLoad counts as a reset, including first loads, refreshes and observer
 * reloads. Subclasses set the loaded-all and page-exception flags; this class only exposes them.
 */
package cn.telvebex.ui;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 分页加载的 Loader：首次加载和 forceRefresh() 从第一页重新加载，forcePageLoad() 加载下一页。
 * 子类在 onPrepareLoad 中记下本次加载的内容，并通过 setLoadedAll / setPageException 更新分页状态。
 */
public abstract class BaseTaskPageLoader<D> extends BaseTaskLoader<D> {

    private boolean mLoadedAll = false;
    private boolean mPageException = false;
    // 下一次加载是否为 forcePageLoad() 发起（主线程）。
    private boolean mPageRequested = false;
    // 正在执行的加载是否为下一页（主线程）。
    private boolean mTaskPage = false;

    public BaseTaskPageLoader(Context context) {
        super(context);
    }

    /**
     * 是否有加载正在进行。
     */
    public boolean isLoading() {
        return mLoading;
    }

    /**
     * 是否已加载完所有页。
     */
    public boolean isLoadedAll() {
        return mLoadedAll;
    }

    /**
     * 最近一次下一页的加载是否失败。
     */
    public boolean isPageException() {
        return mPageException;
    }

    /**
     * 加载下一页。
     */
    public void forcePageLoad() {
        mPageRequested = true;
        forceLoad();
    }

    @Override
    public void forceRefresh() {
        // Clearing a pending page request makes the refresh start again from the first page.
        mPageRequested = false;
        super.forceRefresh();
    }

    protected void setLoadedAll(boolean loadedAll) {
        mLoadedAll = loadedAll;
    }

    protected void setPageException(boolean pageException) {
        mPageException = pageException;
    }

    /**
     * 在主线程中、每次加载的任务开始之前调用。
     *
     * @param reset true 表示从第一页重新加载，false 表示加载下一页
     */
    protected abstract void onPrepareLoad(boolean reset);

    @Override
    protected void onForceLoad() {
        // Called on the main thread for every forceLoad. The flag is consumed here so it applies
        // to one load only.
        mTaskPage = mPageRequested;
        mPageRequested = false;
        // onPrepareLoad runs before the super call, so the subclass has recorded its request
        // before the background task can read it.
        onPrepareLoad(!mTaskPage);
        super.onForceLoad();
    }

    @Override
    protected void onStopLoading() {
        // A page load cut off by stop is requested again, so the reload on the next start stays a
        // page load rather than a reset.
        if (mLoading && mTaskPage) {
            mPageRequested = true;
        }
        super.onStopLoading();
    }

    /**
     * 列表滚动到最后一项时回调 l.onPageLoading，调用方在其中决定是否 forcePageLoad()。
     * 会替换 view 原有的 OnScrollListener。
     */
    public static void bindPageLoading(AbsListView view, final OnPageLoading l) {
        view.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 items with 5 visible from position 15 gives 20 >= 20, so the
                // callback fires. It fires on every scroll event while the end stays visible, so
                // callers check isLoading() or isLoadedAll() before calling forcePageLoad().
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    l.onPageLoading(view);
                }
            }
        });
    }

    public interface OnPageLoading {
        void onPageLoading(AdapterView<? extends Adapter> adapterView);
    }
}
