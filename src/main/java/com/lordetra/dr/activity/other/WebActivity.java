/*
 * Hosts a MyWebView that loads a URL passed as an intent extra, with an optional title and an
 * optional share button that shares that URL. Leaving the screen, by the title's back arrow or the
 * back key, goes to the home page when the from_push extra is true and otherwise just finishes;
 * the back key first steps back through the web history. An empty URL shows a toast and leaves at
 * once.
 */
package com.lordetra.dr.activity.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.ui.jssdk.MyWebView;
import com.lordetra.dr.ui.view.ShareView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

/**
 * 网页
 */
public class WebActivity extends BaseActivity {

    private static final String TAG = "WebActivity";

    /**
     * Replaces the title text; titleView must already be set by onInitView.
     */
    public void setTitle(String title) {
        titleView.setCenterTxt(title);
    }

    private boolean showTitleRight = false;

    @Override
    protected void onInitVariable() {
        url = getIntent().getStringExtra(key_url);
        title = getIntent().getStringExtra(key_title);
        showTitleRight = getIntent().getBooleanExtra(key_title_show_right, false);
        fromPush = getIntent().getBooleanExtra("from_push", false);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_web);
        titleView = (TitleView) findViewById(R.id.view_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setCenterTxt(title);
        }
        titleView.showRight(showTitleRight);

        // Automatic back handling is turned off so the left button goes through finishActivity and
        // respects fromPush.
        titleView.autoBack(false);
        titleView.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                if (viewClick == TitleView.ViewClick.CLICK_LEFT) {
                    finishActivity();
                }
            }
        });

        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "地址为空", Toast.LENGTH_LONG).show();
            finishActivity();
        } else {
            DialogUtils.showLoadingDialog(this);

            webView = (MyWebView) findViewById(R.id.webview);

            webView.setValues(this);
            // Overrides the default user agent with a fixed mobile browser string for every page
            // this view loads.
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 9.0; Nexus 4 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36");
            webView.load(url);

        }

    }

    @Override
    protected void onRequestData() {
    }

    @Override
    protected void onEvent() {
        titleView.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                if (viewClick == TitleView.ViewClick.CLICK_RIGHT) {
                    // Any earlier share sheet is destroyed before a new one is built, so only one
                    // exists at a time.
                    if (shareView != null) {
                        shareView.destroy();
                    }
                    shareView = new ShareView(WebActivity.this);
                    shareView.setShareUrl(url);
                    shareView.showActionSheet();
                }
            }
        });
    }

    private void finishActivity() {
        if (fromPush) {
            gotoHomePage();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first pops one page of web history; only when there is none does it leave,
        // the same way as finishActivity.
        if (!back()) {
            if (fromPush) {
                gotoHomePage();
            } else {
                finish();
            }
        }
    }

    public boolean back() {
        boolean wentBack = false;
        // Returns true only when a history step was taken.
        if (webView.canGoBack()) {
            webView.goBack();
            wentBack = true;
        }
        return wentBack;
    }

    //变量
    private String url;
    public static final String key_url = "url";
    private String title;
    public static final String key_title = "title";
    public static final String key_title_show_right = "show_right";

    private boolean fromPush = false;

    //View
    private TitleView titleView;
    private MyWebView webView;
    private ShareView shareView;
}
