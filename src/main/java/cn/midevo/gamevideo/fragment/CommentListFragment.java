/*
 * Shows a paged list of comments for the id of the Action argument, with pull-to-refresh at the
 * top and a loading footer at the bottom. The pull header's arrow, progress bar and text are
 * driven by OnPullListener callbacks that set currentStatus, and rotateArrow reads that status to
 * choose its turn. onRefreshing forces the loader to refresh, and page loads start from scrolling
 * as in the category grid. Results and failures come back through onUpdateResult and
 * onUpdateFailed, split by isPullToRefresh: a refresh result ends the header's refreshing state,
 * while a page result updates the footer. onRefresh reloads through refresh().
 */
package cn.midevo.gamevideo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telvebex.ui.BaseTaskLoader;
import cn.telvebex.ui.BaseTaskPageLoader;
import cn.telvebex.ui.ToastManager;
import cn.telvebex.ui.adapterview.BasePageLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.telvebex.ui.pulltorefresh.OnPullListener;
import cn.telvebex.ui.pulltorefresh.PullListView;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.loader.CommentListLoader;
import cn.midevo.gamevideo.manager.entity.Action;

import java.util.List;

public class CommentListFragment extends LoaderFragment<List<DataHolder>>{
	 /**
	  * Of these four states, only PULL_TO_REFRESH and RELEASE_TO_REFRESH give the arrow a real
	  * rotation; the other two leave it at 0 to 0 degrees.
	  */
	 public static final int STATUS_PULL_TO_REFRESH = 0;
	    
	    public static final int STATUS_RELEASE_TO_REFRESH = 1;
	    
	    public static final int STATUS_REFRESHING = 2;
	    
	    public static final int STATUS_REFRESH_FINISHED = 3;
	    
	    private GenericAdapter mLvAdapter = null;
	    private PullListView mPullListView = null;
	    /**
	     * Starts as finished, so the header shows no refresh in progress until the user pulls.
	     */
	    private int currentStatus = STATUS_REFRESH_FINISHED;
	    private ProgressBar mProgressBar;
	    
	    private ImageView mArrow;
	    
	    private TextView mDescription;
	    private LinearLayout loading;
		private LinearLayout llLoadingFailed;
		private LinearLayout llPreLoading;

