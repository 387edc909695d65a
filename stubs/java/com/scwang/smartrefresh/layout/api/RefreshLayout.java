// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), interface
// com.scwang.smartrefresh.layout.api.RefreshLayout, which no registry here serves. Written from the app's
// calls: the listeners get this and end the refresh or load-more through it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends a running refresh and hides the header. */
    RefreshLayout finishRefresh();

    /** Ends a running load-more and hides the footer. */
    RefreshLayout finishLoadMore();

    /** Ends a running load-more after {@code delayed} ms. */
    RefreshLayout finishLoadMore(int delayed);
}
