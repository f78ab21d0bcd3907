/*
 * Shows every category in a single grid without paging: CategoryLoader receives the display width
 * in pixels, its result fills a GenericAdapter, and tapping a cell opens that category's Action
 * with the category name as the screen title.
 */
package cn.midevo.gamevideo.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.telvebex.ui.BaseTaskLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.loader.CategoryLoader;
import cn.midevo.gamevideo.manager.entity.Category;

import java.util.List;

public class CategoryListFragment extends LoaderFragment<List<DataHolder>> {

	@Override
	protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
		return new CategoryLoader(getActivity(),getActivity().getWindowManager().getDefaultDisplay().getWidth());
	}

	@Override
	protected View onCreateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
		LinearLayout llTotal = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.category_list, null);
		final GridView gv = (GridView) llTotal.findViewById(R.id.gvCategoryList);
		final GenericAdapter gvAdapter = new GenericAdapter(getActivity());
		// The data is loaded once; this fragment defines no update handling, so the grid keeps
		// this first list.
		gvAdapter.addDataHolders(data);
		gv.setAdapter(gvAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header, so the tapped position maps straight to the adapter, and
				// each item's data must be a Category.
				Category category = (Category) gvAdapter.queryDataHolder(position).getData();
				startFragment(category.getAction(), category.getName());
			}
		});
		llTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		return llTotal;
	}

}
