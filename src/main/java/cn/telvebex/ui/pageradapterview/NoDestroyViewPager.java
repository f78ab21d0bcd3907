/*
 * ViewPager that keeps every page alive by raising its offscreen limit whenever an adapter is set.
 */
package cn.telvebex.ui.pageradapterview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面不被销毁的 ViewPager：设置 Adapter 时把离屏页数限制设为覆盖全部页面。
 */
public class NoDestroyViewPager extends ViewPager {

    public NoDestroyViewPager(Context context) {
        super(context);
    }

    public NoDestroyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter != null) {
            // Five pages give a limit of 4, enough to keep all other pages around any current one.
            // Zero or one page still gives 1.
            setOffscreenPageLimit(Math.max(1, adapter.getCount() - 1));
        }
        super.setAdapter(adapter);
    }
}
