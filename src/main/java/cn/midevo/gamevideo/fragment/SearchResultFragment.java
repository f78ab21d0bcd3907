/*
 * Lists search results for the keyword carried by the Action, loaded page by page through
 * SearchResultLoader. onCreateResult shows either a no-result text or the list. While more pages
 * remain, a loading footer stays attached, and scrolling near the end asks the loader for the next
 * page. Each page result swaps the adapter's holders and adds or removes the footer; a failed page
 * switches the footer to a retry view. isFoot tracks whether the footer is attached, so it is
 * never added twice.
 */
package cn.midevo.gamevideo.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvebex.ui.BaseTaskLoader;
import cn.telvebex.ui.BaseTaskPageLoader;
import cn.telvebex.ui.adapterview.BasePageLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.loader.SearchResultLoader;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import java.util.List;

public class SearchResultFragment extends LoaderFragment<List<DataHolder>> {
    
    private ListView mListView;
    private GenericAdapter mLvAdapter;
    
    //lazyloading
    private LinearLayout loading;
    private LinearLayout llPreLoading,llLoadingFailed;
    /**
     * True while the loading footer is attached to the list.
     */
    private boolean isFoot = false;

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        Action action = (Action) getSerializable();
        // The keyword comes from the Action passed in as this fragment's serializable argument.
        return new SearchResultLoader(getActivity(), 10, action.getSearchKeyword());
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader,
            List<DataHolder> data) {
        
        RelativeLayout rlTotal = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_result, null);
        TextView tv = (TextView) rlTotal.findViewById(R.id.tvSearchNoResult);
        mListView = (ListView) rlTotal.findViewById(R.id.lvSearchResult);
        // An empty first result shows only the no-result text.
        if (data.size() > 0) {
            tv.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        mLvAdapter = new GenericAdapter(getActivity());
        mLvAdapter.setDataHolders(data); 
        
        View temView=new View(getActivity());
        // On older Android versions, ListView only wraps its adapter for footers if a footer
        // exists when setAdapter is called. Adding this throwaway view before setAdapter and
        // removing it afterwards lets the loading footer be added later in onUpdateResult.
        mListView.addFooterView(temView);
        
        mListView.setAdapter(mLvAdapter);
        
        mListView.removeFooterView(temView);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
               // The loading footer is added as not selectable, so clicks only reach data rows,
               // and each row's data is a VideoPlayer whose action opens the player.
               VideoPlayer videoPlayer = (VideoPlayer) mLvAdapter.queryDataHolder(position).getData();
               startFragment(videoPlayer.getAction(), null);
            }
        });
        
        
      //lazyloading
        loading=(LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        llPreLoading=(LinearLayout)loading.findViewById(R.id.llPreLoading);
        llLoadingFailed=(LinearLayout)loading.findViewById(R.id.llLoadingFailed);
        loading.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        // The footer is attached only when the first load left pages unfetched.
        if(!((BasePageLoader)loader).isLoadedAll()){
            mListView.addFooterView(loading, null, false);
            loading.setVisibility(View.VISIBLE);
            llPreLoading.setVisibility(View.VISIBLE);
            llLoadingFailed.setVisibility(View.GONE);
            isFoot=true;
        }

        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends Adapter> adapterView) {
                SearchResultLoader lvLoader = (SearchResultLoader) loader;
                // A page is requested only when no load is running, pages remain and no page error
                // is pending. After a failure, scrolling alone won't retry; the footer's tap does.
                if(!lvLoader.isLoading()&&!lvLoader.isLoadedAll()&&!lvLoader.isPageException())lvLoader.forcePageLoad();
            }

        });
        
        rlTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rlTotal;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader,
            List<DataHolder> data, boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        // The loader's data replaces the adapter's holders on each update.
        mLvAdapter.setDataHolders(data);
        // Once everything is loaded the footer is removed. Otherwise it is reset to the loading
        // state, or attached if it had been removed.
        if(((BasePageLoader)loader).isLoadedAll()){
            mListView.removeFooterView(loading);
            isFoot=false;
        }else{
            if(isFoot){
                loading.setVisibility(View.VISIBLE);
                llPreLoading.setVisibility(View.VISIBLE);
                llLoadingFailed.setVisibility(View.GONE);
            }else{
                mListView.addFooterView(loading, null, false);
                isFoot=true;
            }

        }
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader,
            Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // Only page loads change the footer. The failure view replaces the loading one, and
        // tapping its text calls forcePageLoad directly, bypassing the guard in onPageLoading.
        if (!isRefresh) {
            loading.setVisibility(View.VISIBLE);
            llPreLoading.setVisibility(View.GONE);
            llLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView=(TextView)llLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SearchResultLoader) loader).forcePageLoad();
                }
            });
        }
    }
}
