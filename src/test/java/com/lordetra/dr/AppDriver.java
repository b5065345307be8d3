package com.lordetra.dr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lordetra.dr.bean.apiBean.LoginBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.server.BackendStub;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.Base64Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as the system would: the backend stand-in answers, the main looper runs with its
 * clock, and each activity the app starts is created in turn.
 */
public final class AppDriver {

    private static BackendStub server;

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private AppDriver() {
    }

    /** The backend stand-in, started once and reset to its seed once an earlier test's requests have answered. */
    public static synchronized BackendStub server() throws Exception {
        keepFileCacheStorage();
        // The one loading dialog may still belong to an activity of an earlier test.
        ReflectionHelpers.setStaticField(DialogUtils.class, "loadingDialog", null);
        if (server == null) {
            server = BackendStub.start();
        } else {
            settle();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            server.reset();
        }
        return server;
    }

    /**
     * The device's storage is mounted. FileCache keeps the folders of the first test of the run that
     * used it, while each test gets new storage: this test's storage is put where FileCache looks,
     * and FileProvider forgets the roots it read in an earlier test.
     */
    private static void keepFileCacheStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = new File(FileCache.CACHE_CAMERA_PIC_PATH).getParent();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(root.substring(0, root.indexOf("/Android/data/"))));
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Lets the main looper run until every request in flight has answered. */
    public static void settle() throws Exception {
        Field field = NetJSONManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(NetJSONManager.getInstance());
        do {
            long end = System.currentTimeMillis() + 10000;
            while ((requests.getActiveCount() > 0 || !requests.getQueue().isEmpty())
                    && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty());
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

    /** Closes the screens the test opened as the system would, with their timers and receivers. */
    public static void closeScreens() {
        for (ActivityController<? extends Activity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /** Creates and shows the activity; closeScreens() closes it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** Creates and shows the activity that the intent names; closeScreens() closes it. */
    public static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Creates and shows the activity that the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        return open(intent).get();
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The shown text view under root whose text is the given one, or null. */
    public static TextView withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text view whose text is the given one. */
    public static void clickText(View root, String text) {
        TextView view = withText(root, text);
        if (view == null) {
            throw new AssertionError(text + " is not shown");
        }
        view.performClick();
    }

    /** The list row, a child of a RecyclerView or an AdapterView, under root that shows the text. */
    public static View row(View root, String text) {
        View row = withText(root, text);
        if (row == null) {
            throw new AssertionError(text + " is not shown");
        }
        while (!(row.getParent() instanceof RecyclerView || row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The first view of the type under root, in view order, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
