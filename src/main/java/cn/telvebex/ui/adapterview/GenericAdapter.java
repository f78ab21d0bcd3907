/*
 * Adapter over a list of DataHolder items, where each item creates or updates its own view. Lists
 * passed in are copied into the adapter's own list. In loop mode the count becomes
 * Integer.MAX_VALUE and every position is mapped back by modulo, so the view can scroll as if it
 * had no end. getMiddleFirstPosition gives a start position with room to scroll in both
 * directions.
 */
package cn.telvebex.ui.adapterview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 由 DataHolder 构建列表项的 Adapter。
 * 用 (Context, List) 构造时为循环 Adapter：多于一项时数量为 Integer.MAX_VALUE，位置对数据数取模得到真实位置。
 */
public class GenericAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<DataHolder> mHolders = new ArrayList<DataHolder>();
    private final boolean mLoop;

    public GenericAdapter(Context context) {
        mContext = context;
        mLoop = false;
    }

    /**
     * 循环 Adapter。
     */
    public GenericAdapter(Context context, List<DataHolder> holders) {
        mContext = context;
        mLoop = true;
        if (holders != null) {
            mHolders.addAll(holders);
        }
    }

    /**
     * 替换全部数据。
     */
    public void setDataHolders(List<DataHolder> holders) {
        mHolders.clear();
        if (holders != null) {
            mHolders.addAll(holders);
        }
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据。
     */
    public void addDataHolders(List<DataHolder> holders) {
        if (holders != null) {
            mHolders.addAll(holders);
        }
        notifyDataSetChanged();
    }

    public DataHolder queryDataHolder(int position) {
        return mHolders.get(getRealPosition(position));
    }

    public void removeDataHolder(int position) {
        mHolders.remove(getRealPosition(position));
        notifyDataSetChanged();
    }

    /**
     * 数据的实际数量。
     */
    public int getRealCount() {
        return mHolders.size();
    }

    /**
     * 位置对应的数据位置（循环 Adapter 取模，否则不变）。
     */
    public int getRealPosition(int position) {
        // Example: with 3 items, position 7 maps to 1. With no items, positions pass through
        // unchanged.
        if (mLoop && !mHolders.isEmpty()) {
            return position % mHolders.size();
        }
        return position;
    }

    /**
     * 靠近数量中间、对应第一项数据的位置。
     */
    public int getMiddleFirstPosition() {
        int size = mHolders.size();
        if (size == 0) {
            return 0;
        }
        // Example: a loop of 3 items gives middle 1073741823, which is already a multiple of 3, so
        // it is returned and maps to item 0. Without a loop, 3 items give 0.
        int middle = getCount() / 2;
        return middle - middle % size;
    }

    @Override
    public int getCount() {
        int size = mHolders.size();
        // A loop with one item is not repeated, so it behaves like a plain list of one.
        if (mLoop && size > 1) {
            return Integer.MAX_VALUE;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return queryDataHolder(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so in a loop the same item has a different id at each
        // position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder holder = queryDataHolder(position);
        // A recycled view is handed to the holder at the new position, which updates it for its
        // own data.
        if (convertView == null) {
            return holder.onCreateView(mContext, position, holder.getData());
        }
        holder.onUpdateView(mContext, position, convertView, holder.getData());
        return convertView;
    }
}
