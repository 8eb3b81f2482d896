/*
 * Binds each LineRegionEntity to a row: name, description, icon, a checkbox, and a click that
 * reports the row's position to the listener the activity sets.
 */
package com.jalredex.soexpress.main;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.LineRegionEntity;

import java.util.List;

public class LineSelectAdapter extends BaseQuickAdapter<LineRegionEntity, BaseViewHolder> {
    private OnLineSelectedListener mListener;

    /**
     * One center-crop setting reused for every Glide load.
     */
    private RequestOptions options = new RequestOptions().centerCrop();
    /**
     * Fixed at construction, so the checked row does not move while the list is shown.
     */
    private int lastConnectId;

    LineSelectAdapter(List<LineRegionEntity> data, int connectId) {
        super(R.layout.activity_line_select_item, data);
        this.lastConnectId = connectId;
    }

    void setOnLineSelectedListener(OnLineSelectedListener l) {
        this.mListener = l;
    }

    @Override
    protected void convert(final BaseViewHolder helper, LineRegionEntity item) {

        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_describe, item.getDescribe());

        ImageView icon = helper.getView(R.id.iv_icon);
        // Id -1 gets the bundled auto icon; any other id loads its picture URL with Glide into the
        // same ImageView.
        if (item.getId() == -1) {
            icon.setImageResource(R.mipmap.auto);
        } else {
            Glide.with(mContext)
                    .load(item.getPicUrl())
                    .apply(options)
                    .into(icon);
        }

        // Checked when the item's id equals lastConnectId; every other row is set unchecked, which
        // matters because row views are recycled.
        helper.setChecked(R.id.cb_select, lastConnectId == item.getId());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // getAdapterPosition is read at click time, not captured at bind time, so it
                    // reflects the row's current place in the list.
                    mListener.onLineSelected(helper.getAdapterPosition());
                }
            }
        });
    }

    public interface OnLineSelectedListener {
        void onLineSelected(int position);
    }
}
