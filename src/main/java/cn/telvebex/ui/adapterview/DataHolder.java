/*
 * Holds the data and image options for one list row, with abstract hooks that create a row view
 * and refresh an existing view for a position.
 */
package cn.telvebex.ui.adapterview;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class DataHolder {

    private Object mData = null;
    private DisplayImageOptions[] mOptions = null;

    /**
     * When no options are passed, varargs supplies an empty array rather than null.
     */
    public DataHolder(Object data, DisplayImageOptions... options) {
        mData = data;
        mOptions = options;
    }

    /**
     * Every holder reports type 0 unless a subclass overrides this.
     */
    public int getType() {
        return 0;
    }

    public Object getData() {
        return mData;
    }

    public DisplayImageOptions[] getDisplayImageOptions() {
        return mOptions;
    }

    public abstract View onCreateView(Context context, int position, Object data);

    public abstract void onUpdateView(Context context, int position, View convertView, Object data);
}
