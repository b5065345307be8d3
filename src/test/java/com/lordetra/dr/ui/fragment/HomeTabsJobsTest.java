/*
 * Drives FragmentTabActivity as a logged-in doctor. logIn starts the server and logs in through
 * AppDriver, clears Constants.homepageApiBean, then starts the tab activity. Each test opens a tab
 * with openTab, reads or clicks the fragment's views, and waits with AppDriver.runUntil for
 * content that arrives over the network. The head-picture tests deliver a chain of activity
 * results: the chooser item, then the camera or gallery result, then the crop result. They then
 * read the stored head back with a fresh POST_INFO_HOMEPAGE call. The group tests change groups
 * from other screens and then show the patients tab again to check its page titles.
 */
package com.lordetra.dr.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.activity.account.EditAuthenticationActivity;
import com.lordetra.dr.activity.mine.ActivityManagerActivity;
import com.lordetra.dr.activity.mine.BankListActivity;
import com.lordetra.dr.activity.mine.CommentListActivity;
import com.lordetra.dr.activity.mine.FavoriteListActivity;
import com.lordetra.dr.activity.mine.FollowListActivity;
import com.lordetra.dr.activity.mine.LiveManagerActivity;
import com.lordetra.dr.activity.mine.MyMsgActivity;
import com.lordetra.dr.activity.mine.MyReservationListActivity;
import com.lordetra.dr.activity.mine.MyWalletActivity;
import com.lordetra.dr.activity.mine.OrderListActivity;
import com.lordetra.dr.activity.mine.PostListActivity;
import com.lordetra.dr.activity.mine.SetActivity;
import com.lordetra.dr.activity.search.SearchPatientListActivity;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.FileCache;
import com.lordetra.dr.nohttpjson.NetJSONManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The card, patients and mine tabs of the main screen, as the doctor sees them after logging in. The tab host
 * runs as the platform's own: Robolectric's stand-in for it calls the tab listener again on every switch,
 * which the main screen's listener (switching once more) turns into a loop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeTabsJobsTest.PlatformTabHost.class, HomeTabsJobsTest.PlatformTabSpec.class})
public class HomeTabsJobsTest {

    @After
    public void closeScreens() {
        // Runs after every test to close the screens it started.
        AppDriver.closeScreens();
    }

    // With no methods of its own, this shadow lets TabHost's own code run. Extending
    // ShadowViewGroup keeps the view-group behaviour for inherited methods.
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    // TabSpec is not a view, so its empty shadow extends nothing.
    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    private FragmentTabActivity tabs;