	    @Override
	    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
	    	Action action = (Action) getSerializable();
	        // The argument must be an Action; only its id reaches the loader.
	        return new CommentListLoader(getActivity(),10,action.getId());
	    }

	    @Override
	    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
	        LinearLayout llTotal = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.comment_list, null);
	        mPullListView = (PullListView) llTotal.findViewById(R.id.lvVideoDetailLiveComment);
	        LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pull_to_refresh, null, true);
			mProgressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
			mArrow = (ImageView) header.findViewById(R.id.arrow);
			mDescription = (TextView) header.findViewById(R.id.description);
			header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.pull_list_view_height)));
			mPullListView.addPullView(header);
			mPullListView.setOffsetRatio(1.2f);
			mPullListView.setOnPullListener(new OnPullListener() {
				@Override
				public void onScroll(View pullView, float progress, boolean isPullUp) {
				}

				@Override
				public void onRefreshing(View pullView) {
					// The arrow's animation is cleared before it is hidden, so a rotated arrow
					// does not linger; the progress bar takes its place while the loader
					// refreshes.
					currentStatus=STATUS_REFRESHING;
                	mDescription.setText(getResources().getString(R.string.refreshing));
					mProgressBar.setVisibility(View.VISIBLE);
					mArrow.clearAnimation();
					mArrow.setVisibility(View.GONE);
	        		loader.forceRefresh();
				}

				@Override
				public void onReady(View pullView) {
					// The status is set before rotateArrow because the rotation is chosen from
					// currentStatus.
					currentStatus=STATUS_RELEASE_TO_REFRESH;
	            	mDescription.setText(getResources().getString(R.string.release_to_refresh));
	                mArrow.setVisibility(View.VISIBLE);
	                mProgressBar.setVisibility(View.GONE);
	            	rotateArrow();
				}

				@Override
				public void onCanceled(View pullView) {
				}

				@Override
				public void onBeginPull(View pullView, boolean isPullUp) {
					// Starting a pull resets the status to PULL_TO_REFRESH, so the arrow turns
					// back from 180 to 360 degrees.
					currentStatus=STATUS_PULL_TO_REFRESH;
	            	mDescription.setText(getResources().getString(R.string.pull_to_refresh));
	                mArrow.setVisibility(View.VISIBLE);
	                mProgressBar.setVisibility(View.GONE);
	            	rotateArrow();
				}
			});
	        mLvAdapter = new GenericAdapter(getActivity());
	        // Like the category grid, the adapter always gets the loader's full list, so a later
	        // update replaces it.
	        mLvAdapter.setDataHolders(data);
	        
	        //设置适配器前临时添加一个footer，设置后再移除
			View temView = new View(getActivity());
			mPullListView.addFooterView(temView);
	        mPullListView.setAdapter(mLvAdapter);
	        mPullListView.removeFooterView(temView);
	        loading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
			llPreLoading = (LinearLayout) loading.findViewById(R.id.llPreLoading);
			llLoadingFailed = (LinearLayout)loading.findViewById(R.id.llLoadingFailed);
			loading.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
							.getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
			// The footer is attached only while more pages remain; unlike CategoryDetailsFragment,
			// no flag is kept here, and the footer count is checked later instead.
			if(!((BasePageLoader) loader).isLoadedAll()){
				mPullListView.addFooterView(loading, null, false);// 第三个参数false，不可选择
			    loading.setVisibility(View.VISIBLE);
			    llPreLoading.setVisibility(View.VISIBLE);
			    llLoadingFailed.setVisibility(View.GONE);
			}
			BaseTaskPageLoader.bindPageLoading(mPullListView, new BaseTaskPageLoader.OnPageLoading(){

				@Override
				public void onPageLoading(AdapterView<? extends Adapter> adapterView) {
					CommentListLoader lvLoader = (CommentListLoader)loader;
					// No new page while one is loading, after the last page, or after a page
					// error; the error case waits for the retry tap in onUpdateFailed.
					if(!lvLoader.isLoading()&&!lvLoader.isLoadedAll() && !lvLoader.isPageException()){
						lvLoader.forcePageLoad();
					}
				}
				
			});
	        llTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	        return llTotal;
	    }
	    
	    /**
	     * 旋转箭头
	     */
	    private void rotateArrow() {
	        // The pivot is the arrow's centre; before the arrow has been laid out its size is 0,
	        // so the pivot falls at its top-left corner.
	        float pivotX = mArrow.getWidth() / 2f;
	        float pivotY = mArrow.getHeight() / 2f;
	        float fromDegrees = 0f;
	        float toDegrees = 0f;
	        // Example: onReady sets RELEASE_TO_REFRESH and turns the arrow 0 to 180 degrees;
	        // onBeginPull sets PULL_TO_REFRESH and turns it 180 to 360. With fillAfter, the arrow
	        // stays at its final angle after the 100 ms animation.
	        switch (currentStatus) {
	        case STATUS_PULL_TO_REFRESH:
	            fromDegrees = 180f;
	            toDegrees = 360f;
	            break;
	        case STATUS_RELEASE_TO_REFRESH:
	            fromDegrees = 0f;
	            toDegrees = 180f;
	            break;
	        }
	        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
	        animation.setDuration(100);
	        animation.setFillAfter(true);
	        mArrow.startAnimation(animation);
	    }
	    

	    @Override
	    protected void onUpdateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean isPullToRefresh) {
	        super.onUpdateResult(loader, data, isPullToRefresh);
	        // A refresh result closes the header and replaces the list data; the footer is left as
	        // it was.
	        if (isPullToRefresh) {
	        	currentStatus=STATUS_REFRESH_FINISHED;
				mPullListView.setRefreshing(false);
				mLvAdapter.setDataHolders(data);
			} else {
				mLvAdapter.setDataHolders(data);
				if(((BasePageLoader) loader).isLoadedAll()){
					mPullListView.removeFooterView(loading);
				}else{
					// Any footer counts here, not only the loading row; with none attached, the
					// loading row is added again.
					if(mPullListView.getFooterViewsCount() != 0){
						loading.setVisibility(View.VISIBLE);
						llPreLoading.setVisibility(View.VISIBLE);
						llLoadingFailed.setVisibility(View.GONE);
					}else{
						mPullListView.addFooterView(loading, null, false);
					}
				}
			}
	    }

	    @Override
	    protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader,Exception e, boolean isPullToRefresh) {
	        super.onUpdateFailed(loader, e, isPullToRefresh);
	        // A failed refresh closes the header and shows a toast, and the list keeps its
	        // previous data.
	        if (isPullToRefresh) {
	        	currentStatus=STATUS_REFRESH_FINISHED;
				mPullListView.setRefreshing(false);
				ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
			} else {
				// A failed page load switches the footer to the failed row, and tapping its text
				// forces that page load again.
				loading.setVisibility(View.VISIBLE);
	        	llPreLoading.setVisibility(View.GONE);
	        	llLoadingFailed.setVisibility(View.VISIBLE);
	        	TextView textView = (TextView)llLoadingFailed.findViewById(R.id.tvLoadingFailed);
	        	textView.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				((CommentListLoader)loader).forcePageLoad();
	    			}
	    		});
		}
	    }

	    @Override
	    protected void onRefresh(String refreshType, Bundle bundle) {
	        super.onRefresh(refreshType, bundle);
	        // Every refresh that reaches this fragment reloads it after the base handling; the
	        // only refresh type it declares is "CommentList".
	        refresh();
	    }

	    @Override
	    protected String[] getRefreshTypes() {
	        return new String[] { "CommentList" };
	    }

}
