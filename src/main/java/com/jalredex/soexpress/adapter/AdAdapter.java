/*
 * Binds each AdEntity to a row showing a center-cropped banner loaded through Glide. Taps on that
 * image go to the one listener set with setOnADClickLitener, which receives the entity's URL and
 * the row's current adapter position.
 */
package com.jalredex.soexpress.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.AdEntity;

import java.util.List;

public class AdAdapter extends BaseQuickAdapter<AdEntity, BaseViewHolder> {
    public AdAdapter(int layoutResId, List<AdEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AdEntity item) {
        RequestOptions options = new RequestOptions().centerCrop();
        // Items without a banner get no image request, but the click listener below is still
        // attached.
        if (item.getBanner() != null) {
            Glide.with(TheApplication.getInstance()).load(item.getBanner()).apply(options).into((ImageView) helper.getView(R.id.iv_ad));
        }
        helper.getView(R.id.iv_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not at bind time, so it reflects
                // inserts or removals since binding; getAdapterPosition returns -1 if the holder
                // is no longer attached.
                int adapterPosition = helper.getAdapterPosition();
                if (onADClickLitener != null) {
                    onADClickLitener.onAdCliek(item.getUrl(), adapterPosition);
                }
            }
        });

    }

    private OnADClickLitener onADClickLitener;

    public void setOnADClickLitener(OnADClickLitener onADClickLitener) {
        this.onADClickLitener = onADClickLitener;
    }

    public interface OnADClickLitener {
        void onAdCliek(String url, int postion);
    }
}
