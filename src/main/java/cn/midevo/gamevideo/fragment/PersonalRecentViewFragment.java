/*
 * Shows the user's recently watched videos as a list and opens a video's detail page when a row is
 * tapped. onCreateView reads the list once from DataBaseManager.getMyRecentList() and wraps each
 * VideoPlayer in a RecentItemDataHolder. It hands them to a GenericAdapter, which calls the
 * holder's onCreateView for new rows and onUpdateView for reused ones. Each row shows a cover
 * image, a title and a viewing state chosen by the video's viewFlat string. The fragment listens
 * for the "PersonaRecent" refresh type and calls refresh() when it arrives.
 */
package cn.midevo.gamevideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.telvebex.ui.adapterview.ViewHolder;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.Utilities;
import cn.midevo.gamevideo.manager.DataBaseManager;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;
import cn.midevo.gamevideo.view.SideslipView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalRecentViewFragment extends BaseFragment {
    /**
     * Built once per fragment and reused for every row's cover image, in both row creation and row
     * update.
     */
    private DisplayImageOptions mDefaultNoRoundImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.generic_video_defaulticon);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the full-size layout params are set explicitly before
        // returning.
        RelativeLayout rlTotal = (RelativeLayout) inflater.inflate(R.layout.personal_recent_view, null);
        final TextView tv = (TextView) rlTotal.findViewById(R.id.tvPersonalRecentNoResult);
        ListView lv = (ListView) rlTotal.findViewById(R.id.lvPersonalRecent);
        final SideslipView sv = (SideslipView) rlTotal.findViewById(R.id.ssvPersonalRecent);
        List<DataHolder> listHolders = new ArrayList<DataHolder>();
        final ArrayList<VideoPlayer> videoPlayerList = DataBaseManager.getMyRecentList();
        // An empty list shows the no-result text and hides the SideslipView; otherwise the
        // reverse.
        if (videoPlayerList.size() == 0) {
            tv.setVisibility(View.VISIBLE);
            sv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.GONE);
            sv.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < videoPlayerList.size(); i++) {
            // The holder gets null options; rows load their images with the fragment's shared
            // mDefaultNoRoundImageOptions instead.
            RecentItemDataHolder personalRecentItemData = new RecentItemDataHolder(videoPlayerList.get(i), null);
            listHolders.add(personalRecentItemData);
        }
        final GenericAdapter lvAdapter = new GenericAdapter(getActivity());
        lvAdapter.addDataHolders(listHolders);
        lv.setAdapter(lvAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position maps back to its holder, and the holder's data is cast back
                // to the VideoPlayer it was built from.
                VideoPlayer video = (VideoPlayer) lvAdapter.queryDataHolder(position).getData();
                Action action = new Action();
                action.setType("VideoDetailDemand");
                action.setId(video.getId());
                String viewFlat = video.getViewFlat();
                // A "1" flag restarts playback at 0, and "0" resumes at the saved currentProgress.
                // Any other value never calls setSeekPro.
                if ("1".equals(viewFlat)) {
                    action.setSeekPro(0);
                } else if ("0".equals(viewFlat)) {
                    action.setSeekPro(video.getCurrentProgress());
                }
                startFragment(action, null);
            }
        });

        rlTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rlTotal;
    }

    @Override
    protected void onRefresh(String refreshType, Bundle bundle) {
        super.onRefresh(refreshType, bundle);
        refresh();
    }

    @Override
    protected String[] getRefreshTypes() {
        // A refresh is only delivered when the sender's type string matches this one exactly,
        // spelling included.
        return new String[] { "PersonaRecent" };
    }

    /**
     * An inner, non-static class, so its rows can reach the fragment's image options.
     */
    class RecentItemDataHolder extends DataHolder {
        public RecentItemDataHolder(Object data, DisplayImageOptions[] options) {
            super(data, options);
        }

        @Override
        public View onCreateView(Context context, int position, Object data) {
            VideoPlayer videoPlayer = (VideoPlayer) data;
            RelativeLayout rlTotal = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.list_item_personal_recent, null);
            ImageView ivIcon = (ImageView) rlTotal.findViewById(R.id.ivPersonalRecentItemIcon);
            ImageLoader.getInstance().displayImage(videoPlayer.getCoverIcon(), ivIcon, mDefaultNoRoundImageOptions);
            ImageView ivViewing = (ImageView) rlTotal.findViewById(R.id.ivPersonalRecentItemViewing);
            TextView tvViewing = (TextView) rlTotal.findViewById(R.id.tvPersonalRecentItemViewing);
            // Converts the saved playback progress into text with
            // VideoDetailFragment.formatLongToTimeStr. It is only shown when viewFlat is "0".
            String hms = VideoDetailFragment.formatLongToTimeStr(videoPlayer.getCurrentProgress());
            TextView tvProgress = (TextView) rlTotal.findViewById(R.id.tvPersonalRecentItemProgress);
            // A "1" flag hides the viewing indicators and shows a fixed completed label. A "0"
            // flag shows them, with the formatted progress after a fixed prefix.
            if ("1".equals(videoPlayer.getViewFlat())) {
                ivViewing.setVisibility(View.GONE);
                tvViewing.setVisibility(View.GONE);
                tvProgress.setText("已观看完");
            } else if ("0".equals(videoPlayer.getViewFlat())) {
                ivViewing.setVisibility(View.VISIBLE);
                tvViewing.setVisibility(View.VISIBLE);
                tvProgress.setText("观看到" + hms);
            }
            TextView tvTitle = (TextView) rlTotal.findViewById(R.id.tvPersonalRecentItemTitle);
            tvTitle.setText(videoPlayer.getTitle());
            ViewHolder viewHolder = new ViewHolder(new Object[] { ivIcon, ivViewing, tvViewing, tvTitle, tvProgress });
            rlTotal.setTag(viewHolder);
            return rlTotal;
        }

        @Override
        public void onUpdateView(Context context, int position, View convertView, Object data) {
            VideoPlayer videoPlayer = (VideoPlayer) data;
            // convertView must be a row produced by onCreateView, since its tag is cast to the
            // ViewHolder set there.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            ImageView ivIcon = (ImageView) viewHolder.getParams()[0];
            ImageLoader.getInstance().displayImage(videoPlayer.getCoverIcon(), ivIcon, mDefaultNoRoundImageOptions);
            ImageView ivViewing = (ImageView) viewHolder.getParams()[1];
            TextView tvViewing = (TextView) viewHolder.getParams()[2];
            TextView tvProgress = (TextView) viewHolder.getParams()[4];
            String hms = VideoDetailFragment.formatLongToTimeStr(videoPlayer.getCurrentProgress());
            if ("1".equals(videoPlayer.getViewFlat())) {
                ivViewing.setVisibility(View.GONE);
                tvViewing.setVisibility(View.GONE);
                tvProgress.setText("已观看完");
            } else if ("0".equals(videoPlayer.getViewFlat())) {
                ivViewing.setVisibility(View.VISIBLE);
                tvViewing.setVisibility(View.VISIBLE);
                tvProgress.setText("观看到" + hms);
            }
            TextView tvTitle = (TextView) viewHolder.getParams()[3];
            tvTitle.setText(videoPlayer.getTitle());
        }
    }
}
