/*
 * Builds and refreshes one row of a live-stream list from a VideoPlayer item. onCreateView
 * inflates the row, sizes the cover to a 16:9 box from the width given at construction, fills
 * cover, title, viewer count and a "next program" line, then tags the row with a ViewHolder of
 * those four views. onUpdateView refills a recycled row through that tag instead of searching the
 * layout again. The cover sizing happens only in onCreateView, so a recycled row keeps the size it
 * was first given.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.ViewHolder;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.Utilities;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveListDataHolder extends DataHolder {
	private DisplayImageOptions mDefaultNoRoundImageOptions; // 默认图片显示效果
	/**
	 * Cover width in pixels, because LayoutParams takes pixel sizes; the height is derived from
	 * it.
	 */
	private int mWidth ; //LIVE 图标宽度

	/**
	 * The options array goes to the superclass only; covers in this class always use
	 * mDefaultNoRoundImageOptions, built around the generic placeholder drawable.
	 */
	public LiveListDataHolder(Object data, DisplayImageOptions[] options , int width) {
		super(data, options);
		mDefaultNoRoundImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.generic_advs_defaulticon);
		mWidth = width;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		VideoPlayer video = (VideoPlayer) data;
		RelativeLayout rlTotal = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.list_item_live_list, null);
		ImageView iv = (ImageView) rlTotal.findViewById(R.id.ivLiveListItemCover);

		// Height is width times 9 / 16 in integer arithmetic, truncated: width 720 gives 405,
		// width 100 gives 56 (900 / 16 = 56.25).
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mWidth * 9 / 16);
		int left = context.getResources().getDimensionPixelSize(R.dimen.live_list_margin_left);
		int bottom = context.getResources().getDimensionPixelSize(R.dimen.live_list_margin_bottom);
		// The left margin dimension is reused for the top and right sides; only the bottom has its
		// own dimension.
		layoutParams.setMargins(left, left, left, bottom);
		iv.setLayoutParams(layoutParams);

		ImageLoader.getInstance().displayImage(video.getCoverIcon(), iv, mDefaultNoRoundImageOptions);
		TextView tvFirstTitle = (TextView) rlTotal.findViewById(R.id.tvLiveListItemFirstTitle);
		tvFirstTitle.setText(video.getTitle());

		TextView tvFirstCount = (TextView) rlTotal.findViewById(R.id.tvLiveListItemFirstCount);
		tvFirstCount.setText(video.getCount());

		TextView tvSecondTitle = (TextView) rlTotal.findViewById(R.id.tvLiveListItemSecondTitle);
		
		// TextUtils.isEmpty is true for both null and "", so a missing next title shows the prefix
		// followed by the "no next program" text.
		if (TextUtils.isEmpty(video.getNextTitle())) {
			tvSecondTitle.setText(context.getString(R.string.live_next_play)
					+ context.getString(R.string.live_no_next_play));
		} else {
			tvSecondTitle.setText(context.getString(R.string.live_next_play)
					+ video.getNextTitle());
		}
		

		// The argument order fixes the indexes onUpdateView reads back: 0 cover, 1 title, 2 count,
		// 3 next-program line.
		ViewHolder viewHolder = new ViewHolder(iv, tvFirstTitle, tvFirstCount, tvSecondTitle);
		rlTotal.setTag(viewHolder);

		return rlTotal;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		VideoPlayer video = (VideoPlayer) data;
		// convertView must be a row made by onCreateView, since only those rows carry a ViewHolder
		// tag.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		ImageView iv = (ImageView) viewHolder.getParams()[0];
		ImageLoader.getInstance().displayImage(video.getCoverIcon(), iv, mDefaultNoRoundImageOptions);


		TextView tvFirstTitle = (TextView) viewHolder.getParams()[1];
		tvFirstTitle.setText(video.getTitle());

		TextView tvFirstCount = (TextView) viewHolder.getParams()[2];
		tvFirstCount.setText(video.getCount());

		TextView tvSecondTitle = (TextView) viewHolder.getParams()[3];
		// Same empty check as in onCreateView, so a reused row never keeps the previous item's
		// next title.
		if (TextUtils.isEmpty(video.getNextTitle())) {
			tvSecondTitle.setText(context.getString(R.string.live_next_play)
					+ context.getString(R.string.live_no_next_play));
		} else {
			tvSecondTitle.setText(context.getString(R.string.live_next_play)
					+ video.getNextTitle());
		}
	}

}
