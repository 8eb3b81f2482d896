/*
 * Shows a draggable floating button in a window managed through WindowManager: finger moves shift
 * the window by the raw screen delta, and lifting the finger snaps it to the left or right screen
 * edge with a matching background. The window's LayoutParams must be supplied through setParams
 * before any drag, because onTouchEvent writes to them directly and updateWindowLayout pushes them
 * to the WindowManager. A gesture whose net displacement stays under 50 pixels on both axes counts
 * as a tap and is reported to the OnUpListener with the snapped position.
 */
package com.jalredex.soexpress.weight.WindowManager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalredex.soexpress.R;

public class SmallWindowView extends LinearLayout {
    private TextView textView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    //控件宽度
    private int viewWidth;
    //控件高度
    private int viewHeight;
    //屏幕宽度
    private int screenWidth;
    //屏幕高度
    private int screenHeight;
    private int mLastX, mLastY; // 记录移动的最后的位置
    private int downX, downY;
    private OnUpListener mOnUpListener;
    private BigWindowView bigWindowView;

    public SmallWindowView(Context context) {
        this(context, null);
    }

    public SmallWindowView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public SmallWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;//宽度
        // Screen size is read once here; the left or right snap decision on release compares
        // against this width.
        screenHeight = metrics.heightPixels;//高度
        LayoutInflater.from(context).inflate(R.layout.layout_float, this);

        textView = findViewById(R.id.text);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Like the big panel, these are the sizes declared in the layout params, not measured
        // sizes.
        viewHeight = textView.getLayoutParams().height;
        viewWidth = textView.getLayoutParams().width;

        bigWindowView = new BigWindowView(context);
    }

    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setText(String startText) {
        textView.setText(startText);
    }

    /**
     * 1 一般 2 左 3 右
     */
    public void setBackground(int status) {
        // Status 1 is the neutral look used while dragging, with smaller 8 text, 2 the left-docked
        // look and 3 the right-docked look; any other value changes nothing, and each case
        // re-reads the sizes after the background change.
        switch (status) {
            case 1:
                textView.setTextSize(8.0f);
                textView.setBackgroundResource(R.mipmap.luanch1);
                viewHeight = textView.getLayoutParams().height;
                viewWidth = textView.getLayoutParams().width;
                break;
            case 2:
                textView.setTextSize(12.0f);
                textView.setBackgroundResource(R.mipmap.luanch2);
                viewHeight = textView.getLayoutParams().height;
                viewWidth = textView.getLayoutParams().width;
                break;
            case 3:
                textView.setTextSize(12.0f);
                textView.setBackgroundResource(R.mipmap.luanch);
                viewHeight = textView.getLayoutParams().height;
                viewWidth = textView.getLayoutParams().width;
                break;
        }

    }

    /**
     * 内容宽
     */
    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * 内容高
     */
    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取到手指处的横坐标和纵坐标
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                downX = mLastX;
                downY = mLastY;

                break;
            case MotionEvent.ACTION_MOVE:
                //计算移动的距离
                int offX = x - mLastX;
                int offY = y - mLastY;
                //更新悬浮球控件位置
                layoutParams.x += offX;
                layoutParams.y += offY;
                //将当前的位置赋值给mLastX,mLastY
                mLastX = x;
                mLastY = y;
                setBackground(1);
                updateWindowLayout();
                break;
            case MotionEvent.ACTION_UP:
                // Example with screenWidth 1080: x up to 540 snaps to 0 with the left background,
                // and x 541 or more snaps to 1080 with the right one.
                if (layoutParams.x <= screenWidth / 2) {//靠左吸附
                    layoutParams.x = 0;
                    setBackground(2);
                } else {//靠右吸附
                    layoutParams.x = screenWidth;
                    setBackground(3);
                }
                updateWindowLayout();
                //滑动不超过50像素判断为点击事件
                int totalX = mLastX - downX;
                int totalY = mLastY - downY;
                if (totalX <= 0) {
                    totalX = 0 - totalX;
                }
                if (totalY <= 0) {
                    totalY = 0 - totalY;
                }
                Log.e("tag", totalX + "===,,,,");
                Log.e("tag", totalY + "===...");
                // Both axes must stay below 50: 49 and 49 is a tap, and 50 on either axis is not.
                // The listener receives the snapped window position, not the finger position.
                if (totalX < 50 && totalY < 50) {
                    if (mOnUpListener != null) {
                        mOnUpListener.onUp(layoutParams.x, layoutParams.y);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 更新控件位置
     */
    public void updateWindowLayout() {
        // Before setParams, or without a window service, this call does nothing instead of
        // failing.
        if (windowManager != null) {
            if (layoutParams != null) {
                windowManager.updateViewLayout(this, layoutParams);
            }
        }
    }

    public OnUpListener getOnUpListener() {
        return mOnUpListener;
    }

    public void setOnUpListener(OnUpListener mOnUpListener) {
        this.mOnUpListener = mOnUpListener;
    }

    public interface OnUpListener {
        void onUp(int x, int y); //点击
    }

}
