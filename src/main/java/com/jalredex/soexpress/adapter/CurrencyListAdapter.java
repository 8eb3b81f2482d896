/*
 * Lists recharge options, each row showing an asset amount and a message, and reports the position
 * of a tapped row. onCreateViewHolder inflates item_currencylist from the parent's context, and
 * the holder binds its three views. onBindViewHolder fills the texts and attaches a click listener
 * to the row's root view. That listener forwards the bound position to the listener set through
 * setOnItemClickListener.
 */
package com.jalredex.soexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.RechargeMealListEntity;

import java.util.List;

public class CurrencyListAdapter extends RecyclerView.Adapter<CurrencyListAdapter.CurrencyListHodler> {
    private List<RechargeMealListEntity> datas;
    private Context mContext;
    private double curDis;
    private onClikListener onClikListener;

    public CurrencyListAdapter(Context context, List<RechargeMealListEntity> datas, double curDis) {
        mContext = context;
        this.datas = datas;
        this.curDis = curDis;
    }

    public void setOnItemClickListener(onClikListener onClikListener) {
        this.onClikListener = onClikListener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size() ;
    }

    @Override
    public CurrencyListHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_currencylist, parent, false);
        return new CurrencyListHodler(v);
    }

    @Override
    public void onBindViewHolder(CurrencyListHodler hodler, final int position) {
        hodler.tvNeedPay.setText(datas.get(position).getMsg());
        // Appending an empty string turns the asset value into text, so setText receives a String
        // and never treats the number as a resource id.
        hodler.tvPayMoney.setText(datas.get(position).getAsset() + "");
        // The click listener is replaced on every bind, so the position it reports is the one from
        // this row's latest bind.
        hodler.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until setOnItemClickListener has supplied a listener.
                if (onClikListener!=null){
                    onClikListener.onClikListener(position);
                }
            }
        });

    }

    class CurrencyListHodler extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvPayMoney;
        @BindView(R.id.tv_needPay)
        TextView tvNeedPay;

        @BindView(R.id.root_view)
        RelativeLayout rootView;


        public CurrencyListHodler(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
    public interface onClikListener{
        void onClikListener(int position);
    }
}