    @Before
    public void logIn() throws Exception {
        AppDriver.server();
        AppDriver.login();
        // Cleared so that mineTabWithItsHead can wait for the mine tab to set it again.
        Constants.homepageApiBean = null;
        tabs = (FragmentTabActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                FragmentTabActivity.class));
    }

    // position and tag must name the same tab: 2 with "qrcode", 3 with "mypatient", 4 with "mine".
    // The wait requires the fragment to exist and be resumed, so getView below is not null.
    private View openTab(int position, String tag) {
        tabs.setCurrentTab(position);
        AppDriver.runUntil(() -> tabs.getSupportFragmentManager().findFragmentByTag(tag) != null
                && tabs.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        return tabs.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The page titles of the patients tab. */
    private static ViewGroup pageTitles(View patients) {
        // The first child of strip_tabs holds one title view per page.
        return (ViewGroup) ((ViewGroup) patients.findViewById(R.id.strip_tabs)).getChildAt(0);
    }

    /** Opens the group list from the patients tab, once its three seeded pages show. */
    private Activity openGroupList() throws Exception {
        View patients = openTab(3, "mypatient");
        ViewGroup strip = pageTitles(patients);
        // The group list is opened only after the three seeded pages have loaded.
        AppDriver.runUntil(() -> AppDriver.texts(strip).size() == 3);
        patients.findViewById(R.id.iv_group_list).performClick();
        return AppDriver.start(AppDriver.nextStarted());
    }

    /** Shows the patients tab again after the card tab, and answers its page titles. */
    private ViewGroup pageTitlesShownAgain() {
        // Switching to the card tab and back makes the patients tab show again, so its titles can
        // be checked after an edit elsewhere.
        openTab(2, "qrcode");
        return pageTitles(openTab(3, "mypatient"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardShowsTheDoctorSharesItAndOpensTheServiceSettings() throws Exception {
        View card = openTab(2, "qrcode");
        AppDriver.runUntil(() -> text(card, R.id.tv_name).equals("王医生"));
        assertEquals("市第一人民医院", text(card, R.id.tv_hospital));
        assertEquals("主任医师", text(card, R.id.tv_jab));
        assertEquals("关注：12", text(card, R.id.tv_follow_count));
        assertEquals("接单：30", text(card, R.id.tv_consultation_count));
        assertEquals("20", text(card, R.id.tv_graphic_num));
        // The phone number is shown in the grey color_999999.
        assertEquals(tabs.getResources().getColor(R.color.color_999999),
                ((TextView) card.findViewById(R.id.tv_phone_num)).getCurrentTextColor());
        // The QR picture replaces the placeholder once the stand-in has served it (fading in unless cached).
        ImageView qrcode = card.findViewById(R.id.iv_qrcode);
        AppDriver.runUntil(() -> qrcode.getDrawable() instanceof TransitionDrawable
                || qrcode.getDrawable() instanceof GlideDrawable);

        card.findViewById(R.id.tv_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.share_weixin).performClick();
        // The test continues once the share result toast appears. The first "ShareAction" log line
        // then holds the shared values.
        AppDriver.runUntil(() -> "WEIXIN 分享成功".equals(ShadowToast.getTextOfLatestToast()));
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        // The share link is BASE_URL plus "doctor/1", with the doctor's name as title and hospital
        // as description.
        assertTrue(shared, shared.contains("url=" + ApiConstant.BASE_URL + "doctor/1, title=王医生, description=市第一人民医院"));

        card.findViewById(R.id.ll_activity).performClick();
        // The activity row only starts ActivityManagerActivity, so the test checks the started
        // intent rather than the screen.
        assertEquals(ActivityManagerActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void eachGroupIsAPageListingItsPatients() throws Exception {
        View patients = openTab(3, "mypatient");
        ViewGroup strip = pageTitles(patients);
        AppDriver.runUntil(() -> AppDriver.texts(strip).size() == 3);
        // The page order is the ungrouped page first, then the two seeded groups.
        assertEquals(List.of("未分组", "高血压", "冠心病"), AppDriver.texts(strip));
        View pager = patients.findViewById(R.id.pager);
        AppDriver.runUntil(() -> AppDriver.texts(pager).contains("赵明"));
        assertTrue(AppDriver.texts(pager).contains("孙丽"));

        // Tapping the second title switches the pager to that group, and its patient rows then
        // appear with condition, sex and age.
        strip.getChildAt(1).performClick();
        AppDriver.runUntil(() -> AppDriver.texts(pager).contains("张建国"));
        assertTrue(AppDriver.texts(pager).containsAll(List.of("刘秀英", "血压控制不稳定", "男", "58")));
    }

    @Test
    public void aSearchFromThePatientsTabListsTheMatchingPatients() throws Exception {
        View patients = openTab(3, "mypatient");
        EditText search = patients.findViewById(R.id.search);
        shadowOf(tabs).setCurrentFocus(search);
        search.setText("张");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search starts SearchPatientListActivity instead of filtering in place, so the test
        // starts that intent itself.
        Intent intent = AppDriver.nextStarted();
        assertEquals(SearchPatientListActivity.class.getName(), intent.getComponent().getClassName());

        Activity found = AppDriver.start(intent);
        View list = found.findViewById(R.id.recyclerview);
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("张丽华"));
        List<String> texts = AppDriver.texts(list);
        assertTrue(texts.toString(), texts.contains("张建国"));
        assertTrue(texts.contains("高血压"));
        assertTrue(texts.contains("女 52"));
        // A patient whose name lacks the keyword is left out.
        assertTrue(!texts.contains("陈志强"));
    }


    /** Taps the head on the mine tab and picks the chooser's item; answers what the app started for it. */
    private Intent chooseHead(View mine, int item) {
        mine.findViewById(R.id.iv_head).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        return shadowOf(tabs).getNextStartedActivityForResult().intent;
    }

    /** The mine tab once its profile has loaded, with the storage and camera permissions a new head needs. */
    private View mineTabWithItsHead() {
        View mine = openTab(4, "mine");
        // Permissions are granted only after the profile has loaded, just before the head is
        // tapped.
        AppDriver.runUntil(() -> Constants.homepageApiBean != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        return mine;
    }

    @Test
    public void aNewHeadFromTheCameraBecomesTheProfileHead() throws Exception {
        View mine = mineTabWithItsHead();
        Intent camera = chooseHead(mine, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo file is written before RESULT_OK arrives with no data, so the handler finds a
        // picture at the camera path.
        Files.write(new File(FileCache.CACHE_CAMERA_PIC_PATH, "camera_pic.jpg").toPath(), "photo".getBytes());
        shadowOf(tabs).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is written before its RESULT_OK, so the upload has a file to send.
        Files.write(new File(cropped.getPath()).toPath(), "cropped head".getBytes(StandardCharsets.UTF_8));
        shadowOf(tabs).receiveResult(crop, Activity.RESULT_OK, null);

        // After the upload the local head ends with "camera_crop_pic.jpg"; a fresh profile call
        // then shows the server stored the same value.
        AppDriver.runUntil(() -> Constants.homepageApiBean.getData().getHead().endsWith("camera_crop_pic.jpg"));
        String head = Constants.homepageApiBean.getData().getHead();
        HomepageApiBean profile = AppDriver.call(NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE), HomepageApiBean.class);
        assertEquals(head, profile.getData().getHead());
    }

    @Test
    public void aGalleryPictureIsUploadedOnlyOnceTheCropIsWritten() throws Exception {
        View mine = mineTabWithItsHead();
        // External storage is marked mounted for the gallery path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(FileCache.CACHE_CAMERA_PI_TMP_CPATH, "picked.jpg");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), "gallery picture".getBytes(StandardCharsets.UTF_8));
        String before = Constants.homepageApiBean.getData().getHead();

        Intent gallery = chooseHead(mine, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(tabs).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(tabs).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Deleting the crop output before RESULT_OK makes a crop that wrote nothing. The test
        // expects the error toast and an unchanged head on the server.
        new File(cropped.getPath()).delete();
        shadowOf(tabs).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals("获取图像失败，请重新选择图像", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppDriver.call(NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE),
                HomepageApiBean.class).getData().getHead());

        gallery = chooseHead(mine, 1);
        shadowOf(tabs).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop = shadowOf(tabs).getNextStartedActivityForResult().intent;
        // The second attempt writes to the `cropped` URI taken from the first crop intent, so both
        // crops must share one output path.
        Files.write(new File(cropped.getPath()).toPath(), "cropped gallery picture".getBytes(StandardCharsets.UTF_8));
        shadowOf(tabs).receiveResult(crop, Activity.RESULT_OK, null);
        AppDriver.runUntil(() -> !before.equals(Constants.homepageApiBean.getData().getHead()));
    }

    @Test
    public void aCancelledCropUploadsNoEarlierCropAsTheHead() throws Exception {
        View mine = mineTabWithItsHead();
        new File(FileCache.CACHE_CAMERA_PIC_PATH).mkdirs();
        // A leftover crop file from before; a cancelled crop must not upload it as the head.
        Files.write(new File(FileCache.CACHE_CAMERA_PIC_PATH, "camera_crop_pic.jpg").toPath(), "an earlier crop".getBytes());
        String before = Constants.homepageApiBean.getData().getHead();

        Intent camera = chooseHead(mine, 0);
        Files.write(new File(FileCache.CACHE_CAMERA_PIC_PATH, "camera_pic.jpg").toPath(), "photo".getBytes());
        shadowOf(tabs).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(tabs).getNextStartedActivityForResult().intent;
        shadowOf(tabs).receiveResult(crop, Activity.RESULT_CANCELED, null);
        AppDriver.settle();
        // Gives any upload time to reach the server before the head is compared.
        AppDriver.run(500);
        assertEquals(before, AppDriver.call(NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE),
                HomepageApiBean.class).getData().getHead());
    }

    @Test
    public void theProfileShowsTheDoctorAndEachRowOpensItsScreen() throws Exception {
        View mine = openTab(4, "mine");
        AppDriver.runUntil(() -> text(mine, R.id.tv_name).equals("王医生"));
        assertEquals("120.50", text(mine, R.id.tv_amount));
        assertEquals("主任医师", text(mine, R.id.tv_section));
        assertEquals("12", text(mine, R.id.tv_follow));
        assertEquals("30", text(mine, R.id.tv_clinic));
        assertEquals("98%", text(mine, R.id.tv_comment));

        // rows and screens are parallel arrays: the row at index i must open the screen at index
        // i.
        int[] rows = {R.id.iv_msg, R.id.iv_set, R.id.tv_amount_details, R.id.tv_authentication_info,
                R.id.tv_bank_card, R.id.tv_live_manager, R.id.tv_plan, R.id.view_appointment, R.id.view_chat,
                R.id.view_comment, R.id.view_favorite, R.id.view_follow, R.id.view_order};
        Class<?>[] screens = {MyMsgActivity.class, SetActivity.class, MyWalletActivity.class,
                EditAuthenticationActivity.class, BankListActivity.class, LiveManagerActivity.class,
                ActivityManagerActivity.class, MyReservationListActivity.class, PostListActivity.class,
                CommentListActivity.class, FavoriteListActivity.class, FollowListActivity.class, OrderListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // Each click uses up one started intent, so a row that starts nothing, or starts two
            // screens, shifts the rest.
            assertEquals(screens[i].getName(), AppDriver.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void aSearchWithoutMatchesShowsTheEmptyViewAndANewKeywordReplacesTheRows() throws Exception {
        // The search screen is started directly with a keyword that matches no patient.
        Activity found = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SearchPatientListActivity.class)
                .putExtra(SearchPatientListActivity.KEY_SEARCH, "钱"));
        View empty = found.findViewById(R.id.view_empty);
        AppDriver.runUntil(() -> empty.getVisibility() == View.VISIBLE);

        EditText search = found.findViewById(R.id.et_input);
        shadowOf(found).setCurrentFocus(search);
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty keyword shows this toast instead of searching.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        search.setText("丽");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View list = found.findViewById(R.id.recyclerview);
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("孙丽"));
        assertTrue(AppDriver.texts(list).containsAll(List.of("张丽华", "冠心病", "未分组")));
        // The empty view is hidden once matching rows are shown.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aGroupCreatedFromTheGroupListIsAPageWhenTheTabShowsAgain() throws Exception {
        Activity groups = openGroupList();
        groups.findViewById(R.id.tv_create_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_input)).setText("糖尿病");
        // OK in the input dialog creates the group, which then appears in the group list.
        dialog.findViewById(R.id.btn_ok).performClick();
        AppDriver.runUntil(() -> AppDriver.texts(groups.findViewById(R.id.recyclerview)).contains("糖尿病"));

        ViewGroup tabsAgain = pageTitlesShownAgain();
        AppDriver.runUntil(() -> AppDriver.texts(tabsAgain).contains("糖尿病"));
    }

    @Test
    public void aGroupDeletedFromItsDetailIsNoLongerAPageWhenTheTabShowsAgain() throws Exception {
        Activity groups = openGroupList();
        // The test waits for the group's row before tapping it.
        AppDriver.runUntil(() -> AppDriver.texts(groups.findViewById(R.id.recyclerview)).contains("冠心病"));
        AppDriver.row(groups.findViewById(R.id.recyclerview), "冠心病").performClick();
        Activity group = AppDriver.start(AppDriver.nextStarted());
        group.findViewById(R.id.tv_del_group).performClick();
        // Deleting the group finishes its detail screen.
        AppDriver.runUntil(group::isFinishing);

        ViewGroup tabsAgain = pageTitlesShownAgain();
        // Two titles remain once the deleted group's page is gone.
        AppDriver.runUntil(() -> AppDriver.texts(tabsAgain).size() == 2);
        assertEquals(List.of("未分组", "高血压"), AppDriver.texts(tabsAgain));
    }
}
