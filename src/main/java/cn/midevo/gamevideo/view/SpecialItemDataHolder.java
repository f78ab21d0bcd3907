/*
 * Passes its data and options to MyCollectItemDataHolder, which does all the row work.
 */
package cn.midevo.gamevideo.view;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 专辑视频列表和搜索结果的一行：与收藏列表同一种视频行（封面、标题、播放数、来源）。
 */
public class SpecialItemDataHolder extends MyCollectItemDataHolder {

	public SpecialItemDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

}
