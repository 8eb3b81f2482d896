/*
 * One shared, stateless instance passes each request to Glide, either circle-cropped or
 * center-cropped with rounded corners.
 */
package com.jalredex.soexpress.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads for URLs or local file paths.
 */
public class ImageLoaderUtil {

    private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();

    private ImageLoaderUtil() {
    }

    public static ImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    public void loadCircleImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * radius is in dp.
     */
    public void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        // The crop runs before the rounding, so corners are cut from the cropped image. The dp
        // radius becomes pixels with a floor of 1, because Glide's RoundedCorners rejects 0. A
        // radius of 0 therefore rounds by 1 px.
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DeviceUtils.dip2px(context, radius))))
                .into(imageView);
    }
}
