package com.lordetra.dr.ui.jssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordetra.dr.activity.post.PhotoInfoActivity;
import com.lordetra.dr.util.DialogUtils;

/**
 * WebView joined to the page's JS bridge (JSNativeSDK, object "lordetra"). Links open inside the
 * view, and the loading dialog the host shows before load is closed when the page finishes or
 * fails.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before load. The page's ref() reloads it and openPic(url) opens the picture
     * full screen with a save button.
     */
    public void setValues(final Activity activity) {
        JSNativeSDK jsNativeSDK = new JSNativeSDK(activity, this);
        // JS calls arrive on a background thread, so both listeners hand over to the main thread.
        jsNativeSDK.getSDK().setRefListener(new JSRefListener() {
            @Override
            public void ref() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                });
            }
        });
        jsNativeSDK.getSDK().setOpenPicListener(new JSOpenPicListener() {
            @Override
            public void openPic(final String s) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, PhotoInfoActivity.class);
                        intent.putExtra(PhotoInfoActivity.KEY_PIC_URL, s);
                        intent.putExtra(PhotoInfoActivity.KEY_TYPE, PhotoInfoActivity.TYPE_SAVE);
                        activity.startActivity(intent);
                    }
                });
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false lets this view load the link itself instead of a browser.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                DialogUtils.dismissLoadingDialog();
            }
        });
    }

    public void load(String url) {
        loadUrl(url);
    }
}
