/*
 * Keeps the constructor's arguments, such as a row's child views, in one array that is returned as
 * stored.
 */
package cn.telvebex.ui.adapterview;

/**
 * 缓存列表项中的子控件，按构造时的顺序取回。
 */
public class ViewHolder {

    private final Object[] mParams;

    public ViewHolder(Object... params) {
        mParams = params;
    }

    public Object[] getParams() {
        return mParams;
    }
}
