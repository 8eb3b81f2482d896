/*
 * A bottom-anchored, full-width Dialog over the four rows of R.layout.dialog_date_filter, using
 * the R.style.Dialog1 theme. Every row shares onClick, which maps the clicked id to an index,
 * dismisses the dialog and only then calls OnSelectListener. Applying the chosen filter is left
 * entirely to that listener.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalredex.soexpress.R;

/**
 * Bottom sheet with three time filters. The chosen row's index is reported: 0 last 7 days, 1 last
 * 30 days, 2 all. Cancel reports nothing.
 */
public class DateFilterDialog extends Dialog implements View.OnClickListener {
    private OnSelectListener onSelectListener;

    public DateFilterDialog(Activity context, OnSelectListener onSelectListener) {
        super(context, R.style.Dialog1);
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_filter);
        Window window = getWindow();
        if (window != null) {
            // The changed attributes take effect only once they are written back with
            // setAttributes.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        findViewById(R.id.tv_filter_week).setOnClickListener(this);
        findViewById(R.id.tv_filter_month).setOnClickListener(this);
        findViewById(R.id.tv_filter_all).setOnClickListener(this);
        findViewById(R.id.tv_filter_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // -1 stands for the cancel row or any unexpected id, and it suppresses the callback.
        int index = -1;
        int id = v.getId();
        if (id == R.id.tv_filter_week) {
            index = 0;
        } else if (id == R.id.tv_filter_month) {
            index = 1;
        } else if (id == R.id.tv_filter_all) {
            index = 2;
        }
        // Dismissal comes first for every row, cancel included, so the sheet closes even when no
        // listener is set.
        dismiss();
        if (index != -1 && onSelectListener != null) {
            // For example, tapping the month row calls onSelect(1).
            onSelectListener.onSelect(index);
        }
    }

    public interface OnSelectListener {
        /**
         * index is 0, 1 or 2, never -1.
         */
        void onSelect(int index);
    }
}
