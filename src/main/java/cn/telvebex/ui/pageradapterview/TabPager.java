/*
 * ViewPager that reports page selection as tab selection. Both constructors install one
 * page-change listener, which forwards onPageSelected to whichever OnTabChangeListener is set at
 * that moment.
 */
package cn.telvebex.ui.pageradapterview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 用作标签页的 NoDestroyViewPager：页面被选中时回调 OnTabChangeListener。
 */
public class TabPager extends NoDestroyViewPager {

    private OnTabChangeListener mTabChangeListener = null;

    public TabPager(Context context) {
        super(context);
        init();
    }

    public TabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The listener can be set, replaced or cleared at any time. Selections made while
                // none is set are dropped.
                if (mTabChangeListener != null) {
                    mTabChangeListener.onTabSelected(position);
                }
            }
        });
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mTabChangeListener = listener;
    }

    public interface OnTabChangeListener {
        void onTabSelected(int position);
    }
}
