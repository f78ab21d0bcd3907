/*
 * Builds and refreshes one cell of a category grid, showing a category's cover image and name.
 * Cells are a third of the width passed in and 4:3 tall. onCreateView stores the views in a
 * ViewHolder so that onUpdateView can rebind a recycled cell without looking them up again.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.ViewHolder;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.Utilities;
import cn.midevo.gamevideo.manager.entity.Category;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CategoryListDataHolder extends DataHolder {

	private DisplayImageOptions mDefaultNoRoundImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.generic_advs_defaulticon);

	private int mWidth;

	public CategoryListDataHolder(Object data,
			DisplayImageOptions[] iconOptions, int width) {
		super(data, iconOptions);
		this.mWidth = width;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		Category object = (Category) data;
		// An mWidth of 1080 gives cells of 360 by 480 pixels; both divisions truncate, so an
		// mWidth of 1000 gives 333 by 444.
		int width = mWidth / 3;
		int height = width / 3 * 4;
		RelativeLayout rlTotal = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.grid_item_category_list, null);
		rlTotal.setLayoutParams(new AbsListView.LayoutParams(width, height));
		ImageView iv = (ImageView) rlTotal
				.findViewById(R.id.ivGridItemCategoryCover);
		ImageLoader.getInstance().displayImage(object.getCoverIcon(), iv,
				mDefaultNoRoundImageOptions);
		TextView tvName = (TextView) rlTotal
				.findViewById(R.id.tvGridItemCategoryName);
		tvName.setText(object.getName());
		// The order here, image then name, is the index order onUpdateView reads back through
		// getParams.
		ViewHolder viewHolder = new ViewHolder(iv, tvName);
		rlTotal.setTag(viewHolder);
		return rlTotal;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		Category object = (Category) data;
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		ImageView iv = (ImageView) viewHolder.getParams()[0];
		// The loader is called again on every rebind so that a recycled cell shows the new
		// category's cover instead of the previous one.
		ImageLoader.getInstance().displayImage(object.getCoverIcon(), iv,
				mDefaultNoRoundImageOptions);
		TextView tvName = (TextView) viewHolder.getParams()[1];
		tvName.setText(object.getName());
	}
}
