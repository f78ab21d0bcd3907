/*
 * Builds one video cell of a recommendation grid with a cover image and title, count and tvCpName
 * texts. The cell gets a fixed height from the video_item_height dimension. Once the cell is laid
 * out, the cover is resized to a 16:9 box of its measured width. onUpdateView repeats the same
 * binding on a recycled cell through the ViewHolder.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.ViewHolder;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.Utilities;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ColumnItemDataHolder extends DataHolder {
	private DisplayImageOptions mDefaultNoRoundImageOptions = Utilities
			.createNoRoundedDisplayImageOptions(R.drawable.generic_video_defaulticon);

	public ColumnItemDataHolder(Object data,
			DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		VideoPlayer object = (VideoPlayer) data;
		View view = LayoutInflater.from(context).inflate(R.layout.gird_item_recommend, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.ivRecommendGridItemCover);
		// Posted so it runs after layout, when getWidth is known; a width of 320 gives a height of
		// 320 * 9 / 16 = 180. A zero width means the view is not yet measured, and the size from
		// the layout file stays.
		iv.post(new Runnable(){

			@Override
			public void run() {
				int width = iv.getWidth();
				if (width > 0) {
				    // The new LinearLayout params carry only width and height, replacing any
				    // margins or weight from the layout file.
				    iv.setLayoutParams(new LinearLayout.LayoutParams(width,width * 9 / 16));
				}
			}
			
		});
		ImageLoader.getInstance().displayImage(object.getCoverIcon(), iv, mDefaultNoRoundImageOptions);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvRecommendGridItemTitle);
		tvTitle.setText(object.getTitle());
		TextView tvCount = (TextView) view.findViewById(R.id.tvRecommendGridItemCount);
		tvCount.setText(object.getCount());
		TextView tvCpName = (TextView) view.findViewById(R.id.tvRecommendGridItemCpName);
		tvCpName.setText(object.getCpName());
		int height = context.getResources().getDimensionPixelSize(R.dimen.video_item_height);
		// AbsListView params are used because the parent is the grid; the height is the same for
		// every cell.
		view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,height));
		// onUpdateView reads these back by index: 0 cover, 1 title, 2 count, 3 tvCpName.
		ViewHolder holder = new ViewHolder(iv, tvTitle,tvCount,tvCpName);
		view.setTag(holder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		VideoPlayer object = (VideoPlayer) data;
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		final ImageView iv = (ImageView) viewHolder.getParams()[0];
		ImageLoader.getInstance().displayImage(object.getCoverIcon(), iv, mDefaultNoRoundImageOptions);
		// Run again for a recycled cell so the cover is sized from its current width.
		iv.post(new Runnable(){

			@Override
			public void run() {
				int width = iv.getWidth();
				if (width > 0) {
				    iv.setLayoutParams(new LinearLayout.LayoutParams(width,width * 9 / 16));
				}
			}
			
		});
		TextView tvTitle = (TextView) viewHolder.getParams()[1];
		tvTitle.setText(object.getTitle());
		TextView tvCount = (TextView) viewHolder.getParams()[2];
		tvCount.setText(object.getCount());
		TextView tvCpName = (TextView) viewHolder.getParams()[3];
		tvCpName.setText(object.getCpName());
		int height = context.getResources().getDimensionPixelSize(R.dimen.video_item_height);
		convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,height));
	}

}
