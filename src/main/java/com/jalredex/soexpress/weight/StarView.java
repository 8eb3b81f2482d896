/*
 * Builds a fixed row of five star images. The first N stars use the filled icon and the rest the
 * empty one, where N is a rating given as an int or rounded from a double. Every star is a square
 * whose side is given in dp.
 */
package com.jalredex.soexpress.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.utils.DeviceUtils;

import java.math.BigDecimal;

public class StarView  extends LinearLayout {

    private View view;
    private LinearLayout liRoot;
    private Context mContext;
    private int mFraction;
    private int mSize;

    /**
     * fraction is the count of filled stars, so 0 or less fills none and 5 or more fills all.
     */
    public StarView(Context context, int fraction, int size) {
        super(context);
        mContext = context;
        mFraction = fraction;
        mSize = size;
        initView();
    }
    public StarView(Context context, double fraction, int size) {
        super(context);
        mContext = context;
        // A double rating is rounded half up, so 3.5 shows four filled stars and 3.4 shows three.
        mFraction = getInt(fraction);
        mSize = size;
        initView();
    }


    public void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_star, null);
        liRoot = view.findViewById(R.id.li_root);

        int size = DeviceUtils.dip2px(mContext, mSize);

        for (int i = 0; i < 5; i++) {
            ImageView ivStar = new ImageView(mContext);
            if (i < mFraction) {
                ivStar.setImageResource(R.mipmap.star_s2);
            } else {
                ivStar.setImageResource(R.mipmap.star_s1);
            }

            // Each star is size by size px after the dp conversion, with a 3 dp gap on its right.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size,size);
            layoutParams.rightMargin= DeviceUtils.dip2px(mContext,3);
            ivStar.setLayoutParams(layoutParams);
            liRoot.addView(ivStar, i);
        }
        addView(view);


    }

    /**
     * 四舍五入，得到整数
     */
    public int getInt(double var) {
        // Scale 0 makes toString a plain integer, so 2.5 becomes "3", which parseInt reads back.
        // NaN or infinite input makes the BigDecimal constructor throw NumberFormatException.
        return Integer.parseInt(new BigDecimal(var).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

}
