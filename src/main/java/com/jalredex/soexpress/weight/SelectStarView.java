package com.jalredex.soexpress.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalredex.soexpress.R;

/**
 * Row of five star images. Tapping star n fills stars 1..n with star_s2, empties the rest with
 * star_s1, then reports n. Example: tapping the third star fills iv1 to iv3, empties iv4 and iv5,
 * and calls onSelect(3).
 */
public class SelectStarView extends LinearLayout {
    private View view;
    private ImageView iv1, iv2, iv3, iv4, iv5;
    private LinearLayout liRoot;
    private OnSelectStarListener mOnSelectStarListener;
    private Context mContext;
    private int mSize = 0;
    private int mFraction;


    /**
     * This class has only a code constructor and no (Context, AttributeSet) one, so it cannot be
     * inflated directly from layout XML.
     */
    public SelectStarView(Context context, OnSelectStarListener onSelectStarListener) {
        super(context);
        mContext = context;
        mOnSelectStarListener = onSelectStarListener;
        initView();
    }


    /**
     * Runs once from the constructor. Until a star is tapped, the images are whatever the layout
     * sets, and no count is reported.
     */
    public void initView() {
        // Inflated without a parent and added at the end with addView, so the XML root's layout
        // params are dropped and LinearLayout defaults apply.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_selectstar, null);

        liRoot = view.findViewById(R.id.li_root);

        iv1 = view.findViewById(R.id.iv_s1);
        iv2 = view.findViewById(R.id.iv_s2);
        iv3 = view.findViewById(R.id.iv_s3);
        iv4 = view.findViewById(R.id.iv_s4);
        iv5 = view.findViewById(R.id.iv_s5);
        iv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.mipmap.star_s2);
                iv2.setImageResource(R.mipmap.star_s1);
                iv3.setImageResource(R.mipmap.star_s1);
                iv4.setImageResource(R.mipmap.star_s1);
                iv5.setImageResource(R.mipmap.star_s1);
                // The listener is optional. If it is null, the images still update and only the
                // callback is skipped. Reported counts are always 1 to 5, never 0.
                if (mOnSelectStarListener != null)
                    mOnSelectStarListener.onSelect(1);
            }
        });
        iv2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.mipmap.star_s2);
                iv2.setImageResource(R.mipmap.star_s2);
                iv3.setImageResource(R.mipmap.star_s1);
                iv4.setImageResource(R.mipmap.star_s1);
                iv5.setImageResource(R.mipmap.star_s1);
                if (mOnSelectStarListener != null)
                    mOnSelectStarListener.onSelect(2);
            }
        });
        iv3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.mipmap.star_s2);
                iv2.setImageResource(R.mipmap.star_s2);
                iv3.setImageResource(R.mipmap.star_s2);
                iv4.setImageResource(R.mipmap.star_s1);
                iv5.setImageResource(R.mipmap.star_s1);
                if (mOnSelectStarListener != null)
                    mOnSelectStarListener.onSelect(3);
            }
        });
        iv4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.mipmap.star_s2);
                iv2.setImageResource(R.mipmap.star_s2);
                iv3.setImageResource(R.mipmap.star_s2);
                iv4.setImageResource(R.mipmap.star_s2);
                iv5.setImageResource(R.mipmap.star_s1);
                if (mOnSelectStarListener != null)
                    mOnSelectStarListener.onSelect(4);
            }
        });
        iv5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setImageResource(R.mipmap.star_s2);
                iv2.setImageResource(R.mipmap.star_s2);
                iv3.setImageResource(R.mipmap.star_s2);
                iv4.setImageResource(R.mipmap.star_s2);
                iv5.setImageResource(R.mipmap.star_s2);
                if (mOnSelectStarListener != null)
                    mOnSelectStarListener.onSelect(5);
            }
        });

        addView(view);
    }


    public interface OnSelectStarListener {
        void onSelect(int starCount);
    }

}
