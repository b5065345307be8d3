// Stand-in for the IRecyclerView library (com.aspsine.irecyclerview; not available here): a view holder that knows
// its position among the inner adapter's rows.
package com.aspsine.irecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

public abstract class IViewHolder extends RecyclerView.ViewHolder {

    public IViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The position in the adapter given to IRecyclerView.setIAdapter, that is without the rows
     * IRecyclerView puts before it. NO_POSITION while the row has none.
     */
    public final int getIAdapterPosition() {
        int position = getAdapterPosition();
        ViewParent parent = itemView.getParent();
        if (position == RecyclerView.NO_POSITION || !(parent instanceof IRecyclerView)) {
            return position;
        }
        return position - ((IRecyclerView) parent).getLeadingRowCount();
    }
}
