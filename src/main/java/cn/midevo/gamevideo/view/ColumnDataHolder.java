/*
 * Builds one row of a recommendation list: a clickable title bar and a nested grid of videos from
 * a VideoList. Each grid cell is a ColumnItemDataHolder inside a fresh GenericAdapter. Clicks on
 * the title and on grid items both go to mFragment.startFragment with the action of the list or of
 * the video. onCreateView caches the title bar, title text and grid in a ViewHolder, and
 * onUpdateView rebinds those same views for recycled rows.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.telvebex.ui.adapterview.ViewHolder;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.fragment.BaseFragment;
import cn.midevo.gamevideo.manager.entity.VideoList;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ColumnDataHolder extends DataHolder {
	/**
	 * Only the three-argument constructor sets this; every click handler in the row calls
	 * startFragment on it.
	 */
	private BaseFragment mFragment;

	public ColumnDataHolder(Object data, DisplayImageOptions[] iconOptions) {
		super(data, iconOptions);
	}

	public ColumnDataHolder(Object data, DisplayImageOptions[] options, BaseFragment fragment) {
		super(data, options);
		this.mFragment = fragment;
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		final VideoList object = (VideoList) data;
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_recommend, null);
		RelativeLayout rlTitle = (RelativeLayout) view
				.findViewById(R.id.rlRecommendItem);
		rlTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFragment.startFragment(object.getAction(), object.getTitle());
			}
		});
		TextView tvTitle = (TextView) view
				.findViewById(R.id.tvRecommendItemTitle);
		tvTitle.setText(object.getTitle());
		MyGridView gv = (MyGridView) view.findViewById(R.id.gvRecommendItem);
		ArrayList<VideoPlayer> list = object.getVideoList();
		final GenericAdapter gvAdapter;
		List<DataHolder> dataHolders = new ArrayList<DataHolder>();
		for (int i = 0; i < list.size(); i++) {
			// Null options are passed because ColumnItemDataHolder loads covers with its own
			// display options.
			dataHolders.add(new ColumnItemDataHolder(list.get(i), null));
		}
		gvAdapter = new GenericAdapter(context);
		gvAdapter.addDataHolders(dataHolders);
		gv.setAdapter(gvAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the adapter built just above, which this listener captures,
				// so it resolves to a video from this row's list.
				VideoPlayer video = (VideoPlayer) gvAdapter.queryDataHolder(position).getData();
				mFragment.startFragment(video.getAction(), null);
			}
		});
		// Index order rlTitle, tvTitle, gv is what onUpdateView reads back with getParams.
		ViewHolder viewHolder = new ViewHolder(rlTitle,tvTitle, gv);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		final VideoList object = (VideoList) data;
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		RelativeLayout rlTitle = (RelativeLayout) viewHolder.getParams()[0];
		// Listeners are replaced on rebind because the old ones captured the previous row's
		// VideoList and adapter.
		rlTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFragment.startFragment(object.getAction(), object.getTitle());
			}
		});
		TextView tvTitle = (TextView) viewHolder.getParams()[1];
		tvTitle.setText(object.getTitle());
		MyGridView gv = (MyGridView) viewHolder.getParams()[2];
		ArrayList<VideoPlayer> list = object.getVideoList();
		final GenericAdapter gvAdapter;
		List<DataHolder> dataHolders = new ArrayList<DataHolder>();
		for (int i = 0; i < list.size(); i++) {
			dataHolders.add(new ColumnItemDataHolder(list.get(i), null));
		}
		// A new adapter is built on each rebind rather than reusing the old one, so the grid shows
		// this row's video list.
		gvAdapter = new GenericAdapter(context);
		gvAdapter.addDataHolders(dataHolders);
		gv.setAdapter(gvAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				VideoPlayer video = (VideoPlayer) gvAdapter.queryDataHolder(position).getData();
				mFragment.startFragment(video.getAction(), null);
			}
		});
	}

}
