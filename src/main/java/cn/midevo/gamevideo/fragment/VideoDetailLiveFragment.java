package cn.midevo.gamevideo.fragment;

/**
 * 直播视频详情。
 */
public class VideoDetailLiveFragment extends VideoDetailFragment {
}
