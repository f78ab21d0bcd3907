/*
 * Adapts LoaderManager callbacks to two abstract methods, one for success and one for failure.
 * Each result carries a flag that marks whether it has already been shown.
 */
package cn.telvebex.ui;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * BaseTaskLoader 的回调：把 LoaderResult 拆成成功和失败两种回调。
 * 已经交付过的结果（mIsNew 为 false）再次到达时，说明界面已重建（LoaderManager.initLoader 复用了原来的
 * Loader），此时不显示旧结果，而是让 Loader 刷新，界面保持加载中的状态直到新结果到达。
 */
public abstract class BaseLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<LoaderResult<D>> {

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader<LoaderResult<D>> loader, LoaderResult<D> result) {
        if (result == null) {
            return;
        }
        // The cast requires the loader to be a BaseTaskLoader. A result that was already shown
        // causes a refresh rather than being shown again.
        if (!result.mIsNew) {
            ((BaseTaskLoader<D>) loader).forceRefresh();
            return;
        }
        // The flag is cleared before dispatch, so any later delivery of this same object, for
        // example from onStartLoading, is seen as old.
        result.mIsNew = false;
        Exception e = result.getException();
        // A null exception means success, even when the data is null.
        if (e == null) {
            onLoadSuccess(loader, result.getData(), result.mIsRefresh);
        } else {
            onLoadFailure(loader, e, result.mIsRefresh);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<D>> loader) {
    }

    protected abstract void onLoadSuccess(Loader<LoaderResult<D>> loader, D data, boolean isRefresh);

    protected abstract void onLoadFailure(Loader<LoaderResult<D>> loader, Exception e, boolean isRefresh);
}
