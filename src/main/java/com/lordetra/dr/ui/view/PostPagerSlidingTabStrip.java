package com.lordetra.dr.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip of the post home, which shows the same tabs twice: in the page and pinned over it.
 * setTempTab pairs the two, so a sideways scroll of one strip scrolls the other to the same place.
 * The host forwards the pager's events to both strips itself.
 */
public class PostPagerSlidingTabStrip extends PagerSlidingTabStrip {
    private PostPagerSlidingTabStrip tempTab;

    public PostPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTempTab(PostPagerSlidingTabStrip tempTab) {
        this.tempTab = tempTab;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // scrollTo does nothing when the other strip is already there, so the pair settles.
        if (tempTab != null && tempTab.getScrollX() != l) {
            tempTab.scrollTo(l, 0);
        }
    }
}
