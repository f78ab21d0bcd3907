/*
 * Swipe container that keeps all of MyCollectSideSlipView's behaviour and changes only what the
 * delete button removes.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.telvebex.ui.GenericActivity;
import cn.midevo.gamevideo.manager.DataBaseManager;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

/**
 * The recent-views list container: it swipes like MyCollectSideSlipView, and its delete button
 * removes the video from the local recent list, then refreshes "PersonaRecent".
 */
public class SideslipView extends MyCollectSideSlipView {

	public SideslipView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void deleteItem(VideoPlayer videoPlayer) {
		// The row is deleted before the refresh, so the reloaded list no longer holds the video.
		DataBaseManager.deleteMyRecent(videoPlayer);
		GenericActivity.sendRefresh(getContext(), "PersonaRecent", null);
	}
}
