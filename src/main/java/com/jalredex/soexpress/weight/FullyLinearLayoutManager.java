package com.jalredex.soexpress.weight;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list that measures every row, so a wrap_content RecyclerView inside a scrolling parent
 * takes the height of all its rows. LinearLayoutManager's auto-measure already lays out all
 * children when the height is unbounded.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
