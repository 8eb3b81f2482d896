// Stand-in for com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter (not served by any registry).
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens groups into rows: per group an optional header, its children, then an optional footer.
 * The flat structure is rebuilt on the first use after notifyDataChanged.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context mContext;
    /** One entry per row: {type, group, child}; null until built. */
    private List<int[]> mRows;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void notifyDataChanged() {
        mRows = null;
        notifyDataSetChanged();
    }

    private List<int[]> rows() {
        if (mRows == null) {
            List<int[]> rows = new ArrayList<>();
            int groups = getGroupCount();
            for (int g = 0; g < groups; g++) {
                if (hasHeader(g)) rows.add(new int[]{TYPE_HEADER, g, -1});
                int children = getChildrenCount(g);
                for (int c = 0; c < children; c++) rows.add(new int[]{TYPE_CHILD, g, c});
                if (hasFooter(g)) rows.add(new int[]{TYPE_FOOTER, g, -1});
            }
            mRows = rows;
        }
        return mRows;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the three fixed constants come back, so the layout getters always receive
        // TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD; the library also lets subclasses return their
        // own view types through getHeaderViewType, getFooterViewType and getChildViewType, which
        // this stub does not have.
        return rows().get(position)[0];
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int[] row = rows().get(position);
        if (row[0] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, row[1]);
        } else if (row[0] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, row[1]);
        } else {
            onBindChildViewHolder(holder, row[1], row[2]);
        }
    }
}
