/*
 * Shows a list of views that the caller builds and owns, one page each, using the view itself as
 * the page key; a null list gives zero pages.
 */
package com.jalredex.soexpress.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * One page per given view. The views are built by the caller and only added and removed here.
 */
public class PosterAdapter extends PagerAdapter {
    private ArrayList<View> posters;

    public PosterAdapter(ArrayList<View> posters) {
        this.posters = posters;
    }

    @Override
    public int getCount() {
        return posters == null ? 0 : posters.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = posters.get(position);
        // A view still attached to another parent is detached first, because addView throws
        // IllegalStateException for a view that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only removes the view, so it can be added again when its page comes back.
        container.removeView((View) object);
    }
}
