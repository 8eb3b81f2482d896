// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.api.RefreshHeader (not served by any registry).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** A view shown above the content while it is pulled down or refreshing. */
public interface RefreshHeader {
    int STATE_NONE = 0;
    int STATE_PULL = 1;
    int STATE_RELEASE = 2;
    int STATE_REFRESHING = 3;

    View getView();

    void onStateChanged(int state);
}
