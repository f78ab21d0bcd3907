/*
 * Shows the recommendation list from RecommendLoader in a pull-to-refresh list and keeps a pull
 * header in step with the gesture. onCreateResult builds the list once the first load delivers
 * data. The pull listener then moves currentStatus through pull, release and refreshing, swapping
 * the arrow, progress bar and hint text as it goes. Releasing calls forceRefresh on the loader,
 * and the outcome comes back through onUpdateResult or onUpdateFailed, which stop the spinner and
 * set the status to finished. The header views are created in onCreateResult, so the pull
 * callbacks and rotateArrow rely on it having run first.
 */
package cn.midevo.gamevideo.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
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
import cn.midevo.gamevideo.loader.RecommendLoader;

import java.util.List;

public class RecommendFragment extends LoaderFragment<List<DataHolder>> {
    
    /**
     * Header states kept in currentStatus. Only pull and release choose a rotation in rotateArrow.
     */
    public static final int STATUS_PULL_TO_REFRESH = 0;
    public static final int STATUS_RELEASE_TO_REFRESH = 1;
    public static final int STATUS_REFRESHING = 2;
    public static final int STATUS_REFRESH_FINISHED = 3;
    
    private PullListView mPullListView;
    
    //下拉刷新控件
    private ProgressBar mProgressBar;
    private ImageView mArrow;
    private TextView mDescription;
    /**
     * Starts as finished, and every completed or failed refresh sets it back here.
     */
    private int currentStatus = STATUS_REFRESH_FINISHED;
    
    private GenericAdapter mLvAdapter = null;
    
    /**
     * Turns the arrow about its centre. Pull runs 180 to 360 degrees and release runs 0 to 180, so
     * moving between the two flips the arrow. Any other status gives a 0 to 0 animation.
     * Fill-after keeps the end angle once the 100 ms run ends.
     */
    private void rotateArrow() { 
        float pivotX = mArrow.getWidth() / 2f; 
        float pivotY = mArrow.getHeight() / 2f;  
        float fromDegrees = 0f; 
        float toDegrees = 0f; 
        if (currentStatus == STATUS_PULL_TO_REFRESH) { 
            fromDegrees = 180f;  
            toDegrees = 360f; 
        } else if (currentStatus == STATUS_RELEASE_TO_REFRESH) { 
            fromDegrees = 0f; 
            toDegrees = 180f;  
        } 
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY); 
        animation.setDuration(100); 
        animation.setFillAfter(true); 
        mArrow.startAnimation(animation); 
    }
    
    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // The full display width goes to the loader, along with this fragment.
        int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        return new RecommendLoader(getActivity(), windowWidth, this);
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        
        LinearLayout lvTotal = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.recommend_pull_total, null);
        
        mPullListView = (PullListView) lvTotal.findViewById(R.id.plvRecommend);
        LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pull_to_refresh, null, true);
        mProgressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
        mArrow = (ImageView) header.findViewById(R.id.arrow);
        mDescription = (TextView) header.findViewById(R.id.description);
        // The header sits inside a list, so it needs AbsListView layout params: it fills the
        // width, and its height comes from a dimension resource.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.pull_list_view_height)));
        mPullListView.addPullView(header);
        mPullListView.setOnPullListener(new OnPullListener() {
            @Override
            public void onScroll(View headerView, float progress, boolean isPullUp) {
                 
                
            }

            @Override
            public void onRefreshing(View headerView) {
                // The rotated fill is cleared before the arrow is hidden. forceRefresh starts the
                // reload, whose result arrives in onUpdateResult with isRefresh true.
                currentStatus = STATUS_REFRESHING; 
                mDescription.setText(getResources().getString(R.string.refreshing)); 
                mProgressBar.setVisibility(View.VISIBLE); 
                mArrow.clearAnimation(); 
                mArrow.setVisibility(View.GONE); 
                loader.forceRefresh();
            }

            @Override
            public void onReady(View headerView) {
                // Called once the pull is far enough to trigger a refresh. The arrow is shown and
                // flipped to the release direction.
                currentStatus = STATUS_RELEASE_TO_REFRESH; 
                mDescription.setText(getResources().getString(R.string.release_to_refresh)); 
                mArrow.setVisibility(View.VISIBLE); 
                mProgressBar.setVisibility(View.GONE); 
                rotateArrow();
            }

            @Override
            public void onCanceled(View headerView) {
                
            }

            @Override
            public void onBeginPull(View headerView, boolean isPullUp) {
                currentStatus = STATUS_PULL_TO_REFRESH; 
                mDescription.setText(getResources().getString(R.string.pull_to_refresh)); 
                mArrow.setVisibility(View.VISIBLE); 
                mProgressBar.setVisibility(View.GONE); 
                rotateArrow();
            }
            
        });
        // Kept in a field so refreshes can replace its holders in place.
        mLvAdapter = new GenericAdapter(getActivity());
        mLvAdapter.setDataHolders(data); 
        mPullListView.setAdapter(mLvAdapter);
        lvTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return lvTotal;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader,
            List<DataHolder> data, boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        // Only refresh results touch the header. The spinner is stopped before the new holders are
        // handed over.
        if (isRefresh) {
            currentStatus = STATUS_REFRESH_FINISHED;
            mPullListView.setRefreshing(false);
            mLvAdapter.setDataHolders(data);
        }
    }

    @Override
    protected void onUpdateFailed(BaseTaskLoader<List<DataHolder>> loader,
            Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // A failed refresh still stops the spinner and resets the status, so the user can pull
        // again. The old rows stay on screen.
        if (isRefresh) {
            currentStatus = STATUS_REFRESH_FINISHED;
            mPullListView.setRefreshing(false);
            ToastManager.showLong(getActivity(), R.string.pull_refresh_failed);
        }
    }
}
