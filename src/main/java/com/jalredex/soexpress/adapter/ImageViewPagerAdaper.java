/*
 * Builds each page in instantiateItem: it inflates item_image, starts a Glide load into a
 * SimpleTarget and returns the inflated view as the page key, which destroyItem later removes.
 * Caching is off both on disk and in memory, so the image is fetched again every time a page is
 * instantiated. On success and on failure alike, the target removes the ProgressInterceptor
 * listener stored under that page's URL.
 */
package com.jalredex.soexpress.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.utils.glideprogress.ProgressInterceptor;

import java.util.List;

/**
 * One page per image URL. Each page shows its own progress bar until Glide delivers the image or
 * fails to load it.
 */
public class ImageViewPagerAdaper extends PagerAdapter {

    private Context mContext;
    private List<String> mData;

    public ImageViewPagerAdaper(Context context, List<String> data) {

        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // mData must be non-null; its size sets the page count.
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key object is the inflated view itself, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.item_image, null);
        ImageView image = view.findViewById(R.id.image);
        ProgressBar progress_bar = view.findViewById(R.id.progress_bar);

        SimpleTarget target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                progress_bar.setVisibility(View.GONE);
                image.setImageDrawable(resource);
                Log.d("onResourceReady", "onResourceReady: ");
                // The key is the same URL string that was passed to load for this position.
                ProgressInterceptor.removeListener(mData.get(position));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                progress_bar.setVisibility(View.GONE);
                ProgressInterceptor.removeListener(mData.get(position));
            }

            @Override
            public void onStart() {
                super.onStart();
                Log.d("onStart", "onStart: ");
                progress_bar.setVisibility(View.VISIBLE);
            }
        };

        // Disk caching and memory caching are both disabled, so reopening a page always starts a
        // new download with the progress bar shown.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        Glide.with(mContext)
                .load(mData.get(position))
                .apply(options)
                .into(target);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
