/*
 * Builds and refreshes one row of the collection list from a VideoPlayer item, showing cover,
 * title, count and CP name. onCreateView inflates the row, fills it and tags it with a ViewHolder
 * of the four views. onUpdateView reuses a recycled row by reading those views back from the tag
 * by index and refilling them. No sizing is done here; the layout decides the cover size.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.ViewHolder;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.Utilities;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCollectItemDataHolder extends DataHolder {

	/**
	 * Covers always use these options, built around the video placeholder drawable, not the
	 * options passed to the constructor.
	 */
	private DisplayImageOptions mDefaultNoRoundImageOptions; // 默认图片显示效果

	public MyCollectItemDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
		mDefaultNoRoundImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.generic_video_defaulticon);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		VideoPlayer videoPlayer = (VideoPlayer) data;
		// 加载视图
		RelativeLayout rlTotal = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.list_item_collect, null);
		// 视图 封面
		ImageView iv = (ImageView) rlTotal.findViewById(R.id.ivSpecialListItemCover);
		ImageLoader.getInstance().displayImage(videoPlayer.getCoverIcon(), iv, mDefaultNoRoundImageOptions);

		TextView tvTitle = (TextView) rlTotal.findViewById(R.id.tvSpecialListItemTitle);
		tvTitle.setText(videoPlayer.getTitle());

		TextView tvCount = (TextView) rlTotal.findViewById(R.id.tvSpecialListItemCount);
		tvCount.setText(videoPlayer.getCount());
		
		TextView tvCpName = (TextView) rlTotal.findViewById(R.id.tvSpecialListItemCpName);
		tvCpName.setText(videoPlayer.getCpName());

		// Argument order sets the indexes used in onUpdateView: 0 cover, 1 title, 2 count, 3 CP
		// name.
		ViewHolder viewHolder = new ViewHolder(iv, tvTitle, tvCount,tvCpName);
		rlTotal.setTag(viewHolder);
		return rlTotal;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		VideoPlayer videoPlayer = (VideoPlayer) data;
		// convertView must come from onCreateView, because the ViewHolder tag is only set there.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		ImageView iv = (ImageView) viewHolder.getParams()[0];
		// Every field is rewritten on reuse so nothing from the row's previous item remains
		// visible.
		ImageLoader.getInstance().displayImage(videoPlayer.getCoverIcon(), iv, mDefaultNoRoundImageOptions);

		TextView tvTitle = (TextView) viewHolder.getParams()[1];
		tvTitle.setText(videoPlayer.getTitle());

		TextView tvCount = (TextView) viewHolder.getParams()[2];
		tvCount.setText(videoPlayer.getCount());

		
		TextView tvCpName = (TextView) viewHolder.getParams()[3];
		tvCpName.setText(videoPlayer.getCpName());
	}

}
