/*
 * Wraps a private AsyncTask subclass so a task can run on any executor. The public methods
 * delegate to that inner task, which runs on the executor chosen at construction. Each inner
 * callback forwards to the matching overridable method here, so subclasses see the usual AsyncTask
 * order: pre-execute, background, progress, then post-execute or cancelled.
 */
package cn.telvebex.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * 与 AsyncTask 用法相同的异步任务，执行器可选（默认 AsyncTask.THREAD_POOL_EXECUTOR）。
 * AsyncTask.execute 是 final 的，所以这里不继承 AsyncTask，而是包装一个 AsyncTask 并把回调转给本类。
 */
public abstract class OptionalExecutorTask<Params, Progress, Result> {

    private final Executor mExecutor;
    /**
     * There is one inner task per wrapper, so a wrapper can run at most once, like an AsyncTask.
     */
    private final InnerTask mTask = new InnerTask();

    public OptionalExecutorTask() {
        this(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public OptionalExecutorTask(Executor executor) {
        mExecutor = executor;
    }

    /**
     * 在构造时给定的执行器上执行。与 AsyncTask 一样，每个任务只能执行一次。
     */
    @SuppressWarnings("unchecked")
    public final void execute(Params... params) {
        // A second call fails the same way AsyncTask.executeOnExecutor does on a task that has
        // already run.
        mTask.executeOnExecutor(mExecutor, params);
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return mTask.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mTask.isCancelled();
    }

    /**
     * 在后台线程中调用，onProgressUpdate 随后在主线程中执行。
     */
    @SuppressWarnings("unchecked")
    protected final void publishProgress(Progress... values) {
        // AsyncTask.publishProgress is protected, so only the inner subclass can call it. publish
        // exposes it to this class.
        mTask.publish(values);
    }

    protected void onPreExecute() {
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    private class InnerTask extends AsyncTask<Params, Progress, Result> {

        @SuppressWarnings("unchecked")
        void publish(Progress... values) {
            publishProgress(values);
        }

        @Override
        protected void onPreExecute() {
            OptionalExecutorTask.this.onPreExecute();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Result doInBackground(Params... params) {
            return OptionalExecutorTask.this.doInBackground(params);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onProgressUpdate(Progress... values) {
            OptionalExecutorTask.this.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Result result) {
            OptionalExecutorTask.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // AsyncTask calls this instead of onPostExecute once a cancel has taken effect.
            OptionalExecutorTask.this.onCancelled();
        }
    }
}
