/*
 * Star-rating widget that can only be built in code. It inflates a row of five images, gives each
 * one a click handler that redraws all five, and reports the tapped position to the listener
 * passed at construction. There is no (Context, AttributeSet) constructor, so it cannot be
 * declared in an XML layout.
 */
package com.jalredex.soexpress.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalredex.soexpress.R;

/**
 * Row of five star images. Tapping star n fills stars 1..n with star_s2, empties the rest with
 * star_s1, then reports n. Example: tapping the third star fills ivStar1 to ivStar3, empties
 * ivStar4 and ivStar5, and calls onSelect(3).
 */
public class SelectStarView extends LinearLayout {
    private View view;
    /**
     * Held as fields so that every click handler can redraw all five images, not just the tapped
     * one.
     */
    private ImageView ivStar1, ivStar2, ivStar3, ivStar4, ivStar5;
    private LinearLayout liRoot;
    private OnSelectStarListener mOnSelectStarListener;
    private Context mContext;
    private int mSize = 0;
    private int mFraction;


    /**
     * The listener may be null. Each handler checks it before reporting, so the stars still redraw
     * without one.
     */
    public SelectStarView(Context context, OnSelectStarListener onSelectStarListener) {
        super(context);
        mContext = context;
        mOnSelectStarListener = onSelectStarListener;
        initView();
    }


    /**
     * Called from the constructor. Calling it again would inflate and add a second row and point
     * the fields at the new images.
     */
    public void initView() {
        // Inflating with a null parent drops the layout root's own layout params, so addView later
        // gives the row LinearLayout defaults instead.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_selectstar, null);

        liRoot = view.findViewById(R.id.li_root);

        ivStar1 = view.findViewById(R.id.iv_s1);
        ivStar2 = view.findViewById(R.id.iv_s2);
        ivStar3 = view.findViewById(R.id.iv_s3);
        ivStar4 = view.findViewById(R.id.iv_s4);
        ivStar5 = view.findViewById(R.id.iv_s5);
        ivStar1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStar1.setImageResource(R.mipmap.star_s2);
                ivStar2.setImageResource(R.mipmap.star_s1);
                ivStar3.setImageResource(R.mipmap.star_s1);
                ivStar4.setImageResource(R.mipmap.star_s1);
                ivStar5.setImageResource(R.mipmap.star_s1);
                if (mOnSelectStarListener != null)
                    mOnSelectStarListener.onSelect(1);
            }
        });
        // Each handler sets all five images, so the result never depends on the earlier rating.
        // Tapping star 2 after star 4 fills stars 1 and 2 and empties 3, 4 and 5 before calling
        // onSelect(2).
        ivStar2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStar1.setImageResource(R.mipmap.star_s2);
                ivStar2.setImageResource(R.mipmap.star_s2);
                ivStar3.setImageResource(R.mipmap.star_s1);
                ivStar4.setImageResource(R.mipmap.star_s1);
                ivStar5.setImageResource(R.mipmap.star_s1);
                if (mOnSelectStarListener != null)
                    mOnSelectStarListener.onSelect(2);
            }
        });
        ivStar3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStar1.setImageResource(R.mipmap.star_s2);
                ivStar2.setImageResource(R.mipmap.star_s2);
                ivStar3.setImageResource(R.mipmap.star_s2);
                ivStar4.setImageResource(R.mipmap.star_s1);
                ivStar5.setImageResource(R.mipmap.star_s1);
                if (mOnSelectStarListener != null)
                    mOnSelectStarListener.onSelect(3);
            }
        });
        ivStar4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStar1.setImageResource(R.mipmap.star_s2);
                ivStar2.setImageResource(R.mipmap.star_s2);
                ivStar3.setImageResource(R.mipmap.star_s2);
                ivStar4.setImageResource(R.mipmap.star_s2);
                ivStar5.setImageResource(R.mipmap.star_s1);
                if (mOnSelectStarListener != null)
                    mOnSelectStarListener.onSelect(4);
            }
        });
        // The fifth star fills every image. No tap returns to zero stars, so once a rating is
        // chosen it stays between 1 and 5.
        ivStar5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStar1.setImageResource(R.mipmap.star_s2);
                ivStar2.setImageResource(R.mipmap.star_s2);
                ivStar3.setImageResource(R.mipmap.star_s2);
                ivStar4.setImageResource(R.mipmap.star_s2);
                ivStar5.setImageResource(R.mipmap.star_s2);
                if (mOnSelectStarListener != null)
                    mOnSelectStarListener.onSelect(5);
            }
        });

        // The inflated row is attached as a child here, and nothing is visible before this call.
        addView(view);
    }


    /**
     * Receives a value from 1 to 5: the position of the tapped star, which equals the number of
     * filled stars after the redraw.
     */
    public interface OnSelectStarListener {
        void onSelect(int starCount);
    }

}
