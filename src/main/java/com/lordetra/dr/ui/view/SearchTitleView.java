/*
 * Draws a title bar with a back image on the left and a title text in the centre. Taps on either
 * are reported to a ClickListener as a ViewClick value. When autoBack is on, a left tap also
 * finishes the hosting Activity after the listener runs. The one-argument constructor wires the
 * child views through initView, while the attribute constructor only inflates the layout.
 */
package com.lordetra.dr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetra.dr.R;

public class SearchTitleView extends RelativeLayout {

    private String centerTxt;
    private boolean isShowCenterTxt;

    private boolean isShowLeftBack; //是否显示返回按钮
    private int leftBackResId;
    /**
     * Defaults to true, so the back button closes its screen unless autoBack(false) is called.
     */
    private boolean autoBack = true; // 返回按钮是否关闭

    private boolean isShowRightTxt;
    private int righSearchResId;
    private Context context;

    private ImageView iv_left_btn , tv_right_search;
    private TextView tv_title_center;

    public SearchTitleView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.search_view_title , this , true) ;
        initView();
    }

    public SearchTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.search_view_title , this , true) ;
    }

    private void initView() {
        iv_left_btn = ((ImageView) findViewById(R.id.iv_title_left_btn));
        tv_right_search = ((ImageView) findViewById(R.id.tv_title_right));
        tv_title_center = ((TextView) findViewById(R.id.tv_title_center));
        // The flags and resource ids are read once here, so later changes to these fields do not
        // update the views.
        tv_title_center.setVisibility(isShowCenterTxt ? VISIBLE : GONE);

        iv_left_btn.setVisibility(isShowLeftBack ? VISIBLE : GONE);
        // The back button needs both isShowLeftBack and a non-zero image resource. A resource id
        // of 0 hides it even when the flag is set.
        if (leftBackResId != 0) {
            iv_left_btn.setImageResource(leftBackResId);
        } else {
            iv_left_btn.setVisibility(GONE);
        }

        this.iv_left_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified first, so it still runs when the screen is about to
                // close.
                if (clickListener != null) {
                    clickListener.onClick(ViewClick.CLICK_LEFT);
                }
                if (autoBack) {
                    // Finishing happens only when the view was inflated with an Activity context;
                    // any other context leaves the screen open.
                    if (context instanceof Activity) {
                        Activity firstActivity = (Activity) context;
                        firstActivity.finish();
                    }
                }
            }
        });

        this.tv_title_center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(ViewClick.CLICK_CENTER);
                }
            }
        });
        // A null or empty centre text becomes an empty string.
        tv_title_center.setText(TextUtils.isEmpty(centerTxt) ? "" : centerTxt);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ClickListener clickListener;
    public enum ViewClick {
        CLICK_LEFT, CLICK_CENTER
    }

    public interface ClickListener {
        void onClick(ViewClick viewClick);
    }

    private SearchListener searchListener ;
    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public interface SearchListener{
        void openSearch(boolean isOpenSearch);//是否打开搜索框
        void onSearch(String str);//搜索内容
    }

    /**
     * isAutoBack  返回按钮是否关闭 true   点击返回按钮关闭当前界面
     * @param isAutoBack
     */
    public void autoBack(boolean isAutoBack) {
        // Passing false keeps the screen open on a back tap, so only the click listener reacts.
        this.autoBack = isAutoBack;
    }
}
