/*
 * Robolectric tests drive the screens reached from the mine tab: comments on the signed-in doctor,
 * followed doctors and their profiles, the doctor search, feedback, about and the service price
 * settings, against the server that signIn starts and logs into. Each test starts screens by
 * intent, acts on their views and waits for the text they show, then often checks the same result,
 * or a refusal the screens do not send, with direct API calls through NetJSONManager and
 * AppDriver.call. The signed-in doctor is doctor 1: following 1 is refused as following oneself,
 * and a price saved on the settings screen shows on doctor 1's profile. row finds a comment row
 * past the list's header rows, and value reads the value text of a labelled profile row.
 */
package com.lordetra.dr.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.post.PostListByDoctorActivity;
import com.lordetra.dr.activity.search.SearchHomePageActivity;
import com.lordetra.dr.bean.CommentListItemBean;
import com.lordetra.dr.bean.apiBean.CommentListApiBean;
import com.lordetra.dr.bean.apiBean.FeedbackApiBean;
import com.lordetra.dr.bean.apiBean.FollowApiBean;
import com.lordetra.dr.bean.apiBean.MyFollowDoctorsApiBean;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.bean.apiBean.OfferSaveApiBean;
import com.lordetra.dr.bean.apiBean.TaoCanListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mine's lists and settings: comments, followed doctors and their profiles, the doctor search, feedback, about, service prices. */
@RunWith(RobolectricTestRunner.class)
public class MineListsJobsTest {

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Before
    public void signIn() throws Exception {
        AppDriver.server();
        AppDriver.login();
    }

