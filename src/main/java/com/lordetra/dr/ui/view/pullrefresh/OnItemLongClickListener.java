/*
 * Callback for a long press on an item, given view and position.
 */
package com.lordetra.dr.ui.view.pullrefresh;

import android.view.View;

public interface OnItemLongClickListener
{
	boolean onItemLongClick(View view, int position);

}
