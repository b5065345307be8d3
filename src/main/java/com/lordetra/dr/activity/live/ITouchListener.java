/*
 * Callbacks that report touch down, touch up, click and long press on a RecyclerView item, each
 * receiving the touched ViewHolder.
 */
package com.lordetra.dr.activity.live;

import android.support.v7.widget.RecyclerView;

/**
 * @desc 触摸接口回调
 */

public interface ITouchListener {
    void onTouchDown(RecyclerView.ViewHolder vh);

    void onTouchUp(RecyclerView.ViewHolder vh);

    void onClick(RecyclerView.ViewHolder vh);

    void onLongPress(RecyclerView.ViewHolder vh);
}
