/*
 * Shows the user's collected videos as a paged list fed by MyCollectLoader. onCreateResult builds
 * the whole view from the first result: a no-result message or the list, plus a loading footer
 * that is present only while more pages remain. onUpdateResult and onUpdateFailed run on later
 * pages and reuse the list, adapter and footer fields set there, so they rely on onCreateResult
 * having run first. isFoot records whether the footer is attached, so it is never added twice.
 */
package cn.midevo.gamevideo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import cn.midevo.gamevideo.loader.MyCollectLoader;
import cn.midevo.gamevideo.manager.SPManager;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;
import cn.midevo.gamevideo.view.MyCollectSideSlipView;

import java.util.List;

public class PersonalCollectFragment extends LoaderFragment<List<DataHolder>>
{
    private ListView mListView;
    private GenericAdapter mLvAdapter;
    private LinearLayout loading;
    private LinearLayout llPreLoading;
    private LinearLayout llLoadingFailed;
    private boolean isFoot = false;

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader()
    {
        return new MyCollectLoader(getActivity(),10);
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data)
    {
        // Inflated without a parent, so the root's layout params are lost; they are set to
        // MATCH_PARENT before returning.
        RelativeLayout rlTotal = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.personal_collect, null);
        TextView tv = (TextView)rlTotal.findViewById(R.id.tvPersonalCollectNoResult);
        mListView = (ListView) rlTotal.findViewById(R.id.lvPersonalCollect);
        MyCollectSideSlipView ssv = (MyCollectSideSlipView)rlTotal.findViewById(R.id.ssvPersonalCollect);
        String token = SPManager.getUserToken(getActivity());
        // An empty result hides the list and shows a message that depends on the stored token: an
        // empty or missing token gets the not-logged-in text, and any other token gets the
        // logged-in empty text.
        if (data.size() == 0) {
            tv.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(token)) {
                tv.setText(R.string.personal_my_collect_not_login);
            }else{
                tv.setText(R.string.personal_my_collect_login);
            }
            ssv.setVisibility(View.GONE);
        } else{
            tv.setVisibility(View.GONE);
            ssv.setVisibility(View.VISIBLE);
        }
        mLvAdapter = new GenericAdapter(getActivity());
        mLvAdapter.setDataHolders(data);
        // a placeholder footer is added before setAdapter and removed right after
        View temView = new View(getActivity());
        // Adding a footer before setAdapter makes the list wrap the adapter in a footer-aware
        // adapter, so the loading footer can still be added and removed after the adapter is set.
        mListView.addFooterView(temView);
        mListView.setAdapter(mLvAdapter);
        mListView.removeFooterView(temView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The loading footer is added as not selectable, so clicks reach this listener
                // only for data rows and position indexes straight into the adapter's holders.
                VideoPlayer video = (VideoPlayer) mLvAdapter.queryDataHolder(position).getData();
                startFragment(video.getAction(),null);
            }
        });

        loading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        llPreLoading = (LinearLayout) loading.findViewById(R.id.llPreLoading);
        llLoadingFailed = (LinearLayout) loading.findViewById(R.id.llLoadingFailed);
        loading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        // The footer is added only when the loader reports that more pages remain, and it starts
        // in the preloading state.
        if (!((BasePageLoader) loader).isLoadedAll())
        {
            mListView.addFooterView(loading, null, false);
            loading.setVisibility(View.VISIBLE);
            llPreLoading.setVisibility(View.VISIBLE);
            llLoadingFailed.setVisibility(View.GONE);
            isFoot = true;
        }
        // Reaching the end of the list requests the next page, but only when no load is running,
        // pages remain and the last page did not fail; after a failure, only the retry text in the
        // footer loads again.
        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading()
        {
            @Override
            public void onPageLoading(AdapterView<? extends Adapter> parent)
            {
                MyCollectLoader lvLoader = (MyCollectLoader) loader;
                if (!lvLoader.isLoading() && !lvLoader.isLoadedAll() && !lvLoader.isPageException())
                    lvLoader.forcePageLoad();
            }
        });
        rlTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rlTotal;
    }

    @Override
    protected void onUpdateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean isRefresh)
    {
        super.onUpdateResult(loader, data, isRefresh);
        // The adapter gets the loader's full data list rather than just the newest page.
        mLvAdapter.setDataHolders(data);
        // Once the last page has arrived the footer is taken off. Otherwise it is reset to
        // preloading if attached, for example after a retried failure, or added if missing.
        if (((BasePageLoader) loader).isLoadedAll()) {
            mListView.removeFooterView(loading);
            isFoot = false;
        }
        else{
            if(isFoot) {
                loading.setVisibility(View.VISIBLE);
                llPreLoading.setVisibility(View.VISIBLE);
                llLoadingFailed.setVisibility(View.GONE);
            }
            else{
                mListView.addFooterView(loading, null, false);
                isFoot = true;
            }
        }
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception e, boolean isRefresh)
    {
        super.onUpdateFailed(loader, e, isRefresh);
        // Only page-load failures switch the footer to its failure panel. Its retry text calls
        // forcePageLoad directly, which skips the page-exception check in the scroll callback.
        if(!isRefresh){
            loading.setVisibility(View.VISIBLE);
            llPreLoading.setVisibility(View.GONE);
            llLoadingFailed.setVisibility(View.VISIBLE);
            TextView textView = (TextView)llLoadingFailed.findViewById(R.id.tvLoadingFailed);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyCollectLoader) loader).forcePageLoad();
                }
            });
        }
    }

    @Override
    protected void onRefresh(String refreshType, Bundle bundle)
    {
        super.onRefresh(refreshType, bundle);
        // Runs for the "PersonalCollect" type declared by getRefreshTypes, after the base class
        // has handled it.
        refresh();
    }

    @Override
    protected String[] getRefreshTypes() {
        return new String[]{ "PersonalCollect" };
    }

}
