/*
 * Builds the growing item list of a paged source. Before each load, onPrepareLoad records a
 * PageRequest with the page number and the list to extend. The background load fetches that page
 * and appends it to a copy of the list. deliverResult then updates the items, the next page and
 * the paging flags on the main thread before passing the result on.
 */
package cn.telvebex.ui.adapterview;

import android.content.Context;
import android.support.v4.content.Loader;

import cn.telvebex.ui.BaseTaskPageLoader;
import cn.telvebex.ui.LoaderResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按页加载列表项（DataHolder）的 Loader。每次结果都是目前已加载的全部列表项：
 * 首次加载和 forceRefresh() 从第 0 页重新加载并替换列表，forcePageLoad() 加载下一页并追加。
 * 某页返回的项数少于 pageSize 时视为已全部加载。下一页加载失败时列表不变，isPageException() 为 true。
 */
public abstract class BasePageLoader extends BaseTaskPageLoader<List<DataHolder>> {

    private final int mPageSize;
    // 已加载的全部列表项（主线程）。
    private List<DataHolder> mDataHolders = Collections.emptyList();
    // 下一页的页号，从 0 开始（主线程）。
    private int mNextPage = 0;
    // 正在执行的加载的内容，在主线程中于任务开始前写入。
    private volatile PageRequest mRequest = null;

    public BasePageLoader(Context context, int pageSize) {
        super(context);
        mPageSize = pageSize;
    }

    /**
     * 在后台线程中加载一页。
     *
     * @param reset    true 表示从第一页重新加载
     * @param page     页号，从 0 开始
     * @param pageSize 每页项数
     */
    protected abstract List<DataHolder> loadPageInBackground(boolean reset, int page, int pageSize) throws Exception;

    @Override
    protected void onPrepareLoad(boolean reset) {
        // A reset starts from an empty list at page 0. A page load extends the items already
        // delivered, at the next page.
        List<DataHolder> base = reset ? Collections.<DataHolder>emptyList() : mDataHolders;
        mRequest = new PageRequest(reset, reset ? 0 : mNextPage, base);
    }

    @Override
    protected List<DataHolder> loadInBackgroundImpl(boolean forceLoad) throws Exception {
        PageRequest request = mRequest;
        List<DataHolder> page = loadPageInBackground(request.reset, request.page, mPageSize);
        // A new list is built each time, so a list that was already delivered is never changed.
        List<DataHolder> all = new ArrayList<DataHolder>(request.base);
        // A null page counts as empty, and deliverResult then reports everything as loaded.
        if (page != null) {
            all.addAll(page);
        }
        return all;
    }

    @Override
    public void deliverResult(LoaderResult<List<DataHolder>> result) {
        // Only the result of the latest load gets here, so mRequest is the request it answers.
        PageRequest request = mRequest;
        if (!isReset() && request != null) {
            if (result.getException() == null) {
                List<DataHolder> data = result.getData();
                // Example: pageSize 20, a base of 40 items and 55 items delivered means 15 new
                // items, fewer than 20, so all pages are loaded.
                setLoadedAll(data.size() - request.base.size() < mPageSize);
                setPageException(false);
                mDataHolders = data;
                mNextPage = request.page + 1;
            } else if (!request.reset) {
                setPageException(true);
            }
        }
        super.deliverResult(result);
    }

    @Override
    protected void onReleaseData(List<DataHolder> data) {
    }

    @Override
    protected void registerContentObserver(List<DataHolder> data, Loader.ForceLoadContentObserver observer) {
    }

    private static final class PageRequest {

        final boolean reset;
        final int page;
        final List<DataHolder> base;

        PageRequest(boolean reset, int page, List<DataHolder> base) {
            this.reset = reset;
            this.page = page;
            this.base = base;
        }
    }
}
