/*
 * DataHolder for album rows. onCreateView inflates the row, sizes the cover to the width given at
 * construction and stores the views in a ViewHolder tag. It then calls onUpdateView, which reads a
 * Special and fills those views. Recycled rows go straight to onUpdateView, so both paths bind the
 * same way.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.ViewHolder;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.Utilities;
import cn.midevo.gamevideo.manager.entity.Special;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Binds one Special to an album row: a 16:9 cover as wide as the given width, the title and the
 * video count.
 */
public class SpecialDataHolder extends DataHolder {

	/**
	 * Built once per holder: square corners, and generic_advs_defaulticon as the default image.
	 */
	private DisplayImageOptions mDefaultNoRoundImageOptions;
	/**
	 * Cover width in pixels, fixed for every row this holder creates.
	 */
	private int mWidth;

	public SpecialDataHolder(Object data, DisplayImageOptions[] options, int width) {
		super(data, options);
		mDefaultNoRoundImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.generic_advs_defaulticon);
		mWidth = width;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		// Inflated with no parent. Only the cover gets explicit layout params below.
		LinearLayout llTotal = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_item_special, null);
		ImageView iv = (ImageView) llTotal.findViewById(R.id.ivSpecialItemCover);
		// The height keeps a 16:9 ratio with integer division; a width of 320 gives a height of
		// 180.
		iv.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth * 9 / 16));
		TextView tvTitle = (TextView) llTotal.findViewById(R.id.tvSpecialItemTitle);
		TextView tvCount = (TextView) llTotal.findViewById(R.id.tvSpecialItemCount);
		// Order is cover, title, count; onUpdateView reads indexes 0 to 2.
		llTotal.setTag(new ViewHolder(iv, tvTitle, tvCount));
		// The new row is filled by the same code that refreshes recycled rows.
		onUpdateView(context, position, llTotal, data);
		return llTotal;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		// data must be a Special, or the cast throws.
		Special special = (Special) data;
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Universal Image Loader fetches the cover asynchronously into the cached ImageView, using
		// the holder's own options rather than the options array passed to the constructor.
		ImageLoader.getInstance().displayImage(special.getCover(), (ImageView) viewHolder.getParams()[0],
				mDefaultNoRoundImageOptions);
		((TextView) viewHolder.getParams()[1]).setText(special.getTitle());
		((TextView) viewHolder.getParams()[2]).setText(context.getString(R.string.special_video_count, special.getCount()));
	}

}
