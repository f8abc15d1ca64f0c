// Stand-in for the refresh library com.scwang.smartrefresh.layout 1.x: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishLoadMore();

    void finishLoadMoreWithNoMoreData();
}
