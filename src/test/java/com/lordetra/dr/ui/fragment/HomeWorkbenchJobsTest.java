/*
 * Robolectric tests that drive the tab host, FragmentTabActivity, through its home and workbench
 * tabs against the server AppDriver brings up, signing in before each test and closing screens
 * after. Each test opens the tab host, waits on AppDriver.runUntil for answers to be shown, then
 * checks rows, footers, toasts and the intents that AppDriver.nextStarted hands back. The home
 * feed and the "more" lists are read through bound, which binds every data position, while
 * workbench rows are read through rows, which only sees laid-out children; the tall screen
 * qualifier on some tests lets every workbench row lay out. A screen that a test leaves is paused
 * before the next one opens and resumed after, and the reload checks wait on that resume.
 */
package com.lordetra.dr.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.activity.live.LiveHomeActivity;
import com.lordetra.dr.activity.meeting.MeetingHomeActivity;
import com.lordetra.dr.activity.mine.ChatActivity;
import com.lordetra.dr.activity.other.CaptureActivity;
import com.lordetra.dr.activity.other.InquiryListActivity;
import com.lordetra.dr.activity.other.WebActivity;
import com.lordetra.dr.activity.post.CreatePostConsultActivity;
import com.lordetra.dr.activity.post.CreatePostImageTxtActivity;
import com.lordetra.dr.activity.post.CreatePostTxtActivity;
import com.lordetra.dr.activity.post.CreatePostVedioActivity;
import com.lordetra.dr.activity.post.LoreInfoActivity;
import com.lordetra.dr.activity.post.PostHomeActivity;
import com.lordetra.dr.activity.post.PostInfoActivity;
import com.lordetra.dr.activity.post.WorkFragmentPostListActivity;
import com.lordetra.dr.activity.search.SearchHomePageActivity;
import com.lordetra.dr.activity.search.SearchOrderListActivity;
import com.lordetra.dr.bean.BannerBean;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.TitleBean;
import com.lordetra.dr.bean.WorkFragmentAdapterData;
import com.lordetra.dr.bean.apiBean.ForumAddApiBean;
import com.lordetra.dr.bean.apiBean.LoginBean;
import com.lordetra.dr.bean.apiBean.WorkbenchMoreApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.util.Base64Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab (banners, post feed, entries, search, scan, create menu) and the workbench tab with its order lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkbenchJobsTest {

    @Before
    public void signIn() throws Exception {
        AppDriver.server();
        AppDriver.login();
        // As the splash screen leaves it: the doctor's profile is fetched by the tabs.
        Constants.homepageApiBean = null;
    }

    @After
    public void closeScreens() {
        // Stops the banner and chat timers.
        AppDriver.closeScreens();
    }

    // Job 9: the home's banners and its post feed, newest first, page by page.
    @Test
    public void theHomeShowsItsBannersAndTheNewestPostsPageByPageAndOpensEachByItsType() throws Exception {
        Activity home = AppDriver.open(new Intent(app(), FragmentTabActivity.class)).get();
        RecyclerView feed = home.findViewById(R.id.rv_home_view);
        // The feed's first page holds four posts, so four bound rows mean the first answer has
        // been shown, newest first as the titles below prove.
        AppDriver.runUntil(() -> posts(feed).size() == 4);
        assertEquals(Arrays.asList("偏头痛的常见诱因", "心电图基础知识", "脑卒中早期识别", "高血压患者的长期管理"), titles(feed));

        ViewPager gallery = home.findViewById(R.id.topposter_gallery);
        // The pager only gets an adapter once the banner answer is shown, so the indicator and
        // timer checks wait for it.
        AppDriver.runUntil(() -> gallery.getAdapter() != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.topposter_gallery_button_line).getVisibility());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.topposter_gallery_button_line)).getChildCount());
        int first = gallery.getCurrentItem();
        // Three seconds of run time move the pager from item first to first + 1, so the banner
        // timer turns exactly once in that span.
        AppDriver.run(3000);
        assertEquals(first + 1, gallery.getCurrentItem());
        // The banner is found by the content of its tagged BannerBean and not by position, because
        // the timer has already moved the pager.
        banner(gallery, "冬季心血管健康").performClick();
        Intent web = AppDriver.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A banner click starts WebActivity with the banner's page address under BASE_URL and a
        // fixed title extra.
        assertEquals(ApiConstant.BASE_URL + "files/banner.html", web.getStringExtra("url"));
        assertEquals("详情", web.getStringExtra("title"));

        // Scrolled to its end, the feed loads the next page, until the last.
        feed.scrollBy(0, 10000);
        // Scrolling 10000 pixels reaches the list's end, which asks for page two: 4 + 4 = 8 rows.
        AppDriver.runUntil(() -> posts(feed).size() == 8);
        assertEquals("夜班后的一点感想", posts(feed).get(7).getTitle());
        feed.scrollBy(0, 10000);
        AppDriver.runUntil(() -> posts(feed).size() == 12);
        feed.scrollBy(0, 10000);
        // The fourth page holds one post, 12 + 1 = 13, and after it the footer shows only its
        // no-more text.
        AppDriver.runUntil(() -> posts(feed).size() == 13);
        assertEquals(Arrays.asList("没有更多了"), footer(feed));
        assertEquals("冠脉介入术后复查影像", posts(feed).get(12).getTitle());

        // Each post type opens its own screen; a lore post opens LoreInfoActivity with its id,
        // title and page, and the ForumBean itself travels as a serializable extra.
        post(feed, "心电图基础知识").performClick();
        Intent lore = AppDriver.nextStarted();
        assertEquals(LoreInfoActivity.class.getName(), lore.getComponent().getClassName());
        assertEquals("12", lore.getStringExtra("post_id"));
        assertEquals("知识详情", lore.getStringExtra("title"));
        assertEquals(ApiConstant.BASE_URL + "files/lore1.html", lore.getStringExtra("url"));
        assertEquals("心电图基础知识", ((ForumBean) lore.getSerializableExtra("forum")).getTitle());
        post(feed, "脑卒中早期识别").performClick();
        // An article opens with its own title extra, distinct from the lore title.
        assertEquals("文章详情", AppDriver.nextStarted().getStringExtra("title"));
        post(feed, "夜班后的一点感想").performClick();
        Intent text = AppDriver.nextStarted();
        // A plain text post opens PostInfoActivity with only its post id checked.
        assertEquals(PostInfoActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("6", text.getStringExtra("post_id"));
    }

    // Job 9: a pull on the feed shows what was posted since, on the first page again.
    @Test
    public void pullingTheFeedDownShowsANewPostFirstAndOnlyTheFirstPage() throws Exception {
        Activity home = AppDriver.open(new Intent(app(), FragmentTabActivity.class)).get();
        RecyclerView feed = home.findViewById(R.id.rv_home_view);
        AppDriver.runUntil(() -> posts(feed).size() == 4);
        feed.scrollBy(0, 10000);
        AppDriver.runUntil(() -> posts(feed).size() == 8);
        // Scrolling back to the top puts the list where a pull can start.
        feed.scrollBy(0, -10000);

        // Posted meanwhile from elsewhere by the same doctor.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD);
        request.add("title", "今日门诊小结");
        request.add("contents", "今天门诊看了四十位患者，高血压复诊居多。");
        request.add("type", "3");
        // The test requires code 1 for the post before it pulls, so a refused post stops it here.
        assertEquals(1, AppDriver.call(request, ForumAddApiBean.class).getCode());

        pull(feed);
        // The pull reloads from page one: eight rows fall back to four, with the new post first
        // and the former first post second.
        AppDriver.runUntil(() -> posts(feed).size() == 4 && "今日门诊小结".equals(posts(feed).get(0).getTitle()));
        assertEquals("偏头痛的常见诱因", posts(feed).get(1).getTitle());
    }

    // Job 9, its error path: a page the server refuses shows why, and the next scroll asks for that page again.
    @Test
    public void aRefusedFeedPageShowsTheServersMessageAndTheNextScrollAsksForItAgain() throws Exception {
        Activity home = AppDriver.open(new Intent(app(), FragmentTabActivity.class)).get();
        RecyclerView feed = home.findViewById(R.id.rv_home_view);
        AppDriver.runUntil(() -> posts(feed).size() == 4);

        // The doctor logs in on another phone: this one's session ends.
        Request<String> elsewhere = NetJSONManager.post(ApiConstant.POST_LOGIN);
        elsewhere.add("phone", "13800000001");
        elsewhere.add("password", Base64Utils.setEncryption("abc123"));
        assertEquals(1, AppDriver.call(elsewhere, LoginBean.class).getCode());
        // The scroll asks for page two with the ended session, and the server's refusal comes back
        // as a toast.
        feed.scrollBy(0, 10000);
        AppDriver.runUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The footer shows its failure text while the four rows already shown stay.
        assertEquals(Arrays.asList("加载失败"), footer(feed));
        assertEquals(4, posts(feed).size());

        // After signing in again, a scroll up then down crosses the list's end once more, which
        // asks for page two again.
        AppDriver.login();
        feed.scrollBy(0, -10000);
        feed.scrollBy(0, 10000);
        AppDriver.runUntil(() -> posts(feed).size() == 8);
        // Index 5 is the second post of page two, showing that the refused page was loaded and not
        // skipped.
        assertEquals("心肺复苏要点演示", posts(feed).get(5).getTitle());
    }

    // Job 9: the entries to the post, live and meeting homes, the scanner, and the search with the typed text.
    @Test
    public void theHomeEntriesOpenTheirScreensAndTheSearchTakesTheTypedText() throws Exception {
        Activity home = AppDriver.open(new Intent(app(), FragmentTabActivity.class)).get();
        // Each entry click starts one screen, read back at once through nextStarted.
        home.findViewById(R.id.tv_post).performClick();
        assertEquals(PostHomeActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        home.findViewById(R.id.tv_live).performClick();
        assertEquals(LiveHomeActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        home.findViewById(R.id.tv_meeting).performClick();
        assertEquals(MeetingHomeActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        home.findViewById(R.id.ib_scan).performClick();
        assertEquals(CaptureActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        EditText search = home.findViewById(R.id.search);
        search.requestFocus();
        // The shadow is told the search box holds focus, so the activity reports it as its current
        // focus while the editor action runs.
        shadowOf(home).setCurrentFocus(search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty box gives a toast and starts nothing, so nextStarted returns null.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());
        search.setText("高血压");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With text, the search screen gets the keyword under KEY_SEARCH and the box is cleared
        // afterwards.
        Intent found = AppDriver.nextStarted();
        assertEquals(SearchHomePageActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("高血压", found.getStringExtra(SearchHomePageActivity.KEY_SEARCH));
        assertEquals("", search.getText().toString());
    }

    // Job 9: the create menu opens each create screen; a post made there heads the feed once the home shows again.
    @Test
    public void theCreateMenuOpensEachCreateScreenAndANewPostHeadsTheFeedOnReturn() throws Exception {
        ActivityController<?> controller = AppDriver.open(new Intent(app(), FragmentTabActivity.class));
        Activity home = controller.get();
        RecyclerView feed = home.findViewById(R.id.rv_home_view);
        AppDriver.runUntil(() -> posts(feed).size() == 4);
        // The array order matches the menu entries 0 to 3 as fromCreateMenu picks them.
        Class<?>[] screens = {CreatePostImageTxtActivity.class, CreatePostConsultActivity.class,
                CreatePostTxtActivity.class, CreatePostVedioActivity.class};
        for (int entry = 0; entry < screens.length; entry++) {
            assertEquals(screens[entry].getName(), fromCreateMenu(home, entry).getComponent().getClassName());
            // After each pick the popup is dismissed, so the next pick opens it anew.
            assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        }

        // Entry 2 is the text post form; the tab host is paused behind it so that its later resume
        // refreshes the feed.
        Activity form = AppDriver.start(fromCreateMenu(home, 2));
        controller.pause();
        ((EditText) form.findViewById(R.id.et_input_title)).setText("查房随笔");
        ((EditText) form.findViewById(R.id.et_input_content)).setText("今天查房时一位老人拉着手说谢谢，很暖心。");
        // The title bar's right button submits, and the form finishing marks the post as accepted.
        form.findViewById(R.id.tv_title_right).performClick();
        AppDriver.runUntil(form::isFinishing);
        // On resume the feed reloads its first page: the new post is first and the count stays at
        // four, since only one page is shown.
        controller.resume();
        AppDriver.runUntil(() -> "查房随笔".equals(posts(feed).get(0).getTitle()));
        assertEquals(4, posts(feed).size());
    }

    // Job 10: the workbench's waiting orders by kind, the department's consults, and what a row opens.
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void theWorkbenchListsWaitingOrdersByKindAndTheDepartmentsConsultsAndOpensEach() throws Exception {
        ActivityController<?> controller = AppDriver.open(new Intent(app(), FragmentTabActivity.class));
        RecyclerView list = workbench(controller);
        // The orders and the banners come in answers of their own.
        AppDriver.runUntil(() -> rows(list).size() == 9
                && list.getRootView().findViewById(R.id.view_home_poster).getVisibility() == View.VISIBLE);
        // Section titles and row data come in one order: the 图文问诊 section with orders 202 and 201,
        // the 电话问诊 section with 203, the empty 派单 section, then the consult header and its two
        // consults.
        assertEquals(Arrays.asList("图文问诊", "202", "201", "电话问诊", "203", "派单", "咨询", "老年高血压用药咨询", "反复胸闷伴心悸怎么办"), keys(list));
        // The section count 2 equals its two order rows, and a section with orders hides its
        // no-data view.
        assertEquals("2", text(row(list, "图文问诊"), R.id.tv_num));
        assertEquals(View.GONE, row(list, "图文问诊").findViewById(R.id.view_nodata).getVisibility());
        // The 派单 section has no orders, so it shows its no-data view and hides its count.
        assertEquals(View.VISIBLE, row(list, "派单").findViewById(R.id.view_nodata).getVisibility());
        assertEquals(View.GONE, row(list, "派单").findViewById(R.id.tv_num).getVisibility());
        assertTrue(AppDriver.texts(row(list, "202")).containsAll(Arrays.asList("心悸失眠", "夜间心悸，入睡困难", "李四 女 38岁")));
        // A phone order shows the patient's phone.
        assertEquals("13900000013", text(row(list, "203"), R.id.tv_title));
        // One consult of the department the doctor has not opened yet.
        assertEquals("1", text(row(list, "咨询"), R.id.tv_num));
        // The tag view marks the consult not yet opened; it matches the header's count of 1.
        assertEquals(View.VISIBLE, row(list, "反复胸闷伴心悸怎么办").findViewById(R.id.iv_tag).getVisibility());

        row(list, "202").performClick();
        Intent chat = AppDriver.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // An order row opens the chat keyed by its oiid.
        assertEquals("202", chat.getStringExtra("oiid"));

        row(list, "反复胸闷伴心悸怎么办").performClick();
        Intent post = AppDriver.nextStarted();
        assertEquals(PostInfoActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("3", post.getStringExtra("post_id"));
        // The tab host is paused before the post screen opens so that its resume afterwards
        // reloads the workbench.
        controller.pause();
        Activity read = AppDriver.open(post).get();
        // The post screen has shown the consult's title before the workbench returns.
        AppDriver.runUntil(() -> AppDriver.texts(read.getWindow().getDecorView()).contains("反复胸闷伴心悸怎么办"));
        controller.resume();
        // After the resume the rows may be laid out anew, so the header is looked up again until
        // its count hides; the read consult also loses its tag.
        AppDriver.runUntil(() -> row(list, "咨询") != null
                && row(list, "咨询").findViewById(R.id.tv_num).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(list, "反复胸闷伴心悸怎么办").findViewById(R.id.iv_tag).getVisibility());
    }

    // Job 10: "more" lists every order of the kind with its status, page by page, and reloads after a chat.
    @Test
    public void moreListsEveryOrderOfTheKindWithItsStatusPageByPageAndReloadsAfterAChat() throws Exception {
        ActivityController<?> controller = AppDriver.open(new Intent(app(), FragmentTabActivity.class));
        RecyclerView workbench = workbench(controller);
        // Waiting on the section row is enough, as that row is what the click needs.
        AppDriver.runUntil(() -> row(workbench, "图文问诊") != null);
        row(workbench, "图文问诊").performClick();
        Intent more = AppDriver.nextStarted();
        assertEquals(InquiryListActivity.class.getName(), more.getComponent().getClassName());
        // KEY_TYPE is 1 for this section; the default 0 makes a missing extra fail the check.
        assertEquals(1, more.getIntExtra(InquiryListActivity.KEY_TYPE, 0));

        ActivityController<?> inquiries = AppDriver.open(more);
        Activity screen = inquiries.get();
        assertEquals("图文问诊", text(screen.getWindow().getDecorView(), R.id.tv_title_center));
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The first page holds three orders, highest oiid first.
        AppDriver.runUntil(() -> orders(list).size() == 3);
        assertEquals(Arrays.asList("207", "206", "204"), orders(list));
        assertEquals(Arrays.asList("待付款", "已取消", "已完成"), statuses(list));

        // A chat opened from the first page: back on the list, the first page again.
        order(list, "207").performClick();
        // openChat pauses this list before the chat opens; the resume afterwards makes the list
        // reload its first page behind a loading dialog.
        openChat(inquiries);
        inquiries.resume();
        // reloaded must run right after the resume, while the dialog still shows.
        reloaded();
        assertEquals(Arrays.asList("207", "206", "204"), orders(list));

        list.scrollBy(0, 10000);
        // Page two brings two more orders, 3 + 2 = 5, among them 202, and the footer then shows
        // its no-more text.
        AppDriver.runUntil(() -> orders(list).size() == 5);
        assertEquals(Arrays.asList("待付款", "已取消", "已完成", "待接诊", "问诊中"), statuses(list));
        assertEquals(Arrays.asList("没有更多了"), footer(list));

        // The doctor answers the waiting one: it is in consultation when the list shows again.
        order(list, "202").performClick();
        // The chat is for the order that was 待接诊, fourth in the list.
        Activity chat = openChat(inquiries);
        EditText message = chat.findViewById(R.id.et_msg);
        message.requestFocus();
        shadowOf(chat).setCurrentFocus(message);
        message.setText("请把心电图发给我看看");
        chat.findViewById(R.id.tv_send_msg).performClick();
        // The message box clearing is taken as the send having gone through.
        AppDriver.runUntil(() -> message.getText().length() == 0);
        inquiries.resume();
        reloaded();
        // The reload again shows only page one, so the list is scrolled up and down to load page
        // two once more.
        assertEquals(Arrays.asList("207", "206", "204"), orders(list));
        list.scrollBy(0, -10000);
        list.scrollBy(0, 10000);
        AppDriver.runUntil(() -> orders(list).size() == 5);
        // The fourth status changes from 待接诊 to 问诊中 after the doctor's message.
        assertEquals(Arrays.asList("待付款", "已取消", "已完成", "问诊中", "问诊中"), statuses(list));
    }

    // Job 10, its branches: the phone orders show the patient's phone; a kind without orders shows the empty view.
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void thePhoneOrdersShowTheirPhonesAndAKindWithoutOrdersShowsItsEmptyView() throws Exception {
        ActivityController<?> controller = AppDriver.open(new Intent(app(), FragmentTabActivity.class));
        RecyclerView workbench = workbench(controller);
        // Waiting on the last section row means every section row has laid out on the tall screen.
        AppDriver.runUntil(() -> row(workbench, "派单") != null);
        row(workbench, "电话问诊").performClick();
        // The 电话问诊 row's list is opened straight from the intent the row asked for.
        Activity phones = AppDriver.open(AppDriver.nextStarted()).get();
        assertEquals("电话问诊", text(phones.getWindow().getDecorView(), R.id.tv_title_center));
        RecyclerView list = phones.findViewById(R.id.recyclerview);
        AppDriver.runUntil(() -> orders(list).size() == 3);
        assertEquals(Arrays.asList("208", "205", "203"), orders(list));
        assertEquals(Arrays.asList("订单过期", "已完成", "待接诊"), statuses(list));
        // Phone order rows carry the patient's phone and a line of name, sex and age.
        assertEquals("13900000018", text(order(list, "208"), R.id.tv_phone));
        assertEquals("郑十 女 41岁", text(order(list, "208"), R.id.tv_info));

        row(workbench, "派单").performClick();
        Activity dispatched = AppDriver.open(AppDriver.nextStarted()).get();
        assertEquals("派单", text(dispatched.getWindow().getDecorView(), R.id.tv_title_center));
        // For the kind with no orders the empty view shows and no rows bind.
        AppDriver.runUntil(() -> dispatched.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertTrue(orders(dispatched.findViewById(R.id.recyclerview)).isEmpty());
    }

    // Job 10: the consult header opens the department's consults; the order search opens with the typed text;
    // a pull shows a consult posted since.
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void theConsultListAndTheOrderSearchOpenAndAPullShowsANewConsult() throws Exception {
        ActivityController<?> controller = AppDriver.open(new Intent(app(), FragmentTabActivity.class));
        RecyclerView workbench = workbench(controller);
        AppDriver.runUntil(() -> row(workbench, "老年高血压用药咨询") != null);
        row(workbench, "咨询").performClick();
        Intent consults = AppDriver.nextStarted();
        assertEquals(WorkFragmentPostListActivity.class.getName(), consults.getComponent().getClassName());
        // The department's consult list shows both consults in the same order as the workbench.
        RecyclerView posts = AppDriver.open(consults).get().findViewById(R.id.recyclerview);
        AppDriver.runUntil(() -> posts(posts).size() == 2);
        assertEquals(Arrays.asList("老年高血压用药咨询", "反复胸闷伴心悸怎么办"), titles(posts));

        // The search box is looked up in the fragment added under the tag worker, since the home
        // tab has a search box with the same id.
        View screen = ((FragmentTabActivity) controller.get()).getSupportFragmentManager().findFragmentByTag("worker").getView();
        EditText search = screen.findViewById(R.id.search);
        // The hint tells this order search apart from the home's search.
        assertEquals("请输入您要找的订单", search.getHint().toString());
        search.requestFocus();
        shadowOf(controller.get()).setCurrentFocus(search);
        search.setText("胸闷");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent found = AppDriver.nextStarted();
        assertEquals(SearchOrderListActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("胸闷", found.getStringExtra(SearchOrderListActivity.KEY_SEARCH));
        // As on the home, the box is cleared once the search screen is asked for.
        assertEquals("", search.getText().toString());

        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD);
        request.add("title", "房颤抗凝方案请教");
        request.add("contents", "七十岁房颤患者合并肾功能不全，抗凝药物如何选择？");
        request.add("type", "2");
        request.add("pics", ApiConstant.BASE_URL + "files/placeholder.png");
        request.add("ctname", "心内科");
        assertEquals(1, AppDriver.call(request, ForumAddApiBean.class).getCode());
        // The pull reloads the workbench from its first answer, which now holds the new consult.
        pull(workbench);
        AppDriver.runUntil(() -> row(workbench, "房颤抗凝方案请教") != null);
        // Positions 6 to 9 are the header, then the new consult before the two older ones; the
        // count rises to 2 because the new one is unread.
        assertEquals(Arrays.asList("咨询", "房颤抗凝方案请教", "老年高血压用药咨询", "反复胸闷伴心悸怎么办"), keys(workbench).subList(6, 10));
        assertEquals("2", text(row(workbench, "咨询"), R.id.tv_num));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The workbench tab as the tab host shows it, once the home tab has fetched the doctor's profile. */
    private static RecyclerView workbench(ActivityController<?> controller) {
        // signIn cleared the profile, so this waits for the home tab to fetch it again before the
        // workbench is built.
        AppDriver.runUntil(() -> Constants.homepageApiBean != null);
        // A fresh WorkerFragment is added over the home under the tag worker, and commitNow makes
        // its view exist before the lookup below.
        WorkerFragment worker = new WorkerFragment();
        ((FragmentTabActivity) controller.get()).getSupportFragmentManager().beginTransaction()
                .add(R.id.content, worker, "worker").commitNow();
        return worker.getView().findViewById(R.id.rv_work_view);
    }

    /** Opens the chat the list asked for, leaving the list behind it, and goes back to the list. */
    private Activity openChat(ActivityController<?> list) throws ClassNotFoundException {
        Intent intent = AppDriver.nextStarted();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The list is paused first so that its later resume reloads it.
        list.pause();
        ActivityController<? extends Activity> chat = AppDriver.open(intent);
        View messages = chat.get().findViewById(R.id.recyclerview);
        // Any text in the messages list means the chat's history has been shown.
        AppDriver.runUntil(() -> !AppDriver.texts(messages).isEmpty());
        return chat.get();
    }

    /** Waits until the screen's loading dialog closes on the answer. */
    private static void reloaded() {
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog must still show here, so this is called before the answer arrives; a reload
        // that never started fails on this assert.
        assertTrue(loading.isShowing());
        AppDriver.runUntil(() -> !loading.isShowing());
    }

    /** Opens the create menu of the home and picks its entry; the screen it asks for. */
    private static Intent fromCreateMenu(Activity home, int entry) {
        home.findViewById(R.id.ib_add).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = menu.getContentView().findViewById(R.id.lv_menu);
        // getView builds the entry's row view, so the click carries a view for position entry.
        items.performItemClick(items.getAdapter().getView(entry, null, items), entry, 0);
        return AppDriver.nextStarted();
    }

    /** A finger drawn down the list at its top (below the banner, which keeps its touches) and lifted. */
    private static void pull(RecyclerView list) {
        long down = SystemClock.uptimeMillis();
        // The touch starts at y 300, below the banner, and moves in steps of 20 pixels up to 800:
        // 25 moves, a 500 pixel drag, with each move's time rising with its y.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 320; y <= 800; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 520, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    /** What the list's load-more footer says. */
    private static List<String> footer(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        ViewGroup footer = (ViewGroup) ((IRecyclerView) list).getLoadMoreFooterView();
        for (int i = 0; i < footer.getChildCount(); i++) {
            // Only visible TextView children count, so hidden footer states drop out; after the
            // last page the result is the single no-more text.
            if (footer.getChildAt(i).getVisibility() == View.VISIBLE && footer.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) footer.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /** The banner page that shows the content's banner. */
    private static View banner(ViewPager gallery, String content) {
        for (int i = 0; i < gallery.getChildCount(); i++) {
            Object tag = gallery.getChildAt(i).getTag();
            if (tag instanceof BannerBean && content.equals(((BannerBean) tag).getContent())) {
                return gallery.getChildAt(i);
            }
        }
        throw new AssertionError("no banner " + content);
    }

    /** The list's own rows, each bound as the list binds it when scrolled to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<View> bound(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // The first two and the last two positions are skipped and only those in between are read;
        // with 8 items, positions 2 to 5 give 4 rows.
        for (int i = 2; i < adapter.getItemCount() - 2; i++) {
            // Each holder is created and bound afresh, so rows off screen are read too, unlike in
            // rows.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static List<ForumBean> posts(RecyclerView list) {
        List<ForumBean> posts = new ArrayList<>();
        for (View row : bound(list)) {
            // Each bound row carries its ForumBean as the view tag.
            posts.add((ForumBean) row.getTag());
        }
        return posts;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (ForumBean post : posts(list)) {
            titles.add(post.getTitle());
        }
        return titles;
    }

    private static View post(RecyclerView list, String title) {
        for (View row : bound(list)) {
            // Matching is by the tagged ForumBean's title; a title not found fails the test at
            // once.
            if (title.equals(((ForumBean) row.getTag()).getTitle())) {
                return row;
            }
        }
        throw new AssertionError("no post " + title);
    }

    /** The rows the list lays out. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        // Only laid-out children are seen, so rows off screen are missing; the tall screen
        // qualifier lets every workbench row lay out.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            // Only children tagged with one of the three row types count, so other children of the
            // list are left out.
            if (tag instanceof TitleBean || tag instanceof WorkFragmentAdapterData || tag instanceof WorkbenchMoreApiBean.DataBean) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** What each workbench row is: a section's or a consult's title, or an order's oiid. */
    private static String key(View row) {
        Object tag = row.getTag();
        if (tag instanceof TitleBean) {
            return ((TitleBean) tag).getTitle();
        }
        WorkFragmentAdapterData data = (WorkFragmentAdapterData) tag;
        // Order rows are keyed by oiid and other rows by title, so orders, consults and section
        // titles share one key space.
        return data.isOrder() ? data.getOiid() : data.getTitle();
    }

    private static List<String> keys(RecyclerView list) {
        List<String> keys = new ArrayList<>();
        for (View row : rows(list)) {
            keys.add(key(row));
        }
        return keys;
    }

    private static View row(RecyclerView list, String key) {
        for (View row : rows(list)) {
            if (key.equals(key(row))) {
                return row;
            }
        }
        // null and not a failure, so runUntil conditions can test for a row not yet shown.
        return null;
    }

    private static List<String> orders(RecyclerView list) {
        List<String> oiids = new ArrayList<>();
        for (View row : bound(list)) {
            oiids.add(((WorkbenchMoreApiBean.DataBean) row.getTag()).getOiid());
        }
        return oiids;
    }

    private static View order(RecyclerView list, String oiid) {
        for (View row : bound(list)) {
            // Rows are read as bound, so an order on a later page is found once that page is
            // loaded.
            if (oiid.equals(((WorkbenchMoreApiBean.DataBean) row.getTag()).getOiid())) {
                return row;
            }
        }
        throw new AssertionError("no order " + oiid);
    }

    /** The status each order row of the "more" list shows. */
    private static List<String> statuses(RecyclerView list) {
        List<String> statuses = new ArrayList<>();
        for (View row : bound(list)) {
            // Each row's status is the value text inside its view_status child.
            statuses.add(text(row.findViewById(R.id.view_status), R.id.tv_value));
        }
        return statuses;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
