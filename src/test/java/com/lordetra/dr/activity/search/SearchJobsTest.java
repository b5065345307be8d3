/*
 * Robolectric tests that drive the app's search screens the way a user would, then check the
 * server's search paging directly. Before each test the driver reaches the test server and signs
 * in, and after each test it closes the screens. Each test starts a screen, types a keyword and
 * presses the keyboard's search key, then uses runUntil to wait for the asynchronous results to
 * fill the list. It then taps rows and checks the class and id extra of the intent that was
 * started. The private helpers at the bottom share this typing, waiting, tapping and
 * intent-checking, and the paging test and the deletion test call the search APIs without the
 * screens.
 */
package com.lordetra.dr.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.activity.live.LiveHomeActivity;
import com.lordetra.dr.activity.live.LiveInfoActivity;
import com.lordetra.dr.activity.live.LivePlayBackActivity;
import com.lordetra.dr.activity.live.LivePromotionActivity;
import com.lordetra.dr.activity.meeting.MeetingPromotionActivity;
import com.lordetra.dr.activity.post.LoreInfoActivity;
import com.lordetra.dr.activity.post.PostHomeActivity;
import com.lordetra.dr.activity.post.PostInfoActivity;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.SearchLiveBean;
import com.lordetra.dr.bean.apiBean.ForumListApiBean;
import com.lordetra.dr.bean.apiBean.SearchLiveApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.ui.view.SearchLiveListView;
import com.lordetra.dr.ui.view.SearchMeetingListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Searching: the home tab's search of lives and meetings, and the post and live searches of their homes' menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchJobsTest {

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Before
    public void signIn() throws Exception {
        AppDriver.server();
        // The signed-in account decides what a live search returns: another doctor's keyword finds
        // only the lives everybody sees, while the second test's keyword finds the account's own
        // lives in every status.
        AppDriver.login();
    }

    @Test
    public void aSearchTypedOnTheHomeTabListsMatchingLivesAndMeetingsAndANewKeywordRequeries() throws Exception {
        Activity tabs = AppDriver.start(new Intent(app(), FragmentTabActivity.class));
        EditText typed = tabs.findViewById(R.id.search);
        // Marks the box as the focused view before the search action is sent, so the action
        // arrives as it would from a real keyboard.
        shadowOf(tabs).setCurrentFocus(typed);
        typed.setText("李医生");
        typed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The home tab does not search by itself; it starts the search screen with the keyword as
        // an extra. Robolectric only records a started intent, so the test starts that intent by
        // hand.
        Intent intent = AppDriver.nextStarted();
        assertEquals(SearchHomePageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("李医生", intent.getStringExtra(SearchHomePageActivity.KEY_SEARCH));

        Activity search = AppDriver.start(intent);
        AppDriver.clickText(search.getWindow().getDecorView(), "直播");
        ListView lives = list(search, SearchLiveListView.class);
        // Li's lives everybody sees: upcoming, live now and replays, not those in review, rejected or cancelled.
        AppDriver.runUntil(() -> lives.getCount() == 8 && lives.isShown());
        tapRow(lives, "癫痫的规范用药");
        assertStarted(LivePromotionActivity.class, "live_id", "13");

        AppDriver.clickText(search.getWindow().getDecorView(), "会议");
        ListView meetings = list(search, SearchMeetingListView.class);
        AppDriver.runUntil(() -> meetings.getCount() == 2 && meetings.isShown());
        assertTrue(AppDriver.texts(meetings).containsAll(List.of("神经内科青年医师论坛", "卒中中心建设交流会公报")));
        tapRow(meetings, "卒中中心建设交流会公报");
        assertStarted(MeetingPromotionActivity.class, "meeting_id", "6");

        EditText keyword = search.findViewById(R.id.et_input);
        shadowOf(search).setCurrentFocus(keyword);
        keyword.setText("心电图");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new keyword re-queries both tabs at once: the lives count changes to 1 while only the
        // meetings tab is showing.
        AppDriver.runUntil(() -> meetings.getCount() == 1 && lives.getCount() == 1);
        assertTrue(AppDriver.texts(meetings).contains("心电图判读研修班"));
        AppDriver.clickText(search.getWindow().getDecorView(), "直播");
        AppDriver.runUntil(() -> AppDriver.texts(lives).contains("心电图判读入门"));
        tapRow(lives, "心电图判读入门");
        assertStarted(LivePlayBackActivity.class, "live_id", "5");
    }

    @Test
    public void eachFoundLiveOpensTheScreenOfItsStatusAndNoMatchShowsTheEmptyViews() throws Exception {
        Activity search = AppDriver.start(new Intent(app(), SearchHomePageActivity.class)
                .putExtra(SearchHomePageActivity.KEY_SEARCH, "王医生"));
        AppDriver.clickText(search.getWindow().getDecorView(), "直播");
        ListView lives = list(search, SearchLiveListView.class);
        // One's own lives in every status: waiting, upcoming (own), live, replays, rejected, cancelled.
        AppDriver.runUntil(() -> lives.getCount() == 9 && lives.isShown());
        // Each row holds a title, the screen its tap should start and the live_id it should carry.
        // A null screen means the tap starts nothing, and the loop checks that no intent was
        // recorded.
        Object[][] rows = {
                {"高血压的长期管理", LiveInfoActivity.class, "1"},
                {"心衰的诊治", LiveInfoActivity.class, "2"},
                {"房颤患者的抗凝治疗", null, null},
                {"心电图判读入门", LivePlayBackActivity.class, "5"},
                {"心脏康复训练", LivePlayBackActivity.class, "6"},
                {"胸痛的鉴别诊断", LiveInfoActivity.class, "8"},
                {"晕厥的评估", null, null},
        };
        for (Object[] row : rows) {
            tapRow(lives, (String) row[0]);
            if (row[1] == null) {
                // The title is the assertion message, so a failure names the row.
                assertNull((String) row[0], AppDriver.nextStarted());
            } else {
                assertStarted((Class<?>) row[1], "live_id", (String) row[2]);
            }
        }

        EditText keyword = search.findViewById(R.id.et_input);
        shadowOf(search).setCurrentFocus(keyword);
        keyword.setText("骨科");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.runUntil(() -> lives.getCount() == 0);
        // With no match, the list's empty view is shown in place of the rows.
        assertEquals(View.VISIBLE, lives.getEmptyView().getVisibility());
        AppDriver.clickText(search.getWindow().getDecorView(), "会议");
        ListView meetings = list(search, SearchMeetingListView.class);
        AppDriver.runUntil(() -> meetings.getCount() == 0 && meetings.getEmptyView().isShown());
    }

    @Test
    public void searchingPostsFromThePostHomeMatchesTitlesAndAuthorsAndOpensByKind() throws Exception {
        Activity home = AppDriver.start(new Intent(app(), PostHomeActivity.class));
        // The title bar's menu button opens a popup list, which fromMenu reads.
        home.findViewById(R.id.iv_title_menu).performClick();
        Activity search = fromMenu("搜索帖子", SearchPostListActivity.class);
        RecyclerView list = search.findViewById(R.id.recyclerview);

        type(search, "脑");
        AppDriver.runUntil(() -> shows(list, "脑梗患者康复训练记录") && shows(list, "脑卒中早期识别"));
        assertEquals(2, rows(list));
        tapRow(list, "脑卒中早期识别");
        // An article-kind post opens LoreInfoActivity with a title, a URL built on BASE_URL and
        // the post bean. The other kind, checked next, opens PostInfoActivity with only its id.
        Intent article = assertStarted(LoreInfoActivity.class, "post_id", "11");
        assertEquals("文章详情", article.getStringExtra("title"));
        assertEquals(ApiConstant.BASE_URL + "files/article2.html", article.getStringExtra("url"));
        assertEquals("脑卒中早期识别", ((ForumBean) article.getSerializableExtra("forum")).getTitle());
        tapRow(list, "脑梗患者康复训练记录");
        assertStarted(PostInfoActivity.class, "post_id", "2");

        type(search, "李医生");
        // The keyword also matches authors: each row shows an "作者:" line, and seven rows come back
        // with no other author among them.
        AppDriver.runUntil(() -> rows(list) == 7);
        assertTrue(AppDriver.texts(list).contains("作者:李医生"));
        assertTrue(!AppDriver.texts(list).contains("作者:王医生"));

        type(search, "骨科");
        AppDriver.runUntil(() -> search.findViewById(R.id.view_empty).isShown());
        assertEquals(0, rows(list));

        type(search, "");
        // An empty keyword sends no query; the toast is checked right away, with no wait.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchingLivesFromTheLiveHomeMatchesTitlesAndSpeakersAndOpensByStatus() throws Exception {
        Activity home = AppDriver.start(new Intent(app(), LiveHomeActivity.class));
        home.findViewById(R.id.iv_title_menu).performClick();
        Activity search = fromMenu("搜索直播", SearchLiveListActivity.class);
        RecyclerView list = search.findViewById(R.id.recyclerview);

        type(search, "李医生");
        AppDriver.runUntil(() -> rows(list) == 8);
        // Titles of the same speaker's lives that others may not see stay out of the results.
        assertTrue(!shows(list, "头痛的分类与治疗") && !shows(list, "偏头痛的预防"));
        tapRow(list, "癫痫的规范用药");
        assertStarted(LivePromotionActivity.class, "live_id", "13");
        tapRow(list, "阿尔茨海默病的早期干预");
        assertStarted(LivePlayBackActivity.class, "live_id", "17");

        type(search, "康复");
        AppDriver.runUntil(() -> shows(list, "心脏康复训练") && shows(list, "帕金森病的康复"));
        assertEquals(2, rows(list));
        tapRow(list, "心脏康复训练");
        assertStarted(LivePlayBackActivity.class, "live_id", "6");

        type(search, "骨科");
        AppDriver.runUntil(() -> search.findViewById(R.id.view_empty).isShown());
        assertEquals(0, rows(list));
    }

    @Test
    public void aCancelledLiveOfOnesOwnIsDeletedFromTheLiveSearch() throws Exception {
        Activity search = AppDriver.start(new Intent(app(), SearchLiveListActivity.class));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        type(search, "晕厥");
        AppDriver.runUntil(() -> shows(list, "晕厥的评估"));
        tapRow(list, "晕厥的评估");
        // Tapping one's own cancelled live asks for confirmation in a popup, so the confirm button
        // is looked up in the latest popup window.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        AppDriver.clickText(popup.getContentView(), "确认删除");
        AppDriver.runUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checked through the API rather than the list, so the result does not depend on the
        // screen refreshing; limit 20 with offset 1 is the whole first page.
        assertTrue(searchLives("晕厥", 20, 1).isEmpty());
    }

    @Test
    public void theSearchesPageByTheScreensOwnOffsetAndLimit() {
        // Li's posts, newest first: 13, 11, 9, 7, 5, 3, 2; the second page of three.
        Request<String> posts = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_SEARCH);
        posts.add("keyword", "李医生");
        posts.add("limit", 3);
        posts.add("offset", 2);
        List<String> ids = new ArrayList<>();
        for (ForumBean post : AppDriver.call(posts, ForumListApiBean.class).getData().getDataArray()) {
            ids.add(post.getId());
        }
        assertEquals(List.of("7", "5", "3"), ids);

        // Li's lives everybody sees, the latest created first: 18 … 11.
        ids.clear();
        // Eight lives with limit 3 make pages of 18-16, 15-13 and 12-11, so page 3 holds only two.
        for (SearchLiveBean live : searchLives("李医生", 3, 3)) {
            ids.add(live.getId());
        }
        assertEquals(List.of("12", "11"), ids);
    }

    // ---------------------------------------------------------------------------------------

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<SearchLiveBean> searchLives(String keyword, int limit, int offset) {
        // Builds the same kind of request the live search sends, so tests can check results
        // without a screen.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_SEARCH);
        request.add("keyword", keyword);
        request.add("limit", limit);
        request.add("offset", offset);
        return AppDriver.call(request, SearchLiveApiBean.class).getData().getDataArray();
    }

    /** Types the keyword into the screen's search box and presses the keyboard's search key. */
    private static void type(Activity search, String keyword) {
        EditText input = search.findViewById(R.id.et_input);
        shadowOf(search).setCurrentFocus(input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the entry of the menu that is showing and starts the screen it asks for. */
    private static Activity fromMenu(String label, Class<? extends Activity> screen) throws Exception {
        // The menu's items are plain strings, matched to the label by equals.
        ListView menu = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (label.equals(menu.getItemAtPosition(i))) {
                // No row view is passed; position and id are both the index.
                menu.performItemClick(null, i, i);
                Intent intent = AppDriver.nextStarted();
                assertEquals(screen.getName(), intent.getComponent().getClassName());
                return AppDriver.start(intent);
            }
        }
        // Reached only when no entry of the showing menu has this label.
        throw new AssertionError("no menu item " + label);
    }

    private static Intent assertStarted(Class<?> screen, String extra, String value) {
        Intent intent = AppDriver.nextStarted();
        // nextStarted gives null when nothing was started, so the message names the screen that
        // was expected.
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
        // The intent is returned so callers can check further extras.
        return intent;
    }

    /** The list of the search home's tab. */
    private static ListView list(Activity search, Class<? extends View> tab) {
        // Each tab of the search home is a custom view found by its class under the decor view,
        // and its ListView has the id list.
        View view = AppDriver.first(search.getWindow().getDecorView(), tab);
        assertNotNull(tab.getSimpleName(), view);
        return view.findViewById(R.id.list);
    }

    /** The rows the list holds (IRecyclerView adds two above and two below them). */
    private static int rows(RecyclerView list) {
        // For example, two results give an adapter count of 6, and 6 - 4 = 2.
        return list.getAdapter().getItemCount() - 4;
    }

    private static boolean shows(View list, String text) {
        return AppDriver.texts(list).contains(text);
    }

    /** Taps the row of the list that shows the text, scrolling the list until it is laid out. */
    private static void tapRow(ViewGroup list, String text) {
        // The adapter count bounds the scrolling loop below, so a missing text ends after one pass
        // over every position.
        int count = list instanceof AdapterView ? ((AdapterView<?>) list).getCount() : ((RecyclerView) list).getAdapter().getItemCount();
        // Moves one position at a time and runs the looper for 50 ms so the new rows are laid out,
        // until a view with the text appears.
        for (int i = 0; AppDriver.withText(list, text) == null && i < count; i++) {
            if (list instanceof AbsListView) {
                ((AbsListView) list).setSelection(i);
            } else {
                ((RecyclerView) list).scrollToPosition(i);
            }
            AppDriver.run(50);
        }
        View row = AppDriver.withText(list, text);
        assertNotNull(text, row);
        // withText can return a view nested inside the row, so this climbs to the list's direct
        // child, the row itself.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // An AdapterView delivers taps through performItemClick, which calls its item click
        // listener with the row's position. RecyclerView rows get a plain click on the row view.
        if (list instanceof AdapterView) {
            int position = ((AdapterView<?>) list).getPositionForView(row);
            ((AdapterView<?>) list).performItemClick(row, position, position);
        } else {
            row.performClick();
        }
    }
}
