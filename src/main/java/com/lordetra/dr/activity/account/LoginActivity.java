/*
 * Drives the login screen in two ways: a phone-and-password form posted to the login API, and
 * third-party authorization through the Umeng share SDK followed by a lookup of whether that
 * external account is bound. A third-party click first records which button was pressed, then asks
 * PermissionHelper for a set of permissions; only the helper's success callback starts the SDK
 * authorization, whose listener picks a platform code and queries the bind endpoint. Both paths
 * end in a loginSucc overload that reads login_status and then does one of three things: it saves
 * the token and opens the tab home, passes the token to AuthenticationActivity through that
 * class's static field, or shows the approval-pending screen. Static state shared with other
 * screens (AuthenticationActivity.token, Constants.homepageApiBean, the login-screen registry in
 * Utils) is cleared or updated here.
 */
package com.lordetra.dr.activity.account;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.DocBindByOpenidApiBean;
import com.lordetra.dr.bean.apiBean.LoginBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.LoginView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.Base64Utils;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;
import com.lordetra.dr.util.Utils;

import java.util.Map;

public class LoginActivity extends BaseActivity implements PermissionInterface {

    private static int resultPermission = 100001;
    private ImageView weixinLogin;
    private ImageView qqLogin;
    private ImageView sinaLogin;
    private ProgressDialog dialog;
    private TitleView titleView;
    private LoginView loginView;
    /**
     * Holds the view id of the pressed platform button between auth() and the permission callback,
     * because startAuth runs later and takes no argument of its own.
     */
    private int viewId;
    public PermissionHelper permissionHelper;//动态权限公共类
    private int permissionRequestCount;
    /**
     * Last input reported by the LoginView; the password request does nothing while this is null.
     */
    private LoginView.LoginInputData loginInputData;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_login);
        // Registers this screen so that Utils.closeAllLoginActivity can finish it once a password
        // login reaches the home page.
        Utils.addLoginActivity(this);
        // Clears home-page data and any token left from an earlier pass, so the screens opened
        // from here start empty.
        Constants.homepageApiBean = null;
        AuthenticationActivity.token = "";
        // The helper reports back through requestPermissionsSuccess and requestPermissionsFail,
        // which this class implements.
        permissionHelper = new PermissionHelper(this,this);
        weixinLogin = (ImageView) this.findViewById(R.id.weixin_login);
        qqLogin = (ImageView) this.findViewById(R.id.qq_login);
        sinaLogin = (ImageView) this.findViewById(R.id.sina_login);
        titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setRightTxtColor(getResources().getColor(R.color.color_7b7b7b));
        loginView = (LoginView) findViewById(R.id.view_login);
        loginView.setListener(new LoginView.ViewListener() {
            @Override
            public void onEvent(LoginView.ViewEventType eventType, Object object) {
                switch (eventType){
                    case TYPE_LOGIN:
                        // Only a LoginInputData payload starts a request; any other object sent
                        // with TYPE_LOGIN is ignored, and the stored input stays as it was.
                        if(object instanceof LoginView.LoginInputData){
                            loginInputData = (LoginView.LoginInputData)object;
                            requestLogin();
                        }
                        break;
                    case TYPE_FORGET_PASSWORD:
                        Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                        // RegisterActivity is opened with type 1 from the forget-password event
                        // and with type 0 from the title's right button below.
                        intent.putExtra("type",1);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        titleView.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                // Only the right-hand title click is handled; other clicks do nothing.
                if(viewClick == TitleView.ViewClick.CLICK_RIGHT){
                    Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                    intent.putExtra("type",0);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRequestData() {

    }

    private void requestLogin(){
        if(loginInputData == null) return;
        // Both callbacks below dismiss the dialog, so it closes on success and on failure alike.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LOGIN);
        request.add("phone",loginInputData.getMobile());
        // The phone is sent as typed, while the password is passed through
        // Base64Utils.setEncryption first.
        request.add("password", Base64Utils.setEncryption(loginInputData.getPassword()));
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                // The listener is registered with LoginBean.class, so the parsed response arrives
                // as a LoginBean and this cast matches it.
                loginSucc((LoginBean)o);
            }

            @Override
            public void onFailed(String s, Object o, Exception e, int i, long l) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LoginActivity.this,"登录失败",Toast.LENGTH_LONG).show();
            }
        },LoginBean.class);
    }

    @Override
    protected void onEvent() {

        dialog = new ProgressDialog(LoginActivity.this);
        // All three buttons call auth with their own view id; startAuth later maps that id back to
        // a platform.
        weixinLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                auth(arg0.getId());

            }
        });
        sinaLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                auth(arg0.getId());

            }
        });
        qqLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                auth(arg0.getId());

            }
        });

        // startAuth passes this single listener to every getPlatformInfo call, so its callbacks
        // serve all three platforms and share the loading dialog opened in onStart.
        authListener = new UMAuthListener(){
            /**
             * @desc 授权开始的回调
             * @param platform 平台名称
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
                DialogUtils.showLoadingDialog(LoginActivity.this);
            }


            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param data 用户资料返回
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                // The check below looks only at uid. QQ and SINA send uid as the openid, while
                // WEIXIN sends the openid entry. For example, a WEIXIN result with uid "abc" and
                // openid "xyz" sends "xyz" under type "wx"; a result with an empty uid stops here
                // whatever its openid holds.
                String unionId = data.get("uid");
                String openId = data.get("openid");
                if(!TextUtils.isEmpty(unionId)){
                    if(platform == SHARE_MEDIA.QQ){
                        // On these branches the dialog stays open; requestDocBindByOpenid
                        // dismisses it when its request finishes.
                        requestDocBindByOpenid("qq",unionId);
                    }else if (platform == SHARE_MEDIA.WEIXIN) {
                        requestDocBindByOpenid("wx",openId);
                    }else if (platform == SHARE_MEDIA.SINA) {
                        requestDocBindByOpenid("wb",unionId);
                    }else {
                        // A platform other than the three handled gets no request, so the dialog
                        // opened in onStart is closed here instead.
                        DialogUtils.dismissLoadingDialog();
                    }
                }else {
                    DialogUtils.dismissLoadingDialog();
                }
            }

            /**
             * @desc 授权错误的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                // The SDK's error message is appended to the toast text.
                Toast.makeText(LoginActivity.this, "授权失败："+t.getMessage(),  Toast.LENGTH_LONG).show();
            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LoginActivity.this, "授权取消了",  Toast.LENGTH_LONG).show();
            }
        };
    }

    public void testKeySetAndGetKey(Map<String,String> data){
        for(String key : data.keySet()){
        }

    };

    public void startAuth(){
        // Maps the stored button id to a platform; an id that matches none of the three cases
        // starts nothing.
        switch (viewId) {
            case R.id.qq_login://QQ
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.sina_login://新浪

               UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
                break;
            case R.id.weixin_login://微信
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            default:
                break;
        }
    }

    /**
     * @desc 授权第三方登录
     * @param id 需要授权的第三方平台
     */
    public void auth(int id) {

        // Stored before the permission request because startAuth reads it later, from the success
        // callback.
        viewId = id;
        permissionHelper.requestPermissions(permissions);

    }

    private UMAuthListener authListener;

    /**
     * Applies the same status branches as loginSucc(LoginBean) to a bind-lookup response; unlike
     * that overload, the home branches here do not call Utils.closeAllLoginActivity.
     */
    private void loginSucc(DocBindByOpenidApiBean dataBean) {

        if (dataBean == null) {
            Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_LONG).show();
        } else {

            if (dataBean.getCode() != 1) {
                Toast.makeText(LoginActivity.this, dataBean.getMsg(), Toast.LENGTH_LONG).show();
            }

            if (dataBean.getData() == null || TextUtils.isEmpty(dataBean.getData().getToken())) {
                Toast.makeText(LoginActivity.this, TextUtils.isEmpty(dataBean.getMsg()) ? "登录失败" : dataBean.getMsg(), Toast.LENGTH_LONG).show();
            }else {
                if (dataBean.getData().getLogin_status().equals("0")) {
                    //登录成功进入主页
                    SharedPreferenceManager.addToSharedPreferences(LoginActivity.this,"user_token", dataBean.getData().getToken());
                    SharedPreferenceManager.addToSharedPreferences(LoginActivity.this,"user_mobile", dataBean.getData().getPhone());
                    Intent intent = new Intent(LoginActivity.this, FragmentTabActivity.class);
                    startActivity(intent);
                } else if (dataBean.getData().getLogin_status().equals("1")) {
                    // 下一步
                    AuthenticationActivity.token = dataBean.getData().getToken();
                    Intent intent = new Intent(LoginActivity.this, AuthenticationActivity.class);
                    intent.putExtra("from_login", true);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else if (dataBean.getData().getLogin_status().equals("2")) {
                    AuthenticationActivity.token = dataBean.getData().getToken();
                    Intent intent = new Intent(LoginActivity.this, AuthenticationActivity.class);
                    intent.putExtra("from_login", true);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (dataBean.getData().getLogin_status().equals("3")) {
                    if (!dataBean.getData().getApproval_status().equals("1") && !dataBean.getData().getApproval_status().equals("-1")) { // 审批中
                        Intent intent = new Intent(LoginActivity.this, ApprovalPendingActivity.class);
                        startActivity(intent);
                    } else {
                        //登录成功进入主页
                        SharedPreferenceManager.addToSharedPreferences(LoginActivity.this,"user_token", dataBean.getData().getToken());
                        SharedPreferenceManager.addToSharedPreferences(LoginActivity.this,"user_mobile", dataBean.getData().getPhone());
                        Intent intent = new Intent(LoginActivity.this, FragmentTabActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Routes a password-login response by data.login_status. "0" saves the token and phone and
     * opens the tab home. "1" and "2" put the token in AuthenticationActivity.token and open that
     * screen with type 0 or 1. "3" checks approval_status. Any other status, or a missing token,
     * leaves the user on this screen.
     */
    private void loginSucc(LoginBean dataBean) {

        if (dataBean == null) {
            Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_LONG).show();
        } else {

            // A code other than 1 only shows the message and does not return, so the token check
            // below still runs and may show a second toast.
            if (dataBean.getCode() != 1) {
                Toast.makeText(LoginActivity.this, dataBean.getMsg(), Toast.LENGTH_LONG).show();
            }

            // When msg is empty the fixed failure text is shown instead; for example, null data
            // with msg "" shows "登录失败".
            if (dataBean.getData() == null || TextUtils.isEmpty(dataBean.getData().getToken())) {
                Toast.makeText(LoginActivity.this, TextUtils.isEmpty(dataBean.getMsg()) ? "登录失败" : dataBean.getMsg(), Toast.LENGTH_LONG).show();
            }else {
                if (dataBean.getData().getLogin_status().equals("0")) {
                    //登录成功进入主页
                    SharedPreferenceManager.addToSharedPreferences(LoginActivity.this,"user_token", dataBean.getData().getToken());
                    SharedPreferenceManager.addToSharedPreferences(LoginActivity.this,"user_mobile", dataBean.getData().getPhone());
                    Intent intent = new Intent(LoginActivity.this, FragmentTabActivity.class);
                    startActivity(intent);

                    //关闭其他的登录页面
                    Utils.closeAllLoginActivity();
                } else if (dataBean.getData().getLogin_status().equals("1")) {
                    // 下一步
                    AuthenticationActivity.token = dataBean.getData().getToken();
                    // The token travels through a static field rather than the intent; onInitView
                    // resets it to "" the next time this screen is built.
                    Intent intent = new Intent(LoginActivity.this, AuthenticationActivity.class);
                    intent.putExtra("from_login", true);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else if (dataBean.getData().getLogin_status().equals("2")) {
                    AuthenticationActivity.token = dataBean.getData().getToken();
                    Intent intent = new Intent(LoginActivity.this, AuthenticationActivity.class);
                    intent.putExtra("from_login", true);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (dataBean.getData().getLogin_status().equals("3")) {
                    // Status "3" goes to the pending screen unless approval_status is exactly "1"
                    // or "-1". For example, "0" opens ApprovalPendingActivity, while "-1" is
                    // handled like "1" and logs in.
                    if (!dataBean.getData().getApproval_status().equals("1") && !dataBean.getData().getApproval_status().equals("-1")) { // 审批中
                        Intent intent = new Intent(LoginActivity.this, ApprovalPendingActivity.class);
                        startActivity(intent);
                    } else {
                        //登录成功进入主页
                        SharedPreferenceManager.addToSharedPreferences(LoginActivity.this,"user_token", dataBean.getData().getToken());
                        SharedPreferenceManager.addToSharedPreferences(LoginActivity.this,"user_mobile", dataBean.getData().getPhone());
                        Intent intent = new Intent(LoginActivity.this, FragmentTabActivity.class);
                        startActivity(intent);

                        //关闭其他的登录页面
                        Utils.closeAllLoginActivity();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK needs this forwarded result to deliver authorization outcomes to
        // authListener; the super call comes first, so the base class still receives the result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    class MobileNumChangedListener implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            docotor.tincent.com.common.base.Utils.isMobile(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


    private void requestLogin(String tpye,String openid){
        // Like the password path, this returns early while no form input has been captured; unlike
        // it, it sends only type and openid to the login endpoint and no phone or password.
        if(loginInputData == null) return;
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LOGIN);
        request.add("type",tpye);
        request.add("openid",openid);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                loginSucc((LoginBean)o);
            }

            @Override
            public void onFailed(String s, Object o, Exception e, int i, long l) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LoginActivity.this,"登录失败",Toast.LENGTH_LONG).show();
            }
        },LoginBean.class);
    }

    private void requestDocBindByOpenid(final String tpye, final String openid){
        // No loading dialog is opened here; the request relies on the one shown by
        // authListener.onStart and closes it in both callbacks.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GETDOCBINDBYOPENID);
        request.add("type",tpye);
        request.add("openid",openid);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                DocBindByOpenidApiBean docBindBean = (DocBindByOpenidApiBean) o;
                // A null body or null data does nothing beyond the dialog already being closed.
                if(docBindBean != null){
                    if (docBindBean.getCode() != 1) {
                        Toast.makeText(LoginActivity.this, docBindBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    if(docBindBean.getData() != null){
                        // is_bind 0 sends the user to BindMobileActivity with the openid and
                        // platform code; any other value goes straight to the status routing in
                        // loginSucc.
                        if(docBindBean.getData().getIs_bind() == 0 ){
                            Intent intent = new Intent(LoginActivity.this, BindMobileActivity.class);
                            intent.putExtra("openid",openid);
                            intent.putExtra("opentype",tpye);
                            startActivity(intent);
                        }else {
                            loginSucc(docBindBean);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String s, Object o, Exception e, int i, long l) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LoginActivity.this,"登录失败",Toast.LENGTH_LONG).show();
            }
        },DocBindByOpenidApiBean.class);
    }


    @Override
    public void requestPermissionsSuccess(int callBackCode) {
        // callBackCode is ignored; the stored viewId alone decides which platform is authorized.
        startAuth();
    }

    @Override
    public void requestPermissionsFail(int callBackCode) {
        Toast.makeText( this,"请开启权限再使用此功能",Toast.LENGTH_LONG).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so PermissionHelper can choose between its success and
        // failure callbacks.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * The whole list is requested on every third-party button press; which grants count as success
     * is decided by PermissionHelper.
     */
    private  String[] permissions = new String[]{
            Manifest.permission.SET_DEBUG_APP,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入权限
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_LOGS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,//读取权限
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_APN_SETTINGS
    };

}
