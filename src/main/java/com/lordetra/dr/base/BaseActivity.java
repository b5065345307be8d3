/*
 * Base activity that fixes the startup order for every screen derived from it. onCreate applies
 * the window flags and registers a local receiver for the forced-logout action. It then calls
 * onInitVariable, restores the shared token and device id, and only after that calls onInitView,
 * onEvent and onRequestData. While a token exists, it sends the push registration id to the server
 * until one call succeeds. Success is tracked by the process-wide Constants.synPushSucc flag.
 * getResources keeps the font scale at 1.0.
 */
package com.lordetra.dr.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.activity.account.LoginActivity;
import com.lordetra.dr.bean.apiBean.EmptyBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.dialog.TipsDlg;
import com.lordetra.dr.util.DeviceUtils;

public abstract class BaseActivity extends FragmentActivity {


    /**
     * Set by subclasses when they bind views. onDestroy unbinds it and drops the reference, and a
     * null value is skipped.
     */
    public Unbinder mUnbinder;

    /**
     * Created on the first forced-logout broadcast and reused afterwards, so repeated broadcasts
     * never stack dialogs.
     */
    private TipsDlg tipsDlg;

    /**
     * Both flags are read at the top of onCreate. A subclass must change them in a field
     * initializer or constructor, because setting them in onInitVariable or later has no effect.
     */
    protected boolean isHideAppTitle = true;//是否隐藏程序title
    protected boolean isHideSystemTitle = false;//是否隐藏系统状态栏

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isHideAppTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (isHideSystemTitle) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The receiver field is already assigned here, because instance field initializers run
        // during construction, before onCreate.
        registBroadcast();

        onInitVariable();

        // Token and device id live in static fields shared by all activities, and each is loaded
        // only while still empty. onInitVariable runs before this step, so on a fresh process it
        // can still see an empty token.
        if (TextUtils.isEmpty(Constants.token)) {
            Constants.token = SharedPreferenceManager.getValueOfSharedPreferences(this,
                    "user_token", "");
        }

        if (TextUtils.isEmpty(Constants.deviceId)) {
            Constants.deviceId = DeviceUtils.getUniqueId(this);
        }

        onInitView(savedInstanceState);
        onEvent();
        onRequestData();

        // Runs only for a logged-in user and only until one sync succeeds. A failed call leaves
        // synPushSucc false, so the next activity's onCreate tries again. An empty registration id
        // is fetched again at that point.
        if (!TextUtils.isEmpty(Constants.token) && !Constants.synPushSucc) {
            if (TextUtils.isEmpty(Constants.pushId)) {
                Constants.pushId = JPushInterface.getRegistrationID(this);
            }
            requestSynpush();
        }

    }

    /**
     * 初始化变量
     */
    protected abstract void onInitVariable();

    /**
     * 初始化布局
     *
     * @param savedInstanceState Bundle
     */
    protected abstract void onInitView(Bundle savedInstanceState);

    /**
     * 事件
     */
    protected abstract void onEvent();

    /**
     * 请求数据
     */
    protected abstract void onRequestData();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }

        // Pairs with registBroadcast in onCreate, so a destroyed activity stops receiving the
        // logout action.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public Resources getResources() {
        // Forces fontScale back to 1.0 so the system font-size setting cannot enlarge text. For
        // example, a device scale of 1.3 is reset to 1.0 and the resources are updated. When the
        // scale is already 1.0, the update is skipped.
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null && config.fontScale != 1.0f) { //非默认值
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }


    /**
     * 判断是否是UI主线程
     *
     * @return boolean
     */
    protected boolean checkOnMainThread() {
        // myLooper returns null on a thread without a looper, so such threads also report false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void registBroadcast() {
        IntentFilter filter = new IntentFilter();
        // LocalBroadcastManager delivers only within this process. Each activity derived from this
        // class registers its own receiver, so every one not yet destroyed receives the action.
        filter.addAction("com.lordetra.nologin");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.lordetra.nologin".equals(intent.getAction())) {

                // Clears the token under the same key that onCreate reads it from.
                SharedPreferenceManager.addToSharedPreferences(BaseActivity.this,
                        "user_token", "");
                SharedPreferenceManager.addToSharedPreferences(BaseActivity.this,
                        "user_mobile", "");

                if (tipsDlg == null) {
                    tipsDlg = new TipsDlg(BaseActivity.this,
                            "账号已在其他终端登录!");
                }
                // The listener is set again on each broadcast. Confirming opens LoginActivity with
                // NEW_TASK and CLEAR_TASK, which removes the task's other activities, and then
                // finishes this one.
                tipsDlg.setListener(new TipsDlg.Listener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                .FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                tipsDlg.setCancelable(false);
                if (!tipsDlg.isShowing()) {
                    tipsDlg.show();
                }
            }
        }
    };

    /**
     * 绑定推送
     */
    public void requestSynpush() {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_SYNPUSH);
        request.add("push_id", Constants.pushId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object jsonBean) {
                EmptyBean bean = (EmptyBean) jsonBean;
                // Only a parsed response with code 1 marks the sync done. Any other code, a null
                // bean, or onFailed leaves the flag false.
                if (null != bean && bean.getCode() == 1) {
                    Constants.synPushSucc = true;
                }

            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long
                    networkMillis) {

            }
        }, EmptyBean.class);

    }

    /**
     * No task flags are set, so activities below this one stay on the back stack.
     */
    public void gotoHomePage() {
        Intent it = new Intent(BaseActivity.this, FragmentTabActivity.class);
        startActivity(it);
        finish();
    }
}
