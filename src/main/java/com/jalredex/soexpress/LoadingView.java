/*
 * Draws a fixed 270-degree arc whose start angle an endlessly repeating, linear ValueAnimator
 * moves from 0 to 360 every 1000 ms. Each update invalidates the view, so onDraw repaints the arc
 * at the new angle. The animator is created on attach, then cancelled and dropped on detach. A
 * view that is attached again gets a fresh animator.
 */
package com.jalredex.soexpress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spinner of the loading dialog: an arc that turns once a second while attached. ProgressDialog
 * calls onDetachedFromWindow itself on dismiss, so it is public here.
 */
public class LoadingView extends View {
    /**
     * A sweep of 270 degrees leaves a 90-degree gap, which is what makes the turning visible.
     */
    private static final float SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float startAngle = 0f;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#E8584A"));
        // The stroke is 3 dp, e.g. 6 px at density 2.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 40 dp; resolveSize lets an exact or smaller parent size win.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke is not clipped. For example, 80 px
        // with no padding and a 6 px stroke gives a side of 74 px.
        float half = paint.getStrokeWidth() / 2;
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * half;
        // Too little room for the stroke draws nothing.
        if (side <= 0) {
            return;
        }
        // Centres the square inside the padded area when width and height differ.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2;
        oval.set(left, top, left + side, top + side);
        canvas.drawArc(oval, startAngle, SWEEP, false, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    public void onDetachedFromWindow() {
        // The animator is cancelled before the view detaches, so it no longer invalidates a
        // detached view.
        stop();
        super.onDetachedFromWindow();
    }

    private void start() {
        // Guards against running two animators after repeated attach calls.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
