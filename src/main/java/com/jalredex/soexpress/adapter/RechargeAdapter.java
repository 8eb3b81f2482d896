/*
 * Binds each plan to its row in convert, which runs for every row that is bound. Each optional
 * line sets its visibility in both branches, so a reused row does not keep the state of the plan
 * it showed before. Prices are shown as "$" plus the DecimalTool.replace form of the price text.
 */
package com.jalredex.soexpress.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.RechargeMealListBean;
import com.jalredex.soexpress.utils.DecimalTool;

import java.util.List;

/**
 * One plan per row of the recharge tab: name, price, the struck-out original price when it is
 * higher, length in days and description. Rows without a value hide that line.
 */
public class RechargeAdapter extends BaseQuickAdapter<RechargeMealListBean, BaseViewHolder> {

    public RechargeAdapter(int layoutResId, List<RechargeMealListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeMealListBean item) {
        helper.setText(R.id.tv_name, item.getName() == null ? "" : item.getName());
        // A null or empty price shows an empty price line instead of a bare "$".
        String price = TextUtils.isEmpty(item.getPrice()) ? "" : DecimalTool.replace(item.getPrice());
        helper.setText(R.id.tv_price, TextUtils.isEmpty(price) ? "" : "$" + price);

        TextView originalPrice = helper.getView(R.id.tv_original_price);
        // The original price shows only when both values parse and the original is higher: "12.99"
        // against "9.99" shows it, while equal values or null hide it.
        if (!isHigher(item.getOriginalPrice(), item.getPrice())) {
            originalPrice.setVisibility(View.GONE);
        } else {
            originalPrice.setVisibility(View.VISIBLE);
            originalPrice.setText("$" + DecimalTool.replace(item.getOriginalPrice()));
            // The strike-through flag is ORed in, so the other paint flags stay.
            originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        TextView days = helper.getView(R.id.tv_days);
        if (item.getDays() > 0) {
            days.setVisibility(View.VISIBLE);
            // The day count is formatted into the weight_recharge_days string; zero or negative
            // days hide the line.
            days.setText(mContext.getString(R.string.weight_recharge_days, item.getDays()));
        } else {
            days.setVisibility(View.GONE);
        }

        TextView describe = helper.getView(R.id.tv_describe);
        if (TextUtils.isEmpty(item.getDescribe())) {
            describe.setVisibility(View.GONE);
        } else {
            describe.setVisibility(View.VISIBLE);
            describe.setText(item.getDescribe());
        }
    }

    /**
     * Any parse failure, e.g. null, empty or non-numeric text, counts as not higher.
     */
    private static boolean isHigher(String original, String price) {
        try {
            return Double.parseDouble(original) > Double.parseDouble(price);
        } catch (Exception e) {
            return false;
        }
    }
}
