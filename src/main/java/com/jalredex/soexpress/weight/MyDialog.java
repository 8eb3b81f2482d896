package com.jalredex.soexpress.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalredex.soexpress.R;

/**
 * Dialog over any layout: each view whose id is listed reports its clicks to the listener, which
 * decides what to do and dismisses the dialog itself.
 */
public class MyDialog extends Dialog implements View.OnClickListener {
    private int layoutResId;
    private int[] listenedItems;
    private OnCenterItemClickListener listener;

    public MyDialog(Context context, int layoutResId, int[] listenedItems) {
        super(context, R.style.Dialog);
        this.layoutResId = layoutResId;
        this.listenedItems = listenedItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        // The layout keeps its own size; it is centred in the window, which may be wider.
        View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (content != null && content.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = Gravity.CENTER;
        }
        if (listenedItems != null) {
            for (int id : listenedItems) {
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onCenterItemClick(this, view);
        }
    }

    public interface OnCenterItemClickListener {
        void onCenterItemClick(MyDialog dialog, View view);
    }
}
