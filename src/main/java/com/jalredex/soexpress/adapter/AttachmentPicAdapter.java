/*
 * Loads each comment attachment's image URL into iv_pic, center-cropped and then given 16-pixel
 * rounded corners, and shows the iv_wait placeholder until the load finishes.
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
import com.jalredex.soexpress.entity.MerchantDetailEntity;

import java.util.List;

public class AttachmentPicAdapter extends BaseQuickAdapter<MerchantDetailEntity.CommentListBean.AttachmentDetailListBean, BaseViewHolder> {

    public AttachmentPicAdapter(int layoutResId, List<MerchantDetailEntity.CommentListBean.AttachmentDetailListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MerchantDetailEntity.CommentListBean.AttachmentDetailListBean item) {
        ImageView ivPic = helper.getView(R.id.iv_pic);
        // Cropping first means the rounding is applied to the cropped rectangle, so all four
        // rounded corners fall inside the visible image.
        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(),
                new RoundedCorners(16));
        String imageUrl = item.getUrl();
        // The application context ties the request to no activity lifecycle.
        Glide.with(TheApplication.getInstance()).load(imageUrl).apply(requestOptions).placeholder(R.mipmap.iv_wait).into(ivPic);
    }
}
