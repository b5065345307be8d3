package com.lordetra.dr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lordetra.dr.AppDriver;
import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.activity.account.LoginActivity;
import com.lordetra.dr.activity.live.LivePromotionActivity;
import com.lordetra.dr.activity.meeting.MeetingPromotionActivity;
import com.lordetra.dr.activity.mine.ChatActivity;
import com.lordetra.dr.activity.mine.OrderInfoActivity;
import com.lordetra.dr.activity.mine.SystemMsgActivity;
import com.lordetra.dr.activity.other.WebActivity;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.SharedPreferenceManager;
import com.lordetra.dr.nohttpjson.NetJSONManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

/** The push id the device registers, and the screens an opened notification leads to. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        AppDriver.server();
        AppDriver.login();
    }

    @Test
    public void thePushIdRegisteredOnTheDeviceIsStoredForTheDoctor() throws Exception {
        Constants.synPushSucc = false;
        Constants.pushId = "";
        AppDriver.start(new Intent(app, FragmentTabActivity.class));
        AppDriver.runUntil(() -> Constants.synPushSucc);

        JsonObject profile = AppDriver.call(NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE), JsonObject.class);
        assertEquals(JPushInterface.getRegistrationID(app), profile.getAsJsonObject("data").get("push_id").getAsString());
    }

    @Test
    public void anOpenedNotificationOpensTheScreenItNamesAndBackReturnsToTheHomeTabs() throws Exception {
        String page = ApiConstant.BASE_URL + "files/banner.html";
        Object[][] pushes = {
                {page, WebActivity.class, "url", page},
                {"gotoMeetingInfo:3", MeetingPromotionActivity.class, "meeting_id", "3"},
                {"gotoLiveReservation:5", LivePromotionActivity.class, "live_id", "5"},
                {"gotoOrderInfo:7", OrderInfoActivity.class, "order_id", "7"},
                {"gotoDoctorChat:4,1", ChatActivity.class, "oiid", "4"},
                {"gotoMsg", SystemMsgActivity.class, null, null},
        };
        for (Object[] push : pushes) {
            Intent screen = open("{\"gotoPage\":\"" + push[0] + "\"}");
            assertEquals(((Class<?>) push[1]).getName(), screen.getComponent().getClassName());
            assertNotNull(app.getPackageManager().resolveActivity(screen, 0));
            assertTrue(screen.getBooleanExtra("from_push", false));
            assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (push[2] != null) {
                assertEquals(push[3], screen.getStringExtra((String) push[2]));
            }

            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    ((Class<?>) push[1]).asSubclass(Activity.class), screen).setup();
            Activity shown = controller.get();
            shown.onBackPressed();
            Intent home = AppDriver.nextStarted();
            assertEquals(push[0] + " goes home", FragmentTabActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(shown.isFinishing());
            // Finished, as the system would destroy it: the chat's polling timer stops.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aNotificationOpensLoginWhenNoOneIsSignedInAndHomeWithoutAnId() {
        Constants.token = "";
        SharedPreferenceManager.addToSharedPreferences(app, "user_token", "");
        Intent login = open("{\"gotoPage\":\"gotoOrderInfo:7\"}");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());

        AppDriver.login();
        assertEquals(FragmentTabActivity.class.getName(),
                open("{\"gotoPage\":\"gotoMeetingPromotion:\"}").getComponent().getClassName());
        assertEquals(SystemMsgActivity.class.getName(), open("系统维护通知").getComponent().getClassName());
    }

    /** The notification opened as the JPush client reports it to the app, and the screen that follows. */
    private Intent open(String extra) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();
        return AppDriver.nextStarted();
    }
}
