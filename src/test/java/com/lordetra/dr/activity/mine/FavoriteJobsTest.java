/*
 * Robolectric tests drive the favourites screen and the post and replay pages against the server
 * that signIn starts and logs into, tapping views and waiting on the text they show. After the UI
 * steps, postIds and liveIds read the same favourite lists straight from the server, so both what
 * the screen shows and what is stored are checked. The assertions assume every test begins with
 * the same favourites, posts 11 and 2 and replays 17 and 16, whatever order the tests run in. The
 * list for a tab is found through list, which picks the pager child of the wanted page type.
 */
package com.lordetra.dr.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.live.LivePlayBackActivity;
import com.lordetra.dr.activity.post.LoreInfoActivity;
import com.lordetra.dr.activity.post.PostInfoActivity;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.ForumListApiBean;
import com.lordetra.dr.bean.apiBean.LivedApiBean;
import com.lordetra.dr.bean.apiBean.LivesAddPreApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.ui.view.FavoriteLiveListView;
import com.lordetra.dr.ui.view.FavoritePostListView;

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

/** My favourites: the posts and replays favourited on their screens, opened and removed from the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FavoriteJobsTest {

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Before
    public void signIn() throws Exception {
        AppDriver.server();
        // Order matters: login runs against the server set up on the line before.
        AppDriver.login();
    }

    @Test
    public void aPostFavouritedOnItsPageListsFirstAndOpensItsPage() throws Exception {
        Activity post = AppDriver.start(new Intent(app(), PostInfoActivity.class).putExtra("post_id", "6"));
        // The count starts at 收藏:0, so post 6 is not yet a favourite, and waiting for it also
        // means the page has loaded before the tap.
        AppDriver.runUntil(() -> AppDriver.texts(post.getWindow().getDecorView()).contains("收藏:0"));
        post.findViewById(R.id.iv_favorite).performClick();
        // Waiting for 收藏:1 makes sure the favourite is stored before the favourites screen asks
        // for its list.
        AppDriver.runUntil(() -> AppDriver.texts(post.getWindow().getDecorView()).contains("收藏:1"));

        Activity favorites = AppDriver.start(new Intent(app(), FavoriteListActivity.class));
        RecyclerView posts = list(favorites, FavoritePostListView.class);
        // The title waited for belongs to post 2, the last of the three rows, so the whole list
        // has arrived once it shows.
        AppDriver.runUntil(() -> shows(posts, "脑梗患者康复训练记录"));
        // The new favourite comes first, ahead of the two the test started with: 6, then 11, then
        // 2.
        assertEquals(List.of("6", "11", "2"), postIds());
        AppDriver.row(posts, "夜班后的一点感想").performClick();
        assertStarted(PostInfoActivity.class, "post_id", "6");
        // Post 11 is an article, so its row opens the article screen rather than the post page,
        // with the title extra set as well.
        AppDriver.row(posts, "脑卒中早期识别").performClick();
        Intent article = assertStarted(LoreInfoActivity.class, "post_id", "11");
        assertEquals("文章详情", article.getStringExtra("title"));
    }

    @Test
    public void aReplayFavouritedOnItsPageListsUnderLivesAndOpensItsPage() throws Exception {
        Activity replay = AppDriver.start(new Intent(app(), LivePlayBackActivity.class).putExtra("live_id", "18"));
        ImageView favorite = replay.findViewById(R.id.iv_favorite);
        AppDriver.runUntil(() -> AppDriver.texts(replay.getWindow().getDecorView()).contains("周围神经病的诊治"));
        favorite.performClick();
        // The replay page shows no count, so the selected icon, checked by the resource it was
        // made from, is the sign that the favourite was stored.
        AppDriver.runUntil(() -> shadowOf(favorite.getDrawable()).getCreatedFromResId() == R.mipmap.icon_favorite_sel);

        Activity favorites = AppDriver.start(new Intent(app(), FavoriteListActivity.class));
        // The replays are on the second tab; the pager keeps its pages as children, so
        // lives.isShown() below waits for the switch and not only for the data.
        AppDriver.clickText(favorites.getWindow().getDecorView(), "直播");
        RecyclerView lives = list(favorites, FavoriteLiveListView.class);
        AppDriver.runUntil(() -> lives.isShown() && shows(lives, "眩晕的诊断思路"));
        // Replay 18 lists ahead of 17 and 16, the two it started with.
        assertEquals(List.of("18", "17", "16"), liveIds());
        AppDriver.row(lives, "周围神经病的诊治").performClick();
        assertStarted(LivePlayBackActivity.class, "live_id", "18");
    }

    @Test
    public void aRemovedFavouriteIsGoneFromTheListAndTheNextCall() throws Exception {
        Activity favorites = AppDriver.start(new Intent(app(), FavoriteListActivity.class));
        RecyclerView posts = list(favorites, FavoritePostListView.class);
        AppDriver.runUntil(() -> shows(posts, "脑梗患者康复训练记录"));
        // This title is post 2; removing it leaves only 11 in the stored list.
        remove(posts, "脑梗患者康复训练记录");
        AppDriver.runUntil(() -> !shows(posts, "脑梗患者康复训练记录"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("11"), postIds());
        remove(posts, "脑卒中早期识别");
        // The empty view is a sibling of the list, so it is found through the list's parent; after
        // the last post goes, the server list is empty too.
        AppDriver.runUntil(() -> ((View) posts.getParent()).findViewById(R.id.view_empty).isShown());
        assertEquals(List.of(), postIds());

        AppDriver.clickText(favorites.getWindow().getDecorView(), "直播");
        RecyclerView lives = list(favorites, FavoriteLiveListView.class);
        AppDriver.runUntil(() -> lives.isShown() && shows(lives, "眩晕的诊断思路"));
        // 眩晕的诊断思路 is replay 16; removing it leaves 17.
        remove(lives, "眩晕的诊断思路");
        AppDriver.runUntil(() -> !shows(lives, "眩晕的诊断思路"));
        assertEquals(List.of("17"), liveIds());
    }

    @Test
    public void removingAFavouriteAlreadyRemovedElsewhereShowsWhyAndKeepsTheList() throws Exception {
        Activity favorites = AppDriver.start(new Intent(app(), FavoriteListActivity.class));
        RecyclerView posts = list(favorites, FavoritePostListView.class);
        AppDriver.runUntil(() -> shows(posts, "脑梗患者康复训练记录"));
        // Removing post 2 directly through the API stands for the user removing it on another
        // device while this list still shows it; code 1 is the call's success.
        Request<String> elsewhere = NetJSONManager.post(ApiConstant.POST_FORUM_DEL_COLLECTION);
        elsewhere.add("id", "2");
        assertEquals(1, AppDriver.call(elsewhere, LivesAddPreApiBean.class).getCode());

        remove(posts, "脑梗患者康复训练记录");
        // The server's refusal reaches the user as this toast.
        AppDriver.runUntil(() -> "还未收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Lets pending work run first, so a row dropped late is caught by the next check rather
        // than missed.
        AppDriver.settle();
        assertTrue(shows(posts, "脑梗患者康复训练记录"));
        // The stored list no longer holds 2, yet the screen keeps the row after the refused
        // removal.
        assertEquals(List.of("11"), postIds());
    }

    // ---------------------------------------------------------------------------------------

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the first page of up to 20 favourite posts from the server, in the order it returns
     * them, and collects their ids; 20 is above any count these tests reach.
     */
    private static List<String> postIds() {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_FORUM_LIST_MYCOLLECTION);
        request.add("page", 1);
        request.add("num", 20);
        List<String> ids = new ArrayList<>();
        for (ForumBean post : AppDriver.call(request, ForumListApiBean.class).getData().getDataArray()) {
            ids.add(post.getId());
        }
        return ids;
    }

    /**
     * The same read for favourite replays, through the live collection endpoint.
     */
    private static List<String> liveIds() {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_LIST_MYCOLLECTION);
        request.add("page", 1);
        request.add("num", 20);
        List<String> ids = new ArrayList<>();
        for (LivedItemBean live : AppDriver.call(request, LivedApiBean.class).getData().getDataArray()) {
            ids.add(live.getId());
        }
        return ids;
    }

    /** Long-presses the row and taps the mask's delete. */
    private static void remove(RecyclerView list, String title) {
        AppDriver.row(list, title).performLongClick();
        AppDriver.clickText(list, "删除");
    }

    /**
     * Takes the next started intent, fails with the screen's simple name if none was started, then
     * checks the target class and one string extra; returns the intent for further checks.
     */
    private static Intent assertStarted(Class<?> screen, String extra, String value) {
        Intent intent = AppDriver.nextStarted();
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
        return intent;
    }

    /** The list of the favourites' page. */
    private static RecyclerView list(Activity favorites, Class<? extends View> page) {
        ViewPager pager = favorites.findViewById(R.id.pager);
        // Each tab is its own view class, so pages are told apart by type; if no attached page
        // matches, the test fails with an AssertionError naming it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (page.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i).findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static boolean shows(View list, String text) {
        // True only when one of the texts under the view equals text exactly.
        return AppDriver.texts(list).contains(text);
    }

}
