/*
 * Runs a subclass's load on a background thread through AsyncTaskLoader and wraps the data or the
 * exception in a LoaderResult. The latest result is kept across stop and start. Main-thread flags
 * track whether the next load or the running load is a refresh. onForceLoad copies that flag into
 * a volatile field, which loadInBackground reads. Stopping during a load cancels it and schedules
 * the same kind of load for the next start. Replaced data goes to onReleaseData only when the kept
 * result does not hold the same object.
 */
package cn.telvebex.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

/**
 * 后台加载数据的 Loader。每次加载的数据或异常都包装在一个新的 LoaderResult 中交付（mIsNew 为 true）；
 * forceRefresh() 发起的加载，结果的 mIsRefresh 为 true，loadInBackgroundImpl 收到的 forceLoad 也为 true。
 * 最近一次结果会被保留，再次开始加载时先交付它。
 */
public abstract class BaseTaskLoader<D> extends AsyncTaskLoader<LoaderResult<D>> {

    /**
     * Created once and passed to registerContentObserver after every successful load. A change it
     * reports forces a plain, non-refresh load.
     */
    private final ForceLoadContentObserver mObserver;
    // 保留的最近一次结果。
    private LoaderResult<D> mResult = null;
    // 下一次加载是否为 forceRefresh() 发起（主线程）。
    private boolean mRefreshRequested = false;
    // 正在执行的加载是否为刷新；在主线程中于任务开始前写入。
    private volatile boolean mTaskRefresh = false;
    // 停止时被中断的加载，再次开始时重新加载。
    private boolean mReloadOnStart = false;
    // 已发起、尚未交付结果的加载（主线程）。
    boolean mLoading = false;

    public BaseTaskLoader(Context context) {
        super(context);
        mObserver = new ForceLoadContentObserver();
    }

    /**
     * 在后台线程中加载数据。
     *
     * @param forceLoad 本次加载由 forceRefresh() 发起时为 true
     */
    protected abstract D loadInBackgroundImpl(boolean forceLoad) throws Exception;

    /**
     * 释放不再使用的数据。
     */
    protected abstract void onReleaseData(D data);

    /**
     * 每次加载成功后调用，observer 收到内容变化时重新加载。
     */
    protected abstract void registerContentObserver(D data, Loader.ForceLoadContentObserver observer);

    /**
     * 重新加载，下一次结果的 mIsRefresh 为 true。
     */
    public void forceRefresh() {
        // The flag is set before forceLoad so that the onForceLoad it triggers can read it.
        mRefreshRequested = true;
        forceLoad();
    }

    @Override
    protected void onForceLoad() {
        // Runs on the main thread before the task starts. Consuming the flag here makes it apply
        // to exactly one load.
        mTaskRefresh = mRefreshRequested;
        mRefreshRequested = false;
        mLoading = true;
        super.onForceLoad();
    }

    @Override
    public LoaderResult<D> loadInBackground() {
        boolean refresh = mTaskRefresh;
        LoaderResult<D> result;
        try {
            D data = loadInBackgroundImpl(refresh);
            // The observer is registered only after a successful load. An exception skips
            // registration.
            registerContentObserver(data, mObserver);
            result = new LoaderResult<D>(null, data);
        } catch (Exception e) {
            result = new LoaderResult<D>(e, null);
        }
        result.mIsNew = true;
        result.mIsRefresh = refresh;
        return result;
    }

    /**
     * 交付刚加载完成的结果，并保留它；被替换的旧数据随后释放。
     */
    @Override
    public void deliverResult(LoaderResult<D> result) {
        mLoading = false;
        // A result that arrives after reset is never kept, and its data is released.
        if (isReset()) {
            releaseUnlessKept(result);
            return;
        }
        LoaderResult<D> old = mResult;
        mResult = result;
        // While stopped, the result is still kept, and onStartLoading delivers it on the next
        // start.
        if (isStarted()) {
            super.deliverResult(result);
        }
        // The identity check keeps data from being released when the same result is delivered
        // twice.
        if (old != null && old != result) {
            releaseUnlessKept(old);
        }
    }

    @Override
    public void onCanceled(LoaderResult<D> result) {
        releaseUnlessKept(result);
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            // The LoaderManager ignores a result it already has, so this only reaches it when it
            // has not seen the result yet.
            super.deliverResult(mResult);
        }
        // takeContentChanged also clears the pending change, so a change seen while stopped causes
        // exactly one load here.
        boolean changed = takeContentChanged();
        boolean reload = mReloadOnStart;
        mReloadOnStart = false;
        if (reload) {
            // Cancelling the interrupted load while stopped marked the content as changed. It is
            // loaded again here, so the change is committed: otherwise the end of the cancelled
            // task would roll it back and start another, plain load in place of this one.
            commitContentChanged();
        }
        // Example: the first start has no result and loads. A later start with a kept result and
        // no change only delivers that result again.
        if (changed || mResult == null || reload) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        if (mLoading) {
            // The interrupted load runs again, of the same kind, on the next start.
            mReloadOnStart = true;
            // A refresh that is still pending, or one that was running, keeps the next load a
            // refresh.
            mRefreshRequested = mRefreshRequested || mTaskRefresh;
            mLoading = false;
        }
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Reuses the stop logic to cancel any load, then clears the flags it set so nothing
        // reloads after reset.
        onStopLoading();
        mReloadOnStart = false;
        mRefreshRequested = false;
        if (mResult != null) {
            LoaderResult<D> old = mResult;
            mResult = null;
            releaseUnlessKept(old);
        }
    }

    private void releaseUnlessKept(LoaderResult<D> result) {
        if (result == null || result.getData() == null) {
            return;
        }
        // Compared by identity, so data still held by the kept result is not released.
        if (mResult != null && mResult.getData() == result.getData()) {
            return;
        }
        onReleaseData(result.getData());
    }
}
