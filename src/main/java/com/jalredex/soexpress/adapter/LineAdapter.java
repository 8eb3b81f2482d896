/*
 * Binds line-region entries into a checkable list, where each row shows name, description, an icon
 * and a checkbox. The box is ticked only for the entry whose id equals the selectId given at
 * construction. An entry with id -1 gets a local icon; every other entry loads picUrl through
 * Glide with center crop.
 */
package com.jalredex.soexpress.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.LineRegionEntity;

import java.util.List;

public class LineAdapter extends BaseQuickAdapter<LineRegionEntity, BaseViewHolder> {
    private int selectId=-1;
    public LineAdapter(int layout, List<LineRegionEntity> datas,int selectId) {
        super(layout, datas);
        this.selectId=selectId;
    }

    @Override
    protected void convert(BaseViewHolder helper, LineRegionEntity item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_desc, item.getDescribe());
        ImageView img=helper.getView(R.id.iv_icon);
        if (item.getId()==-1){
            img.setImageResource(R.mipmap.auto);
        }else {
            RequestOptions options=new RequestOptions()
                    .centerCrop();
            Glide.with(mContext)
                    .load(item.getPicUrl())
                    .apply(options)
                    .into(img);
        }
        CheckBox checkBox=helper.getView(R.id.ck_use);
        // Both branches set the box because row views are reused. When selectId is -1, the id -1
        // entry is the one ticked.
        if (item.getId()==selectId){
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);
        }
    }
}
