/*
 * Builds the recommendation page as one scrolling view with three sections: an advert gallery with
 * a title line and position dots, a live channel card, and a list of video columns. Every part is
 * filled once in onCreateView from the Recommend data. The gallery and the list are backed by
 * GenericAdapter instances fed with DataHolder objects. Clicks on adverts or on the live card go
 * to the fragment's startFragment with the item's Action.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.Utilities;
import cn.midevo.gamevideo.fragment.BaseFragment;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.Advert;
import cn.midevo.gamevideo.manager.entity.LiveRecommend;
import cn.midevo.gamevideo.manager.entity.Recommend;
import cn.midevo.gamevideo.manager.entity.VideoList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendDataHolder extends DataHolder {

	/**
	 * Image options without rounded corners and with the advert placeholder, shared by the advert
	 * images and the live card image.
	 */
	private DisplayImageOptions mDefaultNoRoundImageOptions;
	/**
	 * Width in pixels of each advert image; the height follows at 9/16 of it.
	 */
	private int mWidth;
	private BaseFragment mFragment;

	public RecommendDataHolder(Object data, DisplayImageOptions[] displayImageOptions, int width,
			BaseFragment fragment) {
		super(data, displayImageOptions);
		mDefaultNoRoundImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.generic_advs_defaulticon);
		mWidth = width;
		mFragment = fragment;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {

		Recommend recommend = (Recommend) data;

		// Inflated without a parent, so the layout's root parameters are not applied here.
		ScrollView svTotal = (ScrollView) LayoutInflater.from(context).inflate(R.layout.recommend, null);

		// 设置广告栏
		final LinearLayout advsNav = (LinearLayout) svTotal.findViewById(R.id.llAdvsNav);
		final TextView advsName = (TextView) svTotal.findViewById(R.id.tvSingleAdvsName);
		MyGallery gallery = (MyGallery) svTotal.findViewById(R.id.glSingleAds);
		gallery.setFocusable(true);
		gallery.setFocusableInTouchMode(true);
		gallery.requestFocus();
		List<DataHolder> holders = new ArrayList<DataHolder>();
		ArrayList<Advert> advertList = recommend.getAdvertList();
		for (int j = 0; j < advertList.size(); j++) {

			// One holder per advert; it creates the image view and loads the advert icon into it.
			holders.add(new DataHolder(advertList.get(j)) {

				@Override
				public void onUpdateView(Context context, int position, View convertView, Object data) {
					ImageView adv = (ImageView) convertView;
					ImageLoader.getInstance().displayImage(((Advert) data).getIcon(), adv,
							mDefaultNoRoundImageOptions);
				}

				@Override
				public View onCreateView(Context context, int position, Object data) {
					ImageView adv = new ImageView(context);
					// Keeps a 16:9 frame, so a width of 720 gives a height of 405; FIT_XY
					// stretches the icon to fill that frame.
					adv.setLayoutParams(new Gallery.LayoutParams(mWidth, mWidth * 9 / 16));
					adv.setScaleType(ImageView.ScaleType.FIT_XY);
					// The first bind goes through onUpdateView, so a new view and a reused one
					// load the image the same way.
					onUpdateView(context, position, adv, data);
					return adv;
				}
			});
		}
		final GenericAdapter genericAdapter = new GenericAdapter(context, holders);
		gallery.setAdapter(genericAdapter);

		int advsCount = genericAdapter.getRealCount();
		// Dots and title updates are set up only for more than one advert; with one or none the
		// dot row is hidden.
		if (advsCount > 1) {
			advsNav.setVisibility(View.VISIBLE);
			// The starting gallery position is reduced modulo the advert count to find the dot
			// that starts highlighted: a position of 1000 with 3 adverts would light dot 1.
			int selection = genericAdapter.getMiddleFirstPosition() % advsCount;
			gallery.setSelection(genericAdapter.getMiddleFirstPosition());
			// The tag holds the last selected position so the next selection can clear that dot.
			advsNav.setTag(selection);
			for (int i = 0; i < advsCount; i++) {
				ImageView advPoint = new ImageView(context);
				if (i == selection) {
					advPoint.setBackgroundResource(R.drawable.generic_advs_nav_point_selected);
				} else {
					advPoint.setBackgroundResource(R.drawable.generic_advs_nav_point);
				}
				LinearLayout.LayoutParams advPointLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i != 0) {
					// Gap of 10 pixels between dots, applied to every dot but the first.
					advPointLp.leftMargin = 10;
				}
				advsNav.addView(advPoint, advPointLp);
			}
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					Advert adv = (Advert) genericAdapter.queryDataHolder(position).getData();
					advsName.setText(adv.getTitle());
					// The stored position and the new one are both mapped through getRealPosition
					// to find their dot children; the old dot is cleared before the new one is
					// lit.
					int preIndex = (Integer) advsNav.getTag();
					((ImageView) advsNav.getChildAt(genericAdapter.getRealPosition(preIndex)))
							.setBackgroundResource(R.drawable.generic_advs_nav_point);
					((ImageView) advsNav.getChildAt(genericAdapter.getRealPosition(position)))
							.setBackgroundResource(R.drawable.generic_advs_nav_point_selected);
					advsNav.setTag(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else {
			advsNav.setVisibility(View.GONE);
		}
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Advert advert = (Advert) genericAdapter.queryDataHolder(position).getData();
				Action action = advert.getAction();
				// Adverts without an Action ignore clicks.
				if (action != null) {
					mFragment.startFragment(action, advert.getTitle());
				}
			}
		});

		// 配置频道直播推荐
		final LiveRecommend liveRecommend = recommend.getLiveRecommend();
		LinearLayout llLive = (LinearLayout) svTotal.findViewById(R.id.llRecommendLive);
		llLive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The live card opens its Action with no title.
				mFragment.startFragment(liveRecommend.getAction(), null);
			}
		});
		ImageView ivLive = (ImageView) svTotal.findViewById(R.id.ivRecommendLive);
		ImageLoader.getInstance().displayImage(liveRecommend.getIcon(), ivLive, mDefaultNoRoundImageOptions);
		ArrowProgressBar arrowProgress = (ArrowProgressBar) svTotal.findViewById(R.id.apbRecommendLive);
		// The percent must be a decimal integer string, since it is parsed before setting the
		// progress.
		arrowProgress.setProgress(Integer.parseInt(liveRecommend.getPercent()));
		TextView tvTitle = (TextView) svTotal.findViewById(R.id.tvRecommendLiveTitle);
		tvTitle.setText(liveRecommend.getScheduleName());
		TextView tvCount = (TextView) svTotal.findViewById(R.id.tvRecommendLiveCount);
		tvCount.setText(liveRecommend.getCount());
		TextView tvCpName = (TextView) svTotal.findViewById(R.id.tvRecommendLiveCpName);
		tvCpName.setText(liveRecommend.getOriginName());

		// 配置视频推荐列表
		MyListView lv = (MyListView) svTotal.findViewById(R.id.lvRecommend);
		List<DataHolder> listVideos = new ArrayList<DataHolder>();
		ArrayList<VideoList> videoList = recommend.getVideoList();
		for (int j = 0; j < videoList.size(); j++) {
			// Each video column gets its own holder, with no image options and the shared fragment
			// for navigation.
			listVideos.add(new ColumnDataHolder(videoList.get(j), null, mFragment));
		}
		GenericAdapter lvAdapter = new GenericAdapter(context);
		lvAdapter.addDataHolders(listVideos);
		lv.setAdapter(lvAdapter);

		return svTotal;
	}
}
