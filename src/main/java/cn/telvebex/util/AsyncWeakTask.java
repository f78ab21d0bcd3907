/*
 * Each final override rebuilds the object array from the weak references. It calls the
 * object-taking hook only when nothing has been collected and the task is not cancelled.
 * doInBackground catches any exception into mException, and onPostExecute later routes on it.
 */
package cn.telvebex.util;

import java.lang.ref.WeakReference;

/**
 * 弱引用异步任务：构造时传入的对象只被弱引用持有。doInBackgroundImpl 抛出的异常被保存下来，
 * 在主线程中交给 onException；否则结果交给 onPostExecute(Object[], Result)。
 * 任务已取消或任何一个弱引用对象已被回收时，主线程回调都不再执行。
 */
public abstract class AsyncWeakTask<Params, Progress, Result> extends OptionalExecutorTask<Params, Progress, Result> {

    private final WeakReference<?>[] mRefs;
    /**
     * Volatile because it is written on the worker thread and read on the main thread.
     */
    private volatile Exception mException = null;

    public AsyncWeakTask(Object... objs) {
        mRefs = new WeakReference<?>[objs.length];
        for (int i = 0; i < objs.length; i++) {
            mRefs[i] = new WeakReference<Object>(objs[i]);
        }
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackgroundImpl(Params... params) throws Exception;

    protected void onPreExecute(Object[] objs) {
    }

    protected void onPostExecute(Object[] objs, Result result) {
    }

    protected void onException(Object[] objs, Exception e) {
    }

    @Override
    protected final void onPreExecute() {
        Object[] objs = getObjects();
        if (objs != null && !isCancelled()) {
            onPreExecute(objs);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final Result doInBackground(Params... params) {
        try {
            return doInBackgroundImpl(params);
        } catch (Exception e) {
            mException = e;
            // When an exception is caught the result is null. onPostExecute checks mException
            // first, so a null result with no exception is treated as success.
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        Object[] objs = getObjects();
        if (objs == null || isCancelled()) {
            return;
        }
        if (mException != null) {
            onException(objs, mException);
        } else {
            onPostExecute(objs, result);
        }
    }

    /**
     * 返回弱引用的对象；任何一个已被回收时返回 null。
     */
    private Object[] getObjects() {
        // With no objects the array is empty and never null, so the callbacks then depend only on
        // cancellation.
        Object[] objs = new Object[mRefs.length];
        for (int i = 0; i < mRefs.length; i++) {
            objs[i] = mRefs[i].get();
            if (objs[i] == null) {
                return null;
            }
        }
        return objs;
    }
}
