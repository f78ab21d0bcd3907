/*
 * Shows a paged grid of videos for one category, with a footer row at the bottom that shows either
 * a loading state or a retry prompt. The Action stored as the argument supplies fromType and id to
 * a CategoryDetailsLoader. Scrolling near the end asks the loader for the next page.
 * onUpdateResult and onUpdateFailed then switch the footer between loading, failed and removed,
 * while isFoot records whether the footer is attached. Tapping a cell opens that video's own
 * Action.
 */
package cn.midevo.gamevideo.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.ui.BaseTaskLoader;
import cn.telvebex.ui.BaseTaskPageLoader;
import cn.telvebex.ui.adapterview.BasePageLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.telvebex.ui.adapterview.HeaderFooterGridView;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.loader.CategoryDetailsLoader;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import java.util.List;

public class CategoryDetailsFragment extends LoaderFragment<List<DataHolder>> {

	private HeaderFooterGridView mGridView = null;
	private GenericAdapter mGvAdapter = null;
	private LinearLayout loading;
	private LinearLayout llPreLoading;
	private LinearLayout llLoadingFailed;
	/**
	 * True only while the loading footer is attached to mGridView; every add and remove below
	 * updates it so the footer is never added twice.
	 */
	private boolean isFoot = false;

	@Override
	protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
		// The argument must be an Action; a missing argument or any other type fails here.
		Action action = (Action) getSerializable();
		return new CategoryDetailsLoader(getActivity(), 10,
				action.getFromType(), action.getId());
	}

	@Override
	protected View onCreateResult(final BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
		LinearLayout llTotal = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.category_details, null);
		mGridView = (HeaderFooterGridView) llTotal.findViewById(R.id.gvCategoryDetails);
		mGvAdapter = new GenericAdapter(getActivity());
		mGvAdapter.setDataHolders(data);

		// 设置适配器前临时添加一个footer，设置后再移除
		View temView = new View(getActivity());
		mGridView.addFooterView(temView);
		mGridView.setAdapter(mGvAdapter);
		mGridView.removeFooterView(temView);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes the adapter directly, and each item's data must be a
				// VideoPlayer; its Action is opened with a null title.
				VideoPlayer video = (VideoPlayer) mGvAdapter.queryDataHolder(position).getData();
				startFragment(video.getAction(), null);
			}
		});
		loading = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_loading, null);
		llPreLoading = (LinearLayout) loading.findViewById(R.id.llPreLoading);
		llLoadingFailed = (LinearLayout) loading.findViewById(R.id.llLoadingFailed);
		loading.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.generic_lazyloading_height)));
		// The footer is added only when more pages remain; if the first load already got
		// everything, no footer is shown and isFoot stays false.
		if (!((BasePageLoader) loader).isLoadedAll()) {
			mGridView.addFooterView(loading, null, false);// 第三个参数false，不可选择
			loading.setVisibility(View.VISIBLE);
			llPreLoading.setVisibility(View.VISIBLE);
			llLoadingFailed.setVisibility(View.GONE);
			isFoot = true;
		}
		BaseTaskPageLoader.bindPageLoading(mGridView,new BaseTaskPageLoader.OnPageLoading() {
					@Override
					public void onPageLoading(
							AdapterView<? extends Adapter> adapterView) {
						CategoryDetailsLoader gvLoader = (CategoryDetailsLoader) loader;
						// These guards prevent duplicate requests: no new page while one is in
						// flight, once all pages have loaded, or after a page error, which waits
						// for the retry tap set up in onUpdateFailed.
						if (!gvLoader.isLoading() && !gvLoader.isLoadedAll() && !gvLoader.isPageException()) {
							gvLoader.forcePageLoad();
						}
					}
				});

		llTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		return llTotal;
	}

	@Override
	protected void onUpdateResult(
			BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data,
			boolean isPullToRefresh) {
		super.onUpdateResult(loader, data, isPullToRefresh);
		// The adapter receives the loader's whole list, so each page update replaces the data
		// rather than appending to it.
		mGvAdapter.setDataHolders(data);
		// Once everything has loaded, the footer goes away for good; otherwise it is reset to its
		// loading state, or re-attached if it had been removed.
		if (((BasePageLoader) loader).isLoadedAll()) {
			mGridView.removeFooterView(loading);
			isFoot = false;
		} else {
			if (isFoot) {
				loading.setVisibility(View.VISIBLE);
				llPreLoading.setVisibility(View.VISIBLE);
				llLoadingFailed.setVisibility(View.GONE);
			} else {
				mGridView.addFooterView(loading, null, false);
				isFoot = true;
			}
		}
	}
	@Override
	protected void onUpdateFailed(final BaseTaskLoader<List<DataHolder>> loader,
			Exception e, boolean isPullToRefresh) {
		super.onUpdateFailed(loader, e, isPullToRefresh);
		// A failed pull-to-refresh leaves the footer alone. A failed page load switches the footer
		// to the failed row, and tapping its text forces the same page load again.
		if (!isPullToRefresh) {
			loading.setVisibility(View.VISIBLE);
			llPreLoading.setVisibility(View.GONE);
			llLoadingFailed.setVisibility(View.VISIBLE);
			TextView textView = (TextView) llLoadingFailed.findViewById(R.id.tvLoadingFailed);
			// The listener is set again on each failure, replacing the previous one, so one tap
			// starts one retry.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CategoryDetailsLoader) loader).forcePageLoad();
				}
			});
		}
	}

}
