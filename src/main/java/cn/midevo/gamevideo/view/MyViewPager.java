/*
 * ViewPager that stops its direct parent from intercepting on press. On the first move past the
 * touch slop it releases that block when the drag is mostly vertical or pushes outward past the
 * first or last page. The check runs from both touch callbacks, so it sees the moves whether or
 * not the pager has already intercepted.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import cn.telvebex.ui.pageradapterview.NoDestroyViewPager;

/**
 * MyViewPager ：<br/>
 * 按下时会阻止父控件拦截触摸事件。当手指移动超过阈值（Math.abs(xDistance) > mTouchSlop || Math.abs(yDistance) > mTouchSlop）后，
 * 如果滑动角度大于45度，或已经在第一页/最后一页且继续向外滑动，则允许父控件拦截触摸事件。
 */
public class MyViewPager extends NoDestroyViewPager {
	/**
	 * -1 marks that no check is pending, so the decision is made only once per gesture.
	 */
	private float mLastMotionX=-1;
	private float mLastMotionY=-1;
	private int mTouchSlop;
	
	public MyViewPager(Context context) {
		super(context);
		mTouchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result=super.onInterceptTouchEvent(ev);
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			mLastMotionX=ev.getX();
			mLastMotionY=ev.getY();
			requestParentDisallowInterceptTouchEvent(true);
		}
		judgeTouchEvent(ev);
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result=super.onTouchEvent(ev);
		judgeTouchEvent(ev);
		return result;
	}
	
	private void judgeTouchEvent(MotionEvent ev){
		if(mLastMotionX==-1)return;
		if(ev.getAction()!=MotionEvent.ACTION_MOVE)return;
		
		float x=ev.getX();
		float y=ev.getY();
		float xFloat=x-mLastMotionX;
		float yFloat=y-mLastMotionY;
		
		float xDistance=Math.abs(xFloat);
		float yDistance=Math.abs(yFloat);
		if(xDistance>mTouchSlop||yDistance>mTouchSlop){
			mLastMotionX=-1;
		}else{
			return;
		}
		
		if(xDistance==0){
			requestParentDisallowInterceptTouchEvent(false);
			return;
		}
		
		// Above 45 degrees the drag is more vertical than horizontal; dx 5 and dy 20 give about 76
		// degrees.
		double touchAngle=Math.atan(yDistance/xDistance);
		if(Math.toDegrees(touchAngle)>45){
			requestParentDisallowInterceptTouchEvent(false);
			return;
		}
		
		int index=getCurrentItem();
		int lastIndex;
		// With no adapter the pager is treated as a single page at index 0, so both edge checks
		// apply.
		if(getAdapter()==null){
			lastIndex=0;
		}else{
			lastIndex=getAdapter().getCount()-1;
		}
		
		// A positive xFloat is a rightward drag; on page 0 there is no page before, so the parent
		// may take it.
		if(index==0&&xFloat>0){
			requestParentDisallowInterceptTouchEvent(false);
		}else if(index==lastIndex&&xFloat<0){
			requestParentDisallowInterceptTouchEvent(false);
		}
	}
	
    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept){
        ViewParent parent=getParent();
        if(parent!=null){
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
