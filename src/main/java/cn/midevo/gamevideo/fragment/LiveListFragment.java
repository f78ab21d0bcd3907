/*
 * Builds a pull-to-refresh list from the loaded DataHolder items and opens the tapped item's
 * VideoPlayer action. An OnPullListener keeps the header's arrow, spinner and text in step with
 * the pull, tracked in currentStatus, and a completed pull calls forceRefresh on the loader.
 * Refreshed data returns through onUpdateResult, and a failed refresh through onUpdateFailed; each
 * ends the refresh state. Those two hooks use mPullListView and mLvAdapter, so they need
 * onCreateResult to have run first, which the base class ensures by calling them only after the
 * result view exists.
 */
package cn.midevo.gamevideo.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telvebex.ui.BaseTaskLoader;
import cn.telvebex.ui.ToastManager;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.telvebex.ui.pulltorefresh.OnPullListener;
import cn.telvebex.ui.pulltorefresh.PullListView;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.loader.LiveListLoader;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import java.util.List;

/**
 * 功能描述：直播列表
 */
public class LiveListFragment extends LoaderFragment<List<DataHolder>> {

    /**
     * 初始：下拉刷新
     */
    public static final int STATUS_PULL_TO_REFRESH = 0;
    /**
     * 拉到的距离超过了起始的高度，释放刷新
     */
    public static final int STATUS_RELEASE_TO_REFRESH = 1;
    /**
     * 正在刷新
     */
    public static final int STATUS_REFRESHING = 2;
    /**
     * 刷新完成
     */
    public static final int STATUS_REFRESH_FINISHED = 3;

    /**
     * Set in onCreateResult; the update hooks call setRefreshing(false) on it to close the header
     * after a refresh ends.
     */
    private PullListView mPullListView;

    private ProgressBar mProgressBar;
    private ImageView mArrow;
    private TextView mDescription;
    /**
     * Written by the pull callbacks and the update hooks, but read only by rotateArrow to pick the
     * turn direction.
     */
    private int currentStatus = STATUS_REFRESH_FINISHED;

    /**
     * ListView的adapter。
     */
    private GenericAdapter mLvAdapter = null;

    /**
     * Turns the arrow about its own centre in 100 ms. While pulling it goes from 180 to 360
     * degrees, back to its resting angle; once release is armed it goes from 0 to 180 degrees,
     * flipping over. Any other status gives 0 to 0, so the arrow does not move.
     */
    private void rotateArrow() {
        // 指定中心
        float pivotX = mArrow.getWidth() / 2f;
        float pivotY = mArrow.getHeight() / 2f;
        float fromDegrees = 0;
        float toDegrees = 0;
        if (currentStatus == STATUS_PULL_TO_REFRESH) {
            fromDegrees = 180;
            toDegrees = 360;
        } else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
            fromDegrees = 0;
            toDegrees = 180;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        // Without fill-after the arrow would snap back to 0 degrees as soon as the 100 ms ended,
        // losing the flipped state.
        animation.setFillAfter(true);
        mArrow.startAnimation(animation);
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        // Inflated with no parent, so the root gets its layout params explicitly before being
        // returned.
        LinearLayout llTotal = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.live_list,null);
        mPullListView = (PullListView) llTotal.findViewById(R.id.plvLiveList);

        // 配置下拉刷新界面
        LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pull_to_refresh, null, true);
        mProgressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
        mArrow = (ImageView) header.findViewById(R.id.arrow);
        mDescription = (TextView) header.findViewById(R.id.description);
        // The header sits inside the list, so it needs AbsListView params; its height is fixed by
        // the pull_list_view_height dimension.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.pull_list_view_height)));
        mPullListView.addPullView(header);

        // 设置下拉监听
        mPullListView.setOnPullListener(new OnPullListener() {

            @Override
            public void onScroll(View view, float progress, boolean isPullUp) {

            }

            // 刷新中
            @Override
            public void onRefreshing(View view) {
                currentStatus = STATUS_REFRESHING;
                mDescription.setText(getResources().getString(R.string.refreshing));
                mProgressBar.setVisibility(View.VISIBLE);
                // Clearing is needed because fill-after leaves the arrow held at its last rotated
                // angle.
                mArrow.clearAnimation();
                mArrow.setVisibility(View.GONE);
                // Uses the loader passed to onCreateResult; the new data comes back through
                // onUpdateResult with isRefresh true, or onUpdateFailed on error.
                loader.forceRefresh();
            }

            // 释放刷新状态
            @Override
            public void onReady(View view) {
                currentStatus = STATUS_RELEASE_TO_REFRESH;
                mDescription.setText(getResources().getString(R.string.release_to_refresh));
                mArrow.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                rotateArrow();
            }

            // 取消下拉
            @Override
            public void onCanceled(View view) {

            }

            // 开始下拉
            @Override
            public void onBeginPull(View view, boolean isPullUp) {
                currentStatus = STATUS_PULL_TO_REFRESH;
                mDescription.setText(getResources().getString(R.string.pull_to_refresh));
                mArrow.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                rotateArrow();
            }
        });

        // 设置adapter
        mLvAdapter = new GenericAdapter(getActivity());
        // The first load's data fills the adapter here; later refreshes replace it in
        // onUpdateResult.
        mLvAdapter.addDataHolders(data);
        mPullListView.setAdapter(mLvAdapter);
        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before the lookup, so position 1 reads
                // holder 0, matching the pull view added ahead of the data rows.
                DataHolder holder = mLvAdapter.queryDataHolder(position - 1);

                // Every holder in this list is expected to carry a VideoPlayer; its action decides
                // which fragment opens.
                VideoPlayer video = (VideoPlayer) holder.getData();
                startFragment(video.getAction(),null);
            }
        });

        llTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return llTotal;
    }

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // The loader gets the usable width, which is the screen width minus live_list_space.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - getActivity().getResources().getDimensionPixelSize(R.dimen.live_list_space);
        return new LiveListLoader(getActivity(), width);
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);

        if (isRefresh) {
            currentStatus = STATUS_REFRESH_FINISHED;
            mPullListView.setRefreshing(false);
            mLvAdapter.setDataHolders(data);
        }
    }

    @Override
    protected void onUpdateFailed(BaseTaskLoader<List<DataHolder>> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);

        if (isRefresh) {
            currentStatus = STATUS_REFRESH_FINISHED;
            mPullListView.setRefreshing(false);
            ToastManager.showLong(getActivity(),R.string.pull_refresh_failed);
        }
    }

}
