/*
 * Shows the video's description as scrollable text, taken from the fragment's serialized argument
 * and sized to fill its container.
 */
package cn.midevo.gamevideo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.midevo.gamevideo.R;

/**
 * 视频描述Fragment
 */
public class VideoDetailTextFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // String.valueOf uses the object's toString, and a missing argument becomes the text
        // "null" instead of throwing.
        String str = String.valueOf(getSerializable());
        ScrollView sv = (ScrollView) inflater.inflate(R.layout.video_detail_tab_detail, null);
        TextView tv = (TextView) sv.findViewById(R.id.tvVideoDetailTabDetail);
        tv.setText(str);
        sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return sv;
    }
}
