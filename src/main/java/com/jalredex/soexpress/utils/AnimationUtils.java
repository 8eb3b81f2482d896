/*
 * Both directions run one shared height animator that writes each frame's value into the view's
 * layout params. visibleAnimator measures the view's natural height first and grows it from 0 to
 * that height. invisibleAnimator shrinks it from its current height to 0 and then hides it. Each
 * direction ends by restoring WRAP_CONTENT, so the view sizes itself normally once the animation
 * is over.
 */
package com.jalredex.soexpress.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Expands or collapses a view by animating its height.
 */
public class AnimationUtils {

    /**
     * Milliseconds, used for both expanding and collapsing.
     */
    private static final long DURATION = 200;

    public static void visibleAnimator(final View view) {
        view.setVisibility(View.VISIBLE);
        // When the parent is a View, its width is the AT_MOST bound, so wrapped text measures at
        // the width it will get. A 1080 px parent gives AT_MOST 1080. Otherwise the width is
        // unbounded.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0,
                view.getParent() instanceof View ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        // An unspecified height makes the measured height the full content height, which becomes
        // the animation target.
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ValueAnimator animator = heightAnimator(view, 0, view.getMeasuredHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fixed final height is swapped for WRAP_CONTENT, so later content changes can
                // still resize the view.
                setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        animator.start();
    }

    /**
     * Collapses from the current height and leaves the view GONE, so it also works when the
     * caller has hidden the view already (then there is nothing to animate).
     */
    public static void invisibleAnimator(final View view) {
        // A view that is GONE, or has not been laid out yet, reports 0 here.
        int height = view.getHeight();
        if (height <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = heightAnimator(view, height, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // The height is reset after hiding, so a later expand or a plain VISIBLE shows the
                // view at its natural size instead of 0.
                setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        animator.start();
    }

    private static ValueAnimator heightAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt animates boxed Integers, hence the cast.
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    private static void setHeight(View view, int height) {
        // Without layout params the update is skipped. Setting the params again is what asks for a
        // new layout each frame.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
