// Stand-in for the IRecyclerView library (com.aspsine.irecyclerview; not available here): the load-more callback.
package com.aspsine.irecyclerview;

/**
 * Called when a scroll down shows the last row and load-more is enabled.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
