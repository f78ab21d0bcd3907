/*
 * Pull-to-refresh list whose methods share one pull state. dispatchTouchEvent clears the
 * per-gesture flags on each finger-down. onTouchEvent turns downward moves into a header height
 * and listener callbacks. The private PullWrap makes that height real by measuring itself exactly
 * to it. addPullView must run first; until then every touch goes straight to ListView.
 */
package cn.telvebex.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView。addPullView 加入的 header 平时高度为 0；列表在顶部时向下拉动，header 露出的高度为
 * 手指移动距离除以 offsetRatio。露出整个 header 后松手进入刷新状态，之前松手则取消；刷新期间不响应下拉，
 * 直到 setRefreshing(false)。
 */
public class PullListView extends ListView {

    private View mPullView = null;
    private PullWrap mPullWrap = null;
    // header 的完整高度。
    private int mPullHeight = 0;
    private OnPullListener mListener = null;
    private float mOffsetRatio = 2f;
    /**
     * Set by a completed pull or by setRefreshing(true). While it is true, no new pull can start.
     */
    private boolean mRefreshing = false;

    // 当前手势是否在拉动 header。
    private boolean mPulling = false;
    // 是否已拉过 header 的完整高度。
    private boolean mReady = false;
    private float mLastY = 0;
    /**
     * The header height is measured from this point, where the pull began, not from the
     * finger-down point.
     */
    private float mStartY = 0;

    public PullListView(Context context) {
        super(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加入下拉时显示的 header（作为列表的第一个 header 行，不可选择）。
     * header 的 LayoutParams 给出固定高度时以它为完整高度，否则按测量结果。
     */
    public void addPullView(View header) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A positive fixed height wins. MATCH_PARENT, WRAP_CONTENT or missing params fall back to
        // measuring.
        if (lp != null && lp.height > 0) {
            mPullHeight = lp.height;
        } else {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(spec, spec);
            mPullHeight = header.getMeasuredHeight();
        }
        mPullView = header;
        mPullWrap = new PullWrap(getContext());
        // The header keeps its full height and sits at the bottom of the wrap, so a partly opened
        // wrap shows the header's lower part first.
        mPullWrap.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mPullHeight,
                Gravity.BOTTOM));
        mPullWrap.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        addHeaderView(mPullWrap, null, false);
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    /**
     * header 露出高度 = 手指移动距离 / ratio，默认 2。
     */
    public void setOffsetRatio(float ratio) {
        mOffsetRatio = ratio;
    }

    /**
     * false 结束刷新并收起 header；true 显示整个 header。
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (mPullWrap != null) {
            mPullWrap.setVisibleHeight(refreshing ? mPullHeight : 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every gesture starts with cleared pull flags, because dispatchTouchEvent runs for each
        // event before onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mPulling = false;
            mReady = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPullWrap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            float y = ev.getY();
            // A pull starts only on a move that goes down while the list is at its top and is
            // neither pulling nor refreshing.
            if (!mPulling && !mRefreshing && y > mLastY && isAtTop()) {
                mPulling = true;
                mStartY = y;
                // The list stops its own drag for the rest of this gesture.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                if (mListener != null) {
                    mListener.onBeginPull(mPullView, false);
                }
            }
            mLastY = y;
            if (mPulling) {
                // With ratio 2, a pull begun at y=200 with the finger now at y=500 shows 150 px.
                // Moving back above 200 clamps the height to 0.
                int height = Math.max(0, (int) ((y - mStartY) / mOffsetRatio));
                mPullWrap.setVisibleHeight(height);
                if (mListener != null) {
                    // Progress is the height over the full height, so 150 of 100 gives 1.5 and can
                    // exceed 1. A zero full height reports 1.
                    mListener.onScroll(mPullView, mPullHeight > 0 ? (float) height / mPullHeight : 1f, false);
                }
                boolean ready = height >= mPullHeight;
                // onReady fires only when the height crosses up to full. Dropping back below
                // clears mReady silently, so a release at that point cancels.
                if (ready != mReady) {
                    mReady = ready;
                    if (ready && mListener != null) {
                        mListener.onReady(mPullView);
                    }
                }
                // Consuming the move keeps ListView from scrolling while the header is being
                // pulled.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPulling) {
                mPulling = false;
                // Only a lift after reaching the full height refreshes. A cancel always collapses
                // the header, even when ready.
                if (mReady && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    mPullWrap.setVisibleHeight(mPullHeight);
                    if (mListener != null) {
                        mListener.onRefreshing(mPullView);
                    }
                } else {
                    mPullWrap.setVisibleHeight(0);
                    if (mListener != null) {
                        mListener.onCanceled(mPullView);
                    }
                }
                mReady = false;
                // The release is consumed, so ListView never sees the end of a gesture it was
                // already told was cancelled.
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // The list is at its top when adapter position 0 (the header wrap, once added) is shown
        // and its top is not above the list's top padding. An empty list also counts as at its
        // top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    /**
     * header 的容器：高度为露出的高度，header 贴底显示。
     */
    private static class PullWrap extends FrameLayout {

        private int mVisibleHeight = 0;

        PullWrap(Context context) {
            super(context);
        }

        void setVisibleHeight(int height) {
            // Layout is requested only when the height really changes, so repeated moves at the
            // same height cost nothing.
            if (height != mVisibleHeight) {
                mVisibleHeight = height;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The parent's height spec is replaced by an exact one, so the wrap is always the
            // visible height whatever its WRAP_CONTENT params say.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mVisibleHeight, MeasureSpec.EXACTLY));
        }
    }
}
