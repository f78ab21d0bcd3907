/*
 * Binds one comment row in the video detail list, showing the comment's content, user and time as
 * text. onCreateView inflates the row and keeps the three TextViews in a ViewHolder. onUpdateView
 * reuses them by index for a recycled row, so the two methods must agree on the order content,
 * user, time.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.ViewHolder;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.manager.entity.CommentItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CommentItemDataHolder extends DataHolder {


	public CommentItemDataHolder(Object data,
			DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		CommentItem item = (CommentItem) data;
		LinearLayout llTotal = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_item_video_detail_comment, null);
		TextView tvContent = (TextView) llTotal.findViewById(R.id.tvCommentItemContent);
		tvContent.setText(item.getContent());
		TextView tvUser = (TextView) llTotal.findViewById(R.id.tvCommentItemUser);
		tvUser.setText(item.getUser());
		TextView tvTime = (TextView) llTotal.findViewById(R.id.tvCommentItemTime);
		tvTime.setText(item.getTime());
		// onUpdateView casts these slots back by index, so convertView must be a row made by
		// onCreateView.
		ViewHolder viewHolder = new ViewHolder(tvContent,tvUser,tvTime);
		llTotal.setTag(viewHolder);
		return llTotal;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		CommentItem item = (CommentItem) data;
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		TextView tvContent = (TextView) viewHolder.getParams()[0];
		tvContent.setText(item.getContent());
		TextView tvUser = (TextView) viewHolder.getParams()[1];
		tvUser.setText(item.getUser());
		TextView tvTime = (TextView) viewHolder.getParams()[2];
		tvTime.setText(item.getTime());
	}

}
