/*
 * Displays a server-hosted text page in a WebView, with the page chosen by the id extra appended
 * to the POST_SYSTEM_GET address. The same id picks the title: "2" gives the user agreement title,
 * any other value the disclaimer title. A loading dialog is shown before the load and dismissed
 * when the page finishes or a load error is reported.
 */
package com.lordetra.dr.activity.other;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

/**
 * 免责声明2
 */
public class DisclaimerActivity extends BaseActivity {

    @Override
    protected void onInitVariable() {
        id = getIntent().getStringExtra(KEY_ID);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_web);
        titleView = (TitleView) findViewById(R.id.view_title);
        if (id.equals("2")) {
            titleView.setCenterTxt("用户使用协议");
        } else {
            titleView.setCenterTxt("免责说明");
        }
        DialogUtils.showLoadingDialog(this);
        webView = (WebView) findViewById(R.id.webview);

        webView.loadUrl(ApiConstant.POST_SYSTEM_GET + id);

        webView.setWebViewClient(new WebViewClient() {
            // Keeps followed links inside this WebView instead of handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                DialogUtils.dismissLoadingDialog();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are not loaded, because cancel aborts the request
                // rather than proceeding.
                handler.cancel();
            }
        });
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {

    }

    //变量
    private String id;
    /**
     * Intent extra key read into id; its value selects both the title and the requested page.
     */
    public static final String KEY_ID = "dis_id";

    //View
    private WebView webView;
    private TitleView titleView;
}
