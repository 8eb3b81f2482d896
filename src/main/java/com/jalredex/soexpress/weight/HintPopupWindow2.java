/*
 * Shows a menu of icon-and-label rows as a full-screen overlay added straight to the
 * WindowManager, placed against an anchor view. The constructor builds the views once through
 * initLayout. showPopupWindow positions the row container, adds rootView to the window and plays a
 * fade plus a scale-in. dismissPopupWindow plays a scale-out and fade and then removes the window.
 * The isAniming flag is shared by both paths, so a second show or dismiss is ignored until the
 * running sequence ends, while isShow tracks whether the overlay counts as on screen.
 */
package com.jalredex.soexpress.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalredex.soexpress.R;

import java.util.ArrayList;
import java.util.List;

public class HintPopupWindow2 {
    private Activity activity;
    private ViewGroup rootView;
    private ViewGroup linearLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    /**
     * True from a successful addView until a dismissal starts; the key listener reads it to decide
     * whether keys are consumed.
     */
    private boolean isShow ;
    private int type;

    /**
     * Milliseconds for the scale-in and for the final fade and scale-out; the short settle passes
     * use 83 ms instead.
     */
    private final int animDuration = 250;
    /**
     * Set while a show or dismiss sequence runs, and cleared only when its last animation ends or
     * when showing fails. Until then showPopupWindow and dismissPopupWindow return at once.
     */
    private boolean isAniming;

    public HintPopupWindow2(Activity activity, List<String> labels , List<View.OnClickListener> onClickListeners , List<Integer> iconIds) {
        this.activity = activity;
        this.type = type;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        initLayout(labels , onClickListeners , iconIds);

    }

