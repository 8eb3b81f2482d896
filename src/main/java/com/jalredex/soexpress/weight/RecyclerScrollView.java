/*
 * ScrollView that takes over a touch stream once the finger has moved vertically farther than the
 * system touch slop, so nested children stop receiving that drag.
 */
package com.jalredex.soexpress.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {
    private int slop;
    private int downY;

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is compared with the down point, and only vertical travel counts.
                // With a slop of 16, a move from 500 to 510 is passed on to the default handling,
                // while a move to 520 is intercepted.
                if (Math.abs(((int) ev.getRawY()) - downY) > slop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void setSlop(Context context) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        slop = conf.getScaledTouchSlop();
    }
}
