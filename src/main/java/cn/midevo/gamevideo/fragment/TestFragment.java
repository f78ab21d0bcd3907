/*
 * Shows a full-size placeholder text instead of real content, coloured from a state-based color
 * resource so the text colour follows the view's state.
 */
package cn.midevo.gamevideo.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.midevo.gamevideo.R;

public class TestFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is discarded; only the TextView built here is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        TextView returnVal = new TextView(getActivity());
        ColorStateList colorState = inflater.getContext().getResources().getColorStateList(R.color.main_tab_text_color);
        returnVal.setText("测试中。。。。。。。。");
        returnVal.setTextColor(colorState);
        returnVal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return returnVal;
    }

}
