/*
 * Turns a list of history groups into a two-level list for GroupedRecyclerViewAdapter: one header
 * row per group showing its month, then one row per child record showing pay method, amount, time
 * and payment status. The library sizes the list from getGroupCount and getChildrenCount. It then
 * passes group and child positions to the onBind methods, which index straight into mHistorys and
 * each group's child list. Footers are switched off, so the footer layout and bind methods carry
 * no content.
 */
package com.jalredex.soexpress.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.ChildEntiy;
import com.jalredex.soexpress.entity.HistoryEntity;
import com.jalredex.soexpress.utils.DecimalTool;
import com.jalredex.soexpress.utils.TimeUtils;

import java.util.List;

public class GroupedListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Shared by every count and bind call. Only getGroupCount treats null as zero groups; the
     * child count and bind methods assume the list is non-null.
     */
    private List<HistoryEntity> mHistorys;

    /**
     * Stores the caller's list by reference rather than a copy and redraws every group, so later
     * edits to that list appear after the next refresh.
     */
    public void update(List<HistoryEntity> group){
        mHistorys=group;
        notifyDataChanged();
    }
    public GroupedListAdapter(Context context, List<HistoryEntity> groups) {
        super(context);
        mHistorys = groups;
    }

    @Override
    public int getGroupCount() {
        return mHistorys == null ? 0 : mHistorys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null shows only its header row.
        List<ChildEntiy> childEntiys = mHistorys.get(groupPosition).getChildEntiys();
        return childEntiys == null ? 0 : childEntiys.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_historyparent;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_historychild;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_mounth,mHistorys.get(groupPosition).getMonth());

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        ChildEntiy childEntiy = mHistorys.get(groupPosition).getChildEntiys().get(childPosition);
        // Codes 14 and 15 share one label. Any code outside the listed cases sets nothing, so
        // tv_payway keeps the text its reused view last held.
        switch (childEntiy.getPayType()) {
            /*支付方式 1支付宝、2微信、3银行卡、4余额、5苹果支付、6BTC、7BCH、8ETC、
              9LTC、10MDL、11USDT、12 MT、13 XLM,14谷歌支付普通卡，15谷歌支付银联卡,16 USDC*/
            case 1:
                holder.setText(R.id.tv_payway, R.string.pay_by_alipay);
                break;
            case 2:
                holder.setText(R.id.tv_payway, R.string.pay_by_wechat_pay);
                break;
            case 3:
                holder.setText(R.id.tv_payway, R.string.pay_by_deposit_card);
                break;
            case 4:
                holder.setText(R.id.tv_payway, R.string.pay_by_balance);
                break;
            case 5:
                holder.setText(R.id.tv_payway, R.string.pay_by_in_app_purchase);
                break;
            case 6:
                holder.setText(R.id.tv_payway, R.string.pay_by_btc);
                break;
            case 7:
                holder.setText(R.id.tv_payway, R.string.pay_by_bch);
                break;
            case 8:
                holder.setText(R.id.tv_payway, R.string.pay_by_etc);
                break;
            case 9:
                holder.setText(R.id.tv_payway, R.string.pay_by_ltc);
                break;
            case 10:
                holder.setText(R.id.tv_payway, R.string.pay_by_mdl);
                break;
            case 11:
                holder.setText(R.id.tv_payway, R.string.pay_by_usdt);
                break;
            case 12:
                holder.setText(R.id.tv_payway, R.string.pay_by_mt);
                break;
            case 13:
                holder.setText(R.id.tv_payway, R.string.pay_by_xlm);
                break;
            case 14:
                holder.setText(R.id.tv_payway, R.string.pay_by_Google);
                break;
            case 15:
                holder.setText(R.id.tv_payway, R.string.pay_by_Google);
                break;
            case 16:
                holder.setText(R.id.tv_payway, R.string.pay_by_usdc);
                break;

        }

        // The amount is still formatted for every row but is hidden only when the pay type is 3.
        holder.setText(R.id.tv_amount,"$"+ DecimalTool.replace(String.valueOf(childEntiy.getRealAmount()))).setVisible(R.id.tv_amount,childEntiy.getPayType()!=3);
        // A createTime equal to this one fixed literal shows an empty time. Any other value must
        // be a decimal millisecond count, because Long.valueOf throws NumberFormatException
        // otherwise. A null createTime throws on equals.
        if (childEntiy.getCreateTime().equals("2019-11-11 18:25:54")) {
            holder.setText(R.id.tv_time, "");
        } else {
            holder.setText(R.id.tv_time, TimeUtils.millis2String(Long.valueOf(childEntiy.getCreateTime())));

        }
        // Statuses 0, 1 and 2 map to the unpaid, success and failure labels. Any other value
        // leaves tv_result unchanged.
        switch (childEntiy.getStatus()) {
            case 0:
                holder.setText(R.id.tv_result, R.string.unpaid);
                break;

            case 1:
                holder.setText(R.id.tv_result, R.string.payment_successful);
                break;
            case 2:
                holder.setText(R.id.tv_result, R.string.payment_failure);
                break;
        }
        if (childEntiy.getCouponName()!=null){
            if (!TextUtils.isEmpty(childEntiy.getCouponName())){
            }
        }


    }
}
