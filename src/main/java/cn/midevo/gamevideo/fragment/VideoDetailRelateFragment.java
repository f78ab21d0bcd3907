/*
 * Shows related videos in a grid and opens the one tapped. The fragment's serialized argument, an
 * Action, supplies the video list. Each video is wrapped in a ColumnItemDataHolder and the adapter
 * gets those holders. A tap looks the holder back up by position to start that video's action.
 */
package cn.midevo.gamevideo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;
import cn.midevo.gamevideo.view.ColumnItemDataHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailRelateFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout llTotal = (LinearLayout) inflater.inflate(R.layout.video_detail_relate, null);
        GridView gv = (GridView) llTotal.findViewById(R.id.gvVideoDetailRelate);
        // An empty list gives an empty grid, and a null list throws at list.size().
        ArrayList<VideoPlayer> list = ((Action) getSerializable()).getVideoList();
        List<DataHolder> dataHolders = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // null is passed in place of the image options.
            dataHolders.add(new ColumnItemDataHolder(list.get(i), null));
        }
        final GenericAdapter gvAdapter = new GenericAdapter(getActivity());
        gvAdapter.addDataHolders(dataHolders);
        gv.setAdapter(gvAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoPlayer video = (VideoPlayer) gvAdapter.queryDataHolder(position).getData();
                // Grid positions match list order because holders are added in the list's order;
                // no title is passed.
                startFragment(video.getAction(), null);
            }
        });
        llTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return llTotal;
    }
}
