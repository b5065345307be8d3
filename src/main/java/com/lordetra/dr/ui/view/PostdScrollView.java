package com.lordetra.dr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Scroll view of the post home. Its content is the banner, the tab strip and the pager; it adds:
 * <ul>
 * <li>a pinned tab strip: once the page has scrolled past the banner, the floating copy of the
 * tabs (laid over the top of this view) is shown, and hidden again below that point;</li>
 * <li>pull to refresh: pulling down at the top opens the refresh head; letting go past its full
 * height calls onRefresh, and completeRefresh closes it again;</li>
 * <li>the page scrolls first: an upward drag on a list inside the pager moves this view until
 * the pager fills it, and only then the list.</li>
 * </ul>
 */
public class PostdScrollView extends ScrollView {

    public interface OnRefreshScrollViewListener {
        void onRefresh();

        void onRefreshFinish();
    }

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";

    private View floatingTabs;
    private LinearLayout refreshHead;
    private TextView tvRefresh;
    private OnRefreshScrollViewListener onRefreshScrollViewListener;
    private final int refreshHeight;
    private int bannerHeight = 0;
    private int headHeight = 0;
    private boolean refreshing = false;
    private float lastY;
    private float deltaY;

    public PostdScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
    }

    /**
     * Hands over the parts of the page.
     *
     * @param poster       the banner block at the top of the content
     * @param floatingTabs the tab strip laid over the top of this view, shown only while pinned
     * @param refreshHead  the empty head at the top of the content, opened by pull to refresh
     * @param tabs         the tab strip in the content, under the banner
     * @param container    the content of this view
     */
    public void setView(View poster, PostPagerSlidingTabStrip floatingTabs, LinearLayout refreshHead,
                        PostPagerSlidingTabStrip tabs, LinearLayout container) {
        this.floatingTabs = floatingTabs;
        this.refreshHead = refreshHead;
        refreshHead.setGravity(Gravity.CENTER);
        tvRefresh = new TextView(getContext());
        tvRefresh.setTextColor(0xFF999999);
        tvRefresh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvRefresh.setText(TEXT_PULL);
        refreshHead.addView(tvRefresh, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setHeadHeight(0);
        updateFloatingTabs();
    }

    public void setOnRefreshScrollViewListener(OnRefreshScrollViewListener listener) {
        this.onRefreshScrollViewListener = listener;
    }

    /**
     * Height in px of the banner; the tabs are pinned once the page has scrolled this far.
     */
    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
        updateFloatingTabs();
    }

    /**
     * Ends a refresh: closes the refresh head and calls onRefreshFinish.
     */
    public void completeRefresh() {
        refreshing = false;
        setHeadHeight(0);
        if (onRefreshScrollViewListener != null) {
            onRefreshScrollViewListener.onRefreshFinish();
        }
    }

    private void setHeadHeight(int height) {
        if (refreshHead == null) {
            return;
        }
        headHeight = Math.max(0, height);
        ViewGroup.LayoutParams params = refreshHead.getLayoutParams();
        params.height = headHeight;
        refreshHead.setLayoutParams(params);
        if (refreshing) {
            tvRefresh.setText(TEXT_REFRESHING);
        } else {
            tvRefresh.setText(headHeight >= refreshHeight ? TEXT_RELEASE : TEXT_PULL);
        }
    }

    /**
     * Opens (dy &gt; 0) or closes the head by half the finger's move.
     */
    private void pull(float dy) {
        setHeadHeight(headHeight + (int) (dy / 2));
    }

    private void release() {
        if (refreshing || headHeight == 0) {
            return;
        }
        if (headHeight >= refreshHeight) {
            refreshing = true;
            setHeadHeight(refreshHeight);
            if (onRefreshScrollViewListener != null) {
                onRefreshScrollViewListener.onRefresh();
            }
        } else {
            setHeadHeight(0);
        }
    }

    private boolean canPull(float dy) {
        return refreshHead != null && !refreshing && getScrollY() == 0 && (dy > 0 || headHeight > 0);
    }

    private void updateFloatingTabs() {
        if (floatingTabs != null) {
            floatingTabs.setVisibility(getScrollY() >= bannerHeight + headHeight ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateFloatingTabs();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event passes here, so the last finger position is known even when a child took
        // the earlier events.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            deltaY = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            deltaY = ev.getY() - lastY;
            lastY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (canPull(deltaY)) {
                    pull(deltaY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0 && headHeight > 0 && !refreshing) {
            // Pushing up while the head is open closes the head first.
            pull(-dy * 2);
            consumed[1] = dy;
        } else if (dy > 0 && canScrollVertically(1)) {
            int oldScrollY = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - oldScrollY;
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // A list at its top that is pulled further down opens the head once this view is at its top too.
        if (dyUnconsumed < 0 && getScrollY() == 0 && canPull(-dyUnconsumed)) {
            pull(-dyUnconsumed);
            return;
        }
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        release();
    }
}
