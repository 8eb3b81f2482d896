/*
 * Displays countries grouped under named headers and reports the dial code of a tapped country.
 * Groups come from the constructor or from update, which swaps the list and refreshes. Each group
 * gets one header from item_countryparent, no footer, and one item_country row per country. Each
 * country row shows the English or Chinese name, chosen by the header language, plus the code with
 * a leading plus sign.
 */
package com.jalredex.soexpress.adapter;

import android.content.Context;
import android.view.View;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.CountryEntity;
import com.jalredex.soexpress.entity.CountyParentEntity;
import com.jalredex.soexpress.utils.LanguageUtil;

import java.util.List;

public class GroupedCountryListAdapter extends GroupedRecyclerViewAdapter {
    private List<CountyParentEntity> mGroups;
    private OnCountrySelectLitener mOnCountrySelectLitener;

    public void update(List<CountyParentEntity> result) {
        this.mGroups = result;
        notifyDataChanged();
    }

    public GroupedCountryListAdapter(Context context, List<CountyParentEntity> groups) {
        super(context);
        this.mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        // A null group list shows nothing, and a group whose country list is null has no child
        // rows.
        return mGroups == null ? 0 : mGroups.size();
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
    public int getChildrenCount(int groupPosition) {
        List<CountryEntity> countryEntitys = mGroups.get(groupPosition).getCountryEntitys();
        return countryEntitys == null ? 0 : countryEntitys.size();
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_countryparent;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_country;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_mounth, mGroups.get(groupPosition).getName());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        final CountryEntity countryEntity = mGroups.get(groupPosition).getCountryEntitys().get(childPosition);

        // Only the EN and RU header languages get the English name; any other value, including
        // null, gets the Chinese one.
        if ("EN".equals(LanguageUtil.getHeaderLan()) || "RU".equals(LanguageUtil.getHeaderLan()))
            holder.setText(R.id.tv_name, countryEntity.getCountryEn());
        else
            holder.setText(R.id.tv_name, countryEntity.getCountryZh());

        // The code is shown with a plus, e.g. code "86" is displayed as "+86", while the listener
        // receives the bare "86".
        holder.setText(R.id.tv_num, "+" + countryEntity.getCode());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setmOnCountrySelectLitener supplies a listener.
                if (mOnCountrySelectLitener != null)
                    mOnCountrySelectLitener.onCountrySelect(countryEntity.getCode());
            }
        });
    }

    public void setmOnCountrySelectLitener(OnCountrySelectLitener mOnCountrySelectLitener) {
        this.mOnCountrySelectLitener = mOnCountrySelectLitener;
    }

    public interface OnCountrySelectLitener {
        void onCountrySelect(String code);
    }
}
