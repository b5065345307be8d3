/*
 * Shows one footer line for a paged list's load-more state. The constructor builds a
 * spinner-plus-text row and two text rows, stacks all three in this FrameLayout and starts in
 * GONE. setStatus makes at most the matching child visible, and canLoadMore reads the same stored
 * status so the list can decide whether to request another page.
 */
package com.lordetra.dr.ui.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of IRecyclerView (the root of layout_irecyclerview_load_more_footer). It builds
 * one child per status and shows only the one that matches; GONE shows none.
 */
public class LoadMoreFooterView extends FrameLayout {

    /**
     * Status.GONE means no footer row at all; the view visibility constant is written View.GONE in
     * setStatus to keep the two apart.
     */
    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    private Status status = Status.GONE;
    private final View loadingView;
    private final View errorView;
    private final View theEndView;

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, used as the vertical padding of every row and, halved, as the gap
        // between the spinner and the loading text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());

        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.HORIZONTAL);
        loading.setGravity(Gravity.CENTER);
        loading.setPadding(0, padding, 0, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        loading.addView(progressBar);
        TextView loadingText = createText(context, "加载中...", 0);
        loadingText.setPadding(padding / 2, 0, 0, 0);
        loading.addView(loadingText);
        loadingView = loading;
        errorView = createText(context, "加载失败", padding);
        theEndView = createText(context, "没有更多了", padding);

        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(theEndView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hides all three children from the start, so nothing shows until a status is set.
        setStatus(Status.GONE);
    }

    private TextView createText(Context context, String text, int verticalPadding) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF999999);
        textView.setGravity(Gravity.CENTER);
        // The loading row passes 0 here because its LinearLayout already carries the vertical
        // padding.
        textView.setPadding(0, verticalPadding, 0, verticalPadding);
        return textView;
    }

    public void setStatus(Status status) {
        this.status = status;
        // Each child is compared with the new status, so exactly one is visible for LOADING, ERROR
        // or THE_END and none for GONE.
        loadingView.setVisibility(status == Status.LOADING ? VISIBLE : View.GONE);
        errorView.setVisibility(status == Status.ERROR ? VISIBLE : View.GONE);
        theEndView.setVisibility(status == Status.THE_END ? VISIBLE : View.GONE);
    }

    /**
     * A new page may be requested only when nothing is loading and the end has not been reached,
     * that is in GONE, or in ERROR to retry.
     */
    public boolean canLoadMore() {
        return status == Status.GONE || status == Status.ERROR;
    }
}
