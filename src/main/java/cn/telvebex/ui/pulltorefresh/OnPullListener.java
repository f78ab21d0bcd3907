package cn.telvebex.ui.pulltorefresh;

import android.view.View;

/**
 * 这个监听器主要告诉外部，现在处于什么状态，比如OnReady方法的调用内部就告诉外部开启计时（这个由外部决定怎么做）
 */
public interface OnPullListener {

    /**
     * 即将刷新
     */
    public void onReady(View view);

    /**
     * 开始拉动
     */
    public void onBeginPull(View view, boolean isPullUp);

    /**
     * 正在刷新
     */
    public void onRefreshing(View view);

    /**
     * 拉动进度
     *
     * @param view     容器外层view
     * @param progress 进度
     * @param isPullUp 是否是上拉刷新
     */
    public void onScroll(View view, float progress, boolean isPullUp);

    /**
     * 用户中断拉动
     */
    public void onCanceled(View view);

}
