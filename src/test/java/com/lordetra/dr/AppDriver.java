package com.lordetra.dr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordetra.dr.bean.apiBean.LoginBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.server.BackendStub;
import com.lordetra.dr.util.Base64Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as the system would: the backend stand-in answers, the main looper runs with its
 * clock, and each activity the app starts is created in turn.
 */
public final class AppDriver {

    private static BackendStub server;

    private AppDriver() {
    }

    /** The backend stand-in, started once and reset to its seed. */
    public static synchronized BackendStub server() throws IOException {
        if (server == null) {
            server = BackendStub.start();
        } else {
            settle();
            server.reset();
        }
        return server;
    }

    /**
     * Lets every request already sent be answered before the stand-in is reset: one left over from the
     * last test and refused by the reset store would end the next test's session. The network layer runs
     * three requests at a time; once its three threads all wait here, none of them holds an older one.
     */
    private static void settle() throws IOException {
        try {
            Field field = NetJSONManager.class.getDeclaredField("executor");
            field.setAccessible(true);
            ExecutorService executor = (ExecutorService) field.get(NetJSONManager.getInstance());
            CyclicBarrier barrier = new CyclicBarrier(3);
            List<Future<Integer>> waits = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                waits.add(executor.submit(() -> barrier.await(10, TimeUnit.SECONDS)));
            }
            for (Future<Integer> wait : waits) {
                wait.get();
            }
        } catch (ReflectiveOperationException | InterruptedException | ExecutionException e) {
            throw new IOException(e);
        }
        run(100);
    }

    /** Sends the request through the app's network layer and waits for the bean it answers. */
    public static <T> T call(Request<String> request, Class<T> type) {
        final List<T> answer = new ArrayList<>();
        NetJSONManager.getInstance().add(request, new NetResponseListener<T>() {
            @Override
            public void onSucceed(T bean) {
                answer.add(bean);
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                throw new AssertionError("request failed: " + url, exception);
            }
        }, type);
        runUntil(() -> !answer.isEmpty());
        return answer.get(0);
    }

    /** Logs the doctor in through the login endpoint and keeps the token as the login screen does. */
    public static String login(String phone, String password) {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LOGIN);
        request.add("phone", phone);
        request.add("password", Base64Utils.setEncryption(password));
        String token = call(request, LoginBean.class).getData().getToken();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceManager.addToSharedPreferences(app, "user_token", token);
        SharedPreferenceManager.addToSharedPreferences(app, "user_mobile", phone);
        Constants.token = token;
        return token;
    }

    /** Logs the seeded doctor in. */
    public static String login() {
        return login("13800000001", "abc123");
    }

    /** Lets the main looper and its clock run until the condition holds (or fails after 10 s). */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            step(50);
        }
    }

    /** Lets the main looper run for the given milliseconds of its clock. */
    public static void run(long millis) {
        for (long done = 0; done < millis; done += 50) {
            step(50);
        }
    }

    private static void step(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Creates and shows the activity that the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The texts shown on the screen, in view order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
