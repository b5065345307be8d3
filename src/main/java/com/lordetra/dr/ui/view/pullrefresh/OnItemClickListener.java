/*
 * Callback receiving a clicked list item's view and its position.
 */
package com.lordetra.dr.ui.view.pullrefresh;

import android.view.View;

public interface OnItemClickListener
{
	void onItemClick(View view, int position);
}
