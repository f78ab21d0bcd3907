/*
 * Builds and refreshes one cell of the share-platform grid, where the cell's position alone picks
 * both the icon and the label. onCreateView inflates the cell, fills it and stores its ImageView
 * and TextView in a ViewHolder tag. onUpdateView reads them back from that tag when a view is
 * reused, so the two methods must agree on the order of those parameters.
 */
package cn.midevo.gamevideo.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.ViewHolder;
import cn.midevo.gamevideo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 描述：分享的item
 */
class ShareItemDataHolder extends DataHolder {

    /**
     * Passes the item object and image options straight to DataHolder; this class keeps no state
     * of its own.
     */
    public ShareItemDataHolder(Object data, DisplayImageOptions[] options) {
        super(data, options);
    }


    @Override
    public View onCreateView(Context context, int position, Object data) {

        LinearLayout llTotal = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.grid_item_share, null);
        ImageView iv = (ImageView) llTotal.findViewById(R.id.ivShareItem);
        // Positions 0 to 7 each map to one platform icon, and any other position leaves the
        // layout's own image in place.
        switch (position){
            case 0: iv.setImageResource(R.drawable.sns_icon_wechatsession);
                break;
            case 1: iv.setImageResource(R.drawable.sns_icon_wechattimeline);
                break;
            case 2: iv.setImageResource(R.drawable.sns_icon_qq);
                break;
            case 3: iv.setImageResource(R.drawable.sns_icon_qzone);
                break;
            case 4: iv.setImageResource(R.drawable.sns_icon_sina);
                break;
            case 5: iv.setImageResource(R.drawable.sns_icon_tencent);
                break;
            case 6: iv.setImageResource(R.drawable.sns_icon_renren);
                break;
            case 7: iv.setImageResource(R.drawable.sns_icon_douban);
                break;
        }

        // The platform's name also comes from the list position; the tag keeps it as param 1.
        TextView tv = (TextView) llTotal.findViewById(R.id.tvShareItem);
        // The label array needs an entry for every position shown, or indexing it throws
        // ArrayIndexOutOfBoundsException; for example, position 3 takes the fourth string.
        tv.setText(context.getResources().getStringArray(R.array.video_detail_share_platforms)[position]);
        // Order matters here: onUpdateView expects the ImageView at param 0 and the TextView at
        // param 1.
        ViewHolder viewHolder = new ViewHolder(iv, tv);
        llTotal.setTag(viewHolder);
        return llTotal;
    }

    @Override
    public void onUpdateView(Context context, int position, View convertView, Object data) {
        // convertView must be a view built by onCreateView, since only its tag carries this
        // ViewHolder; for any other view this cast fails.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        ImageView iv = (ImageView) viewHolder.getParams()[0];
        ((TextView) viewHolder.getParams()[1]).setText(
                context.getResources().getStringArray(R.array.video_detail_share_platforms)[position]);
        // Same position-to-icon mapping as onCreateView, but on a recycled view a position outside
        // 0 to 7 keeps whatever icon the view showed before.
        switch (position){
            case 0: iv.setImageResource(R.drawable.sns_icon_wechatsession);
                break;
            case 1: iv.setImageResource(R.drawable.sns_icon_wechattimeline);
                break;
            case 2: iv.setImageResource(R.drawable.sns_icon_qq);
                break;
            case 3: iv.setImageResource(R.drawable.sns_icon_qzone);
                break;
            case 4: iv.setImageResource(R.drawable.sns_icon_sina);
                break;
            case 5: iv.setImageResource(R.drawable.sns_icon_tencent);
                break;
            case 6: iv.setImageResource(R.drawable.sns_icon_renren);
                break;
            case 7: iv.setImageResource(R.drawable.sns_icon_douban);
                break;
        }
    }


}