    @Test
    public void myCommentsListTheCommentsOnMeNewestFirstAndARowOpensItsChat() throws Exception {
        Activity comments = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class));
        RecyclerView list = comments.findViewById(R.id.recyclerview);
        // row returns null until the first comment has been laid out, so this waits for the list
        // to load.
        AppDriver.runUntil(() -> row(list, 0) != null);

        // IRecyclerView holds two rows above and two below the comments.
        assertEquals(8, list.getAdapter().getItemCount() - 4);
        // On the signed-in doctor's own list each row shows its star bar.
        assertEquals("吴九", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.view_starbar).getVisibility());
        // A row opens ChatActivity with that comment's oiid, here 207.
        row(list, 0).performClick();
        Intent chat = AppDriver.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("207", chat.getStringExtra("oiid"));
    }

    @Test
    public void aFollowedDoctorOpensTheirProfileWhereUnfollowAndFollowChangeTheCount() throws Exception {
        Activity follows = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class));
        GridView grid = follows.findViewById(R.id.gridview);
        // The grid holds one followed doctor, doctor 2, 李医生.
        AppDriver.runUntil(() -> grid.getCount() == 1);
        assertTrue(AppDriver.texts(grid).contains("李医生"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = AppDriver.nextStarted();
        assertEquals("2", intent.getStringExtra("doctor_id"));

        // The intent the grid started is launched as it is, so the profile gets exactly the extras
        // the grid passed.
        Activity profile = AppDriver.start(intent);
        TextView follow = profile.findViewById(R.id.tv_cancel_follow);
        // The button reads 取消关注 while doctor 2 is followed, so waiting for it also waits for the
        // profile to load.
        AppDriver.runUntil(() -> "取消关注".equals(follow.getText().toString()));
        assertEquals("李医生", ((TextView) profile.findViewById(R.id.tv_doctor_name)).getText().toString());
        // Doctor 2 starts with 3 followers and 1 comment; the two prices come from the image-text
        // and telephone rows.
        assertEquals("3", value(profile, R.id.view_follow));
        assertEquals("1", value(profile, R.id.view_comment));
        assertEquals("15元", value(profile, R.id.view_image_text_price));
        assertEquals("40元", value(profile, R.id.view_tel_order));

        follow.performClick();
        // Unfollowing asks for confirmation; the dialog's OK button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppDriver.runUntil(() -> "关注".equals(follow.getText().toString()));
        assertEquals("2", value(profile, R.id.view_follow));
        // Besides the count dropping from 3 to 2, the static flag on FollowListActivity is set and
        // the server's follow list is empty.
        assertTrue(FollowListActivity.needRefDoctorList);
        assertTrue(AppDriver.call(NetJSONManager.get(ApiConstant.POST_MYFOLLOWDOCTORS), MyFollowDoctorsApiBean.class)
                .getData().isEmpty());

        // Following again needs no confirmation: one tap brings the button back to 取消关注 and the
        // count back to 3.
        follow.performClick();
        AppDriver.runUntil(() -> "取消关注".equals(follow.getText().toString()));
        assertEquals("3", value(profile, R.id.view_follow));
        assertEquals("2", AppDriver.call(NetJSONManager.get(ApiConstant.POST_MYFOLLOWDOCTORS), MyFollowDoctorsApiBean.class)
                .getData().get(0).getDid());
    }

    @Test
    public void unfollowingInTheFollowListEmptiesIt() throws Exception {
        Activity follows = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class));
        GridView grid = follows.findViewById(R.id.gridview);
        AppDriver.runUntil(() -> grid.getCount() == 1);

        // The unfollow button sits inside the grid item itself and again asks for confirmation.
        grid.getChildAt(0).findViewById(R.id.tv_cancel_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppDriver.runUntil(() -> grid.getCount() == 0);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // With its only doctor gone, the grid shows its empty view.
        assertEquals(View.VISIBLE, grid.getEmptyView().getVisibility());
    }

    @Test
    public void aProfilesRowsOpenThatDoctorsCommentsLivesPostsAndConsultations() throws Exception {
        Activity profile = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DoctorInfoActivity.class)
                .putExtra("doctor_id", "2"));
        // Waiting for the comment count of 1 means the profile has loaded before its rows are
        // tapped.
        AppDriver.runUntil(() -> "1".equals(value(profile, R.id.view_comment)));

        // The two arrays are paired by index: each row opens the screen at the same place in
        // screens, always for doctor 2.
        int[] rows = {R.id.view_comment, R.id.view_live, R.id.view_posting, R.id.view_order_count};
        Class<?>[] screens = {CommentListActivity.class, LiveListActivity.class, PostListByDoctorActivity.class,
                ConsultationListActivity.class};
        Intent comments = null;
        for (int i = 0; i < rows.length; i++) {
            profile.findViewById(rows[i]).performClick();
            Intent intent = AppDriver.nextStarted();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals("2", intent.getStringExtra("doctor_id"));
            // Keeps only the first intent, the one from the comment row, to open below.
            comments = comments == null ? intent : comments;
        }

        Activity list = AppDriver.start(comments);
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        AppDriver.runUntil(() -> row(recycler, 0) != null);
        assertEquals("陈一", ((TextView) row(recycler, 0).findViewById(R.id.tv_name)).getText().toString());
        // On another doctor's comment list the star bar is hidden, unlike on the signed-in
        // doctor's own list, and tapping a row starts no screen.
        assertEquals(View.GONE, row(recycler, 0).findViewById(R.id.view_starbar).getVisibility());
        row(recycler, 0).performClick();
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void unknownDoctorsAndFollowsAreRefused() throws Exception {
        Activity profile = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DoctorInfoActivity.class)
                .putExtra("doctor_id", "99"));
        // Doctor 99 does not exist, so the profile loads nothing and toasts 数据不存在.
        AppDriver.runUntil(() -> "数据不存在".equals(ShadowToast.getTextOfLatestToast()));
        profile.findViewById(R.id.tv_cancel_follow).performClick();
        // The toast is there right after the tap, with no wait, since no profile was loaded to
        // follow.
        assertEquals("获取该用户信息失败", ShadowToast.getTextOfLatestToast());

        Request<String> comments = NetJSONManager.get(ApiConstant.POST_EVALUATE_LISTBYDID);
        comments.add("did", "99");
        // Code 0 is the server's refusal for comments on an unknown doctor.
        assertEquals(0, AppDriver.call(comments, CommentListApiBean.class).getCode());
        // Each pair is a doctor id and the message refusing to follow it: 1 is the signed-in
        // doctor, 2 is already followed, 99 does not exist.
        String[][] refused = {{"1", "不能关注自己"}, {"2", "已关注该医生"}, {"99", "数据不存在"}};
        for (String[] each : refused) {
            Request<String> follow = NetJSONManager.post(ApiConstant.POST_DOCTOR_FOLLOW);
            follow.add("fdid", each[0]);
            assertEquals(each[1], AppDriver.call(follow, FollowApiBean.class).getMsg());
        }
        Request<String> cancel = NetJSONManager.post(ApiConstant.POST_DOCTOR_FOLLOWCANCEL);
        cancel.add("fdid", "5");
        // Cancelling a follow that was never made is refused too.
        assertEquals("未关注该医生", AppDriver.call(cancel, FollowApiBean.class).getMsg());
    }

    @Test
    public void searchingDoctorsMatchesCertifiedNamesAndARowOpensTheProfile() throws Exception {
        // The keyword comes in as an extra, so the first search runs on opening; 李 matches only
        // 李医生 of 市第二人民医院.
        Activity search = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SearchHomePageActivity.class)
                .putExtra(SearchHomePageActivity.KEY_SEARCH, "李"));
        ListView list = search.findViewById(R.id.list);
        AppDriver.runUntil(() -> list.getCount() == 1);
        assertTrue(AppDriver.texts(list).contains("李医生"));
        assertTrue(AppDriver.texts(list).contains("市第二人民医院"));

        EditText keyword = search.findViewById(R.id.et_input);
        // The user has tapped into the search box.
        shadowOf(search).setCurrentFocus(keyword);
        keyword.setText("医生");
        // Each new keyword is searched by the keyboard's search action, sent right after the text
        // is set.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 医生 is in both doctors' names, so both are listed.
        AppDriver.runUntil(() -> list.getCount() == 2);
        assertTrue(AppDriver.texts(list).containsAll(java.util.Arrays.asList("王医生", "李医生")));

        keyword.setText("钱");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 钱 matches no one, and the list's empty view shows.
        AppDriver.runUntil(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        keyword.setText("王");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.runUntil(() -> list.getCount() == 1);
        // 王医生 is doctor 1, the signed-in doctor, and the row opens that profile.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = AppDriver.nextStarted();
        assertEquals(DoctorInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("doctor_id"));
    }

    @Test
    public void feedbackIsStoredAndEmptyTextIsRefused() throws Exception {
        Activity feedback = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        feedback.findViewById(R.id.bt_submit).performClick();
        // The toast is asserted right after the tap, with no wait.
        assertEquals("请填写您的宝贵意见", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望支持语音回复");
        // The counter shows characters typed out of 200: the eight characters of 希望支持语音回复 give
        // 8/200.
        assertEquals("8/200", ((TextView) feedback.findViewById(R.id.tv_limit)).getText().toString());
        feedback.findViewById(R.id.bt_submit).performClick();
        // A successful submit closes the screen, so isFinishing marks the moment the request has
        // come back.
        AppDriver.runUntil(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Request<String> blank = NetJSONManager.post(ApiConstant.POST_FEEDBACK);
        blank.add("content", "  ");
        // The server refuses text of only spaces with its own message, which differs from the
        // screen's.
        assertEquals("请填写反馈内容", AppDriver.call(blank, FeedbackApiBean.class).getMsg());
        Request<String> next = NetJSONManager.post(ApiConstant.POST_FEEDBACK);
        next.add("content", "第二条");
        // Read as a plain JsonObject to reach data.id; the feedback sent after the one from the
        // screen gets id 4.
        assertEquals("4", AppDriver.call(next, com.google.gson.JsonObject.class)
                .getAsJsonObject("data").get("id").getAsString());
    }

    @Test
    public void aboutShowsTheVersionAndDialsTheServiceNumber() throws Exception {
        // Granted before the screen starts, so the permission is already held when the number is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity about = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        assertEquals("当前版本:1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.tv_tel).performClick();
        Intent dial = AppDriver.nextStarted();
        // The tap opens the dialler with the number filled in, through ACTION_DIAL and a tel: URI,
        // rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void savedServicePricesAndSwitchesComeBackOnReload() throws Exception {
        Activity prices = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ActivityManagerActivity.class));
        View tel = prices.findViewById(R.id.view_diagnose_tel);
        // The telephone service starts at 50元 and switched off (否); the dispatch row reads 30元.
        AppDriver.runUntil(() -> "50元".equals(((TextView) tel.findViewById(R.id.tv_price)).getText().toString()));
        assertEquals("否", ((TextView) tel.findViewById(R.id.tv_is_sel)).getText().toString());
        assertEquals("30元", ((TextView) prices.findViewById(R.id.view_diagnose_dispatch).findViewById(R.id.tv_price))
                .getText().toString());

        // The title's right button is pressed once before the price and switch are changed and
        // once after; only the second press is followed by 修改成功.
        prices.findViewById(R.id.tv_title_right).performClick();
        ((EditText) tel.findViewById(R.id.et_input_price)).setText("60");
        ((CheckBox) tel.findViewById(R.id.cb_sel)).setChecked(true);
        prices.findViewById(R.id.tv_title_right).performClick();
        AppDriver.runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh screen loads the prices again, so 60元 and 是 show they were stored, not just kept
        // on the old screen.
        Activity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ActivityManagerActivity.class));
        View telAgain = again.findViewById(R.id.view_diagnose_tel);
        AppDriver.runUntil(() -> "60元".equals(((TextView) telAgain.findViewById(R.id.tv_price)).getText().toString()));
        assertEquals("是", ((TextView) telAgain.findViewById(R.id.tv_is_sel)).getText().toString());

        Activity profile = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DoctorInfoActivity.class)
                .putExtra("doctor_id", "1"));
        // The signed-in doctor's own profile shows the new telephone price too.
        AppDriver.runUntil(() -> "60元".equals(value(profile, R.id.view_tel_order)));
    }

    @Test
    public void aZeroPriceForAServiceThatIsOnIsRefused() throws Exception {
        Activity prices = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ActivityManagerActivity.class));
        View text = prices.findViewById(R.id.view_diagnose_text);
        // The image-text service starts at 20元.
        AppDriver.runUntil(() -> "20元".equals(((TextView) text.findViewById(R.id.tv_price)).getText().toString()));
        prices.findViewById(R.id.tv_title_right).performClick();
        ((EditText) text.findViewById(R.id.et_input_price)).setText("0");
        prices.findViewById(R.id.tv_title_right).performClick();
        // The toast is there straight after the second press, and the title button reads 修改 again.
        assertEquals("图文问诊价格不能为0", ShadowToast.getTextOfLatestToast());
        assertEquals("修改", ((TextView) prices.findViewById(R.id.tv_title_right)).getText().toString());

        // The server holds the same rule: this save switches the telephone service on at price 0
        // with the other fields valid, and is refused with code 0.
        Request<String> save = NetJSONManager.post(ApiConstant.POST_OFFER_SAVE);
        String[][] fields = {{"tw_price", "20"}, {"tw_status", "1"}, {"dh_price", "0"}, {"dh_status", "1"},
                {"pd_price", "30"}, {"pd_status", "2"}, {"yz_status", "2"}};
        for (String[] field : fields) {
            save.add(field[0], field[1]);
        }
        OfferSaveApiBean refused = AppDriver.call(save, OfferSaveApiBean.class);
        assertEquals(0, refused.getCode());
        assertEquals("电话问诊价格不能为0", refused.getMsg());
        // Entry 1 of the service list is the telephone one; it still reads status 0 and price 50,
        // so the refused save stored nothing for it.
        HomepageApiBean.Data.InterrogationConfigBean tel = AppDriver.call(NetJSONManager.post(ApiConstant.POST_GETTAOCANLIST),
                TaoCanListApiBean.class).getData().getDataArray().get(1);
        assertEquals("电话问诊 0 50", tel.getName() + " " + tel.getStatus() + " " + tel.getPrice());
    }

    /** The comment row laid out at the position among the comments, or null. */
    private static View row(RecyclerView list, int position) {
        // Rows are told from the headers by a CommentListItemBean tag; adapter positions are
        // offset by the two header rows, so position 0 is adapter item 2. Null while that row is
        // not laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getTag() instanceof CommentListItemBean && list.getChildAdapterPosition(child) == position + 2) {
                return child;
            }
        }
        return null;
    }

    private static String value(Activity activity, int row) {
        // The profile's count and price rows each hold a tv_value text inside the row with the
        // given id.
        return ((TextView) activity.findViewById(row).findViewById(R.id.tv_value)).getText().toString();
    }
}
