/*
 * Shows the topic list and opens the screen for a tapped topic. onCreateLoader builds a loader
 * from a width derived from the screen. onCreateResult turns the loader's holders into a ListView,
 * and a tap on a row starts the fragment named by that row's Special.
 */
package cn.midevo.gamevideo.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.telvebex.ui.BaseTaskLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.loader.SpecialLoader;
import cn.midevo.gamevideo.manager.entity.Special;

import java.util.List;

/**
 * 专题 Fragment
 */
public class SpecialFragment extends LoaderFragment<List<DataHolder>> {

    @Override
    protected BaseTaskLoader<List<DataHolder>> onCreateLoader() {
        // The loader gets the display width minus the list spacing.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth()
                - getActivity().getResources().getDimensionPixelSize(R.dimen.live_list_space);
        // For example, a 1080-pixel-wide display with a 30-pixel spacing gives the loader 1050.
        return new SpecialLoader(getActivity(), width);
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<List<DataHolder>> loader, List<DataHolder> data) {
        LinearLayout llTotal = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.special, null);
        ListView lv = (ListView) llTotal.findViewById(R.id.lvSpecial);
        final GenericAdapter lvAdapter = new GenericAdapter(getActivity());
        lvAdapter.addDataHolders(data);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every holder from the loader must carry a Special, or this cast throws; the
                // row's action and title are passed on to the next fragment.
                Special special = (Special) lvAdapter.queryDataHolder(position).getData();
                startFragment(special.getAction(), special.getTitle());
            }
        });
        // MATCH_PARENT on both axes lets the list fill whatever container receives this view.
        llTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return llTotal;
    }

}
