// Stand-in for the IRecyclerView library (com.aspsine.irecyclerview, in the project's variant with a scroll
// callback; not available here): a RecyclerView with header and footer views, a pull-down refresh header and a
// load-more footer, written from this app's callers.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lordetra.dr.R;

import java.util.List;

/**
 * setIAdapter wraps the given adapter with four rows of its own: the refresh header (0 high until
 * pulled), the header container (views given to addHeaderView), then the adapter's rows, the footer
 * container (views given to addFooterView) and the load-more footer (the layout named by the
 * loadMoreFooterLayout attribute). Plain setAdapter adds none of them.
 * <p>
 * Attributes (declare-styleable IRecyclerView): refreshEnabled, loadMoreEnabled (both false by
 * default), loadMoreFooterLayout, refreshHeaderLayout (a spinner built in code when absent).
 */
public class IRecyclerView extends RecyclerView {

    /** Rows put before the inner adapter's rows: the refresh header and the header container. */
    private static final int LEADING_ROWS = 2;

    private final boolean refreshEnabled;
    private final boolean loadMoreEnabled;
    private final FrameLayout refreshHeaderContainer;
    private final View refreshHeaderView;
    private final LinearLayout headerContainer;
    private final LinearLayout footerContainer;
    private final FrameLayout loadMoreFooterContainer;
    private final View loadMoreFooterView;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private ScrollCallbackListener scrollCallbackListener;

    private boolean refreshing;
    private float lastY;