    /**
     * Builds one row per entry in labels. iconIds and onClickListeners are read at the same index,
     * so each needs at least labels.size() entries or get() throws. An empty labels gives an empty
     * menu.
     */
    public void initLayout(List<String> labels , List<View.OnClickListener> onClickListeners , List<Integer> iconIds) {
        // rootView is the full-screen overlay, and linearLayout holds the rows; only linearLayout
        // is moved and scaled.
        rootView = (ViewGroup) View.inflate(activity, R.layout.item_root_hintpopupwindow2, null);
        linearLayout = (ViewGroup) rootView.findViewById(R.id.linearLayout);
        List<View> views = new ArrayList<>();
        for (int i = 0 ; i< labels.size() ; i++){
            View view = View.inflate(activity, R.layout.item_hint_popupwindow2, null);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv1);
            View viewLine = view.findViewById(R.id.view1);
            View vLine = view.findViewById(R.id.v_line);
            tvContent.setText(labels.get(i));
            ivIcon.setImageResource(iconIds.get(i));
            linearLayout.addView(view);
            views.add(view);
            // The first row keeps the space of both dividers but hides them with INVISIBLE. Every
            // later row drops view1 entirely and shows v_line as its separator.
            if (i == 0){
                viewLine.setVisibility(View.INVISIBLE);
                vLine.setVisibility(View.INVISIBLE);
            }else {
                viewLine.setVisibility(View.GONE);
                vLine.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are matched to rows by index, so listener i handles a tap on row i.
        for (int i = 0 ; i< views.size() ; i++){
            views.get(i).setOnClickListener(onClickListeners.get(i));
        }

        // The overlay window fills the screen, so the whole area around the rows can be tapped to
        // close it.
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back arrives for both key down and key up, and the second call finds isAniming
                // set and returns early. The result is isShow read after any dismiss call has run.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && isShow) {
                    dismissPopupWindow();
                }
                return isShow;
            }
        });
    }

    /**
     * type 1 lines up the menu's bottom with the anchor's bottom, and any other value puts the
     * menu's top at the anchor's bottom. In both cases the menu's right edge meets the anchor's
     * right edge.
     */
    public void showPopupWindow(View view, int type) {
        Log.i("Log.i", "showPopupWindow: " + isAniming);

        if (isAniming) { return; }
        isAniming = true;

        try {

            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // The rows are measured unconstrained, so linearLayout reports its natural size before
            // it has been laid out in the window.
            linearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            Rect rect = new Rect();
            View decorView = activity.getWindow().getDecorView();
            decorView.getWindowVisibleDisplayFrame(rect);
            // For example, an anchor at screen x 600 that is 80 wide, with a menu 300 wide, gives
            // x = 600 + 80 - 300 = 380, so both right edges sit at 680.
            float x = location[0] + view.getWidth() - linearLayout.getMeasuredWidth();
            float y = 0;
            // rect.top is subtracted to measure y from the top of the visible frame. Take an
            // anchor at y 200 and 50 high, rect.top 60 and a menu 120 high: type 1 gives 200 + 50
            // - 120 - 60 = 70, and other types give 200 - 60 + 50 = 190.
            if (type == 1){
                y = location[1] + view.getHeight() - linearLayout.getMeasuredHeight() - rect.top;
            }else {
                y = location[1]  - rect.top + view.getHeight();
            }

            linearLayout.setX(x);
            linearLayout.setY(y);
            activity.getWindow().getDecorView().findViewById(android.R.id.content);
            setBlurBackground();

            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // Adding a rootView that is already attached throws; the catch below then clears
            // isAniming.
            windowManager.addView(rootView, params);
            isShow = true;

            // This scales from 0 to 1 over animDuration, then showAnim chains a settle to 0.95,
            // and that settle clears isAniming.
            showAnim(linearLayout, 0, 1, animDuration, true);

            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.requestFocusFromTouch();
        } catch (Exception e) {
            e.printStackTrace();
            isAniming = false;
        }
    }

    public static Bitmap getBitmapByView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    private void setBlurBackground() {
        // rootView is made transparent before it is added, so it does not appear at full opacity
        // before the fade starts.
        rootView.setAlpha(0);
        alphaAnim(rootView, 0, 1, animDuration);
    }


    /**
     * Below API 17 the input comes back unchanged. From API 17 on it goes through blurBitmap,
     * which recycles the input.
     */
    public static Bitmap getBlurBitmap(Context context, Bitmap bitmap, int radius) {
        Bitmap blurredBitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurredBitmap = blurBitmap(context, bitmap, radius);
        } else {
            blurredBitmap = bitmap;
        }
        return blurredBitmap;
    }

    /**
     * Blurs with RenderScript's intrinsic blur into a new bitmap of the same size. radius must lie
     * between 1 and 25 or setRadius throws. On API 17 and up the input is recycled, so callers may
     * use only the returned bitmap.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap,int radius) {
        Bitmap destBitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            destBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation allInList = Allocation.createFromBitmap(rs, bitmap);
            Allocation allOutList = Allocation.createFromBitmap(rs, destBitmap);
            blurScript.setRadius(radius);
            blurScript.setInput(allInList);
            blurScript.forEach(allOutList);
            allOutList.copyTo(destBitmap);
            bitmap.recycle();
            rs.destroy();
        } else {
            destBitmap = bitmap;
        }
        return destBitmap;
    }


    /**
     * isShow drops at once, so the key listener stops consuming keys before the window is actually
     * removed.
     */
    public void dismissPopupWindow() {
        Log.i("Log.i", "dismissPopupWindow: " + isAniming);

        if (isAniming) { return; }
        isAniming = true;
        isShow = false;
        // The rows first grow from 0.95, where showAnim left them, back to 1 over 83 ms. goneAnim
        // then chains the fade and the shrink to 0.
        goneAnim(linearLayout , 0.95f , 1 , 83, true);

    }


    public WindowManager.LayoutParams getLayoutParams() {
        return params;
    }

    public ViewGroup getLayout() {
        return linearLayout;
    }

    public boolean isShow(){
        return isShow;
    }



    private void alphaAnim(final View view, int from, int to, int animDuration) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                view.setAlpha(val);
            }
        });
        animator.start();
    }

    /**
     * Scaling pivots on the view's top-right corner. With repeat true, the end listener starts one
     * follow-up pass from to down to 0.95 over 83 ms with repeat false, and that pass clears
     * isAniming.
     */
    private void  showAnim(final View view , float from , final float to , int animDuration , final boolean repeat){
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                view.setPivotX(view.getWidth());
                view.setPivotY(0);
                view.setScaleX(val);
                view.setScaleY(val);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(repeat){
                    showAnim(view,to,0.95f,83, false);
                }else{
                    isAniming = false;
                }
            }
        });
        animator.start();
    }


    /**
     * With repeat true, the end of this pass starts the fade of rootView and a scale pass from to
     * down to 0 with repeat false. That final pass removes rootView and then clears isAniming.
     */
    public void goneAnim(final View view , float from , final float to , int animDuration , final boolean repeat){
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                view.setPivotX(view.getWidth());
                view.setPivotY(0);
                view.setScaleX(val);
                view.setScaleY(val);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(repeat){
                    alphaAnim(rootView, 1, 0, HintPopupWindow2.this.animDuration);
                    goneAnim(view,to,0,HintPopupWindow2.this.animDuration, false);
                }else{
                    try {
                        // This detaches the view at once rather than on a later frame. A view not
                        // attached to this WindowManager throws, and the exception is only logged.
                        windowManager.removeViewImmediate(rootView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isAniming = false;
                }
            }
        });
        animator.start();
    }
}
