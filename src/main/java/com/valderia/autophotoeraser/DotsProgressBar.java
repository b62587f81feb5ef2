/*
 * Custom view that draws a horizontally centred row of dots and highlights one dot that moves back
 * and forth. A Runnable posted on the view's Handler advances the active index every 300 ms and
 * invalidates, so onDraw paints that dot white and the rest black. restart() resets the index and
 * reposts the runnable. Attaching to a window restarts it and detaching cancels it.
 */
package com.valderia.autophotoeraser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {

    private float dotRadius;
    /**
     * Changing it through setDotsCount neither restarts nor invalidates; the new count shows on
     * the next tick.
     */
    private int dotsCount = 4;
    private Handler handler = new Handler();
    private Paint inactivePaint;
    private Paint activePaint;
    private int activeDot = 0;
    private Runnable animator = new DotAnimator();
    /**
     * Spacing and radius are raw pixels, not scaled by screen density.
     */
    private int dotSpacing = 7;
    private int measuredWidth;
    private int measuredHeight;
    private int direction = 1;

    public DotsProgressBar(Context context) {
        super(context);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public  DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        dotRadius = 5;
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.WHITE);
        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(Color.BLACK);
        restart();
    }

    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
    }

    public void restart() {
        // With direction 1 the first tick lands on dot 0; if direction was left at -1, the tick
        // gives -2, which is reset to 1.
        activeDot = -1;

        // Removing before posting keeps a single animator chain, so repeated restarts do not speed
        // up the animation.
        handler.removeCallbacks(animator);
        handler.post(animator);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(animator);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The cast applies to dotRadius alone: radius 5 gives 10 plus vertical padding, exactly
        // one dot high, while width takes the full spec size.
        measuredHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: 4 dots, radius 5, spacing 7 give 4*10 + 3*7 = 61; with width 200, x starts at
        // (200-61)/2 = 69.5 and is used as the first circle's centre.
        float allCirclesWidth = (dotsCount * (dotRadius * 2f)) + ((dotsCount - 1) * dotSpacing);
        float firstCircleX = (measuredWidth - allCirclesWidth) / 2;
        // Integer division happens before the float conversion, so a height of 11 gives 5.
        float firstCircleY = measuredHeight / 2;

        for (int i = 0; i < dotsCount; ++i) {
            if (i == activeDot) {
                canvas.drawCircle(firstCircleX, firstCircleY, dotRadius, activePaint);
            } else {
                canvas.drawCircle(firstCircleX, firstCircleY, dotRadius, inactivePaint);
            }
            firstCircleX += dotRadius * 2f + dotSpacing;
        }
    }

    class DotAnimator implements Runnable {

        @Override
        public void run() {


                // With 4 dots the active index runs 0,1,2,3,2,1,0,1…; passing an end flips
                // direction and steps back one. With fewer than 2 dots it stays at 0.
                activeDot += direction;
                if (activeDot < 0) {
                    activeDot = 1;
                    direction = 1;
                } else if (activeDot > dotsCount - 1) {
                    if (dotsCount - 2 >= 0) {
                        activeDot = dotsCount - 2;
                        direction = -1;
                    } else {
                        activeDot = 0;
                        direction = 1;
                    }
                }
            invalidate();
            // Reposts itself every 300 ms while the view is in a window; detaching removes it.
            handler.postDelayed(animator, 300);
        }
    }
}