    /**
     * Told whenever the list scrolls.
     */
    public interface ScrollCallbackListener {
        void scrollChanged();
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IRecyclerView);
        refreshEnabled = a.getBoolean(R.styleable.IRecyclerView_refreshEnabled, false);
        loadMoreEnabled = a.getBoolean(R.styleable.IRecyclerView_loadMoreEnabled, false);
        int refreshHeaderLayout = a.getResourceId(R.styleable.IRecyclerView_refreshHeaderLayout, 0);
        int loadMoreFooterLayout = a.getResourceId(R.styleable.IRecyclerView_loadMoreFooterLayout, 0);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);

        refreshHeaderContainer = new FrameLayout(context);
        refreshHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        if (refreshHeaderLayout != 0) {
            refreshHeaderView = inflater.inflate(refreshHeaderLayout, refreshHeaderContainer, false);
        } else {
            ProgressBar spinner = new ProgressBar(context);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            spinner.setPadding(padding, padding, padding, padding);
            spinner.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            refreshHeaderView = spinner;
        }
        // Pinned to the bottom so that the pulled-open part shows the header's lower edge first.
        ((FrameLayout.LayoutParams) refreshHeaderView.getLayoutParams()).gravity =
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        refreshHeaderContainer.addView(refreshHeaderView);

        headerContainer = newRowContainer(context);
        footerContainer = newRowContainer(context);

        loadMoreFooterContainer = new FrameLayout(context);
        loadMoreFooterContainer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (loadMoreFooterLayout != 0) {
            loadMoreFooterView = inflater.inflate(loadMoreFooterLayout, loadMoreFooterContainer, false);
            loadMoreFooterContainer.addView(loadMoreFooterView);
        } else {
            loadMoreFooterView = null;
        }

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A layout pass reports (0, 0); only real movement counts.
                if ((dx != 0 || dy != 0) && scrollCallbackListener != null) {
                    scrollCallbackListener.scrollChanged();
                }
                if (dy > 0 && loadMoreEnabled && onLoadMoreListener != null && isLastRowShown()) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    private static LinearLayout newRowContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    /**
     * Shows the adapter's rows between this view's header and footer rows.
     */
    public void setIAdapter(Adapter adapter) {
        setAdapter(new WrapperAdapter(adapter));
    }

    public void addHeaderView(View view) {
        headerContainer.addView(view);
    }

    public void addFooterView(View view) {
        footerContainer.addView(view);
    }

    /**
     * The view inflated from the loadMoreFooterLayout attribute, or null without one.
     */
    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setScrollCallbackListener(ScrollCallbackListener listener) {
        scrollCallbackListener = listener;
    }

    /**
     * true opens the refresh header and calls the refresh listener (when refresh is enabled and not
     * already refreshing); false closes the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            this.refreshing = false;
            setRefreshHeaderHeight(0);
        } else if (!this.refreshing && refreshEnabled) {
            startRefresh();
        }
    }

    /** How many rows come before the inner adapter's first row. */
    int getLeadingRowCount() {
        return getAdapter() instanceof WrapperAdapter ? LEADING_ROWS : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Moves seen here before a drag starts are not passed to onTouchEvent, so the last
        // position is kept here too.
        lastY = e.getY();
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshEnabled && !refreshing && getAdapter() instanceof WrapperAdapter) {
            int height = refreshHeaderContainer.getLayoutParams().height;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = e.getY() - lastY;
                    lastY = e.getY();
                    // A pull starts at the top of the list and goes on until pushed back to 0.
                    if (height > 0 || (dy > 0 && isTopShown())) {
                        setRefreshHeaderHeight(Math.max(0, height + (int) (dy / 2)));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (height > 0) {
                        if (e.getActionMasked() == MotionEvent.ACTION_UP && height >= refreshThreshold()) {
                            startRefresh();
                        } else {
                            setRefreshHeaderHeight(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private void startRefresh() {
        refreshing = true;
        setRefreshHeaderHeight(refreshThreshold());
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** The refresh header's own height: a pull that far fires the refresh. */
    private int refreshThreshold() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        refreshHeaderView.measure(unspecified, unspecified);
        return Math.max(1, refreshHeaderView.getMeasuredHeight());
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams params = refreshHeaderContainer.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            refreshHeaderContainer.setLayoutParams(params);
        }
    }

    /**
     * Whether the list shows its top: the refresh header row laid out first. (canScrollVertically(-1) cannot tell:
     * the layout manager skips the 0-high header row and counts the list as scrolled by one row.)
     */
    private boolean isTopShown() {
        return getChildCount() == 0 || (getChildAdapterPosition(getChildAt(0)) == 0 && getChildAt(0).getTop() >= 0);
    }

    private boolean isLastRowShown() {
        Adapter adapter = getAdapter();
        if (adapter == null || getChildCount() == 0) {
            return false;
        }
        View lastChild = getChildAt(getChildCount() - 1);
        return getChildAdapterPosition(lastChild) == adapter.getItemCount() - 1;
    }

    /**
     * Puts this view's header and footer rows around the inner adapter's rows. Its own view types
     * are far below any the app's adapters use.
     */
    @SuppressWarnings("unchecked")
    private final class WrapperAdapter extends Adapter<ViewHolder> {

        private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
        private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 3;

        private final Adapter inner;

        /** Passes the inner adapter's changes on, shifted past the leading rows. */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + LEADING_ROWS, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + LEADING_ROWS, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + LEADING_ROWS, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + LEADING_ROWS, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + LEADING_ROWS, toPosition + LEADING_ROWS);
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        WrapperAdapter(Adapter inner) {
            this.inner = inner;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return LEADING_ROWS + inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int innerCount = inner.getItemCount();
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == 1) {
                return TYPE_HEADER;
            } else if (position < LEADING_ROWS + innerCount) {
                return inner.getItemViewType(position - LEADING_ROWS);
            } else if (position == LEADING_ROWS + innerCount) {
                return TYPE_FOOTER;
            }
            return TYPE_LOAD_MORE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_REFRESH_HEADER:
                    return new ViewHolder(refreshHeaderContainer) {
                    };
                case TYPE_HEADER:
                    return new ViewHolder(headerContainer) {
                    };
                case TYPE_FOOTER:
                    return new ViewHolder(footerContainer) {
                    };
                case TYPE_LOAD_MORE_FOOTER:
                    return new ViewHolder(loadMoreFooterContainer) {
                    };
                default:
                    return inner.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isInnerRow(position)) {
                inner.onBindViewHolder(holder, position - LEADING_ROWS);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isInnerRow(position)) {
                inner.onBindViewHolder(holder, position - LEADING_ROWS, payloads);
            }
        }

        private boolean isInnerRow(int position) {
            return position >= LEADING_ROWS && position < LEADING_ROWS + inner.getItemCount();
        }
    }
}
