/*
 * Shows a looping load animation until the subclass's loader first succeeds, then swaps in the
 * view built by onCreateResult. Later results and failures from the same loader go to
 * onUpdateResult and onUpdateFailed instead, and isCreateResult is what tells a first delivery
 * from a later one. If the first load fails, the animation is replaced by a retry icon and message
 * that calls refresh() on click. Subclasses supply the loader through onCreateLoader and the
 * result view through onCreateResult.
 */
package cn.midevo.gamevideo.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.ui.BaseLoaderCallbacks;
import cn.telvebex.ui.BaseTaskLoader;
import cn.telvebex.ui.LoaderResult;
import cn.telvebex.util.LogManager;
import cn.midevo.gamevideo.R;

/**
 * 功能描述：Loader的基类。
 */
public abstract class LoaderFragment<D> extends BaseFragment {

    // 动画。
    private AnimationDrawable mAnim = null;
    // 是否已创建结果。
    private boolean isCreateResult = false;

    /**
     * Final, so every subclass gets this same loading-then-result flow; the returned wrap stays
     * the root and only its children change.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reset on each new view, so the first delivery to this hierarchy builds the result view
        // again instead of going to onUpdateResult with nothing shown.
        isCreateResult = false;
        final LinearLayout wrap = new LinearLayout(getActivity());
        wrap.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrap.setGravity(Gravity.CENTER);
        wrap.setBackgroundResource(R.color.generic_bg);

        final LinearLayout llTotal = new LinearLayout(getActivity());
        llTotal.setGravity(Gravity.CENTER_HORIZONTAL);
        llTotal.setOrientation(LinearLayout.VERTICAL);
        wrap.addView(llTotal, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // ImageView
        ImageView img = new ImageView(getActivity());
        img.setBackgroundResource(R.anim.baseload_loading);
        // The cast needs baseload_loading to be a frame animation resource.
        mAnim = (AnimationDrawable) img.getBackground();

        // 动画，每个页面启动的时候开始播放。
        img.post(new Runnable() {

            @Override
            public void run() {
                // Posted to the view, so the animation starts on a later pass of the main thread,
                // after the view has been added.
                mAnim.start();
            }

        });
        llTotal.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The callbacks route each load outcome either to the first-time view building below or to
        // the update hooks. Under LoaderManager rules, if a loader with this id already exists it
        // is reused and onCreateLoader is not called again.
        getLoaderManager().initLoader(7448738, null, new BaseLoaderCallbacks<D>() {

            @Override
            public Loader<LoaderResult<D>> onCreateLoader(int id, Bundle args) {
                return LoaderFragment.this.onCreateLoader();
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<D>> loader, D data, boolean isRefresh) {
                // After the first success, every later result, refreshed or not, goes to the
                // subclass hook.
                if (isCreateResult) {
                    LoaderFragment.this.onUpdateResult((BaseTaskLoader<D>) loader, data, isRefresh);
                } else {
                    isCreateResult = true;
                    // 首次加载成功时才执行到下面的代码。
                    if (mAnim != null) {
                        mAnim.stop();
                    }
                    // The spinner container is dropped and the subclass view fills wrap from the
                    // top, full size.
                    wrap.removeAllViews();
                    wrap.setGravity(Gravity.TOP);
                    View view = LoaderFragment.this.onCreateResult((BaseTaskLoader<D>) loader, data);
                    wrap.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<D>> loader, Exception e, boolean isRefresh) {
                // Failures after the first success go to the subclass; only a first failure
                // replaces the spinner with the retry row.
                if (isCreateResult) {
                    LoaderFragment.this.onUpdateFailed((BaseTaskLoader<D>) loader, e, isRefresh);
                } else {
                    LogManager.logE(LoaderFragment.class, "do background load failed.", e);
                    if (mAnim != null) {
                        mAnim.stop();
                    }

                    // 加载失败。
                    llTotal.removeAllViews();
                    // The column that held the spinner becomes one horizontal row: icon, then
                    // message.
                    llTotal.setGravity(Gravity.CENTER_VERTICAL);
                    llTotal.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView image = new ImageView(getActivity());
                    image.setBackgroundResource(R.drawable.search_refresh);
                    // The icon is square, with both sides set to baseload_loading_error_height.
                    llTotal.addView(image, new ViewGroup.LayoutParams(getActivity().getResources().getDimensionPixelSize(R.dimen.baseload_loading_error_height), getActivity().getResources().getDimensionPixelSize(R.dimen.baseload_loading_error_height)));
                    // 点击后重新加载
                    llTotal.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The whole row is the click target, not just the icon.
                            refresh();
                        }

                    });

                    TextView tvError = new TextView(getActivity());
                    int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.baseload_loading_error_margin);
                    tvError.setPadding(margin, 0, margin, 0);
                    tvError.setText(R.string.baseload_load_failed);
                    ColorStateList colors = getActivity().getResources().getColorStateList(R.color.search_change_text_color);
                    tvError.setTextColor(colors);
                    // The size is read as a pixel dimension, so it is applied in px to avoid
                    // scaling it twice.
                    tvError.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.baseload_loading_textSize));
                    llTotal.addView(tvError, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

        });

        return wrap;
    }

    /**
     * 初始化 Loader 如果初始化失败的话，就无法在使用的过程中看到该数据
     */
    protected abstract BaseTaskLoader<D> onCreateLoader();

    /**
     * Empty by default; it runs only after onCreateResult has built the view.
     */
    protected void onUpdateResult(BaseTaskLoader<D> loader, D data, boolean isRefresh) {

    }

    /**
     * 创建控件
     */
    protected abstract View onCreateResult(BaseTaskLoader<D> loader, D data);

    /**
     * Empty by default; like onUpdateResult, it is reached only after a first success.
     */
    protected void onUpdateFailed(BaseTaskLoader<D> loader, Exception e, boolean isRefresh) {
    }

}
