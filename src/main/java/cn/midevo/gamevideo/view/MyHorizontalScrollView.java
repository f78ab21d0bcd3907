/*
 * Horizontal scroll view that, while nested in a MyViewPager, decides once per gesture whether it
 * or the pager handles the drag. On press it stops the nearest MyViewPager ancestor from
 * intercepting. The first move beyond the touch slop, seen in either touch callback, runs
 * judgeTouchEvent, which may hand the gesture back to that pager.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 *  MyHorizontalScrollView ：<br/>
 * 按下时会阻止上层的 MyViewPager 拦截触摸事件以便可以完全处理手指的滑动操作。当手指移动超过阈值时，
 * 如果手指滑动的角度touchAngle>45度 或 已经滑到头（scrollX <= 0 或 scrollX >= 滚动 View 长度 - View 可见长度）则 
 * 不阻止上层View拦截触摸事件，否则继续阻止上层View拦截触摸事件。 <br/>
 * 获取最初触摸位置的代码不能写在 onTouchEvent 方法中，因为 onInterceptTouchEvent 方法在前，
 * 所以在上层 View进行事件拦截之前禁止其拦截touch事件才能有效
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	/**
	 * -1 means no decision is pending; it is set on press and reset once the slop is crossed, so
	 * later moves in the same gesture are ignored.
	 */
	private float mLastMotionX = -1;
	private float mLastMotionY = -1;
	private int mTouchSlop;

	public MyHorizontalScrollView(Context context) {
		super(context);
		mTouchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onInterceptTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 触摸屏幕时刻
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			requestParentDisallowInterceptTouchEvent(true);
		}
		// Also called from onTouchEvent, because once this view has intercepted, later moves stop
		// passing through this method.
		judgeTouchEvent(ev);
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		judgeTouchEvent(ev);
		return result;
	}

	private void judgeTouchEvent(MotionEvent ev) {
		if (mLastMotionX== -1)return;
		if (ev.getAction() != MotionEvent.ACTION_MOVE) return;
		
		float x = ev.getX();
		float y = ev.getY();
		float xFloat = x - mLastMotionX;
		float yFloat = y - mLastMotionY;
		
		float xDistance = Math.abs(xFloat);
		float yDistance = Math.abs(yFloat);
		if(xDistance >mTouchSlop|| yDistance >mTouchSlop) {
			mLastMotionX= -1;
		}else{
			return;
		}
		
		// A purely vertical move is handed over at once, which also keeps the division below from
		// using a zero divisor.
		if(xDistance==0) {
			allowInterceptTouchEventBelowMyViewPager();
			return;
		}
		
		// Angle from the horizontal: dx 10 and dy 12 give about 50 degrees, so the drag counts as
		// vertical and is given up.
		double touchAngle=Math.atan(yDistance/xDistance);
		if(Math.toDegrees(touchAngle)>45){
			allowInterceptTouchEventBelowMyViewPager();
			return;
		}
		
		// 已经滑到两端时交给上层View处理
		if(getChildCount() > 0) {
			int scrollX = getScrollX();// 已滚动的长度
			if(scrollX <= 0 && xFloat>0){// 已经滑到头
				allowInterceptTouchEventBelowMyViewPager();
			} else if(scrollX >= getChildAt(0).getMeasuredWidth() - getMeasuredWidth() && xFloat<0) {
				allowInterceptTouchEventBelowMyViewPager();
			}
		} else {
			allowInterceptTouchEventBelowMyViewPager();
		}
	}
	

	/**
	 * Walks up to the nearest MyViewPager ancestor; with none above, nothing changes. A ViewGroup
	 * passes this request on to its own parents as well.
	 */
	private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept){
		ViewParent parent=this;
		while(true){
			parent=parent.getParent();
			if(parent==null){
				return;
			}else if(parent instanceof MyViewPager){
				break;
			}
		}
		parent.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
	
	/**
	 * First clears the block on the pager and everything above it, then blocks the pager's parent
	 * again, so only the pager itself may take the gesture.
	 */
	private void allowInterceptTouchEventBelowMyViewPager(){
		requestParentDisallowInterceptTouchEvent(false);
		ViewParent parent=this;
		while(true){
			parent=parent.getParent();
			if(parent==null){
				return;
			}else if(parent instanceof MyViewPager){
				break;
			}
		}
		MyViewPager myViewPager=(MyViewPager) parent;
		ViewParent parentOfMyViewPager=myViewPager.getParent();
		if(parentOfMyViewPager!=null){
			parentOfMyViewPager.requestDisallowInterceptTouchEvent(true);
		}
	}
}
