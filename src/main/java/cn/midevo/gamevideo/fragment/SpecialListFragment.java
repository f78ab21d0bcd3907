/*
 * Shows one topic's videos as a paged list that loads more as the user scrolls. The Action handed
 * to the fragment names the list to load. The loader's first result builds the ListView, and each
 * later result replaces the adapter's holders in onUpdateResult. A single footer, tracked by
 * isFoot, shows a loading row while pages remain and switches to a retry row when a page load
 * fails. The update callbacks use views that onCreateResult creates.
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
import android.widget.TextView;

import cn.telvebex.ui.BaseTaskLoader;
import cn.telvebex.ui.BaseTaskPageLoader;
import cn.telvebex.ui.adapterview.BasePageLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.loader.SpecialListLoader;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import java.util.List;

/**
 * 专题Fragment 内容Fragment (ListView)
 */
public class SpecialListFragment extends LoaderFragment<List<DataHolder>> {

    /**
     * Footer container that holds both the loading row and the failure row.
     */
    private LinearLayout loading;
    private GenericAdapter mLvAdapter;
    //标志是否有脚布局
    private boolean isFoot = false;
    //lazy load
    private LinearLayout llPreLoading;
    /**
     * Failure row inside the footer; tapping its text retries the page load.
     */
    private LinearLayout llLoadingFailed;
    private ListView mListView;

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // The fragment's serialized argument must be an Action, whose from-type and id select the
        // list the loader fetches.
        Action action = (Action) getSerializable();
        return new SpecialListLoader(getActivity(), 10, action.getFromType(), action.getId());
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        LinearLayout llTotal = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.special_list, null);
        mListView = (ListView) llTotal.findViewById(R.id.lvSpecialItem);
        mLvAdapter = new GenericAdapter(getActivity());
        mLvAdapter.setDataHolders(data);
        // A throwaway footer is added before setAdapter and removed after it, so the ListView
        // wraps the adapter for footers. On older Android releases, adding the loading footer
        // after setAdapter would otherwise fail.
        View temView = new View(getActivity());
        mListView.addFooterView(temView);
        mListView.setAdapter(mLvAdapter);
        mListView.removeFooterView(temView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added as not selectable, so clicks reach only data rows and
                // position indexes the adapter directly; every holder must carry a VideoPlayer.
                VideoPlayer video = (VideoPlayer) mLvAdapter.queryDataHolder(position).getData();
                startFragment(video.getAction(), null);
            }
        });

        //初始化lazyloading_footView
        loading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        llPreLoading = (LinearLayout) loading.findViewById(R.id.llPreLoading);
        llLoadingFailed = (LinearLayout) loading.findViewById(R.id.llLoadingFailed);
        // AbsListView.LayoutParams are needed because the footer is a direct child of the
        // ListView; its height comes from a dimension resource.
        loading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        //未加载完时添加加载中的脚布局
        if (!((BasePageLoader)loader).isLoadedAll()) {
            // Passing false makes the footer unselectable, which keeps taps on it out of
            // onItemClick.
            mListView.addFooterView(loading, null, false);
            loading.setVisibility(View.VISIBLE);
            llPreLoading.setVisibility(View.VISIBLE);
            llLoadingFailed.setVisibility(View.GONE);
            isFoot = true;
        }

        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends Adapter> parent) {
                SpecialListLoader lvLoader = (SpecialListLoader) loader;
                // Requests the next page only when none is in flight, more remain and the last
                // page didn't fail. After a failure, scrolling alone never retries; only the
                // footer's retry text does.
                if (!lvLoader.isLoading() && !lvLoader.isLoadedAll() && !lvLoader.isPageException()) {
                    lvLoader.forcePageLoad();

                }
            }
        });

        llTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return llTotal;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean isRefresh) {
        // The adapter's holders are replaced by this result, not appended to.
        super.onUpdateResult(loader, data, isRefresh);
        mLvAdapter.setDataHolders(data);

        // Once every page is in, the footer is removed and the flag is cleared, so a later result
        // with pages left re-adds the footer through the last branch.
        if (((BasePageLoader) loader).isLoadedAll()) {
            mListView.removeFooterView(loading);
            //移除脚布局后再置为false
            isFoot = false;
            return;
        } else if (isFoot) {
            loading.setVisibility(View.VISIBLE);
            llPreLoading.setVisibility(View.VISIBLE);
            llLoadingFailed.setVisibility(View.GONE);
        } else {
            // Reached when a result with pages left arrives while no footer is attached; the
            // footer goes back, unselectable, with its rows as last set.
            mListView.addFooterView(loading, null, false);
            isFoot = true;
        }
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // Refresh failures leave the footer alone; only a failed page load shows the failure row.
        if (!isRefresh) {
            loading.setVisibility(View.VISIBLE);
            llPreLoading.setVisibility(View.GONE);
            llLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView) llLoadingFailed.findViewById(R.id.tvLoadingFailed);
            // Each failure sets a new listener on the same text, replacing the last one. A tap
            // calls forcePageLoad directly and skips the checks the scroll callback makes.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SpecialListLoader) loader).forcePageLoad();
                }
            });
        }
    }
}
