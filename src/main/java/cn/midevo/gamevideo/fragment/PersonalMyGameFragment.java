/*
 * Lists the installed games the server recognises, one page at a time. onCreateLoader sends the
 * installed non-system package names to MyGameLoader. onCreateResult builds the list with a
 * loading footer and hooks paging, so reaching the end requests the next page. Each update
 * replaces the adapter's holders, and showFooter keeps the footer in step with the loader: it is
 * removed when every page is in, shows a spinner while more remain, and shows a retry text after a
 * failed page.
 */
package cn.midevo.gamevideo.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import cn.telvebex.ui.BaseTaskLoader;
import cn.telvebex.ui.BaseTaskPageLoader;
import cn.telvebex.ui.adapterview.BasePageLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.loader.MyGameLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏：本机已安装、服务端认识的游戏，分页显示，每行可打开或更新。
 */
public class PersonalMyGameFragment extends LoaderFragment<List<DataHolder>> {

    private ListView mListView;
    private GenericAdapter mLvAdapter;
    /**
     * Footer row shared by onCreateResult, the update callbacks and showFooter; it holds both the
     * spinner and the retry text.
     */
    private LinearLayout loading;

    /**
     * 已安装的应用信息，未安装时为 null。
     */
    public static PackageInfo getLocalApp(Context context, String pkgName) {
        try {
            // Flags 0 asks only for the basic package record; a package that is not installed
            // throws NameNotFoundException and yields null.
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // The server takes the non-system packages installed here, joined with ",".
        List<String> packages = new ArrayList<String>();
        for (PackageInfo info : getActivity().getPackageManager().getInstalledPackages(0)) {
            // Apps flagged FLAG_SYSTEM are left out; for example, packages a and b become "a,b".
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.add(info.packageName);
            }
        }
        return new MyGameLoader(getActivity(), 10, TextUtils.join(",", packages));
    }

    @Override
    protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        RelativeLayout rlTotal = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.personal_my_game, null);
        mListView = (ListView) rlTotal.findViewById(R.id.lvPersonalMyGame);
        // The no-result text depends only on the first result; later pages never change it.
        rlTotal.findViewById(R.id.tvPersonalMyGameNoResult).setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
        mLvAdapter = new GenericAdapter(getActivity());
        mLvAdapter.setDataHolders(data);
        loading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
        loading.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getActivity().getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
        // As in PersonalCollectFragment: a footer present at setAdapter lets footers come and go
        // later.
        mListView.addFooterView(loading, null, false);
        mListView.setAdapter(mLvAdapter);
        // The footer is kept or dropped right away, depending on whether the first load already
        // has every page.
        showFooter((BasePageLoader) loader, false);
        BaseTaskPageLoader.bindPageLoading(mListView, new BaseTaskPageLoader.OnPageLoading() {
            @Override
            public void onPageLoading(AdapterView<? extends Adapter> parent) {
                MyGameLoader lvLoader = (MyGameLoader) loader;
                // A page is requested only when none is running, more remain and the last page did
                // not fail. A failed page therefore waits for the retry tap instead of reloading
                // on every scroll.
                if (!lvLoader.isLoading() && !lvLoader.isLoadedAll() && !lvLoader.isPageException())
                    lvLoader.forcePageLoad();
            }
        });
        rlTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rlTotal;
    }

    @Override
    protected void onUpdateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data, boolean isRefresh) {
        super.onUpdateResult(loader, data, isRefresh);
        // The adapter contents are replaced with the list passed in, and the footer is then
        // matched to the loader's state again.
        mLvAdapter.setDataHolders(data);
        showFooter((BasePageLoader) loader, false);
    }

    @Override
    protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader, Exception e, boolean isRefresh) {
        super.onUpdateFailed(loader, e, isRefresh);
        // A failed refresh leaves the footer alone; only a failed next page switches it to the
        // retry text.
        if (!isRefresh) {
            showFooter((BasePageLoader) loader, true);
            // 点击重试下一页
            loading.findViewById(R.id.tvLoadingFailed).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyGameLoader) loader).forcePageLoad();
                }
            });
        }
    }

    /**
     * The loading row: removed once every page is in, else shown with the spinner or, after a
     * failed page, the retry text.
     */
    private void showFooter(BasePageLoader loader, boolean failed) {
        // Example: when the last page arrives, isLoadedAll is true and failed is false, so the
        // footer is removed. If a page fails, the footer stays even when isLoadedAll is true, with
        // the spinner hidden and the retry text shown.
        if (loader.isLoadedAll() && !failed) {
            mListView.removeFooterView(loading);
        } else if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(loading, null, false);
        }
        loading.findViewById(R.id.llPreLoading).setVisibility(failed ? View.GONE : View.VISIBLE);
        loading.findViewById(R.id.llLoadingFailed).setVisibility(failed ? View.VISIBLE : View.GONE);
    }
}
