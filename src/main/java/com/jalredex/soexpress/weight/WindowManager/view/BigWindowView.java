/*
 * Builds the expanded floating panel from a layout resource and turns taps on its close, settings,
 * line-switch, local, invite and connect controls into calls on one OnFloatClickListener. The
 * owner registers that listener with setOnFloatClickListener, and until then every tap is dropped
 * because each handler checks for null. The connect control is the one with extra behaviour: while
 * its label equals "连接" a tap starts the spinner and delays the callback, otherwise the callback
 * fires straight away. setText lets the owner change that label and so choose the path of the next
 * tap.
 */
package com.jalredex.soexpress.weight.WindowManager.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalredex.soexpress.R;

public class BigWindowView extends LinearLayout {
    /**
     * 框的宽高
     */
    private int viewWidth;
    private int viewHeight;

    private RelativeLayout reRoot;
    private ImageView ivClose;
    private ImageView ivSet;//设置
    private LinearLayout liChangeLine;//切换线路
    private LinearLayout liLocal;//本地分流
    private LinearLayout liInvate;//邀请有礼
    private RelativeLayout reConnect;//点击链接
    private TextView tvConnect;//链接
    private ImageView ivSpinner;//动态图片

    /**
     * One listener serves every control; it is null until setOnFloatClickListener is called, and a
     * later call replaces it.
     */
    private OnFloatClickListener onFloatClickListener;

    public BigWindowView(Context context) {
        this(context, null);
    }

    public BigWindowView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public BigWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_float_big, this);

        reRoot = findViewById(R.id.re_root);
        // Sizes come from the layout params declared for the root, not from measurement, and are
        // read once here; a layout using match_parent or wrap_content would leave the negative
        // constants for those modes in these fields.
        viewHeight = reRoot.getLayoutParams().height;
        viewWidth = reRoot.getLayoutParams().width;

        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFloatClickListener != null) {
                    onFloatClickListener.onEmpty();
                }
            }
        });

        ivSet = findViewById(R.id.iv_set);
        ivSet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFloatClickListener != null) {
                    onFloatClickListener.onSet();
                }
            }
        });

        liChangeLine = findViewById(R.id.li_changeline);
        liChangeLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFloatClickListener != null) {
                    onFloatClickListener.onChange();
                }
            }
        });

        liLocal = findViewById(R.id.li_local);
        liLocal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFloatClickListener != null) {
                    onFloatClickListener.onLocal();
                }
            }
        });

        liInvate = findViewById(R.id.li_invate);
        liInvate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFloatClickListener != null) {
                    onFloatClickListener.onInvate();
                }
            }
        });

        // tvConnect is assigned only after this listener is registered. That is fine because no
        // click can arrive before the constructor returns.
        reConnect = findViewById(R.id.re_connect);
        reConnect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when the label reads "连接" does the click start the spinner and defer
                // onConnect by 3005 ms, with the button off until then. Any other label calls
                // onConnect at once.
                if (tvConnect.getText().equals("连接")) {
                    startSpinner();
                    // Disabling the button during the 3005 ms wait stops a second tap from queuing
                    // another delayed callback.
                    reConnect.setEnabled(false);

                    // A Handler built with no looper binds to the calling thread's looper, here
                    // the UI thread delivering the click, so run() may touch views.
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            //execute the task
                            reConnect.setEnabled(true);
                            if (onFloatClickListener != null) {
                                onFloatClickListener.onConnect();
                            }
                        }
                    }, 3005);
                }else {
                    if (onFloatClickListener != null) {
                        onFloatClickListener.onConnect();
                    }
                }

            }
        });

        tvConnect = findViewById(R.id.tv_co);
        ivSpinner = findViewById(R.id.iv_cl);
    }

    /**
     * 设置连接文字
     */
    public void setText(String text) {
        // The text set here decides the next connect tap: "连接" leads to the delayed, spinning
        // path, and anything else calls onConnect immediately.
        tvConnect.setText(text);
    }

    /**
     * 圈圈转圈
     */
    private void startSpinner() {
        // The label changes first, so a click once the delayed onConnect has run takes the
        // immediate branch instead of restarting the spinner.
        tvConnect.setText("连接中");
        // Rotating from 360 to 0 degrees turns the image counter-clockwise about its own centre,
        // 0.5 of its width and height.
        RotateAnimation animation = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        //设置动画时长
        animation.setDuration(3000);
        //设置重复次数
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(false);
        // The 10 ms offset delays the first turn slightly; with fill-after off, the image returns
        // to its unrotated pose if the animation ever ends, and with infinite repeats it keeps
        // spinning through the 3005 ms wait and beyond.
        animation.setStartOffset(10);
        ivSpinner.startAnimation(animation);
    }

    /**
     * 内容宽
     */
    public int getViewWidth() {
        // Returns the width captured at construction; nothing in this class updates it.
        return viewWidth;
    }

    /**
     * 内容高
     */
    public int getViewHeight() {
        return viewHeight;
    }

    public void setOnFloatClickListener(OnFloatClickListener onFloatClickListener) {
        this.onFloatClickListener = onFloatClickListener;
    }

    /**
     * Each method stands for one control; onConnect is the only one that may arrive up to 3005 ms
     * after its tap.
     */
    public interface OnFloatClickListener {
        void onEmpty(); //关闭按钮

        void onSet(); //设置

        void onChange(); //切换线路

        void onLocal(); //本地分流

        void onInvate(); //邀请有礼

        void onConnect(); //连接
    }
}
