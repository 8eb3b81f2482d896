/*
 * Shows picked image files as rounded thumbnails, each with a delete button. Each bind loads the
 * file through Glide into iv_photo. Tapping iv_delphoto removes that file from the list given to
 * the constructor, tells the OnDelPhoneListener and redraws the whole list.
 */
package com.jalredex.soexpress.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalredex.soexpress.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    private List<File> datas = new ArrayList<>();//数据源
    private OnDelPhoneListener mOnDelPhoneListener;
    private Context mContext;

    public FeedBackAdapter(Context context, int layoutResId, List<File> data, OnDelPhoneListener mOnDelPhoneListener) {
        super(layoutResId, data);
        this.datas = data;
        this.mOnDelPhoneListener = mOnDelPhoneListener;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        RequestOptions options = new RequestOptions();
        int radius = 16;
        // The center-crop runs before the rounding, so the 16-pixel corners are cut from the image
        // already cropped to fill the view, not from the original.
        options.transform(new CenterCrop(), new RoundedCorners(radius));

        Glide.with(mContext)
                .load(item)
                .apply(options)
                .into((ImageView) helper.getView(R.id.iv_photo));

        ImageView imageView = (ImageView) helper.getView(R.id.iv_delphoto);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is removed before the listener call and the refresh, so the redraw no
                // longer includes it.
                datas.remove(item);
                mOnDelPhoneListener.del(item);
                notifyDataSetChanged();
            }
        });
    }


    public interface OnDelPhoneListener {
        void del(File file);
    }
}
