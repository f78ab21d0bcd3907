/*
 * View that paints a progress value in onDraw. setProgress clamps the value, stores it and calls
 * invalidate so the next draw uses it.
 */
package cn.midevo.gamevideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 直播节目进度条：灰色底条上画出已播放的部分，末端是一个箭头。进度为 0 到 100。
 */
public class ArrowProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private int mProgress = 0;

    public ArrowProgressBar(Context context) {
        super(context);
    }

    public ArrowProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 超出 0 到 100 的值按边界处理。
     */
    public void setProgress(int progress) {
        // For example, 150 is stored as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The arrowhead is half the height long, and the fill leaves room for it. With width 200
        // and height 20, arrow is 10. Progress 50 gives end 95 with the tip at 105; progress 100
        // gives end 190 with the tip at the right edge, 200.
        float arrow = height / 2f;
        float end = (width - arrow) * mProgress / 100f;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, width, height, mPaint);
        // Fill and arrowhead share this color, since the paint is reused for both.
        mPaint.setColor(Color.rgb(0xF5, 0x6C, 0x1A));
        canvas.drawRect(0, 0, end, height, mPaint);
        // The path is rebuilt on every draw because end moves with progress.
        mArrow.reset();
        mArrow.moveTo(end, 0);
        mArrow.lineTo(end + arrow, arrow);
        mArrow.lineTo(end, height);
        mArrow.close();
        canvas.drawPath(mArrow, mPaint);
    }
}
