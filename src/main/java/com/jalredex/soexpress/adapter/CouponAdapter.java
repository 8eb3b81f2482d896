/*
 * Renders coupon rows with a split discount figure, a name and a validity period, and keeps a
 * single selected coupon by id. Each bind checks a row's checkbox only when the item's id equals
 * selectedId. Clicking the checkbox or the row content sets selectedId, reports the coupon to the
 * OnSelectListener and redraws all rows, so the previous choice becomes unchecked. setSelectedId
 * lets the caller preselect or change the choice the same way.
 */
package com.jalredex.soexpress.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.AllCouponEntity;

import java.util.List;

public class CouponAdapter extends BaseQuickAdapter<AllCouponEntity, BaseViewHolder> {
    /**
     * -1 starts with no row checked, as long as no coupon has id -1.
     */
    private int selectedId = -1;
    private OnSelectListener mOnSelectListener;

    public CouponAdapter(int layoutResId, List<AllCouponEntity> data, OnSelectListener mOnSelectListener) {
        super(layoutResId, data);
        this.mOnSelectListener = mOnSelectListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllCouponEntity item) {
        String disStr = String.valueOf(item.getDiscount());
        // The discount's text is split at its first dot, e.g. "8.5" shows "8" in tv_dis1 and ".5"
        // in tv_dis2.
        String integerPart = disStr.substring(0, disStr.indexOf("."));
        String fractionPart = disStr.substring(disStr.indexOf(".") + 1, disStr.length());
        helper.setText(R.id.tv_dis1, integerPart);
        helper.setText(R.id.tv_dis2, "." + fractionPart);
        helper.setText(R.id.tv_name, item.getCouponName());
        // Only the start time decides the branch. When it is present, each time keeps only the
        // part before its first space; otherwise the period is shown as permanent.
        if (item.getStartTimeStr() != null && !TextUtils.isEmpty(item.getStartTimeStr())) {
            String[] startTimes = item.getStartTimeStr().split(" ");
            String[] endTimes = item.getEndTimeStr().split(" ");
            helper.setText(R.id.tv_time, mContext.getString(R.string.valid_period_xxx_to_xxx, startTimes[0], endTimes[0]));
        } else {
            helper.setText(R.id.tv_time, mContext.getString(R.string.valid_period_) + mContext.getString(R.string.valid_permanently));
        }
        CheckBox checkBox = helper.getView(R.id.checkbox);
        if (item.getId() == selectedId) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = item.getId();
                mOnSelectListener.onSelect(item);
                notifyDataSetChanged();
            }
        });
        helper.getView(R.id.li_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = item.getId();
                mOnSelectListener.onSelect(item);
                notifyDataSetChanged();
            }
        });
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public interface OnSelectListener {
        void onSelect(AllCouponEntity entity);
    }
}
