// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by any registry).
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one content view. Pulling the content down past the header height refreshes; reaching the
 * end of a wrapped RecyclerView (by scrolling, or by dragging up at the end) loads more.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private View content;
    private RefreshHeader header;
    private int headerHeight;
    private int state = IDLE;
    private boolean enableAutoLoadMore = true;
    /**
     * Nothing in this stub ever sets this true, so resetNoMoreData has no visible effect here; in
     * the library, finishLoadMoreWithNoMoreData or setNoMoreData sets it and blocks load-more
     * until it is reset.
     */
    private boolean noMoreData;
    private OnRefreshLoadMoreListener listener;
    private float spinner;
    private ValueAnimator animator;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (100 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            setContent(getChildAt(0));
        }
    }

    private void setContent(View view) {
        content = view;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = refreshHeader;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        header.getView().setTranslationY(spinner);
        return this;
    }

    /** Height of the header in dp; pulling past it triggers a refresh. */
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = (int) (heightDp * getResources().getDisplayMetrics().density);
        if (header != null) {
            header.getView().getLayoutParams().height = headerHeight;
        }
        requestLayout();
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener l) {
        listener = l;
        return this;
    }

    /** Opens the header and calls onRefresh from the main looper; false if busy. */
    public boolean autoRefresh() {
        if (state != IDLE) {
            return false;
        }
        state = REFRESHING;
        if (header != null) {
            header.onStateChanged(RefreshHeader.STATE_REFRESHING);
        }
        animateSpinner(headerHeight);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && state == REFRESHING) {
                    listener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    /** Ends whichever of refresh or load-more is running. */
    public RefreshLayout closeHeaderOrFooter() {
        state = IDLE;
        if (header != null) {
            header.onStateChanged(RefreshHeader.STATE_NONE);
        }
        animateSpinner(0);
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    private void refresh() {
        state = REFRESHING;
        if (header != null) {
            header.onStateChanged(RefreshHeader.STATE_REFRESHING);
        }
        animateSpinner(headerHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void loadMore() {
        if (state != IDLE || noMoreData || listener == null) {
            return;
        }
        state = LOADING;
        listener.onLoadMore(this);
    }

    private void setSpinner(float value) {
        spinner = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        if (header != null) {
            header.getView().setTranslationY(value);
        }
    }

    private void animateSpinner(float to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(spinner, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSpinner((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && state == IDLE && dy > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                    downY += touchSlop;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                } else if (!dragging && dy < -touchSlop && !content.canScrollVertically(1)) {
                    loadMore();
                }
                if (dragging) {
                    // The pull is half the finger travel, capped at twice the header height; the
                    // library instead damps the pull (drag rate 0.5 by default) towards a default
                    // limit of 2.5 times the header height.
                    setSpinner(Math.min(Math.max(0, dy) / 2, headerHeight * 2));
                    if (header != null) {
                        header.onStateChanged(spinner >= headerHeight ? RefreshHeader.STATE_RELEASE : RefreshHeader.STATE_PULL);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (spinner >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        refresh();
                    } else {
                        animateSpinner(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (header != null) {
            header.getView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (content != null) {
            content.layout(0, 0, width, b - t);
        }
        if (header != null) {
            header.getView().layout(0, -headerHeight, width, 0);
        }
    }
}
