// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.api.RefreshLayout (not served by any registry).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Allows load-more again after the list was marked as having no more data. */
    RefreshLayout resetNoMoreData();
}
