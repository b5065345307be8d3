/*
 * Object exposed to page JavaScript: openPic and ref forward into JSOpenPicObj and JSRefObj, whose
 * listeners native code sets through setOpenPicListener and setRefListener, and getToken gives the
 * page the user token. Both holders are created in the constructor, so listeners can be set any
 * time afterwards, and a later listener replaces the earlier one. WebView calls
 * @JavascriptInterface methods on a background thread, so the listeners run there too.
 */
package com.lordetra.dr.ui.jssdk;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.SharedPreferenceManager;

public class SDKWarp {

    private JSOpenPicObj openPicObj;
    private JSRefObj refObj;

    private WebView webView;
    private Activity context;


    private void initJSObjs(Activity context){
        openPicObj = new JSOpenPicObj();
        refObj = new JSRefObj();
    }


    public SDKWarp(Activity context, WebView w){
        this.context = context;
        this.webView = w;
        initJSObjs(context);
    }

    /**
     * 打开图片
     */
    @JavascriptInterface
    public void openPic(String s){
        if(openPicObj != null){
            openPicObj.setOpenPic(s);
        }
    }

    /**
     * 刷新界面
     */
    @JavascriptInterface
    public void ref(){
        if(refObj != null){
            refObj.setRef();
        }
    }

    @JavascriptInterface
    public String getToken(){
        // Prefers the in-memory Constants.token; when it is empty, falls back to the stored
        // "user_token" preference, with an empty string as the default.
        if(!TextUtils.isEmpty(Constants.token))
            return Constants.token;
        else
            return SharedPreferenceManager.getValueOfSharedPreferences(context, "user_token", "");
    }

    public void setOpenPicListener(JSOpenPicListener l){
        if(openPicObj != null){
            openPicObj.setListener(l);
        }
    }
    public void setRefListener(JSRefListener l){
        if(refObj != null){
            refObj.setListener(l);
        }
    }
}
