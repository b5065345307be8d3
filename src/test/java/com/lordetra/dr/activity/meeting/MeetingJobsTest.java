/*
 * Drives the meeting screens under Robolectric against the server set up by AppDriver before each
 * test, where static fields that tests read are also cleared. Screens are started from intents
 * built on a fresh bare host activity. Tests check started intents, toasts and the server's state,
 * reading it back through helpers such as myList, info and balance. Payment tests first load the
 * homepage profile into Constants, since the pay screen reads the name and balance from there. The
 * pay password pad is driven by tapping its grid positions, mapped from digits in typePayPassword.
 */
package com.lordetra.dr.activity.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.FollowListActivity;
import com.lordetra.dr.activity.mine.PayResultActivity;
import com.lordetra.dr.activity.other.WebActivity;
import com.lordetra.dr.activity.search.SearchMeetingListActivity;
import com.lordetra.dr.bean.ConferenceBean;
import com.lordetra.dr.bean.ConferenceInfoBean;
import com.lordetra.dr.bean.SearchConferenceBean;
import com.lordetra.dr.bean.apiBean.AmountDetailApiBean;
import com.lordetra.dr.bean.apiBean.ConferenceFollowApiBean;
import com.lordetra.dr.bean.apiBean.ConferenceInfoApiBean;
import com.lordetra.dr.bean.apiBean.ConferenceMylistApiBean;
import com.lordetra.dr.bean.apiBean.GetConferencelistApiBean;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.bean.apiBean.SearchConferenceApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.ui.view.UserItemView;
import com.lordetra.dr.ui.view.ViewHomeUserInfo;
import com.lordetra.dr.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Meetings: their home and lists, following, my meetings, search, and signing up and paying. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MeetingJobsTest {

    /**
     * Runs after every test and leaves the closing of the screens that test opened to
     * AppDriver.closeScreens.
     */
    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    /**
     * Static fields outlive a test in the same JVM. The homepage profile is therefore cleared
     * here, and so is the refresh flag that a payment test expects to see set.
     */
    @Before
    public void signIn() throws Exception {
        AppDriver.server();
        AppDriver.login();
        Constants.homepageApiBean = null;
        MeetingPromotionActivity.needRefData = false;
    }

    /**
     * The home's header lists meetings and no bulletins, while the bulletins appear below them.
     * The more icons open a meeting grid without bulletins and a bulletin list without meetings,
     * and rows open their meeting by id.
     */
    @Test
    public void meetingHomeShowsNoticesInItsHeaderAndBulletinsInItsList() throws Exception {
        // The home is reached as from the home screen. A user-info view is built on a bare host
        // and its meeting entry is clicked, which yields the intent started next.
        new ViewHomeUserInfo(host()).findViewById(R.id.tv_meeting).performClick();
        Activity home = AppDriver.start(AppDriver.nextStarted());
        AppDriver.runUntil(() -> shows(home, "心脏康复大会公报") && shows(home, "全国心血管病学术年会"));

        // Only the texts inside rv_meeting are read, which tells the header apart from the
        // bulletin list below.
        List<String> header = AppDriver.texts(home.findViewById(R.id.rv_meeting));
        assertTrue(header.contains("全国心血管病学术年会"));
        assertFalse(header.contains("心脏康复大会公报"));
        assertTrue(shows(home, "卒中中心建设交流会公报"));
        row(text(home, "心脏康复大会公报")).performClick();
        assertEquals("5", AppDriver.nextStarted().getStringExtra("meeting_id"));

        home.findViewById(R.id.iv_meeting_more).performClick();
        Activity meetings = AppDriver.start(AppDriver.nextStarted());
        AppDriver.runUntil(() -> shows(meetings, "心电图判读研修班"));
        assertFalse(shows(meetings, "心脏康复大会公报"));
        GridView grid = meetings.findViewById(R.id.gridview);
        // Grid position 1 is the second meeting, which opens id "2".
        grid.performItemClick(null, 1, 0);
        assertEquals("2", AppDriver.nextStarted().getStringExtra("meeting_id"));

        home.findViewById(R.id.iv_bulletin_more).performClick();
        Activity bulletins = AppDriver.start(AppDriver.nextStarted());
        AppDriver.runUntil(() -> shows(bulletins, "卒中中心建设交流会公报"));
        assertFalse(shows(bulletins, "全国心血管病学术年会"));
    }

    /**
     * Meeting 2 starts with 1 follower. A click follows it (count 2, label "已关注", in my list), and
     * a second click undoes that (count 1, label "关注", gone from my list).
     */
    @Test
    public void followingAMeetingTurnsItsLabelAndCount() throws Exception {
        Activity promotion = AppDriver.start(promotion("2"));
        TextView follow = promotion.findViewById(R.id.tv_follow);
        TextView count = promotion.findViewById(R.id.tv_follow_count);
        // contentEquals compares the CharSequence directly, without converting it to a String.
        AppDriver.runUntil(() -> "1".contentEquals(count.getText()));
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        AppDriver.runUntil(() -> "2".contentEquals(count.getText()));
        assertEquals("已关注", follow.getText().toString());
        assertTrue(ids(myList()).contains("2"));

        follow.performClick();
        AppDriver.runUntil(() -> "1".contentEquals(count.getText()));
        assertEquals("关注", follow.getText().toString());
        assertFalse(ids(myList()).contains("2"));
    }

    /**
     * The share sheet offers the invitation entry, which opens the web screen on the meeting's
     * invitation address.
     */
    @Test
    public void sharingAMeetingOffersItsInvitationCard() throws Exception {
        Activity promotion = AppDriver.start(promotion("1"));
        AppDriver.runUntil(() -> shows(promotion, "全国心血管病学术年会"));
        promotion.findViewById(R.id.tv_title_right).performClick();

        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.share_invitation);
        assertTrue(sheet.isShown());
        sheet.performClick();
        Intent card = AppDriver.nextStarted();
        assertEquals(WebActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(ApiConstant.BASE_URL + "conference/1/invitation", card.getStringExtra("url"));
    }

    /**
     * My meetings are reached through the title menu and show the joined, followed and ended
     * states. Each row's menu offers an action that fits that row, and each action removes the
     * row. After both, only meeting "6" is left on the server, and the follow list no longer holds
     * the deleted meeting.
     */
    @Test
    public void myMeetingsRemoveAndUnfollowFromTheRowMenu() throws Exception {
        Activity home = AppDriver.start(new Intent(host(), MeetingHomeActivity.class));
        home.findViewById(R.id.iv_title_menu).performClick();
        tapMenu("我的会议");
        Activity mine = AppDriver.start(AppDriver.nextStarted());
        AppDriver.runUntil(() -> shows(mine, "心电图判读研修班"));
        assertTrue(shows(mine, "全国心血管病学术年会") && shows(mine, "卒中中心建设交流会公报"));
        assertTrue(shows(mine, "已参加") && shows(mine, "已关注") && shows(mine, "已结束"));

        rowMenu(mine, "心电图判读研修班");
        // The row menu's single entry is read from whichever window shows it, and its label
        // depends on the row.
        assertEquals("删除会议", ((TextView) inWindows(R.id.tv_menu)).getText().toString());
        inWindows(R.id.tv_menu).performClick();
        AppDriver.runUntil(() -> !shows(mine, "心电图判读研修班"));

        rowMenu(mine, "全国心血管病学术年会");
        assertEquals("取消关注", ((TextView) inWindows(R.id.tv_menu)).getText().toString());
        inWindows(R.id.tv_menu).performClick();
        AppDriver.runUntil(() -> !shows(mine, "全国心血管病学术年会"));
        assertEquals(List.of("6"), ids(myList()));

        Activity follows = AppDriver.start(new Intent(host(), FollowListActivity.class));
        AppDriver.runUntil(() -> shows(follows, "卒中中心建设交流会公报"));
        assertFalse(shows(follows, "心电图判读研修班"));
    }

    /**
     * A search for a speaker's name with the keyboard's search key returns the meetings that
     * match, here meetings 5 and 1 but not the youth forum.
     */
    @Test
    public void searchingMeetingsFindsTheKeywordAndOpensAResult() throws Exception {
        Activity home = AppDriver.start(new Intent(host(), MeetingHomeActivity.class));
        home.findViewById(R.id.iv_title_menu).performClick();
        tapMenu("搜索会议");
        Intent started = AppDriver.nextStarted();
        assertEquals(SearchMeetingListActivity.class.getName(), started.getComponent().getClassName());
        Activity search = AppDriver.start(started);
        EditText input = search.findViewById(R.id.et_input);
        shadowOf(search).setCurrentFocus(input);
        input.setText("张教授");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.runUntil(() -> shows(search, "心脏康复大会公报"));
        assertTrue(shows(search, "全国心血管病学术年会"));
        assertFalse(shows(search, "神经内科青年医师论坛"));

        row(text(search, "心脏康复大会公报")).performClick();
        assertEquals("5", AppDriver.nextStarted().getStringExtra("meeting_id"));
    }

    /**
     * Offset and limit are checked directly on the server. With type 1, offset 2 skips two
     * meetings and limit 2 takes the next two, giving ids 3 and 4 out of a total of 5. A search
     * for "公报" with offset 2 and limit 1 gives the single meeting 6.
     */
    @Test
    public void listsAndSearchPageByOffsetAndLimit() {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GETCONFERENCELIST);
        request.add("type", "1");
        request.add("offset", 2);
        request.add("limit", 2);
        GetConferencelistApiBean.Data page = AppDriver.call(request, GetConferencelistApiBean.class).getData();
        assertEquals("5", page.getTotal());
        List<String> ids = new ArrayList<>();
        for (ConferenceBean meeting : page.getList()) {
            ids.add(meeting.getId());
        }
        assertEquals(List.of("3", "4"), ids);

        request = NetJSONManager.post(ApiConstant.POST_CONFERENCE_SEARCH);
        request.add("keyword", "公报");
        request.add("offset", 2);
        request.add("limit", 1);
        List<SearchConferenceBean> found = AppDriver.call(request, SearchConferenceApiBean.class).getData().getList();
        assertEquals(1, found.size());
        assertEquals("6", found.get(0).getId());
    }

    /**
     * Free meeting 2 sends an entry fee of "0", and its pay screen hides the payment choice.
     * Confirming signs up without paying, so the balance stays at 120.50.
     */
    @Test
    public void signingUpForAFreeMeetingMarksItSignedUp() throws Exception {
        loadHomepage();
        // Opened through a controller so the promotion can be paused and resumed later.
        ActivityController<MeetingPromotionActivity> promotion =
                AppDriver.open(MeetingPromotionActivity.class, promotion("2"));
        TextView signUp = promotion.get().findViewById(R.id.tv_sign_up);
        AppDriver.runUntil(() -> "我要报名".contentEquals(signUp.getText()) && shows(promotion.get(), "神经内科青年医师论坛"));
        signUp.performClick();
        Intent started = AppDriver.nextStarted();
        assertEquals("0", started.getStringExtra("entryfee"));

        Activity pay = AppDriver.start(started);
        assertFalse(pay.findViewById(R.id.radiogroup).isShown());
        pay.findViewById(R.id.tv_ok).performClick();
        AppDriver.runUntil(pay::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming runs the promotion's onResume again, which the test expects to
        // reload and show "已报名" with a count of 1.
        promotion.pause().resume();
        AppDriver.runUntil(() -> "已报名".contentEquals(signUp.getText()));
        assertEquals("1", ((TextView) promotion.get().findViewById(R.id.tv_sign_up_count)).getText().toString());
        assertEquals("120.50", balance());
    }

    /**
     * Meeting 1 is paid from the balance for 2 people after the pay password. The balance falls by
     * 2 × 50, from 120.50 to 20.50. The newest amount record reads -100.00, and the meeting is
     * marked applied with 4 applicants.
     */
    @Test
    public void payingFromTheBalanceAsksThePayPasswordAndLowersTheBalance() throws Exception {
        loadHomepage();
        Activity pay = payScreen("1", "2");
        pay.findViewById(R.id.rb_account_amount).performClick();
        pay.findViewById(R.id.tv_ok).performClick();
        // The popup shows 50.0 even though 2 people are typed in, while the server deducts 100 as
        // the balance checks show.
        assertEquals("支付金额50.0元", ((TextView) inWindows(R.id.tv_withdraw_money)).getText().toString());
        typePayPassword("123456");
        AppDriver.runUntil(pay::isFinishing);

        assertEquals(PayResultActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        // The flag is set by the payment so the promotion reloads, and signIn clears it before
        // each test.
        assertTrue(MeetingPromotionActivity.needRefData);
        assertEquals("20.50", balance());
        assertEquals("-100.00", AppDriver.call(NetJSONManager.get(ApiConstant.POST_GETAMOUNTDETAIL), AmountDetailApiBean.class)
                .getData().get(0).getRecharge_money());
        ConferenceInfoBean meeting = info("1");
        assertEquals(1, meeting.getIsapply());
        assertEquals("4", meeting.getApplynum_r());
    }

    /**
     * Meeting 3 for 1 person is refused on the pay screen before any password popup opens. Meeting
     * 1 for 3 people is refused on a wrong password and, with the right one, again by the server.
     * The pay screen stays open each time, and nothing is charged.
     */
    @Test
    public void aShortBalanceOrAWrongPayPasswordIsRefused() throws Exception {
        loadHomepage();
        Activity shortBalancePay = payScreen("3", "1");
        shortBalancePay.findViewById(R.id.rb_account_amount).performClick();
        shortBalancePay.findViewById(R.id.tv_ok).performClick();
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(inWindows(R.id.pwd_view));

        Activity pay = payScreen("1", "3");
        pay.findViewById(R.id.rb_account_amount).performClick();
        pay.findViewById(R.id.tv_ok).performClick();
        typePayPassword("111111");
        AppDriver.runUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        // 3 × 50 passes the screen's check against the fee, but not the server's against the total.
        typePayPassword("123456");
        AppDriver.runUntil(() -> "您的余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(0, info("1").getIsapply());
        assertEquals("120.50", balance());
    }

    /**
     * WeChat is the preselected method. Confirming closes the pay screen and leads to the WeChat
     * result screen, which reports a failure, closes and starts nothing. The meeting stays unpaid
     * and the balance unchanged.
     */
    @Test
    public void weChatPayIsAnsweredUnpaidAndTheMeetingStaysUnpaid() throws Exception {
        loadHomepage();
        Activity pay = payScreen("1", "1");
        assertTrue(((RadioButton) pay.findViewById(R.id.rb_pay_wechat)).isChecked());
        pay.findViewById(R.id.tv_ok).performClick();
        AppDriver.runUntil(pay::isFinishing);

        Intent answer = AppDriver.nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Activity entry = AppDriver.start(answer);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertNull(AppDriver.nextStarted());
        assertEquals(0, info("1").getIsapply());
        assertEquals("120.50", balance());
    }

    /**
     * The result screen is fed responses directly. Error code 0 opens the pay result with "支付成功",
     * and -2 shows "已取消支付", starts nothing and closes.
     */
    @Test
    public void weChatPayResultOpensTheResultOnSuccessAndToastsACancel() throws Exception {
        WXPayEntryActivity entry = (WXPayEntryActivity) AppDriver.start(new Intent(host(), WXPayEntryActivity.class));
        entry.onResp(payResponse(0));
        assertEquals(PayResultActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        entry = (WXPayEntryActivity) AppDriver.start(new Intent(host(), WXPayEntryActivity.class));
        entry.onResp(payResponse(-2));
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());
        assertTrue(entry.isFinishing());
    }

    /**
     * Meeting 4 is past its sign-up deadline, so it is refused with a toast. Ended meeting 5 shows
     * "已结束" and its bulletin, and its button starts nothing. Unknown id 99 gets "会议不存在". The
     * follow and remove calls each return a message for a repeat or a missing entry.
     */
    @Test
    public void closedEndedAndUnknownMeetingsAreRefused() throws Exception {
        Activity closed = AppDriver.start(promotion("4"));
        AppDriver.runUntil(() -> shows(closed, "糖尿病诊疗进展研讨会"));
        closed.findViewById(R.id.tv_sign_up).performClick();
        assertEquals("会议报名截止日期已到", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());

        Activity ended = AppDriver.start(promotion("5"));
        TextView signUp = ended.findViewById(R.id.tv_sign_up);
        AppDriver.runUntil(() -> "已结束".contentEquals(signUp.getText()));
        assertTrue(shows(ended, "会议公报"));
        signUp.performClick();
        assertNull(AppDriver.nextStarted());

        AppDriver.start(promotion("99"));
        AppDriver.runUntil(() -> "会议不存在".equals(ShadowToast.getTextOfLatestToast()));

        Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENCEFOLLOW);
        request.add("cid", "1");
        assertEquals("您已关注该会议", AppDriver.call(request, ConferenceFollowApiBean.class).getMsg());
        request = NetJSONManager.post(ApiConstant.POST_CONFERENREMOVEFROMMYLIST);
        request.add("cid", "2");
        assertEquals("该会议不在您的清单中", AppDriver.call(request, ConferenceFollowApiBean.class).getMsg());
    }

    /**
     * A bare Activity, built and set up fresh on each call, serves as the Context for intents and
     * as the parent for ViewHomeUserInfo.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Intent promotion(String id) {
        return new Intent(host(), MeetingPromotionActivity.class).putExtra("meeting_id", id);
    }

    /** The pay screen the promotion's sign-up opens, with the number of people typed in. */
    private static Activity payScreen(String id, String number) throws Exception {
        // Waits for "我要报名" so the tap lands after the meeting has loaded. The number of people
        // then goes into the count field's edit text.
        Activity promotion = AppDriver.start(promotion(id));
        TextView signUp = promotion.findViewById(R.id.tv_sign_up);
        AppDriver.runUntil(() -> "我要报名".contentEquals(signUp.getText()));
        signUp.performClick();
        Activity pay = AppDriver.start(AppDriver.nextStarted());
        ((UserItemView) pay.findViewById(R.id.view_count)).getEtContentView().setText(number);
        return pay;
    }

    /** The profile the home screens load, which the pay screen reads the name and balance from. */
    private static void loadHomepage() {
        // Stored in the static field that the pay screen reads. signIn clears it, so tests that
        // skip this start without a profile.
        Constants.homepageApiBean = AppDriver.call(NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE), HomepageApiBean.class);
    }

    private static String balance() {
        // Read fresh from the server each time, not from the copy kept in Constants.
        return AppDriver.call(NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE), HomepageApiBean.class)
                .getData().getSurplus_money();
    }

    private static ConferenceInfoBean info(String id) {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENCEINFO);
        request.add("id", id);
        // The server answers with a list, and the meeting is its first element.
        return AppDriver.call(request, ConferenceInfoApiBean.class).getData().get(0);
    }

    private static List<ConferenceBean> myList() {
        return AppDriver.call(NetJSONManager.post(ApiConstant.POST_CONFERENCE_GETMYLIST), ConferenceMylistApiBean.class).getData();
    }

    private static List<String> ids(List<ConferenceBean> meetings) {
        List<String> ids = new ArrayList<>();
        for (ConferenceBean meeting : meetings) {
            ids.add(meeting.getId());
        }
        return ids;
    }

    private static BaseResp payResponse(int errCode) {
        // BaseResp is subclassed here to give it the pay command type that the result screen
        // handles. Only errCode varies between calls.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    /** Clears the pay password pad of the popup that is showing and types the digits. */
    private static void typePayPassword(String digits) {
        AdapterView<?> pad = (AdapterView<?>) inWindows(R.id.gv_keybord);
        // Six taps on position 11 clear any digits already entered, so a second password starts
        // from an empty pad.
        for (int i = 0; i < 6; i++) {
            pad.performItemClick(null, 11, 11);
        }
        for (char digit : digits.toCharArray()) {
            // Digits '1' to '9' map to positions 0 to 8 and '0' maps to 10. For example, "123456"
            // taps 0 to 5.
            int key = digit == '0' ? 10 : digit - '1';
            pad.performItemClick(null, key, key);
        }
    }

    private static void tapMenu(String label) {
        AdapterView<?> menu = (AdapterView<?>) inWindows(R.id.lv_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            // Entries must equal the label exactly. If none does, the test fails with an
            // AssertionError naming the label.
            if (label.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Taps the menu icon of the my-meetings row with this subject. */
    private static void rowMenu(Activity list, String subject) {
        row(text(list, subject)).findViewById(R.id.iv_menu).performClick();
    }

    private static boolean shows(Activity activity, String text) {
        return text(activity, text) != null;
    }

    private static TextView text(Activity activity, String text) {
        return AppDriver.withText(activity.getWindow().getDecorView(), text);
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // Walks up from the view until its parent is a RecyclerView, which makes it the row
        // itself.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A view shown in a popup or dialog window, the latest first. */
    private static View inWindows(int id) {
        // Windows are listed in the order they were added, so scanning from the end finds the
        // newest popup or dialog first. Only shown views count, and null means no window shows the
        // id, which tests use to check that a popup did not open.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
