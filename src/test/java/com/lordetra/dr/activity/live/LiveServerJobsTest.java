/*
 * Drives the live-streaming screens under Robolectric against the server that AppDriver.server()
 * sets up before each test, logged in with the default account. Each test starts a screen from an
 * intent and waits with AppDriver.runUntil for server-fed text to appear. It then taps or types on
 * views and checks one of three things: the next intent the app starts, the latest toast, or the
 * server's state read back through the helpers live, myLives and comments. Some tests switch to a
 * second account with AppDriver.login(phone, password) to act as another user, then return to the
 * default account with AppDriver.login(). The private helpers at the end build form requests,
 * flatten a screen's texts into one string, wait for started activities and tap list rows the way
 * a finger would.
 */
package com.lordetra.dr.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.LiveListActivity;
import com.lordetra.dr.activity.mine.LiveManagerActivity;
import com.lordetra.dr.activity.mine.MyReservationListActivity;
import com.lordetra.dr.activity.post.CreatePostImageTxtActivity;
import com.lordetra.dr.activity.search.SearchLiveListActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.LiveAddRoomApiBean;
import com.lordetra.dr.bean.apiBean.LiveInfoApiBean;
import com.lordetra.dr.bean.apiBean.LivedApiBean;
import com.lordetra.dr.bean.apiBean.LivendApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Lives against the backend stand-in: the live home and its lists, a live's promotion, watching,
 * replays, the doctor's own lives from creation to the end of a push, and reservations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LiveServerJobsTest {

    /**
     * Runs after every test and leaves the closing of the screens that test opened to
     * AppDriver.closeScreens.
     */
    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    /**
     * Runs before every test. The server is set up before the login call, and the default account
     * logged in here is the one that tests switching accounts return to.
     */
    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        AppDriver.login();
    }

    /**
     * The home's own replay list stops short of an entry that the full replay list reaches only by
     * scrolling. Position 0 of each title popup menu leads to live search and to a new
     * image-and-text post.
     */
    @Test
    public void liveHomeShowsBannersLivesUpcomingAndReplaysAndOpensItsListsAndMenus() throws Exception {
        Activity home = AppDriver.start(new Intent(app(), LiveHomeActivity.class));
        // Both titles have to be present because the test reads the lives and upcoming sections
        // together, and either may arrive first.
        AppDriver.runUntil(() -> screen(home).contains("失眠的认知行为治疗") && screen(home).contains("冠心病的二级预防"));
        assertTrue(home.findViewById(R.id.view_home_live).isShown());

        home.findViewById(R.id.iv_live_more).performClick();
        Activity now = startNext(LiveNowListActivity.class);
        AppDriver.runUntil(() -> screen(now).contains("房颤患者的抗凝治疗"));
        home.findViewById(R.id.iv_reservation_more).performClick();
        Activity upcoming = startNext(ReservationListActivity.class);
        AppDriver.runUntil(() -> screen(upcoming).contains("从指南出发，结合病例讲解慢性心衰的诊断与治疗。"));
        home.findViewById(R.id.rl_playback).performClick();
        Activity replays = startNext(LivePlayBackListActivity.class);
        // A RecyclerView creates views only for rows in view, so the last replay can be found only
        // after scrolling.
        scrollDown(replays, R.id.recyclerview, "周围神经病的诊治");

        scrollDown(home, R.id.list_playback, "血脂异常的药物选择");
        // The home shows a shorter replay list: it reaches "血脂异常的药物选择" but never the last entry of
        // the full list.
        assertFalse(screen(home).contains("周围神经病的诊治"));

        // Each icon opens a popup whose first entry is tapped, and the resulting intent is checked
        // without starting the target screen.
        home.findViewById(R.id.iv_title_menu).performClick();
        clickMenu(0);
        assertEquals(SearchLiveListActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        home.findViewById(R.id.iv_title_add).performClick();
        clickMenu(0);
        assertEquals(CreatePostImageTxtActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    /**
     * Live 13 starts with 0 reservations and a reminder switch that cannot be clicked. Reserving
     * makes the count 1, turns the label into "已预约" and checks the switch. Switching the reminder
     * off is then stored on the server.
     */
    @Test
    public void aPromotionReservesTurnsTheReminderOffAndShares() throws Exception {
        Activity promotion = AppDriver.start(new Intent(app(), LivePromotionActivity.class).putExtra("live_id", "13"));
        AppDriver.runUntil(() -> screen(promotion).contains("癫痫的规范用药"));
        TextView reserve = promotion.findViewById(R.id.tv_reservation);
        Switch remind = promotion.findViewById(R.id.live_push_on);
        assertEquals("0", value(promotion, R.id.view_reservation_count));
        // The reminder can be changed only once the live is reserved, so the switch is not
        // clickable beforehand.
        assertFalse(remind.isClickable());

        reserve.performClick();
        AppDriver.runUntil(() -> "1".equals(value(promotion, R.id.view_reservation_count)));
        assertEquals("预约成功，开播前将提醒您", ShadowToast.getTextOfLatestToast());
        assertEquals("已预约", reserve.getText().toString());
        assertTrue(remind.isChecked());

        remind.performClick();
        AppDriver.runUntil(() -> "取消提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the reminder is turned off, the server reports is_pre "2" for this live; a
        // cancelled reservation reports "3" instead (see the cancellation test).
        assertEquals("2", live("13").getIs_pre());

        promotion.findViewById(R.id.tv_title_right).performClick();
        // The share sheet is the latest dialog, and its WeChat entry is expected to end in a
        // success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        AppDriver.runUntil(() -> "WEIXIN 分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Tapping the live row on the home builds the player intent with the live id, the room id and
     * platform "1". Starting that intent shows the live's title, its intro and a picture as the
     * first child of content_layer. A chat message and a question sent from the player both appear
     * on screen.
     */
    @Test
    public void aLiveNowOpensThePlayerAfterTheRoomLoginWithItsTitleIntroAndPicture() throws Exception {
        Activity home = AppDriver.start(new Intent(app(), LiveHomeActivity.class));
        AppDriver.runUntil(() -> screen(home).contains("失眠的认知行为治疗"));
        tapRow(home, "失眠的认知行为治疗");
        // The intent is only inspected here. It is started by hand on the next step so its extras
        // can be checked first.
        Intent play = waitStarted();
        assertEquals("14", play.getStringExtra("live_id"));
        assertEquals("room14", play.getStringExtra(LivePlayActivity.KEY_ROOM_ID));
        assertEquals("1", play.getStringExtra("key_platform"));

        Activity player = AppDriver.start(play);
        assertEquals("失眠的认知行为治疗", ((TextView) player.findViewById(R.id.tv_intro_title)).getText().toString());
        assertTrue(screen(player).contains("失眠认知行为治疗的方法与实践。"));
        assertTrue(((ViewGroup) player.findViewById(R.id.content_layer)).getChildAt(0) instanceof ImageView);
        ((EditText) player.findViewById(R.id.id_push_chat_input)).setText("老师好");
        player.findViewById(R.id.id_push_chat_send).performClick();
        ((EditText) player.findViewById(R.id.id_qa_input)).setText("疗程一般多久？");
        player.findViewById(R.id.id_qa_send).performClick();
        AppDriver.runUntil(() -> screen(player).contains("老师好") && screen(player).contains("疗程一般多久？"));
        // The one viewer who entered through this test is counted on the server as "1" online.
        assertEquals("1", live("14").getNum_onlines());
    }

    /**
     * Opening a replay from the list shows its anchor and a play count of "2". A comment sent with
     * the keyboard's send key appears after its toast. Tapping the picture opens the replay player
     * and raises the count to "3".
     */
    @Test
    public void aReplayFromTheListShowsItsDetailsTakesACommentAndPlaysCountingThePlay() throws Exception {
        Activity list = AppDriver.start(new Intent(app(), LivePlayBackListActivity.class));
        AppDriver.runUntil(() -> screen(list).contains("阿尔茨海默病的早期干预"));
        tapRow(list, "阿尔茨海默病的早期干预");
        Activity replay = startNext(LivePlayBackActivity.class);
        AppDriver.runUntil(() -> screen(replay).contains("讲得很清楚，受益匪浅"));
        assertEquals("李医生", value(replay, R.id.view_anchor));
        assertEquals("2", value(replay, R.id.view_play_count));

        EditText input = replay.findViewById(R.id.et_input);
        // Gives the activity a focused view, as a real tap on the field would, before the text is
        // typed.
        shadowOf(replay).setCurrentFocus(input);
        input.setText("请问有课件吗");
        // Simulates the send key on the soft keyboard instead of a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.runUntil(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.runUntil(() -> screen(replay).contains("请问有课件吗"));

        replay.findViewById(R.id.iv_img).performClick();
        Intent player = waitStarted();
        assertEquals(LiveReplayActivity.class.getName(), player.getComponent().getClassName());
        // The play is counted by the server and read back onto the screen, so the count goes from
        // 2 to 3 only after the player was started.
        AppDriver.runUntil(() -> "3".equals(value(replay, R.id.view_play_count)));
    }

    /**
     * A tapped comment opens its detail screen, where its reply "谢谢关注" is shown. A reply sent
     * there appears on screen. The title-bar button then deletes the comment, closes the screen
     * and flags the replay screen for a refresh.
     */
    @Test
    public void aCommentOpensItsRepliesWhereItsWriterRepliesAndDeletesIt() throws Exception {
        Activity replay = AppDriver.start(new Intent(app(), LivePlayBackActivity.class).putExtra("live_id", "17"));
        AppDriver.runUntil(() -> screen(replay).contains("讲得很清楚，受益匪浅"));
        tapRow(replay, "讲得很清楚，受益匪浅");
        Activity detail = startNext(LivePlayBackCommentInfoActivity.class);
        AppDriver.runUntil(() -> screen(detail).contains("谢谢关注"));

        EditText reply = detail.findViewById(R.id.et_msg);
        shadowOf(detail).setCurrentFocus(reply);
        reply.setText("期待下次直播");
        detail.findViewById(R.id.tv_send_msg).performClick();
        AppDriver.runUntil(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.runUntil(() -> screen(detail).contains("期待下次直播"));

        detail.findViewById(R.id.iv_title_right_btn).performClick();
        AppDriver.runUntil(detail::isFinishing);
        assertTrue(LivePlayBackActivity.needRef);
        // comments() joins every comment into one string, so the deleted text must not occur
        // anywhere in it.
        assertFalse(comments("17").contains("讲得很清楚，受益匪浅"));
    }

    /**
     * Creating a live through the full form, pictures included, leads to the my-lives list with a
     * "待审核" row. The server then holds the live with status "0", the duration picked on the wheel
     * and an uploaded poster.
     */
    @Test
    public void aNewLiveMadeInTheFormWithPicturesListsAsPendingReview() throws Exception {
        Activity form = AppDriver.start(new Intent(app(), LiveManagerActivity.class));
        fillLiveForm(form, "心律失常的导管消融");
        form.findViewById(R.id.bt_ok).performClick();
        Activity list = startNext(LiveListActivity.class);
        assertEquals("直播创建成功，请等待审核", ShadowToast.getTextOfLatestToast());
        AppDriver.runUntil(() -> screen(list).contains("心律失常的导管消融"));
        assertTrue(AppDriver.texts(row(list, "心律失常的导管消融")).contains("待审核"));

        // The check relies on the server listing the new live first on page one.
        LivedItemBean created = myLives().get(0);
        assertEquals("心律失常的导管消融", created.getTitle());
        assertEquals("0", created.getStatus());
        // Index 3 on the duration wheel, set in fillLiveForm, is stored as "一小时".
        assertEquals("一小时", created.getTimes());
        // The poster was uploaded, so its address points to the server's files path rather than to
        // a local file.
        assertTrue(created.getPoster_pic().startsWith(ApiConstant.BASE_URL + "files/"));
    }

    /**
     * Rejected live 8 shows its reason. The title-bar button opens the form for the same id, and
     * saving the form puts the live back to status "0" with the new title.
     */
    @Test
    public void aRejectedLiveShowsWhyAndIsEditedBackToReview() throws Exception {
        Activity info = AppDriver.start(new Intent(app(), LiveInfoActivity.class).putExtra("live_id", "8"));
        AppDriver.runUntil(() -> screen(info).contains("原因:封面图片不清晰，请重新上传"));
        info.findViewById(R.id.tv_title_right).performClick();
        Intent edit = waitStarted();
        assertEquals("8", edit.getStringExtra("live_id"));

        Activity form = AppDriver.start(edit);
        fillLiveForm(form, "胸痛的快速鉴别");
        form.findViewById(R.id.bt_ok).performClick();
        startNext(LiveListActivity.class);
        assertEquals("直播修改成功，请等待审核", ShadowToast.getTextOfLatestToast());
        LivedItemBean edited = live("8");
        assertEquals("0", edited.getStatus());
        assertEquals("胸痛的快速鉴别", edited.getTitle());
    }

    /**
     * Rows in my lives open different screens by status: pending live 8 opens the detail and live
     * 7 opens its replay. The timed-out row offers deletion in a popup instead. With a doctor_id
     * extra, the same activity lists that doctor's lives, without one of the current doctor's.
     */
    @Test
    public void myLivesOpenByStatusATimedOutOneIsDeletedAndADoctorsListHoldsWhatAllSee() throws Exception {
        Activity list = AppDriver.start(new Intent(app(), LiveListActivity.class));
        AppDriver.runUntil(() -> screen(list).contains("晕厥的评估"));
        tapRow(list, "胸痛的鉴别诊断");
        assertEquals("8", startedOf(LiveInfoActivity.class).getStringExtra("live_id"));
        tapRow(list, "血脂异常的药物选择");
        assertEquals("7", startedOf(LivePlayBackActivity.class).getStringExtra("live_id"));

        tapRow(list, "晕厥的评估");
        // The timed-out row opens a popup rather than a screen, and its "确认删除" entry sends the
        // delete.
        AppDriver.clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), "确认删除");
        AppDriver.runUntil(() -> !screen(list).contains("晕厥的评估"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        Activity doctors = AppDriver.start(new Intent(app(), LiveListActivity.class).putExtra("doctor_id", "2"));
        AppDriver.runUntil(() -> screen(doctors).contains("癫痫的规范用药"));
        scrollDown(doctors, R.id.recyclerview, "周围神经病的诊治");
        // "偏头痛的预防" belongs to the logged-in doctor's own list and is absent from the list of
        // doctor 2.
        assertFalse(screen(doctors).contains("偏头痛的预防"));
    }

    /**
     * Live 2 is due, so its detail offers "开始直播". That goes through the share screen to the push
     * screen and sets the server status to "2". A second account joins the room. Closing the push
     * and confirming opens the finish screen, and the server status becomes "3".
     */
    @Test
    public void startingALiveWhoseTimeHasComePushesItAndItsEndShowsTheAudienceAndDurationHeld() throws Exception {
        // The push needs the camera, the microphone and storage. Without these grants the start
        // path is not expected to reach the push screen.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity info = AppDriver.start(new Intent(app(), LiveInfoActivity.class).putExtra("live_id", "2"));
        AppDriver.runUntil(() -> screen(info).contains("开始直播"));
        info.findViewById(R.id.tv_title_right).performClick();
        Activity share = startNext(LiveShareActivity.class);
        // The detail screen is finished once the share screen opens, so the start path does not
        // return to it.
        assertTrue(info.isFinishing());
        share.findViewById(R.id.btn_ok).performClick();
        Activity push = startNext(PushLiveActivity.class);
        assertEquals("2", live("2").getStatus());

        // The second account joins the room and is the single viewer counted as "1" on the finish
        // screen.
        AppDriver.login("13800000002", "abc123");
        assertEquals("room2", AppDriver.call(room("2"), LiveAddRoomApiBean.class).getData().getRoomid());
        // The default account is logged in again before closing, since the push belongs to it.
        AppDriver.login();
        push.findViewById(R.id.id_push_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveFinshActivity finish = (LiveFinshActivity) startNext(LiveFinshActivity.class);
        TextView name = finish.findViewById(R.id.tv_name);
        AppDriver.runUntil(() -> "王医生".equals(name.getText().toString()));

        // The end data is read back from the server so the expected duration comes from the same
        // times value the screen used.
        LivendApiBean.Data end = AppDriver.call(post(ApiConstant.POST_GET_LIVEND, "id", "2"), LivendApiBean.class).getData();
        // The activity's own getTime formats the expected text, so the check holds whatever the
        // time format is.
        assertEquals(finish.getTime(end.getTimes()), ((TextView) finish.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("1", ((TextView) finish.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("3", live("2").getStatus());
    }

    /**
     * My reservations list only reserved lives, each marked "您已预约". An upcoming row opens its
     * promotion and a live row opens the player. The two "more" icons open the full reservation
     * list, titled "我的预约", and the list of lives now showing.
     */
    @Test
    public void myReservationsOpenThePromotionAndThePlayerAndTheirFullLists() throws Exception {
        Activity mine = AppDriver.start(new Intent(app(), MyReservationListActivity.class));
        AppDriver.runUntil(() -> screen(mine).contains("脑卒中的早期识别") && screen(mine).contains("失眠的认知行为治疗"));
        assertTrue(screen(mine).contains("您已预约"));
        // Live 13 is not reserved for the default account, so it is absent here.
        assertFalse(screen(mine).contains("癫痫的规范用药"));

        tapRow(mine, "脑卒中的早期识别");
        assertEquals("11", startedOf(LivePromotionActivity.class).getStringExtra("live_id"));
        tapRow(mine, "神经系统查体要点");
        Intent play = waitStarted();
        assertEquals("神经系统查体要点", play.getStringExtra(LivePlayActivity.KEY_LIVE_TITLE));

        mine.findViewById(R.id.iv_livepre_more).performClick();
        Activity reserved = startNext(ReservationListActivity.class);
        AppDriver.runUntil(() -> screen(reserved).contains("我的预约") && screen(reserved).contains("您已预约"));
        mine.findViewById(R.id.iv_liveing_more).performClick();
        startedOf(LiveNowListActivity.class);
    }

    /**
     * The list still shows live 14 when a second account ends it through the end call. The later
     * tap is therefore answered by the server with "直播已结束", and no player opens.
     */
    @Test
    public void aLiveThatEndedBeforeTheTapIsNotWatchedAndTheServerSaysWhy() throws Exception {
        Activity now = AppDriver.start(new Intent(app(), LiveNowListActivity.class));
        AppDriver.runUntil(() -> screen(now).contains("失眠的认知行为治疗"));
        AppDriver.login("13800000002", "abc123");
        AppDriver.call(post(ApiConstant.POST_GET_LIVEND, "id", "14"), LivendApiBean.class);
        AppDriver.login();

        tapRow(now, "失眠的认知行为治疗");
        AppDriver.runUntil(() -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()));
        // Runs on for a further 500 so that a start arriving late would still be caught by the
        // null check.
        AppDriver.run(500);
        assertNull(AppDriver.nextStarted());
    }

    /**
     * The detail's title-bar action depends on the live's status. Pending live 1 hides it, future
     * live 3 refuses with a toast, and rejected live 8 shows a delete button that removes it from
     * the server and flags the list for a refresh.
     */
    @Test
    public void aLiveDetailFollowsItsStatusAndARejectedOneIsDeleted() throws Exception {
        Activity pending = AppDriver.start(new Intent(app(), LiveInfoActivity.class).putExtra("live_id", "1"));
        AppDriver.runUntil(() -> screen(pending).contains("高血压的长期管理"));
        assertFalse(pending.findViewById(R.id.tv_title_right).isShown());

        Activity later = AppDriver.start(new Intent(app(), LiveInfoActivity.class).putExtra("live_id", "3"));
        AppDriver.runUntil(() -> screen(later).contains("距离开播还有"));
        later.findViewById(R.id.tv_title_right).performClick();
        assertEquals("非直播时间，无法直播", ShadowToast.getTextOfLatestToast());

        Activity rejected = AppDriver.start(new Intent(app(), LiveInfoActivity.class).putExtra("live_id", "8"));
        AppDriver.runUntil(() -> rejected.findViewById(R.id.bt_del).isShown());
        rejected.findViewById(R.id.bt_del).performClick();
        AppDriver.runUntil(rejected::isFinishing);
        // The static flag is set by the detail screen so the list reloads when it shows again.
        assertTrue(LiveListActivity.needRefData);
        for (LivedItemBean live : myLives()) {
            assertFalse("8".equals(live.getId()));
        }
    }

    /**
     * Watching live 14 first must not affect the push of one's own live 2. Its share screen's OK
     * starts PushLiveActivity and nothing else within a further 500.
     */
    @Test
    public void startingOnesLiveAfterWatchingAnotherOpensOnlyThePush() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity now = AppDriver.start(new Intent(app(), LiveNowListActivity.class));
        AppDriver.runUntil(() -> screen(now).contains("失眠的认知行为治疗"));
        tapRow(now, "失眠的认知行为治疗");
        startedOf(LivePlayActivity.class);

        LivedItemBean live = live("2");
        // The live bean is passed whole in the intent, as the server gives it, under
        // LiveShareActivity.KEY_LIVE.
        Activity share = AppDriver.start(new Intent(app(), LiveShareActivity.class).putExtra(LiveShareActivity.KEY_LIVE, live));
        share.findViewById(R.id.btn_ok).performClick();
        startedOf(PushLiveActivity.class);
        AppDriver.run(500);
        assertNull(AppDriver.nextStarted());
    }

    /**
     * With every field empty, the form stops at the title check with a toast and starts no screen.
     */
    @Test
    public void theFormAsksForATitleBeforeAnythingIsSent() throws Exception {
        Activity form = AppDriver.start(new Intent(app(), LiveManagerActivity.class));
        form.findViewById(R.id.bt_ok).performClick();
        assertEquals("请输入直播标题", ShadowToast.getTextOfLatestToast());
        AppDriver.run(300);
        assertNull(AppDriver.nextStarted());
    }

    /**
     * Live 11 is already reserved. Cancelling needs confirmation in a popup, and it then sets the
     * count to 0, unchecks the reminder switch and locks it, and stores is_pre "3" on the server.
     */
    @Test
    public void cancellingAReservationDropsItsReminderAndCount() throws Exception {
        Activity promotion = AppDriver.start(new Intent(app(), LivePromotionActivity.class).putExtra("live_id", "11"));
        AppDriver.runUntil(() -> "已预约".equals(((TextView) promotion.findViewById(R.id.tv_reservation)).getText().toString()));
        assertTrue(((Switch) promotion.findViewById(R.id.live_push_on)).isChecked());

        promotion.findViewById(R.id.tv_reservation).performClick();
        AppDriver.clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), "确定");
        AppDriver.runUntil(() -> "0".equals(value(promotion, R.id.view_reservation_count)));
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        assertFalse(((Switch) promotion.findViewById(R.id.live_push_on)).isChecked());
        assertFalse(promotion.findViewById(R.id.live_push_on).isClickable());
        assertEquals("3", live("11").getIs_pre());
    }

    /**
     * Replay 17 starts as a favourite. A click switches the icon and clears is_collection on the
     * server. A report with a reason gets a success toast. A long press offers "删除" only on the
     * comment by the logged-in user, and deleting it leaves the other comment in place.
     */
    @Test
    public void aReplayIsUnfavouritedReportedAndOnlyOnesOwnCommentDeletedByLongPress() throws Exception {
        Activity replay = AppDriver.start(new Intent(app(), LivePlayBackActivity.class).putExtra("live_id", "17"));
        AppDriver.runUntil(() -> screen(replay).contains("讲得很清楚，受益匪浅"));
        ImageView favorite = replay.findViewById(R.id.iv_favorite);
        // The drawable's source resource shows which state the favourite icon is in.
        assertEquals(R.mipmap.icon_favorite_sel, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        favorite.performClick();
        AppDriver.runUntil(() -> shadowOf(favorite.getDrawable()).getCreatedFromResId() == R.mipmap.icon_favorite_un_sel);
        assertEquals("0", live("17").getIs_collection());

        replay.findViewById(R.id.iv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.dlg_input)).setText("内容与标题不符");
        report.findViewById(R.id.btn_ok).performClick();
        AppDriver.runUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        longPressRow(replay, "欢迎大家在评论区提问");
        // The comment by another user gets no "删除" entry after a long press, so the lookup finds
        // nothing.
        assertNull(AppDriver.withText(replay.getWindow().getDecorView(), "删除"));
        longPressRow(replay, "讲得很清楚，受益匪浅");
        AppDriver.clickText(replay.getWindow().getDecorView(), "删除");
        AppDriver.runUntil(() -> !screen(replay).contains("讲得很清楚，受益匪浅"));
        assertTrue(screen(replay).contains("欢迎大家在评论区提问"));
    }

    /**
     * One room join from the logged-in account comes first. The finish screen then receives a
     * count of 3 in its intent. The test expects both the screen and the server's num_onlines to
     * read "3", not the single join.
     */
    @Test
    public void theFinishScreenKeepsTheMostViewersThePushCounted() throws Exception {
        AppDriver.call(room("2"), LiveAddRoomApiBean.class);
        Activity finish = AppDriver.start(new Intent(app(), LiveFinshActivity.class).putExtra("live_id", "2")
                .putExtra(LiveFinshActivity.KEY_STATUS_STR, "直播已结束").putExtra(LiveFinshActivity.KEY_COUNT, 3));
        AppDriver.runUntil(() -> "王医生".equals(((TextView) finish.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("3", ((TextView) finish.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("3", live("2").getNum_onlines());
    }

    // ---------------------------------------------------------------------------------------

    private static Request<String> post(String url, String... fields) {
        // The extra arguments are read as name and value pairs. For example post(url, "id", "2")
        // adds id=2. An odd count throws ArrayIndexOutOfBoundsException on the last name.
        Request<String> request = NetJSONManager.post(url);
        for (int i = 0; i < fields.length; i += 2) {
            request.add(fields[i], fields[i + 1]);
        }
        return request;
    }

    /**
     * Joins the live's room as whoever is logged in, using platform "2". For live "2" the server
     * answers with room id "room2".
     */
    private static Request<String> room(String id) {
        return post(ApiConstant.POST_LIVES_ADD_ROOM, "id", id, "platform", "2");
    }

    /** The live as the server now gives it to the logged-in doctor. */
    private static LivedItemBean live(String id) {
        return AppDriver.call(post(ApiConstant.POST_LIVESGET, "id", id), LiveInfoApiBean.class).getData();
    }

    /**
     * Only the first page of 20 is read, so a live beyond the twentieth would go unseen by the
     * checks that use this.
     */
    private static java.util.List<LivedItemBean> myLives() {
        return AppDriver.call(post(ApiConstant.POST_LIVES_LIST_MY, "page", "1", "num", "20", "status", "-1",
                "is_select", "-1"), LivedApiBean.class).getData().getDataArray();
    }

    /** The live's comments and replies as the server now lists them. */
    private static String comments(String id) {
        // Each comment's content is followed by '|'. For example, "a" and "b" give "a|b|". Callers
        // only test containment on the joined string, and only the first page of 20 is read.
        StringBuilder texts = new StringBuilder();
        for (com.lordetra.dr.bean.LiveReplayCommentListItem item : AppDriver.call(post(ApiConstant.POST_LIVES_LIST_COMMENT,
                "id", id, "page", "1", "num", "20", "pid", "0"), com.lordetra.dr.bean.apiBean.LiveReplayCommentApiBean.class)
                .getData().getDataArray()) {
            texts.append(item.getContent()).append('|');
        }
        return texts.toString();
    }

    /** The value an InfoItemView shows. */
    private static String value(Activity activity, int id) {
        // The id names an InfoItemView on the screen, and the shown value is its inner tv_value
        // text.
        return ((TextView) activity.findViewById(id).findViewById(R.id.tv_value)).getText().toString();
    }

    /** Fills the live form: texts, the pickers, the cover from the camera and the poster from the gallery. */
    private static void fillLiveForm(Activity form, String title) throws Exception {
        // The camera and gallery choices open only with these permissions granted.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ((EditText) form.findViewById(R.id.view_live_title).findViewById(R.id.et_item_content)).setText(title);
        ((EditText) form.findViewById(R.id.view_live_personnel).findViewById(R.id.et_item_content)).setText("王医生");
        form.findViewById(R.id.view_live_time).performClick();
        ViewGroup root = form.findViewById(R.id.root);
        // The time picker is expected to be the last child added to root, so its "确定" is searched
        // only there.
        AppDriver.clickText(root.getChildAt(root.getChildCount() - 1), "确定");
        form.findViewById(R.id.view_live_duration).performClick();
        Dialog duration = ShadowDialog.getLatestDialog();
        NumberPicker wheel = AppDriver.first(duration.getWindow().getDecorView(), NumberPicker.class);
        // Index 3 on this wheel becomes the "一小时" duration checked after creation.
        wheel.setValue(3);
        duration.findViewById(R.id.tv_finish).performClick();
        ((EditText) form.findViewById(R.id.et_input_info)).setText("讲解适应证、术前准备与术后随访。");
        // The cover comes from the camera (choice 0) and the poster from the gallery (choice 1),
        // so both picture paths are run on each form.
        form.findViewById(R.id.iv_img1).performClick();
        pickPicture(form, 0);
        form.findViewById(R.id.iv_img2).performClick();
        pickPicture(form, 1);
    }

    /** Picks in the chooser the camera (0) or the gallery (1), which answer with a picture, then the crop. */
    private static void pickPicture(Activity activity, int source) throws Exception {
        // The chooser is the latest dialog. Its item at source starts a pick for a result, which
        // is answered here as the system would answer it, followed by the crop request.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(source);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        Intent picked = null;
        if (source == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
            // A camera capture returns no data intent. The placeholder is therefore written to the
            // fixed camera_pic.jpg path, where the form is expected to read it.
            picture(new File(FileCache.CACHE_CAMERA_PIC_PATH, "camera_pic.jpg"));
        } else {
            File file = new File(app().getExternalFilesDir(null), "gallery.png");
            picture(file);
            // The gallery answers with the picked file's URI in the result data.
            picked = new Intent().setData(Uri.fromFile(file));
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop's output file is filled before its result is sent, so the form finds a picture
        // at the path it chose.
        picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
    }


    /**
     * Copies the placeholder image from a path relative to the working directory. Parent
     * directories are created first, and an existing file is overwritten, so repeated picks reuse
     * the same path.
     */
    private static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/files/placeholder.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String screen(Activity activity) {
        // Every text in the window is joined with '|', so a contains check on a title looks across
        // the whole screen at once.
        return String.join("|", AppDriver.texts(activity.getWindow().getDecorView()));
    }

    /** Waits for the next activity the app starts, checks its class and starts it. */
    private static Activity startNext(Class<? extends Activity> type) throws Exception {
        return AppDriver.start(startedOf(type));
    }

    /** The next activity the app starts by name (a system picker's intent is skipped). */
    private static Intent waitStarted() {
        // A one-element array lets the lambda keep what it read. Intents with no component, such
        // as a system chooser, are taken off the queue and dropped until one names an activity.
        final Intent[] next = {null};
        AppDriver.runUntil(() -> (next[0] = AppDriver.nextStarted()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /**
     * Only checks the class of the next started activity and returns its intent. Callers decide
     * whether to start it.
     */
    private static Intent startedOf(Class<? extends Activity> type) {
        Intent intent = waitStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Scrolls the list to its end until the text shows. */
    private static void scrollDown(Activity activity, int listId, String text) {
        // Scrolling is repeated on each pass, and the item count is read again each time, so rows
        // added after a load are reached as well.
        RecyclerView list = activity.findViewById(listId);
        AppDriver.runUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return screen(activity).contains(text);
        });
    }

    /** Taps an entry of the popup menu that is showing. */
    private static void clickMenu(int position) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.lv_menu);
        // The latest popup's list is clicked by position with no row view, and the position
        // doubles as the id.
        menu.performItemClick(null, position, position);
    }

    private static void longPressRow(Activity activity, String text) {
        row(activity, text).performLongClick();
    }

    private static View row(Activity activity, String text) {
        return AppDriver.row(activity.getWindow().getDecorView(), text);
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(Activity activity, String text) {
        // A row inside an AdapterView needs performItemClick to reach the list's item listener,
        // since the row's own click would not. Rows in other containers, such as a RecyclerView,
        // are clicked directly.
        View row = row(activity, text);
        ViewParent list = row.getParent();
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            int position = adapterView.getPositionForView(row);
            adapterView.performItemClick(row, position, position);
        } else {
            row.performClick();
        }
    }
}
