/*
 * NestedScrollView that reports its vertical scroll offset to a listener and decides on each move
 * whether the parent may intercept touches. dispatchTouchEvent records the down point and compares
 * later moves against it, then passes every event on to NestedScrollView. onScrollChanged forwards
 * the new top offset before the base handling runs.
 */
package com.jalredex.soexpress.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class ObservableAlphaScrollView extends NestedScrollView {
    private float mStartX;
    private float mStartY;
    private OnAlphaScrollChangeListener mOnAlphaScrollChangeListener;//slide alpha distance change callback

    public ObservableAlphaScrollView(Context context) {
        super(context);
    }

    public ObservableAlphaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableAlphaScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnAlphaScrollChangeListener(OnAlphaScrollChangeListener onAlphaScrollChangeListener) {
        mOnAlphaScrollChangeListener = onAlphaScrollChangeListener;//Sets the listener for the scroll
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getRawX();
                mStartY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float endY = ev.getRawY();
                float endX = ev.getRawX();
                // Distances are measured from the down point, not from the previous move. For
                // example, a down at (100,100) and a move to (110,160) give |60| > |10|, so the
                // vertical branch runs.
                float distanceX = endX - mStartX;
                float distanceY = endY - mStartY;
                if (Math.abs(distanceY) > Math.abs(distanceX)) {//The up and down slides are processed here, and the left and right slides let the parent layout intercept events
                    Log.e("tag", distanceY + "==Y");
                    // At the top, the parent is blocked from intercepting a vertical drag; once
                    // the view can scroll up, the parent may intercept again.
                    if (!canScrollVertically(-1)) {//At the top of the rolling
                        getParent().requestDisallowInterceptTouchEvent(true);
                        Log.e("tag", "aaa");
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        Log.e("tag", "bbb");
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);//let the parent intercept the event

                }
                break;
        }
        // Always delegates, so scrolling itself is unchanged and only the parent's interception
        // flag is adjusted.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mOnAlphaScrollChangeListener != null) {
            // Passes t, the absolute top offset in pixels, not the change since the last call.
            mOnAlphaScrollChangeListener.onVerticalScrollChanged(t);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnAlphaScrollChangeListener {
        void onVerticalScrollChanged(int distanceY);
    }
}
