/*
 * Bottom-anchored share sheet that shows two posters built from one url in a ViewPager. It reports
 * the chosen share target together with the poster currently in view. Swipes on the container
 * become single page steps, and page selection updates curPoster and calls show to toggle each
 * poster's top view. Each share row calls the listener with its type constant. The window is made
 * full width at the bottom in the constructor, while the views and curPoster are set only when
 * onCreate runs init.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.adapter.PosterAdapter;

import java.util.ArrayList;

public class NewInvateDialog extends Dialog {
    private Activity context;
    private View view;
    private ImageView ivClose;
    private ImageView ivBg;
    private LinearLayout liWc;
    private LinearLayout liWcMoment;
    private LinearLayout liFaceBook;
    private LinearLayout liMessenger;
    private LinearLayout liMore;
    private String url = "";
    private ArrayList<View> posters = new ArrayList<>();
    /**
     * The poster the share rows pass to the listener; init sets it to index 1, and it is updated
     * on every page selection.
     */
    private Poster curPoster = null;
    private OnShareClickLitener onShareClickLitener;
    private PosterAdapter posterAdapter;
    private LinearLayout mContainer;
    /**
     * Raw X of the last down event, used as the origin for swipe distance in the container's touch
     * listener.
     */
    private float mCurrentX;

    public NewInvateDialog(Activity context, String url, OnShareClickLitener onShareClickLitener) {
        super(context, R.style.Dialog);
        this.context = context;
        this.url = url;
        this.onShareClickLitener = onShareClickLitener;
        //让窗体显示在底部
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_newinvate, null);
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        mContainer = (LinearLayout) view.findViewById(R.id.layout_container);
        // Container swipes drive the pager: a horizontal move of 40px or more from the down point
        // steps one page, where moving right goes back and moving left goes forward.
        mContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mCurrentX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = event.getRawX() - mCurrentX;
                        // Small moves return false and are not consumed. From a down at 100, a
                        // move to 130 (30px) is ignored, while a move to 150 (50px) steps back a
                        // page.
                        if (Math.abs(deltaX) < 40) {
                            return false;
                        } else {
                            if (event.getRawX() > mCurrentX) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            }
                        }
                }
                // Down and up return true, so the container keeps receiving the rest of the
                // gesture.
                return true;
            }
        });
        liWc = view.findViewById(R.id.li_wechat);
        liWc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row passes the poster in view and its own type constant, from 0 to 4.
                onShareClickLitener.onShare(curPoster, TYPEWECHAT);
            }
        });
        liWcMoment = view.findViewById(R.id.li_moment);
        liWcMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClickLitener.onShare(curPoster, TYPEMOMENT);

            }
        });
        liFaceBook = view.findViewById(R.id.li_facebook);
        liFaceBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClickLitener.onShare(curPoster, TYPEFACEBOOK);

            }
        });
        liMessenger = view.findViewById(R.id.li_messenger);
        liMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClickLitener.onShare(curPoster, TYPEMESSENGER);

            }
        });
        liMore = view.findViewById(R.id.li_more);
        liMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClickLitener.onShare(curPoster, TYPEMORE);

            }
        });
        // With only two pages, a limit of 5 keeps every poster page alive.
        viewPager.setOffscreenPageLimit(5);
        posters.clear();
        // Both posters use the same url and ratios and differ only in the last argument, 1 or 2.
        Poster poster = new Poster(context, url, 0.042f, 0.838f, 1);//一开始就把所有的都初始化好
        posters.add(poster);
        Poster poster1 = new Poster(context, url, 0.042f, 0.838f, 2);//一开始就把所有的都初始化好
        posters.add(poster1);
        posterAdapter = new PosterAdapter(posters);
        viewPager.setAdapter(posterAdapter);
        // The page listener is attached after this call, so show(1) and curPoster are set by hand
        // here to match the starting page.
        viewPager.setCurrentItem(1);
        show(1);
        curPoster = (Poster) posters.get(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                show(i);
                // The cast relies on posters holding only Poster instances, as built above.
                curPoster = (Poster) posters.get(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        setContentView(view);
    }

    /**
     * Calls showVTop(false) on the poster at index and showVTop(true) on every other one. For two
     * posters, index 1 gives poster 0 true and poster 1 false; an index outside the list sets all
     * of them to true.
     */
    public void show(int index) {
        for (int i = 0; i < posters.size(); i++) {
            if (index == i) {
                ((Poster) posters.get(i)).showVTop(false);
            } else {
                ((Poster) posters.get(i)).showVTop(true);
            }
        }
    }

    /**
     * Share type codes passed as the second argument of onShare.
     */
    public static final int TYPEWECHAT = 0;
    public static final int TYPEMOMENT = 1;
    public static final int TYPEFACEBOOK = 2;
    public static final int TYPEMESSENGER = 3;
    public static final int TYPEMORE = 4;


    public interface OnShareClickLitener {
        public void onShare(Poster curPoster, int type);
    }
}
