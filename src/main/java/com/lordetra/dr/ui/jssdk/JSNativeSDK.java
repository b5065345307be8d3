/*
 * Sets up a WebView for scripted pages: the constructor stores the activity and view, then enables
 * JavaScript, sets UTF-8 as the default text encoding and registers one SDKWarp under the name
 * "lordetra", so page scripts can call its annotated methods. getSDK hands that same instance to
 * native code so it can attach listeners.
 */
package com.lordetra.dr.ui.jssdk;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class JSNativeSDK {

    /**
     * js可调用的化境变量
     */
    private SDKWarp sdkWarp;

    private Activity context;
    private WebView webView;


    public SDKWarp getSDK(){
        if(sdkWarp != null)
            return sdkWarp;
        else
            return null;
    }


    /*开始初始化*/
    public JSNativeSDK(Activity context, WebView w){
        webView = w;
        this.context = context;
        initWebView();
    }

    private void initWebView(){
        if (webView != null){
            webView.requestFocus();
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            });

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");

            sdkWarp = new SDKWarp(context, webView);
            // With a null WebView no bridge is created and getSDK returns null.
            webView.addJavascriptInterface(sdkWarp,"lordetra");
        }

    }

}
