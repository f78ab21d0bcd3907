/*
 * Carries the outcome of a load: the data, and any exception raised while loading. Either can be
 * null, and neither changes after construction.
 */
package cn.telvebex.ui;

/**
 * 数据封装类
 */
public class LoaderResult<D> {

    private Exception mException = null;
    private D mData = null;

    boolean mIsNew = true;
    boolean mIsRefresh = false;

    public LoaderResult(Exception e, D data) {
        mException = e;
        mData = data;
    }

    public Exception getException() {
        return mException;
    }

    public D getData() {
        return mData;
    }
}
