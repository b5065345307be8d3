/*
 * Implements ITouchListener with empty touch-down, touch-up and long-press handlers, so subclasses
 * override only the callbacks they need.
 */
package com.lordetra.dr.activity.live;

import android.support.v7.widget.RecyclerView;

public abstract class OnClickListener implements ITouchListener {

    @Override
    public void onTouchDown(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onTouchUp(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onLongPress(RecyclerView.ViewHolder viewHolder) {

    }

}
