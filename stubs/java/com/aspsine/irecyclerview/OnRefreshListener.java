// Stand-in for the IRecyclerView library (com.aspsine.irecyclerview; not available here): the refresh callback.
package com.aspsine.irecyclerview;

/**
 * Called when the user pulls the list down past the refresh header's height.
 */
public interface OnRefreshListener {
    void onRefresh();
}
