/*
 * Runs the three live-video flows under Robolectric through the live SDK's singletons. Each test
 * first logs in with the SDK (DWLive, DWLiveReplay or DWPushSession) and waits for the login
 * callback. It then starts the screen with the extras it needs and checks the chat, the replay
 * clock or the end of a push. The listeners write into one-element arrays because an anonymous
 * class can capture only effectively final locals.
 */
package com.lordetra.dr.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.core.listener.OnLoginStatusListener;
import com.bokecc.sdk.mobile.push.exception.DWPushException;
import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.bean.LivedItemBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Watching a live, watching a replay and pushing one's own live, after the SDK logins the callers make. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Test
    public void aChatMessageSentInALiveComesBackIntoTheChat() throws Exception {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setRoomId("room1");
        loginInfo.setUserId("user1");
        loginInfo.setViewerName("王医生");
        loginInfo.setViewerToken("pass");
        final Intent[] intent = {null};
        // onLogin only builds the intent; the screen starts after runUntil sees it. onException is
        // empty, so a failed login leaves intent null and the wait decides the outcome.
        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
            @Override
            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                intent[0] = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class)
                        .putExtra("key_platform", "2").putExtra("live_id", "5")
                        .putExtra(LivePlayActivity.KEY_ROOM_ID, "room1").putExtra(LivePlayActivity.KEY_USER_ID, "user1")
                        .putExtra(LivePlayActivity.KEY_LIVE_TITLE, "心衰的诊治");
            }

            @Override
            public void onException(DWLiveException e) {
            }
        }, loginInfo);
        DWLive.getInstance().startLogin();
        AppDriver.runUntil(() -> intent[0] != null);

        Activity live = AppDriver.start(intent[0]);
        ((EditText) live.findViewById(R.id.id_push_chat_input)).setText("大家好");
        live.findViewById(R.id.id_push_chat_send).performClick();
        // Gives the app 500 ms for the message to come back through the SDK. The texts of all
        // views in chat_container are then joined with "|" and searched.
        AppDriver.run(500);
        assertTrue(String.join("|", AppDriver.texts(live.findViewById(R.id.chat_container))).contains("大家好"));
    }

    @Test
    public void aReplayPlaysOnItsClock() throws Exception {
        ReplayLoginInfo loginInfo = new ReplayLoginInfo();
        loginInfo.setUserId("user1");
        loginInfo.setRoomId("room1");
        loginInfo.setLiveId("live1");
        loginInfo.setRecordId("record1");
        loginInfo.setViewerName("王医生");
        final Intent[] intent = {null};
        DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
            @Override
            public void onLogin(TemplateInfo templateInfo) {
                intent[0] = new Intent(RuntimeEnvironment.getApplication(), LiveReplayActivity.class)
                        .putExtra("key_platform", "1");
            }

            @Override
            public void onException(DWLiveException exception) {
            }
        }, loginInfo);
        DWLiveReplay.getInstance().startLogin();
        AppDriver.runUntil(() -> intent[0] != null);

        Activity replay = AppDriver.start(intent[0]);
        TextView current = replay.findViewById(R.id.replay_current_time);
        // After 3000 ms the current time must have moved off 00:00 and the duration must be known.
        AppDriver.run(3000);
        String playing = current.getText().toString();
        assertNotEquals("00:00", playing);
        assertNotEquals("00:00", ((TextView) replay.findViewById(R.id.replay_duration)).getText().toString());

        // The test expects this tap to pause the replay: after 2 more seconds the clock still
        // reads the same text.
        replay.findViewById(R.id.replay_play_icon).performClick();
        AppDriver.run(2000);
        assertEquals(playing, current.getText().toString());
    }

    @Test
    public void closingAPushEndsItAndShowsTheFinishScreen() throws Exception {
        final boolean[] loggedIn = {false};
        // The push session must be logged in before PushLiveActivity starts; the wait ends only
        // through successed.
        DWPushSession.getInstance().login("user1", "room1", "王医生", "pass", new OnLoginStatusListener() {
            @Override
            public void failed(DWPushException exception) {
            }

            @Override
            public void successed() {
                loggedIn[0] = true;
            }
        });
        AppDriver.runUntil(() -> loggedIn[0]);
        LivedItemBean live = new LivedItemBean();
        live.setId("9");
        live.setTitle("心衰的诊治");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushLiveActivity.class)
                .putExtra("live_push_config", new DWPushConfig.DWPushConfigBuilder().fps(16).beauty(true)
                        .bitrate(550).orientation(1).cameraType(1).videoResolution(0)
                        .rtmpNodeIndex(DWPushSession.getInstance().getRecommendIndex()).build())
                .putExtra(LiveShareActivity.KEY_LIVE, live);

        Activity push = AppDriver.start(intent);
        AppDriver.run(2000);
        // Closing first shows a dialog, and its positive button ends the push; the 100 ms runs let
        // each step be handled.
        push.findViewById(R.id.id_push_close).performClick();
        AppDriver.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.run(100);

        // The finish screen gets the live id and the ended status text, and the push screen
        // finishes.
        Intent finish = AppDriver.nextStarted();
        assertEquals(LiveFinshActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("9", finish.getStringExtra("live_id"));
        assertEquals("直播已结束", finish.getStringExtra(LiveFinshActivity.KEY_STATUS_STR));
        assertTrue(push.isFinishing());
    }
}
