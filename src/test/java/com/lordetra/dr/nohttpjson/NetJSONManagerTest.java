/*
 * Checks that NetJSONManager sends requests to the server that AppDriver.server returns and
 * delivers each answer to a listener. Each test builds a Request with NetJSONManager.post or get
 * and passes it to send. send registers an Answer with the shared manager instance and drives the
 * app until that listener reports. The test then checks the parsed bean or the failure code.
 * Tokens are shared through the static fields Constants.token and AuthenticationActivity.token, so
 * setUp blanks both. Because login is itself a full request, tests that need an authenticated call
 * run it first and store its token.
 */
package com.lordetra.dr.nohttpjson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lordetra.dr.AppDriver;
import com.lordetra.dr.activity.account.AuthenticationActivity;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.bean.apiBean.LoginBean;
import com.lordetra.dr.bean.apiBean.RegcodeApiBean;
import com.lordetra.dr.bean.apiBean.UpFilesApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.FileBinary;
import com.lordetra.dr.nohttp.OnUploadListener;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.server.BackendStub;
import com.lordetra.dr.util.Base64Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetJSONManagerTest {

    /**
     * Read only by the GET test, which asks it which code was sent to a phone number.
     */
    private BackendStub server;

    /** What a listener was handed. */
    private static class Answer<T> implements NetResponseListener<T> {
        /**
         * Stays null when the call ends in onFailed; failedCode and exception stay 0 and null when
         * it ends in onSucceed.
         */
        T bean;
        boolean done;
        int failedCode;
        Exception exception;

        @Override
        public void onSucceed(T bean) {
            this.bean = bean;
            // Either callback sets done, and that flag ends the wait in send.
            done = true;
        }

        @Override
        public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            this.exception = exception;
            failedCode = responseCode;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        // Both token fields are static, so they are blanked here to start each test with neither
        // one set.
        Constants.token = "";
        AuthenticationActivity.token = "";
    }

    /**
     * Returns the whole Answer so a caller can read either the bean or the failure details.
     */
    private <T> Answer<T> send(Request<String> request, Class<T> type) {
        final Answer<T> answer = new Answer<>();
        NetJSONManager.getInstance().add(request, answer, type);
        AppDriver.runUntil(() -> answer.done);
        return answer;
    }

    private String login() {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LOGIN);
        request.add("phone", "13800000001");
        request.add("password", Base64Utils.setEncryption("abc123"));
        // Reads .bean without a check, so a login that reaches onFailed shows up here as a
        // NullPointerException.
        return send(request, LoginBean.class).bean.getData().getToken();
    }

    @Test
    public void postAnswerIsParsedIntoTheBean() {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LOGIN);
        request.add("phone", "13800000001");
        request.add("password", Base64Utils.setEncryption("abc123"));
        LoginBean bean = send(request, LoginBean.class).bean;
        assertEquals(1, bean.getCode());
        assertEquals("0", bean.getData().getLogin_status());
        assertEquals("13800000001", bean.getData().getPhone());
        assertFalse(bean.getData().getToken().isEmpty());

        // A wrong password still comes back through onSucceed, as a bean with code 0 and a
        // message, not through onFailed.
        request = NetJSONManager.post(ApiConstant.POST_LOGIN);
        request.add("phone", "13800000001");
        request.add("password", Base64Utils.setEncryption("wrong"));
        bean = send(request, LoginBean.class).bean;
        assertEquals(0, bean.getCode());
        assertEquals("手机号或密码错误", bean.getMsg());
    }

    @Test
    public void getSendsItsParametersAsAQuery() {
        Request<String> request = NetJSONManager.get(ApiConstant.GET_REGCODE);
        request.add("phone", "13900000002");
        assertEquals(1, send(request, RegcodeApiBean.class).bean.getCode());
        // The server kept a code for this phone, so the "phone" parameter reached it.
        assertNotNull(server.codeSentTo("13900000002"));
    }

    @Test
    public void uploadReportsProgressAndTheServerKeepsTheFile() throws Exception {
        // The upload is sent with this token, taken from a real login.
        Constants.token = login();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        byte[] bytes = new byte[100000];
        // The fill repeats 0..255 because the cast wraps (i = 256 gives 0, i = 300 gives 44), so
        // truncated or reordered bytes fail the final comparison.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();

        final List<String> events = new ArrayList<>();
        FileBinary binary = new FileBinary(file, "pic.jpg");
        // The what value 7 comes back in the start and finish events.
        binary.setUploadListener(7, new OnUploadListener() {
            public void onStart(int what) {
                events.add("start" + what);
            }

            public void onProgress(int what, int progress) {
                events.add("" + progress);
            }

            public void onFinish(int what) {
                events.add("finish" + what);
            }

            public void onError(int what, Exception exception) {
                events.add("error");
            }

            public void onCancel(int what) {
                events.add("cancel");
            }
        });
        Request<String> request = NetJSONManager.post(ApiConstant.UPFILES);
        request.add("pic", binary);
        UpFilesApiBean bean = send(request, UpFilesApiBean.class).bean;

        assertEquals("start7", events.get(0));
        // More than three events means at least one progress value came between start and the
        // final "100".
        assertTrue(events.size() > 3);
        assertEquals("100", events.get(events.size() - 2));
        assertEquals("finish7", events.get(events.size() - 1));
        assertEquals(1, bean.getCode());
        InputStream in = new URL(bean.getData().get(0)).openStream();
        byte[] served = new byte[bytes.length];
        int read = 0;
        // read may return fewer bytes than asked, so the loop keeps filling until the buffer is
        // full or the stream ends.
        for (int n; read < served.length && (n = in.read(served, read, served.length - read)) > 0; ) {
            read += n;
        }
        in.close();
        assertArrayEquals(bytes, served);
    }

    @Test
    public void aFailedCallReachesOnFailed() {
        Answer<HomepageApiBean> answer = send(NetJSONManager.post(ApiConstant.BASE_URL + "no_such_address"),
                HomepageApiBean.class);
        // An unknown path reaches onFailed with the HTTP status 404 and an exception.
        assertEquals(404, answer.failedCode);
        assertNotNull(answer.exception);
    }

    @Test
    public void thePendingAuthenticationTokenIsSentWhileThereIsNoOther() {
        // Only AuthenticationActivity.token is set, and setUp left Constants.token blank, so the
        // request must take its token from the former.
        AuthenticationActivity.token = login();
        HomepageApiBean bean = send(NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE), HomepageApiBean.class).bean;
        assertEquals(1, bean.getCode());
        assertEquals("王医生", bean.getData().getDoctor_name());
    }

    @Test
    public void aReplacedLoginGetsNotLoggedInAndTheBroadcast() {
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        received.add(intent.getAction());
                    }
                }, new IntentFilter("com.lordetra.nologin"));
        Constants.token = login();
        // The second login replaces the session, so the token stored in Constants.token is now
        // stale.
        login();
        HomepageApiBean bean = send(NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE), HomepageApiBean.class).bean;
        // Lets queued work run before the broadcasts are counted.
        AppDriver.run(100);
        assertEquals(NetJSONManager.CODE_NO_LOGIN, bean.getCode());
        // The stale token causes exactly one "com.lordetra.nologin" broadcast.
        assertEquals(1, received.size());
    }
}
