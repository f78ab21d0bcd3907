/*
 * A GridView that adds full-width footer rows after its data items by wrapping the adapter passed
 * to setAdapter. The wrapper fills the last data row and every footer row with invisible
 * placeholder cells, so each footer starts a row at a multiple of the column count. Each footer
 * view sits in a FullWidthLayout measured to the grid's inner width, so it spans the whole row
 * although the grid gives it one column. The wrapper gets the column count after each measure.
 * Footer changes and changes in the wrapped adapter are both passed on as data set changes.
 */
package cn.telvebex.ui.adapterview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加 footer 的 GridView。setAdapter 时把 Adapter 包装起来：数据项的位置不变，其后每个 footer 占满一整行
 * （footer 所在格子按 GridView 的整个宽度测量，同一行其余格子和最后一行数据的空余格子是不可见的占位格）。
 */
public class HeaderFooterGridView extends GridView {

    /**
     * The list order is the order of the footer rows, and the wrapper reads the list live.
     */
    private final List<FooterInfo> mFooters = new ArrayList<FooterInfo>();
    /**
     * Null before setAdapter is called and after setAdapter(null).
     */
    private FooterAdapter mFooterAdapter = null;

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    /**
     * @param data         该 footer 对应的 getItem 数据
     * @param isSelectable false 时 footer 不可点击
     */
    public void addFooterView(View v, Object data, boolean isSelectable) {
        FooterInfo info = new FooterInfo();
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        // Each footer gets its own container, and the adapter returns that container as the
        // footer's cell.
        info.container = new FullWidthLayout(getContext());
        info.container.addView(v);
        mFooters.add(info);
        // A footer added before setAdapter needs no notification, because the wrapper reads
        // mFooters directly once it exists.
        if (mFooterAdapter != null) {
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeFooterView(View v) {
        // Matched by identity. Only the first entry for the view is removed.
        for (int i = 0; i < mFooters.size(); i++) {
            FooterInfo info = mFooters.get(i);
            if (info.view == v) {
                mFooters.remove(i);
                // The view may be added again later, so it must leave its container.
                info.container.removeView(v);
                if (mFooterAdapter != null) {
                    mFooterAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter from sending changes to a wrapper that is no longer
        // shown.
        if (mFooterAdapter != null) {
            mFooterAdapter.release();
        }
        mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only after measuring.
        if (mFooterAdapter != null) {
            // setNumColumns ignores 0 and unchanged values, so this notifies only when the count
            // really changes.
            mFooterAdapter.setNumColumns(getNumColumns());
        }
    }

    private static class FooterInfo {
        View view;
        Object data;
        boolean isSelectable;
        FrameLayout container;
    }

    /**
     * footer 的容器，宽度为 GridView 去掉左右内边距后的宽度。
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            HeaderFooterGridView grid = HeaderFooterGridView.this;
            // The grid's own measured width is used, so the container spans the row whatever
            // column width its spec gives.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            // Before the grid has been measured the width is 0, and the given spec is kept.
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 占位格，高度与同一行第一个格子相同（GridView 以一行最后一个格子的底边作为下一行的起点）。
     */
    private class Placeholder extends View {

        private final int mPosition;
        private final int mRowStart;

        Placeholder(Context context, int position, int rowStart) {
            super(context);
            mPosition = position;
            mRowStart = rowStart;
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The cells of one row are adjacent children in position order.
            HeaderFooterGridView grid = HeaderFooterGridView.this;
            // Example: with 3 columns, a placeholder at position 8 with row start 6 looks two
            // children back for the cell at position 6.
            int index = grid.indexOfChild(this) - (mPosition - mRowStart);
            View first = index >= 0 && index < grid.getChildCount() ? grid.getChildAt(index) : null;
            // The height is 0 when that cell is not laid out or is this view itself.
            int height = first == null || first == this ? 0 : first.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class FooterAdapter extends BaseAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;
        private int mNumColumns;

        private final DataSetObserver mObserver = new DataSetObserver() {

            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        FooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Before the first measure getNumColumns can be below 1, so one column is assumed
            // until setNumColumns runs.
            mNumColumns = Math.max(1, getNumColumns());
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        void setNumColumns(int numColumns) {
            if (numColumns > 0 && numColumns != mNumColumns) {
                mNumColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        /**
         * 数据项占用的格子数（补满最后一行）。
         */
        private int getItemCells() {
            // Example: 7 items in 3 columns give (7 + 2) / 3 * 3 = 9 cells, the last two being
            // placeholders. 0 items give 0.
            return (mAdapter.getCount() + mNumColumns - 1) / mNumColumns * mNumColumns;
        }

        /**
         * 位置上的 footer；不是某个 footer 所在行的第一个格子时返回 null。
         */
        private FooterInfo getFooter(int position) {
            int offset = position - getItemCells();
            // Example: with 9 item cells and 3 columns, position 12 gives offset 3, which is
            // footer 1. Position 13 gives offset 4, which is a placeholder.
            if (offset < 0 || offset % mNumColumns != 0) {
                return null;
            }
            return mFooters.get(offset / mNumColumns);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            // Each footer adds a full row of cells: the footer itself followed by mNumColumns - 1
            // placeholders.
            return getItemCells() + mFooters.size() * mNumColumns;
        }

        @Override
        public Object getItem(int position) {
            // Positions below the wrapped count are data items. The padding cells of the last data
            // row return null.
            if (position < mAdapter.getCount()) {
                return mAdapter.getItem(position);
            }
            FooterInfo info = getFooter(position);
            return info == null ? null : info.data;
        }

        @Override
        public long getItemId(int position) {
            // Footers and placeholders all get the id -1.
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Placeholders are never enabled, so not every item is.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < mAdapter.getCount()) {
                return mAdapter.isEnabled(position);
            }
            FooterInfo info = getFooter(position);
            return info != null && info.isSelectable;
        }

        @Override
        public int getViewTypeCount() {
            // No extra type is counted, because footer and placeholder cells use the
            // header-or-footer type, which is outside the counted types.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getItemViewType(position);
            }
            // Footers and placeholders are never recycled.
            return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getView(position, convertView, parent);
            }
            FooterInfo info = getFooter(position);
            // A footer always returns its one container. A placeholder is created fresh, with its
            // row start taken as position minus position % mNumColumns.
            View view = info != null ? info.container
                    : new Placeholder(parent.getContext(), position, position - position % mNumColumns);
            // GridView needs AbsListView params. A container keeps its params once they are set,
            // so they are set only the first time.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }
}
