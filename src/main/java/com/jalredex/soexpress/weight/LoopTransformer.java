/*
 * Scales each ViewPager page by its distance from the centre, so the page in view is full size and
 * the pages beside it shrink toward 90%.
 */
package com.jalredex.soexpress.weight;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class LoopTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.90f;

    @Override
    public void transformPage(View view, float position) {
        Log.e("tag", position + "==position");
        // Clamping keeps far pages at the minimum scale. For example, -2.3 becomes -1 and gives
        // 0.90, while -0.5 gives 0.5*0.1+0.9 = 0.95.
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        if (position < 0) {
            float scale = (1 + position) * (1 - MIN_SCALE) + MIN_SCALE;
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else {
            float scale = (1 - position) * (1 - MIN_SCALE) + MIN_SCALE;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

}
