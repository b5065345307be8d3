/*
 * Drives the account screens end to end under Robolectric. Tests start a screen through AppDriver,
 * type into its fields and tap its buttons. They then check the screen the app starts next, the
 * latest toast, what SharedPreferences holds and what the server answers when asked directly. UI
 * helpers (type, tap, passwordLogin, textedCode, pick, answerPictureAndCrop) act on a live screen,
 * while request helpers (login, binding, certification) post a NetJSONManager request and read the
 * answer as a bean without storing anything. The phones pick accounts in different states:
 * 13800000003 is routed to certification, 13800000004 to the rejected form and 13800000005 to the
 * pending screen.
 */
package com.lordetra.dr.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.activity.mine.SetActivity;
import com.lordetra.dr.activity.other.DisclaimerActivity;
import com.lordetra.dr.bean.apiBean.CertificationInfoApiBean;
import com.lordetra.dr.bean.apiBean.DocBindByOpenidApiBean;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.bean.apiBean.LoginBean;
import com.lordetra.dr.bean.apiBean.RegisterBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.server.BackendStub;
import com.lordetra.dr.ui.dialog.InputDlg;
import com.lordetra.dr.ui.dialog.TipsDlg;
import com.lordetra.dr.ui.view.UserItemView;
import com.lordetra.dr.util.Base64Utils;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Login, forgotten password, register, third-party sign-in, certification and its edit, forced
 * logout and logout, each from the screen its caller starts, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs after every test, so screens started by one test are not still open when the next one
     * begins.
     */
    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    /**
     * A relative path, resolved by java.nio against the working directory of the test run; the
     * same file serves as the gallery pick and as the cropper's output.
     */
    private static final String PICTURE = "stubs/server/files/placeholder.png";

    private Application app;
    /**
     * Read by textedCode and the double-tap test to learn which code the server sent to a phone.
     */
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        app = RuntimeEnvironment.getApplication();
        // Both static tokens are blanked so a session left by an earlier test cannot carry over;
        // loginRoutesByCertificationState asserts that AuthenticationActivity.token becomes
        // non-empty, which only proves something if it starts empty.
        Constants.token = "";
        AuthenticationActivity.token = "";
    }

    /** The next screen of the app that the app starts (system pickers aside). */
    private static Intent started() {
        // A one-element array gives the lambda a slot it can write. An intent without a component,
        // such as an implicit system picker, does not end the wait, so the loop goes on until one
        // names a class.
        final Intent[] next = {null};
        AppDriver.runUntil(() -> (next[0] = AppDriver.nextStarted()) != null && next[0].getComponent() != null);
        return next[0];
    }

    private static String startedClass() {
        // Takes the next started screen; a test that also needs that intent's extras calls
        // started() once and keeps the Intent instead.
        return started().getComponent().getClassName();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void tap(View root, int id) {
        // performClick runs the click listener synchronously; whatever the listener posts still
        // needs AppDriver to run.
        root.findViewById(id).performClick();
    }

    private static void toastSays(String text) {
        // Compares only the latest toast and needs an exact match.
        AppDriver.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String stored(String key) {
        // A missing key reads as the empty string, so tests compare with "" to mean nothing is
        // saved.
        return SharedPreferenceManager.getValueOfSharedPreferences(app, key, "");
    }

    private Activity loginScreen() throws Exception {
        return AppDriver.start(new Intent(app, LoginActivity.class));
    }

    /** Types the phone and password into the login screen and taps login. */
    private Activity passwordLogin(String phone, String password) throws Exception {
        // Each call starts a fresh login screen. It returns without waiting for the request, so
        // callers wait through started() or toastSays.
        Activity login = loginScreen();
        type(login, R.id.input_account, phone);
        type(login, R.id.input_password, password);
        tap(login.getWindow().getDecorView(), R.id.btn_ok);
        return login;
    }

    /** The login endpoint's answer, as a login elsewhere gets it (nothing is stored). */
    private static LoginBean login(String phone, String password) {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LOGIN);
        request.add("phone", phone);
        // The password is encoded the same way the login screen sends it. A correct password
        // returns code 1 and a wrong one code 0, as the reset test asserts.
        request.add("password", Base64Utils.setEncryption(password));
        return AppDriver.call(request, LoginBean.class);
    }

    /** Taps the screen's code button and answers the code that the phone received. */
    private String textedCode(Activity screen, String phone) {
        tap(screen.getWindow().getDecorView(), R.id.bt_regist_code);
        // The lambda waits for a non-null code, and the return then reads it again.
        AppDriver.runUntil(() -> server.codeSentTo(phone) != null);
        return server.codeSentTo(phone);
    }

    private void signInWith(int platform) throws Exception {
        // The grant is made on the application before the login screen starts. The platform
        // argument is the id of a sign-in button on that screen, such as R.id.weixin_login or
        // R.id.qq_login.
        shadowOf(app).grantPermissions(Manifest.permission.SET_DEBUG_APP, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_APN_SETTINGS);
        tap(loginScreen().getWindow().getDecorView(), platform);
    }

    private static DocBindByOpenidApiBean binding(String type, String openid) {
        // Asks the server whether an openid of the given platform type is bound; the answer
        // carries is_bind, the bound phone and push_id.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GETDOCBINDBYOPENID);
        request.add("type", type);
        request.add("openid", openid);
        return AppDriver.call(request, DocBindByOpenidApiBean.class);
    }

    private static CertificationInfoApiBean certification() {
        // Posts with no parameters of its own and returns the certification details as the server
        // holds them.
        return AppDriver.call(NetJSONManager.post(ApiConstant.GET_ENTERINFO), CertificationInfoApiBean.class);
    }

    /** Picks the row of the picker's list once its level has arrived from the server. */
    private static void pick(View picker, int list, int position) {
        AbsListView rows = picker.findViewById(list);
        // Each level is waited for separately. The list must be visible and hold more than
        // position rows, so position 0 needs at least one row. performItemClick with a freshly
        // built row view reaches the list's item click listener as a real tap would.
        AppDriver.runUntil(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() > position);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
    }

    /** Answers the screen's system picker (gallery or camera), then its cropper, with a picture file. */
    private static void answerPictureAndCrop(Activity screen, Intent pickedData) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        // Results are given in order: first to the picker, with pickedData as its returned Intent
        // (a file uri in the gallery case, null in the edit test), then to the cropper.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedData);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is copied to the cropper's EXTRA_OUTPUT uri before the OK result is
        // delivered, so the screen finds the cropped file when it handles the result.
        Files.copy(Paths.get(PICTURE), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void passwordLoginStoresTheTokenAndGoesHome() throws Exception {
        // The wrong password differs from abc123 by one digit. The screen must show the error
        // toast and stay open.
        Activity wrong = passwordLogin("13800000001", "abc124");
        toastSays("手机号或密码错误");
        assertFalse(wrong.isFinishing());

        // A second login screen is started rather than reusing the first; on success it opens
        // FragmentTabActivity, stores the phone and a non-empty token, and finishes.
        Activity login = passwordLogin("13800000001", "abc123");

        assertEquals(FragmentTabActivity.class.getName(), startedClass());
        assertEquals("13800000001", stored("user_mobile"));
        assertFalse(stored("user_token").isEmpty());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRoutesByCertificationState() throws Exception {
        passwordLogin("13800000003", "abc123");
        // Uncertified and rejected accounts both open AuthenticationActivity and are told apart by
        // the type extra. The token is held only in AuthenticationActivity.token, and user_token
        // stays empty.
        Intent uncertified = started();
        assertEquals(AuthenticationActivity.class.getName(), uncertified.getComponent().getClassName());
        assertEquals(AuthenticationActivity.TYPE_EMPTY, uncertified.getIntExtra("type", -1));
        assertTrue(uncertified.getBooleanExtra("from_login", false));
        assertFalse(AuthenticationActivity.token.isEmpty());
        assertEquals("", stored("user_token"));

        passwordLogin("13800000004", "abc123");
        Intent rejected = started();
        assertEquals(AuthenticationActivity.class.getName(), rejected.getComponent().getClassName());
        assertEquals(AuthenticationActivity.TYPE_FAIL, rejected.getIntExtra("type", -1));

        // A pending account opens ApprovalPendingActivity and also leaves user_token empty.
        passwordLogin("13800000005", "abc123");
        assertEquals(ApprovalPendingActivity.class.getName(), startedClass());
        assertEquals("", stored("user_token"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() throws Exception {
        tap(loginScreen().getWindow().getDecorView(), R.id.bt_forget_password);
        Intent intent = started();
        assertEquals(RegisterActivity.TYPE_FORGETPASSWORD, intent.getIntExtra("type", -1));
        Activity reset = AppDriver.start(intent);
        type(reset, R.id.et_input_mobile, "13800000002");
        String code = textedCode(reset, "13800000002");
        TextView codeButton = reset.findViewById(R.id.bt_regist_code);
        // Waits until the code button shows its countdown text, which begins with "剩余".
        AppDriver.runUntil(() -> codeButton.getText().toString().startsWith("剩余"));
        type(reset, R.id.et_input_passwrd, "newpass1");
        type(reset, R.id.et_input_passwrd_again, "newpass1");

        // Chooses a code that always differs from the real one: 111111 when the texted code is
        // 000000, otherwise 000000.
        type(reset, R.id.et_input_verfy_code, code.equals("000000") ? "111111" : "000000");
        tap(reset.getWindow().getDecorView(), R.id.bt_ok);
        toastSays("验证码错误");
        assertFalse(reset.isFinishing());

        type(reset, R.id.et_input_verfy_code, code);
        tap(reset.getWindow().getDecorView(), R.id.bt_ok);
        // A successful reset finishes the screen; the new password then logs in with code 1, and
        // the old one is refused with code 0.
        AppDriver.runUntil(reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, login("13800000002", "newpass1").getCode());
        assertEquals(0, login("13800000002", "abc123").getCode());
    }

    @Test
    public void registeringANewPhoneLeadsToCertification() throws Exception {
        tap(loginScreen().getWindow().getDecorView(), R.id.tv_title_right);
        Intent intent = started();
        assertEquals(RegisterActivity.TYPE_REGISTER, intent.getIntExtra("type", -1));
        Activity register = AppDriver.start(intent);

        tap(register.getWindow().getDecorView(), R.id.tv_disclaimer);
        Intent disclaimer = started();
        assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
        // dis_id "2" selects the page: the WebView loads POST_SYSTEM_GET + "2", and that URL is
        // then fetched directly to check the text the server serves.
        assertEquals("2", disclaimer.getStringExtra("dis_id"));
        Activity agreement = AppDriver.start(disclaimer);
        assertEquals("用户使用协议", ((TextView) agreement.findViewById(R.id.tv_title_center)).getText().toString());
        String page = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(ApiConstant.POST_SYSTEM_GET + "2", page);
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("注册即表示您同意"));
        }

        type(register, R.id.et_input_mobile, "13900000009");
        type(register, R.id.et_input_verfy_code, textedCode(register, "13900000009"));
        type(register, R.id.et_input_passwrd, "secret1");
        type(register, R.id.et_input_passwrd_again, "secret1");
        ((CheckBox) register.findViewById(R.id.cb_sel_read)).setChecked(true);
        tap(register.getWindow().getDecorView(), R.id.bt_ok);

        assertEquals(AuthenticationActivity.class.getName(), startedClass());
        assertFalse(AuthenticationActivity.token.isEmpty());
        // A freshly registered phone logs in with login_status "1"; after a certification is
        // submitted the same field reads "3".
        assertEquals("1", login("13900000009", "secret1").getData().getLogin_status());
    }

    @Test
    public void registeringNeedsTheAgreementAndANewPhone() throws Exception {
        // The type is passed as the literal 0 instead of being read from a started intent.
        Activity register = AppDriver.start(new Intent(app, RegisterActivity.class).putExtra("type", 0));
        type(register, R.id.et_input_mobile, "13800000001");
        String code = textedCode(register, "13800000001");
        type(register, R.id.et_input_verfy_code, code);
        type(register, R.id.et_input_passwrd, "secret1");
        type(register, R.id.et_input_passwrd_again, "secret1");
        tap(register.getWindow().getDecorView(), R.id.bt_ok);
        // The toast is read at once without waiting, so the agreement check must show it during
        // the click itself.
        assertEquals("请先阅读并同意用户使用协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) register.findViewById(R.id.cb_sel_read)).setChecked(true);
        tap(register.getWindow().getDecorView(), R.id.bt_ok);
        // 13800000001 already has an account, so registering it fails with a toast and no screen
        // is started.
        AppDriver.runUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppDriver.nextStarted());
        // The same request sent directly shows that the refusal comes from the server, with code 0
        // and the same message.
        Request<String> again = NetJSONManager.post(ApiConstant.POST_REGISTER);
        again.add("phone", "13800000001");
        again.add("code", code);
        again.add("password", Base64Utils.setEncryption("secret1"));
        RegisterBean refused = AppDriver.call(again, RegisterBean.class);
        assertEquals(0, refused.getCode());
        assertEquals("该手机号已注册", refused.getMsg());
    }

    @Test
    public void aThirdPartyAccountBindsToARegisteredPhoneAndThenSignsInDirectly() throws Exception {
        signInWith(R.id.weixin_login);
        // The unbound weixin account first asks for a phone, with opentype "wx".
        Intent bind = started();
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("wx", bind.getStringExtra("opentype"));
        Activity bindMobile = AppDriver.start(bind);
        type(bindMobile, R.id.et_input_mobile, "13800000001");
        tap(bindMobile.getWindow().getDecorView(), R.id.bt_next);

        // A phone that already has an account goes to VerifyMobileActivity; a new phone goes to
        // ThirdPartyRegisterActivity instead, as the next test shows.
        Intent verify = started();
        assertEquals(VerifyMobileActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("13800000001", verify.getStringExtra("mobile"));
        Activity verifyMobile = AppDriver.start(verify);
        type(verifyMobile, R.id.et_input_verfy_code, textedCode(verifyMobile, "13800000001"));
        tap(verifyMobile.getWindow().getDecorView(), R.id.bt_next);
        assertEquals(FragmentTabActivity.class.getName(), startedClass());
        assertEquals("13800000001", stored("user_mobile"));

        // Once bound, the same platform signs in straight to FragmentTabActivity without asking
        // for a phone.
        signInWith(R.id.weixin_login);
        assertEquals(FragmentTabActivity.class.getName(), startedClass());
    }

    @Test
    public void aBoundAccountSignsInAndANewPhoneRegistersWithTheAccount() throws Exception {
        // The qq account is already bound to 13800000002, so it goes home and stores that phone.
        signInWith(R.id.qq_login);
        assertEquals(FragmentTabActivity.class.getName(), startedClass());
        assertEquals("13800000002", stored("user_mobile"));

        signInWith(R.id.weixin_login);
        Activity bindMobile = AppDriver.start(started());
        type(bindMobile, R.id.et_input_mobile, "13900000008");
        tap(bindMobile.getWindow().getDecorView(), R.id.bt_next);
        Intent register = started();
        assertEquals(ThirdPartyRegisterActivity.class.getName(), register.getComponent().getClassName());
        Activity thirdParty = AppDriver.start(register);
        type(thirdParty, R.id.et_input_mobile, "13900000008");
        type(thirdParty, R.id.et_input_verfy_code, textedCode(thirdParty, "13900000008"));
        type(thirdParty, R.id.et_input_passwrd, "secret1");
        tap(thirdParty.getWindow().getDecorView(), R.id.bt_ok);

        // Registering through the third-party form goes to certification with TYPE_EMPTY, and the
        // server now binds openid_weixin to the new phone.
        Intent certify = started();
        assertEquals(AuthenticationActivity.class.getName(), certify.getComponent().getClassName());
        assertEquals(AuthenticationActivity.TYPE_EMPTY, certify.getIntExtra("type", -1));
        DocBindByOpenidApiBean bound = binding("wx", "openid_weixin");
        assertEquals(1, bound.getData().getIs_bind());
        assertEquals("13900000008", bound.getData().getPhone());
    }

    @Test
    public void aBoundUncertifiedAccountSignsInToCertification() throws Exception {
        signInWith(R.id.weixin_login);
        Activity bindMobile = AppDriver.start(started());
        type(bindMobile, R.id.et_input_mobile, "13800000003");
        tap(bindMobile.getWindow().getDecorView(), R.id.bt_next);
        Activity verifyMobile = AppDriver.start(started());
        type(verifyMobile, R.id.et_input_verfy_code, textedCode(verifyMobile, "13800000003"));
        tap(verifyMobile.getWindow().getDecorView(), R.id.bt_next);
        // Binding to the uncertified account 13800000003 leads to certification instead of home.
        assertEquals(AuthenticationActivity.class.getName(), startedClass());

        // The next sign-in also lands on certification with TYPE_EMPTY and stores no user_token.
        signInWith(R.id.weixin_login);
        Intent next = started();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AuthenticationActivity.TYPE_EMPTY, next.getIntExtra("type", -1));
        assertEquals("", stored("user_token"));
    }

    @Test
    public void aDoubleTapOnTheCodeButtonDoesNotCrash() throws Exception {
        Activity verify = AppDriver.start(new Intent(app, VerifyMobileActivity.class).putExtra("mobile", "13800000001"));
        // The second tap comes before the first code request has run. The test passes if nothing
        // throws and a code still reaches the phone.
        tap(verify.getWindow().getDecorView(), R.id.bt_regist_code);
        tap(verify.getWindow().getDecorView(), R.id.bt_regist_code);
        AppDriver.runUntil(() -> server.codeSentTo("13800000001") != null);
    }

    @Test
    public void certificationIsSubmittedAndWaitsForApproval() throws Exception {
        // Storage and camera are granted for the picture step later in the test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // No login screen runs here, so the static token comes from a direct login of the
        // uncertified account.
        AuthenticationActivity.token = login("13800000003", "abc123").getData().getToken();
        Activity form = AppDriver.start(new Intent(app, AuthenticationActivity.class)
                .putExtra("type", AuthenticationActivity.TYPE_EMPTY).putExtra("from_login", true));
        View root = form.getWindow().getDecorView();

        ((UserItemView) form.findViewById(R.id.view_name)).getEtContentView().setText("孙医生");
        tap(root, R.id.view_sex);
        tap(form.findViewById(R.id.view_select_sex), R.id.tv_man);
        tap(root, R.id.view_aptitude);
        View aptitude = form.findViewById(R.id.view_select_aptitude);
        // rb_04 is the choice the server later reports as "主治医师".
        tap(aptitude, R.id.rb_04);
        tap(aptitude, R.id.bt_ok);
        tap(root, R.id.view_info);
        View hospital = form.findViewById(R.id.view_select_hospital);
        // Each level is picked in order, first row every time, and each pick waits for its own
        // list to fill.
        pick(hospital, R.id.list_province, 0);
        pick(hospital, R.id.list_city, 0);
        pick(hospital, R.id.list_district, 0);
        pick(hospital, R.id.list_hospital, 0);
        pick(hospital, R.id.list_section, 0);
        ((EditText) hospital.findViewById(R.id.et_specialty)).setText("冠心病");
        tap(hospital, R.id.tv_back);
        // The info line joins province, city, district, hospital, section and specialty with no
        // separators.
        assertEquals("广东省广州市越秀区市第一人民医院心内科冠心病", ((TextView) form.findViewById(R.id.tv_info)).getText().toString());

        tap(root, R.id.iv_pic);
        // Item 1 of the picture dialog is answered below with a gallery file placed in the app's
        // external files dir, once external storage is marked mounted.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File gallery = new File(app.getExternalFilesDir(null), "licence.png");
        Files.copy(Paths.get(PICTURE), gallery.toPath(), StandardCopyOption.REPLACE_EXISTING);
        answerPictureAndCrop(form, new Intent().setData(Uri.fromFile(gallery)));
        assertNotNull(((ImageView) form.findViewById(R.id.iv_pic)).getDrawable());
        tap(root, R.id.bt_submit);

        Intent pending = started();
        assertEquals(ApprovalPendingActivity.class.getName(), pending.getComponent().getClassName());
        // from_login was true, and the pending screen is told not to go to login.
        assertFalse(pending.getBooleanExtra("goto_login", true));
        assertTrue(form.isFinishing());
        CertificationInfoApiBean submitted = certification();
        assertEquals("孙医生", submitted.getData().getName());
        assertEquals("主治医师", submitted.getData().getPosition().getName());
        assertEquals("冠心病", submitted.getData().getAbstractX());
        // After submission the account logs in with login_status "3" and approval_status "0".
        LoginBean after = login("13800000003", "abc123");
        assertEquals("3", after.getData().getLogin_status());
        assertEquals("0", after.getData().getApproval_status());
    }

    @Test
    public void certificationAsksForEachFieldInTurn() throws Exception {
        AuthenticationActivity.token = login("13800000004", "abc123").getData().getToken();
        // A rejected form (TYPE_FAIL) shows tv_fail_info.
        Activity form = AppDriver.start(new Intent(app, AuthenticationActivity.class)
                .putExtra("type", AuthenticationActivity.TYPE_FAIL).putExtra("from_login", true));
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_fail_info).getVisibility());

        // Empty fields are reported one at a time in form order: the name first, then, once the
        // name is filled, the sex.
        tap(form.getWindow().getDecorView(), R.id.bt_submit);
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        ((UserItemView) form.findViewById(R.id.view_name)).getEtContentView().setText("赵医生");
        tap(form.getWindow().getDecorView(), R.id.bt_submit);
        assertEquals("请选择您的性别", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingTheCertificationResubmitsItForApproval() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The edit screen loads the current certification from the server. The submit button stays
        // hidden until something changes.
        AppDriver.login();
        Activity edit = AppDriver.start(new Intent(app, EditAuthenticationActivity.class));
        View root = edit.getWindow().getDecorView();
        UserItemView name = edit.findViewById(R.id.view_name);
        AppDriver.runUntil(() -> "王医生".equals(name.getRightTextContent()));
        assertEquals("男", ((UserItemView) edit.findViewById(R.id.view_sex)).getRightTextContent());
        assertEquals("主任医师", ((UserItemView) edit.findViewById(R.id.view_aptitude)).getRightTextContent());
        assertEquals("广东省广州市市第一人民医院心内科", ((TextView) edit.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("冠心病、高血压的诊治", ((EditText) edit.findViewById(R.id.et_speciality)).getText().toString());
        TextView submit = edit.findViewById(R.id.tv_title_right);
        assertEquals(View.GONE, submit.getVisibility());

        tap(root, R.id.view_name);
        InputDlg rename = (InputDlg) ShadowDialog.getLatestDialog();
        rename.getEditView().setText("王大夫");
        rename.getBtnOK().performClick();
        tap(root, R.id.iv_pic);
        // Item 0 is answered with null data. The server later stores a picture whose path ends in
        // camera_crop_pic.jpg.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answerPictureAndCrop(edit, null);
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        // Submitting opens a confirmation dialog, and its btn_ok sends the form.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_ok);

        TextView title = edit.findViewById(R.id.tv_title_center);
        // After resubmission the title switches to the pending form, and the server holds the new
        // name with approval_status "0".
        AppDriver.runUntil(() -> "认证信息(认证中)".equals(title.getText().toString()));
        CertificationInfoApiBean resubmitted = certification();
        assertEquals("王大夫", resubmitted.getData().getName());
        assertEquals("0", resubmitted.getData().getApproval_status());
        assertTrue(resubmitted.getData().getDoc_pic().get(0).endsWith("camera_crop_pic.jpg"));
        // Logging in with 13800000001 now lands on the pending screen.
        passwordLogin("13800000001", "abc123");
        assertEquals(ApprovalPendingActivity.class.getName(), startedClass());
    }

    @Test
    public void aPendingCertificationIsLockedAndARejectedOneShowsItsRemark() throws Exception {
        AppDriver.login("13800000005", "abc123");
        Activity pending = AppDriver.start(new Intent(app, EditAuthenticationActivity.class));
        TextView remark = pending.findViewById(R.id.tv_remark);
        // A pending certification shows a fixed remark, and the view_close_edit cover stays
        // visible over the form.
        AppDriver.runUntil(() -> remark.getVisibility() == View.VISIBLE);
        assertEquals("信息认证中无法进行编辑", remark.getText().toString());
        assertEquals("认证信息(认证中)", ((TextView) pending.findViewById(R.id.tv_title_center)).getText().toString());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.view_close_edit).getVisibility());

        // A rejected one shows the server's remark instead and leaves the form uncovered.
        AppDriver.login("13800000004", "abc123");
        Activity rejected = AppDriver.start(new Intent(app, EditAuthenticationActivity.class));
        TextView reason = rejected.findViewById(R.id.tv_remark);
        AppDriver.runUntil(() -> reason.getVisibility() == View.VISIBLE);
        assertEquals("执业证书照片不清晰", reason.getText().toString());
        assertEquals(View.GONE, rejected.findViewById(R.id.view_close_edit).getVisibility());
    }

    @Test
    public void aSecondLoginSendsTheFirstSessionToTheLoginScreen() throws Exception {
        AppDriver.login();
        // A direct login of the same phone replaces the session that AppDriver.login() set up, so
        // the next screen's request is answered as logged in elsewhere.
        login("13800000001", "abc123");
        Activity screen = AppDriver.start(new Intent(app, EditAuthenticationActivity.class));

        AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof TipsDlg);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(tip.getWindow().getDecorView()).contains("账号已在其他终端登录!"));
        // user_token is already cleared before the dialog is confirmed.
        assertEquals("", stored("user_token"));
        tap(tip.getWindow().getDecorView(), R.id.btn_ok);

        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TASK, so no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutForgetsTheTokenAndReturnsToLogin() throws Exception {
        String token = AppDriver.login();
        Activity settings = AppDriver.start(new Intent(app, SetActivity.class));
        tap(settings.getWindow().getDecorView(), R.id.tv_logout);

        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", stored("user_token"));
        assertEquals("", stored("user_mobile"));
        // The old token is put back and the homepage is requested until the server answers
        // CODE_NO_LOGIN. This shows the server dropped the token as well as the app.
        Constants.token = token;
        AppDriver.runUntil(() -> AppDriver.call(NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE),
                HomepageApiBean.class).getCode() == NetJSONManager.CODE_NO_LOGIN);
    }

    @Test
    public void thePushIdSentAfterLoginIsKept() throws Exception {
        // Both push fields are reset so the wait below can only end through a new sync after
        // login.
        Constants.synPushSucc = false;
        Constants.pushId = "";
        AppDriver.login();
        AppDriver.start(new Intent(app, SetActivity.class));
        AppDriver.runUntil(() -> Constants.synPushSucc);

        // The push_id is read through the account bound to uid_sina and must match the JPush
        // registration ID. The second check keeps two empty values from passing as equal.
        String pushId = binding("wb", "uid_sina").getData().getPush_id();
        assertEquals(JPushInterface.getRegistrationID(app), pushId);
        assertNotEquals("", pushId);
    }
}
