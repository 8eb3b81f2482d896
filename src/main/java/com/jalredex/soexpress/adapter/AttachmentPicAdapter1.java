/*
 * Loads each MerchantCommenEntity attachment's image URL into iv_pic, center-cropped and then
 * rounded at 16 pixels. No placeholder is set while the image loads.
 */
package com.jalredex.soexpress.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.MerchantCommenEntity;

import java.util.List;

public class AttachmentPicAdapter1 extends BaseQuickAdapter<MerchantCommenEntity.AttachmentDetailListBean, BaseViewHolder> {

    public AttachmentPicAdapter1(int layoutResId, List<MerchantCommenEntity.AttachmentDetailListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MerchantCommenEntity.AttachmentDetailListBean item) {
        ImageView ivPic = helper.getView(R.id.iv_pic);
        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(),
                new RoundedCorners(16));
        String imageUrl = item.getUrl();
        // Loading through the application context keeps the request independent of any single
        // screen's lifecycle. With no placeholder, the view shows nothing new until the image
        // arrives.
        Glide.with(TheApplication.getInstance()).load(imageUrl).apply(requestOptions).into(ivPic);
    }
}
