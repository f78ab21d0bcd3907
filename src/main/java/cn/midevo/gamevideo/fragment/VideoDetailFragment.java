package cn.midevo.gamevideo.fragment;

import java.util.Locale;

/**
 * 点播视频详情。
 */
public class VideoDetailFragment extends BaseFragment {

    /**
     * 毫秒转成 时:分:秒，例如 3723000 得到 01:02:03。
     */
    public static String formatLongToTimeStr(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
