/*
 * Exercises the forum screens: the post home's pager tabs, each kind of create form, a post's
 * detail with comments, likes, favourites, shares and reports, the doctor's and own post lists,
 * and the photo and video screens. Tests act through the screens and then read the stored post
 * back with get, index or a direct AppDriver.call, so each result is checked on the server. The
 * helpers at the end read lists without scrolling: rowViews binds every adapter position except
 * the first two and the last two, rows and row keep those tagged with a ForumBean, and tab finds
 * the pager page of a given class. signIn also points the public folders at external storage,
 * where the photo save test looks for its file.
 */
package com.lordetra.dr.activity.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.ForumReplayCommentListItem;
import com.lordetra.dr.bean.ReplayCommentUIBean;
import com.lordetra.dr.bean.apiBean.ForumAddApiBean;
import com.lordetra.dr.bean.apiBean.ForumInfoApiBean;
import com.lordetra.dr.bean.apiBean.ForumListApiBean;
import com.lordetra.dr.bean.apiBean.ForumReplayCommentApiBean;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The posts: the home's tabs, creating each kind, a post's detail with its comments, and the lists and media. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Before
    public void signIn() throws Exception {
        AppDriver.server();
        AppDriver.login();
        // On a device the public folders (Pictures, DCIM) lie on the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void theHomeTabsListTheirKindOfPostAndOpenIt() throws Exception {
        Activity home = AppDriver.start(new Intent(app(), PostHomeActivity.class));
        ViewPager pager = home.findViewById(R.id.pager);
        // The newest tab loads in the background, so the test waits until it has rows.
        AppDriver.runUntil(() -> !rows(tab(pager, ViewListIsNew.class)).isEmpty());
        List<ForumBean> newest = rows(tab(pager, ViewListIsNew.class));
        assertEquals("偏头痛的常见诱因", newest.get(0).getTitle());
        // The first page of the newest tab holds 13 seeded posts, with the newest first.
        assertEquals(13, newest.size());

        // Tab classes in pager order from position 2, paired by index with the type every post in
        // that tab must carry.
        Class<?>[] tabs = {ViewListArticle.class, ViewListLore.class, ViewListImageTxt.class, ViewListConsult.class,
                ViewListTxt.class, ViewListVedio.class};
        String[] types = {"5", "6", "1", "2", "3", "4"};
        for (int i = 0; i < tabs.length; i++) {
            // ViewPager keeps only the pages near the current one as children, so a page is
            // selected before tab searches for it; i = 0 selects position 2, the article tab.
            pager.setCurrentItem(i + 2);
            View tab = tab(pager, tabs[i]);
            AppDriver.runUntil(() -> !rows(tab).isEmpty());
            for (ForumBean post : rows(tab)) {
                assertEquals(types[i], post.getType());
            }
            // Each seeded tab holds two posts, except type "2", which holds three.
            assertEquals(types[i].equals("2") ? 3 : 2, rows(tab).size());
        }

        pager.setCurrentItem(2);
        // An article opens the web detail screen with its page address, while a text post at
        // position 6 opens the post detail with its id.
        row(tab(pager, ViewListArticle.class), "脑卒中早期识别").performClick();
        Intent article = AppDriver.nextStarted();
        assertEquals(LoreInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("文章详情", article.getStringExtra("title"));
        assertEquals(ApiConstant.BASE_URL + "files/article2.html", article.getStringExtra("url"));
        pager.setCurrentItem(6);
        row(tab(pager, ViewListTxt.class), "夜班后的一点感想").performClick();
        Intent text = AppDriver.nextStarted();
        assertEquals(PostInfoActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("6", text.getStringExtra("post_id"));
    }

    @Test
    public void anImageTextPostFromTheCreateMenuListsFirstInTheFeedAndInMyPosts() throws Exception {
        // open hands back the controller, so the home can later be paused and resumed.
        ActivityController<PostHomeActivity> home = AppDriver.open(PostHomeActivity.class,
                new Intent(app(), PostHomeActivity.class));
        ViewPager pager = home.get().findViewById(R.id.pager);
        AppDriver.runUntil(() -> !rows(tab(pager, ViewListIsNew.class)).isEmpty());
        // Entry 0 of the create menu must start the image-text form.
        Activity form = AppDriver.start(fromCreateMenu(home.get(), 0));
        assertEquals(CreatePostImageTxtActivity.class, form.getClass());

        pick(form, R.id.iv_add_img);
        GridView grid = form.findViewById(R.id.gridview);
        // Two cells mean one picture plus the add cell; a visible delete button on the first cell
        // is taken as the sign that its upload has finished.
        AppDriver.runUntil(() -> grid.getChildCount() == 2
                && grid.getChildAt(0).findViewById(R.id.iv_del).getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.et_input_title)).setText("术后随访的一张心电图");
        ((EditText) form.findViewById(R.id.et_input_content)).setText("患者术后一月随访，心电图较前明显改善。");
        titleRight(form).performClick();
        AppDriver.runUntil(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the home is expected to reload its feed, putting the new post at
        // the top of the newest tab.
        home.pause().resume();
        AppDriver.runUntil(() -> "术后随访的一张心电图".equals(rows(tab(pager, ViewListIsNew.class)).get(0).getTitle()));
        View myPosts = AppDriver.start(new Intent(app(), com.lordetra.dr.activity.mine.PostListActivity.class))
                .findViewById(android.R.id.content);
        AppDriver.runUntil(() -> !rows(myPosts).isEmpty());
        ForumBean mine = rows(myPosts).get(0);
        assertEquals("术后随访的一张心电图", mine.getTitle());
        assertEquals("1", mine.getType());
        // The stored picture address points at the local server, showing the picture was uploaded
        // and not kept as a device path.
        assertTrue(mine.getPics().startsWith("http://localhost:"));
    }

    @Test
    public void aPictureDeletedAfterUploadLeavesTheOthersInThePost() throws Exception {
        // The home is started only to reach its create menu.
        Activity form = AppDriver.start(fromCreateMenu(AppDriver.start(new Intent(app(), PostHomeActivity.class)), 0));
        GridView grid = form.findViewById(R.id.gridview);
        pick(form, R.id.iv_add_img);
        AppDriver.runUntil(() -> grid.getChildCount() == 2);
        // A second picture goes in through the add cell, so the grid holds three cells.
        addSecondPicture(form, grid);

        // Deleting the first uploaded picture drops the grid back to two cells, and one more
        // picture brings it to three, so the post must carry exactly two pictures.
        grid.getChildAt(0).findViewById(R.id.iv_del).performClick();
        AppDriver.runUntil(() -> grid.getChildCount() == 2);
        addSecondPicture(form, grid);
        ((EditText) form.findViewById(R.id.et_input_title)).setText("两张复查片子");
        ((EditText) form.findViewById(R.id.et_input_content)).setText("术后三个月复查，两张片子对比明显好转。");
        titleRight(form).performClick();
        AppDriver.runUntil(form::isFinishing);

        // Splitting the stored pics on commas must give two addresses, neither of them empty.
        String[] pics = index("type", "1").get(0).getPics().split(",");
        assertEquals(2, pics.length);
        assertFalse(pics[0].isEmpty() || pics[1].isEmpty());
    }

    @Test
    public void aTextPostIsRefusedWithoutTwelveCharactersOfText() throws Exception {
        // Entry 2 of the create menu is the text form.
        Activity form = AppDriver.start(fromCreateMenu(AppDriver.start(new Intent(app(), PostHomeActivity.class)), 2));
        ((EditText) form.findViewById(R.id.et_input_title)).setText("今天的门诊");
        titleRight(form).performClick();
        // Content is checked in order: empty content is refused first, then content shorter than
        // twelve characters; the four-character content set next fails the second check.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_input_content)).setText("病人很多");
        titleRight(form).performClick();
        assertEquals("内容不能小于12个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.et_input_content)).setText("今天门诊病人很多，但大家都很配合，很顺利。");
        titleRight(form).performClick();
        // The feed filtered to type "3" must then start with this post, under the signed-in
        // doctor's name.
        AppDriver.runUntil(form::isFinishing);
        ForumBean first = index("type", "3").get(0);
        assertEquals("今天的门诊", first.getTitle());
        assertEquals("王医生", first.getName());
    }

    @Test
    public void aRecordedVideoIsUploadedAndPostedWithItsAddress() throws Exception {
        // Entry 3 is the video form; the permissions are granted before the video button is
        // tapped, so the tap reaches the recorder.
        Activity form = AppDriver.start(fromCreateMenu(AppDriver.start(new Intent(app(), PostHomeActivity.class)), 3));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        form.findViewById(R.id.iv_sel_vedio).performClick();
        // The tap starts the recorder for a result; the test starts that intent itself.
        ShadowActivity.IntentForResult recording = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaRecorderActivity.class.getName(), recording.intent.getComponent().getClassName());

        // Registers one back-facing camera as id 0 and a 480P camcorder profile for it, so the
        // recorder screen finds a camera and a profile under Robolectric.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30,
                CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000,
                30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 2));
        Activity recorder = AppDriver.start(recording.intent);
        SurfaceView surface = recorder.findViewById(R.id.sv_recorder);
        // The fake surface holder creates no surface by itself, so each registered callback is
        // given surfaceCreated by hand before recording starts.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        recorder.findViewById(R.id.tv_record).performClick();
        // The first tap starts recording and relabels the button to stop.
        assertEquals("停止", ((TextView) recorder.findViewById(R.id.tv_record)).getText().toString());
        // The camera writes the recording where the recorder was told to.
        Files.copy(Paths.get("stubs/server/files/sample.mp4"),
                Paths.get(FileCache.CACHE_CAMERA_PIC_PATH, "camera_vedio.mp4"), StandardCopyOption.REPLACE_EXISTING);
        // The second tap stops recording and finishes the recorder; the file copied in between
        // supplies the bytes that are uploaded and compared below.
        recorder.findViewById(R.id.tv_record).performClick();
        assertTrue(recorder.isFinishing());
        // The recorder's own result code is handed to the form with no data intent.
        shadowOf(form).receiveResult(recording.intent, shadowOf(recorder).getResultCode(), null);

        // The delete button showing while the failure mark stays hidden is taken as a finished
        // upload.
        AppDriver.runUntil(() -> form.findViewById(R.id.iv_del).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, form.findViewById(R.id.upload_fail).getVisibility());
        ((EditText) form.findViewById(R.id.et_input_title)).setText("胸外按压的深度");
        titleRight(form).performClick();
        AppDriver.runUntil(form::isFinishing);
        ForumBean first = index("type", "4").get(0);
        assertEquals("胸外按压的深度", first.getTitle());
        // The stored video address must serve exactly the bytes of the sample file, which proves
        // the upload went through.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/sample.mp4")), fetch(first.getVideo_url()));
    }

    @Test
    public void aConsultNeedsItsSectionAndKeepsItsPrivateSwitch() throws Exception {
        // Entry 1 is the consult form.
        Activity form = AppDriver.start(fromCreateMenu(AppDriver.start(new Intent(app(), PostHomeActivity.class)), 1));
        ((EditText) form.findViewById(R.id.et_input_title)).setText("儿童反复发热");
        ((EditText) form.findViewById(R.id.et_input_content)).setText("三岁男孩反复发热一周，血常规白细胞偏高。");
        titleRight(form).performClick();
        // Without a section the form refuses first; once one is picked, the missing picture is
        // refused next.
        assertEquals("请选择科室", ShadowToast.getTextOfLatestToast());

        ViewGroup tags = form.findViewById(R.id.view_tags);
        AppDriver.withText(tags, "儿科").performClick();
        ((CheckBox) form.findViewById(R.id.cb_sel)).setChecked(true);
        // The private switch was ticked above, so the stored post must come back with is_private
        // "1".
        titleRight(form).performClick();
        assertEquals("图片不能为空", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.iv_add_img);
        GridView grid = form.findViewById(R.id.gridview);
        AppDriver.runUntil(() -> grid.getChildCount() == 2
                && grid.getChildAt(0).findViewById(R.id.iv_del).getVisibility() == View.VISIBLE);
        titleRight(form).performClick();
        AppDriver.runUntil(form::isFinishing);

        ForumBean first = index("type", "2").get(0);
        assertEquals("儿童反复发热", first.getTitle());
        assertEquals("儿科", first.getCtname());
        assertEquals("1", first.getIs_private());
    }

    @Test
    public void aPostsDetailCountsItsRowsAndTakesCommentsLikesAndFavourites() throws Exception {
        // Post 2 belongs to another doctor, so the title's right button stays hidden.
        Activity post = AppDriver.start(new Intent(app(), PostInfoActivity.class).putExtra("post_id", "2"));
        AppDriver.runUntil(() -> texts(post).contains("脑梗患者康复训练记录"));
        // The counters show as labelled texts, so they are looked for among all the texts the
        // screen shows.
        assertTrue(texts(post).containsAll(Arrays.asList("回帖:2", "收藏:1", "点赞:1", "转发:0", "李医生")));
        assertEquals(View.GONE, post.findViewById(R.id.iv_title_right_btn).getVisibility());
        AppDriver.runUntil(() -> comments(post).size() == 1);
        assertEquals("恢复得很快，坚持训练。", comments(post).get(0).getContent());
        assertEquals(1, comments(post).get(0).getItemCount());

        EditText input = post.findViewById(R.id.et_input);
        input.setText("训练强度可以再加大一些");
        shadowOf(post).setCurrentFocus(input);
        // Focus is set on the input and the send action is delivered through onEditorAction; the
        // new comment must then list first.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.runUntil(() -> comments(post).size() == 2);
        assertEquals("训练强度可以再加大一些", comments(post).get(0).getContent());

        // Like starts set, so the first tap clears it (1 to 0), favourite does the same, and the
        // sent comment has raised the count to 3.
        post.findViewById(R.id.iv_like).performClick();
        AppDriver.runUntil(() -> texts(post).contains("点赞:0"));
        assertEquals(R.mipmap.icon_like_un_sel, drawn(post, R.id.iv_like));
        post.findViewById(R.id.iv_favorite).performClick();
        AppDriver.runUntil(() -> texts(post).contains("收藏:0"));
        assertEquals(R.mipmap.icon_favorite_un_sel, drawn(post, R.id.iv_favorite));
        assertTrue(texts(post).contains("回帖:3"));
        // A second tap on like sets it again, from 0 to 1.
        post.findViewById(R.id.iv_like).performClick();
        AppDriver.runUntil(() -> texts(post).contains("点赞:1"));

        // The stored post agrees: three comments, liked and not favourited.
        ForumBean stored = get("2");
        assertEquals("3", stored.getNum_comment());
        assertEquals(1, stored.getIs_pre());
        assertEquals(0, stored.getIs_collection());
    }

    @Test
    public void aShareCountsAForwardAndAReportIsTaken() throws Exception {
        // Post 6 starts with no forwards; a weixin share must raise both the shown and the stored
        // count to 1.
        Activity post = AppDriver.start(new Intent(app(), PostInfoActivity.class).putExtra("post_id", "6"));
        AppDriver.runUntil(() -> texts(post).contains("转发:0"));
        post.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        AppDriver.runUntil(() -> texts(post).contains("转发:1"));
        assertEquals("1", get("6").getNum_forward());

        post.findViewById(R.id.iv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // An empty report is refused with a toast; once a reason is entered the report succeeds.
        report.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.dlg_input)).setText("与医疗无关");
        report.findViewById(R.id.btn_ok).performClick();
        AppDriver.runUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPrivateConsultIsNotSharedAndAMissingPostIsReported() throws Exception {
        // Post 3 is a private consult, so sharing it only toasts.
        Activity consult = AppDriver.start(new Intent(app(), PostInfoActivity.class).putExtra("post_id", "3"));
        AppDriver.runUntil(() -> texts(consult).contains("心内科"));
        consult.findViewById(R.id.iv_share).performClick();
        assertEquals("私密帖子不能分享", ShadowToast.getTextOfLatestToast());

        // For the missing id 99 the screen toasts and stays open.
        Activity missing = AppDriver.start(new Intent(app(), PostInfoActivity.class).putExtra("post_id", "99"));
        AppDriver.runUntil(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(missing.isFinishing());
    }

    @Test
    public void theAuthorDeletesTheirPostAndTheirOwnComment() throws Exception {
        Activity post = AppDriver.start(new Intent(app(), PostInfoActivity.class).putExtra("post_id", "2"));
        AppDriver.runUntil(() -> comments(post).size() == 1);
        // The only comment on post 2 is the signed-in doctor's own, so its long press offers
        // delete although the post is not theirs.
        View othersPostOwnComment = commentRows(post).get(0);
        othersPostOwnComment.performLongClick();
        AppDriver.withText(othersPostOwnComment, "删除").performClick();
        AppDriver.runUntil(() -> comments(post).isEmpty());

        // Post 1 is the doctor's own, so the right button shows; confirming its popup deletes the
        // post, closes the screen and raises the home's refresh flag.
        Activity own = AppDriver.start(new Intent(app(), PostInfoActivity.class).putExtra("post_id", "1"));
        AppDriver.runUntil(() -> texts(own).contains("回帖:4"));
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_title_right_btn).getVisibility());
        own.findViewById(R.id.iv_title_right_btn).performClick();
        AppDriver.withText(shadowOf(app()).getLatestPopupWindow().getContentView(), "确定").performClick();
        AppDriver.runUntil(own::isFinishing);
        assertTrue(PostHomeActivity.needRef);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_GET);
        request.add("id", "1");
        ForumInfoApiBean gone = AppDriver.call(request, ForumInfoApiBean.class);
        // Afterwards the server answers that post with code 0 and the missing-post message.
        assertEquals(0, gone.getCode());
        assertEquals("帖子不存在", gone.getMsg());
    }

    @Test
    public void aCommentsDetailShowsItsRepliesTakesAReplyAndIsDeleted() throws Exception {
        Activity post = AppDriver.start(new Intent(app(), PostInfoActivity.class).putExtra("post_id", "1"));
        AppDriver.runUntil(() -> comments(post).size() == 2 && texts(post).contains("回帖:4"));
        // The second comment row opens the comment detail with the post id and post_isme 1, as
        // post 1 is the doctor's own.
        commentRows(post).get(1).performClick();
        Intent detail = AppDriver.nextStarted();
        assertEquals(PostCommentInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("post_pid"));
        assertEquals(1, detail.getIntExtra("post_isme", 0));

        Activity replies = AppDriver.start(detail);
        // The two replies show in order, and the comment they answer is shown with them.
        AppDriver.runUntil(() -> messages(replies).size() == 2);
        assertEquals(Arrays.asList("双抗用满十二个月。", "好的，谢谢分享。"), messages(replies));
        assertTrue(texts(replies).contains("支架位置很好，术后双抗用了多久？"));
        EditText input = replies.findViewById(R.id.et_msg);
        input.setText("复查时也要关注肾功能");
        shadowOf(replies).setCurrentFocus(input);
        // Sending must add the reply last and raise the post detail's refresh flag.
        replies.findViewById(R.id.tv_send_msg).performClick();
        AppDriver.runUntil(() -> messages(replies).size() == 3);
        assertEquals("复查时也要关注肾功能", messages(replies).get(2));
        assertTrue(PostInfoActivity.needRef);

        // The right button deletes this comment and closes the screen.
        replies.findViewById(R.id.iv_title_right_btn).performClick();
        AppDriver.runUntil(replies::isFinishing);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_COMMENT);
        request.add("id", "1");
        request.add("page", 1);
        request.add("num", 20);
        // pid 0 asks for top-level comments only; after the delete one remains, with id 4.
        request.add("pid", 0);
        List<ForumReplayCommentListItem> left = AppDriver.call(request, ForumReplayCommentApiBean.class).getData().getDataArray();
        assertEquals(1, left.size());
        assertEquals("4", left.get(0).getId());
    }

    @Test
    public void anArticlesPageShowsItsAddressAndTakesLikeFavouriteForwardAndReport() throws Exception {
        Activity home = AppDriver.start(new Intent(app(), PostHomeActivity.class));
        ViewPager pager = home.findViewById(R.id.pager);
        // The article tab must be the current page before tab can find it.
        pager.setCurrentItem(2);
        AppDriver.runUntil(() -> !rows(tab(pager, ViewListArticle.class)).isEmpty());
        row(tab(pager, ViewListArticle.class), "高血压患者的长期管理").performClick();
        Activity article = AppDriver.start(AppDriver.nextStarted());
        assertEquals(ApiConstant.BASE_URL + "files/article1.html",
                shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(texts(article).contains("文章详情"));
        // The like state arrives in the background; the test waits for the unset icon before
        // tapping.
        AppDriver.runUntil(() -> drawn(article, R.id.iv_like) == R.mipmap.icon_like_un_sel);

        article.findViewById(R.id.iv_like).performClick();
        AppDriver.runUntil(() -> drawn(article, R.id.iv_like) == R.mipmap.icon_like_sel);
        article.findViewById(R.id.iv_favorite).performClick();
        AppDriver.runUntil(() -> drawn(article, R.id.iv_favorite) == R.mipmap.icon_favorite_sel);
        article.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq_friend).performClick();
        // One qq share must take the stored forward count of post 10 to "2".
        AppDriver.runUntil(() -> "2".equals(get("10").getNum_forward()));
        article.findViewById(R.id.iv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.dlg_input)).setText("数据有误");
        report.findViewById(R.id.btn_ok).performClick();
        AppDriver.runUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        ForumBean stored = get("10");
        // The stored article shows two likes and is favourited.
        assertEquals("2", stored.getNum_pre());
        assertEquals(1, stored.getIs_collection());
    }

    @Test
    public void aDoctorsPostsListOnlyTheirsAndOpenTheDetail() throws Exception {
        // Doctor 2's list holds seven posts, all under that doctor's name, and a row opens the
        // detail with its id.
        Activity list = AppDriver.start(new Intent(app(), PostListByDoctorActivity.class).putExtra("doctor_id", "2"));
        View content = list.findViewById(android.R.id.content);
        AppDriver.runUntil(() -> !rows(content).isEmpty());
        assertEquals(7, rows(content).size());
        for (ForumBean post : rows(content)) {
            assertEquals("李医生", post.getName());
        }
        row(content, "门诊时间怎么安排更合理").performClick();
        assertEquals("7", AppDriver.nextStarted().getStringExtra("post_id"));
    }

    @Test
    public void myPostsListMineAndALongPressDeletesOne() throws Exception {
        Activity list = AppDriver.start(new Intent(app(), com.lordetra.dr.activity.mine.PostListActivity.class));
        View content = list.findViewById(android.R.id.content);
        // My posts start with six rows.
        AppDriver.runUntil(() -> rows(content).size() == 6);
        // A laid-out child of the recycler is used instead of a rowViews copy, so the long press
        // reaches a row attached to the list; the first child tagged with a ForumBean is kept.
        RecyclerView recycler = find(content, RecyclerView.class);
        View first = null;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildAt(i).getTag() instanceof ForumBean) {
                first = first == null ? recycler.getChildAt(i) : first;
            }
        }
        assertEquals("心电图基础知识", ((ForumBean) first.getTag()).getTitle());
        first.performLongClick();
        AppDriver.withText(first, "删除").performClick();
        AppDriver.runUntil(() -> rows(content).size() == 5);
        // After the delete five rows remain and the next post moves to the top.
        assertEquals("高血压患者的长期管理", rows(content).get(0).getTitle());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhotoViewerSavesThePictureToStorage() throws Exception {
        Activity post = AppDriver.start(new Intent(app(), PostInfoActivity.class).putExtra("post_id", "4"));
        AppDriver.runUntil(() -> post.findViewById(R.id.iv_one_pic).getVisibility() == View.VISIBLE);
        post.findViewById(R.id.iv_one_pic).performClick();
        Intent viewer = AppDriver.nextStarted();
        assertEquals(PhotoInfoActivity.class.getName(), viewer.getComponent().getClassName());
        // The single picture opens the viewer with key_type 1.
        assertEquals(1, viewer.getIntExtra("key_type", 0));

        // The camera folder exists before the viewer starts; the save is expected to write
        // placeholder.jpg into it.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        Activity photo = AppDriver.start(viewer);
        // Waits until the loaded picture has replaced the default image, so there is a real
        // picture to save.
        AppDriver.runUntil(() -> drawn(photo, R.id.photo_view) != R.mipmap.default_img_small);
        photo.findViewById(R.id.tv_title_right).performClick();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(camera, "placeholder.jpg").length() > 0);
    }

    @Test
    public void theVideoPlayerPlaysThePostsVideoWithPauseAndItsClock() throws Exception {
        Activity post = AppDriver.start(new Intent(app(), PostInfoActivity.class).putExtra("post_id", "8"));
        AppDriver.runUntil(() -> post.findViewById(R.id.rl_vedio).getVisibility() == View.VISIBLE);
        post.findViewById(R.id.rl_vedio).performClick();
        Activity player = AppDriver.start(AppDriver.nextStarted());
        VideoView video = player.findViewById(R.id.videoview);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(ApiConstant.BASE_URL + "files/sample.mp4", shadow.getVideoURIString());

        // The shadow video view has no duration and never prepares, so the test sets 15000 ms and
        // fires onPrepared by hand, which shows 00:00:15 and starts playing.
        shadow.setDuration(15000);
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals("00:00:15", ((TextView) player.findViewById(R.id.total_time)).getText().toString());
        assertTrue(video.isPlaying());
        video.seekTo(5000);
        AppDriver.runUntil(() -> "00:00:05".equals(((TextView) player.findViewById(R.id.play_time)).getText().toString()));
        // The expected 33 is the position as a share of the duration: 5000 × 100 / 15000 = 33.3,
        // truncated.
        assertEquals(33, ((SeekBar) player.findViewById(R.id.seekbar)).getProgress());

        // The play button toggles: a tap pauses and shows the play icon, and a second tap resumes.
        player.findViewById(R.id.video_play).performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.mipmap.video_play, drawn(player, R.id.video_play));
        player.findViewById(R.id.video_play).performClick();
        assertTrue(video.isPlaying());
    }

    @Test
    public void aVideoThatFailsToPlayClosesTheLoadingDialogAndSaysSo() throws Exception {
        Activity player = AppDriver.start(new Intent(app(), VedioPlayerActivity.class)
                .putExtra(VedioPlayerActivity.KEY_PATH, ApiConstant.BASE_URL + "files/sample.mp4"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A player error is fired by hand; it must toast and close the loading dialog.
        shadowOf((VideoView) player.findViewById(R.id.videoview)).getOnErrorListener()
                .onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("视频播放失败", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
    }

    @Test
    public void theHottestTabOrdersByActivityAndTheNewestTabPages() throws Exception {
        // Twenty text posts are added through the API before the home opens, each checked for code
        // 1.
        for (int i = 0; i < 20; i++) {
            Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD);
            request.add("title", "值班记录" + i);
            request.add("contents", "今晚值班收治了三位胸痛患者，均已妥善处理。");
            request.add("type", "3");
            assertEquals(1, AppDriver.call(request, ForumAddApiBean.class).getCode());
        }
        Activity home = AppDriver.start(new Intent(app(), PostHomeActivity.class));
        ViewPager pager = home.findViewById(R.id.pager);
        ViewListIsNew newest = (ViewListIsNew) tab(pager, ViewListIsNew.class);
        // The first page holds exactly those twenty, newest first (index 19); loading more appends
        // the 13 seeded posts, 20 + 13 = 33, with the seeded newest at position 20.
        AppDriver.runUntil(() -> rows(newest).size() == 20);
        assertEquals("值班记录19", rows(newest).get(0).getTitle());
        newest.onLoadMore();
        AppDriver.runUntil(() -> rows(newest).size() == 33);
        assertEquals("偏头痛的常见诱因", rows(newest).get(20).getTitle());

        // Position 1 is the hottest tab; its first three posts are checked in their expected
        // order.
        pager.setCurrentItem(1);
        View hottest = tab(pager, ViewListIshot.class);
        AppDriver.runUntil(() -> !rows(hottest).isEmpty());
        assertEquals(Arrays.asList("冠脉介入术后复查影像", "脑梗患者康复训练记录", "高血压患者的长期管理"),
                Arrays.asList(rows(hottest).get(0).getTitle(), rows(hottest).get(1).getTitle(), rows(hottest).get(2).getTitle()));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the post home's create menu and picks its entry; the screen it asks for. */
    static Intent fromCreateMenu(Activity home, int entry) {
        // The add button opens a popup; the entry's view is built from the menu's adapter and
        // passed to performItemClick, which calls the item listener with that position.
        home.findViewById(R.id.iv_title_add_post).performClick();
        ListView menu = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_menu);
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, 0);
        // Returns the intent the entry started, without starting it.
        return AppDriver.nextStarted();
    }

    /** Taps the screen's add view and answers the picker with a picture the test makes. */
    static void pick(Activity form, int add) throws Exception {
        // Write and camera permissions are granted first, so the tap reaches the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        form.findViewById(add).performClick();
        answerPicker(form);
    }

    /** Picks a second picture through the grid's add cell and waits until both have uploaded. */
    private static void addSecondPicture(Activity form, GridView grid) throws Exception {
        // While one picture is in the grid, position 1 is the add cell.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        answerPicker(form);
        // Three cells mean two pictures plus the add cell, and both pictures must show their
        // delete buttons.
        AppDriver.runUntil(() -> grid.getChildCount() == 3
                && grid.getChildAt(0).findViewById(R.id.iv_del).getVisibility() == View.VISIBLE
                && grid.getChildAt(1).findViewById(R.id.iv_del).getVisibility() == View.VISIBLE);
    }

    /** Answers the picker the screen has just opened with a picture the test makes. */
    static void answerPicker(Activity form) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        // The nanoTime name gives every pick its own file, because Files.copy without
        // REPLACE_EXISTING fails when the target exists.
        File picture = new File(app().getCacheDir(), "picked_" + System.nanoTime() + ".png");
        Files.copy(Paths.get("stubs/server/files/placeholder.png"), picture.toPath());
        // Answers with RESULT_OK and a file Uri, as a gallery pick would.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    static View titleRight(Activity screen) {
        return screen.findViewById(R.id.tv_title_right);
    }

    static List<String> texts(Activity screen) {
        return shownTexts(screen.findViewById(android.R.id.content));
    }

    /** The ForumBean posts of the home feed, as the feed's address answers them for the seeded doctor. */
    static List<ForumBean> index(String key, String value) {
        // Asks for page 1 with 20 posts, plus one filter pair, and returns the posts in server
        // order.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_INDEX);
        request.add("page", 1);
        request.add("num", 20);
        request.add(key, value);
        return AppDriver.call(request, ForumListApiBean.class).getData().getDataArray();
    }

    static ForumBean get(String id) {
        // Returns only the data part; a test that needs the code and message of a missing post
        // calls the API directly instead.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_GET);
        request.add("id", id);
        return AppDriver.call(request, ForumInfoApiBean.class).getData();
    }

    static byte[] fetch(String url) throws Exception {
        // Reads the whole body of the url; try-with-resources closes the stream even when reading
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static int drawn(Activity screen, int image) {
        // The resource id the image's drawable was created from, which the tests compare with
        // mipmap ids.
        return shadowOf(((ImageView) screen.findViewById(image)).getDrawable()).getCreatedFromResId();
    }

    /** The page of the post home's pager that is of this type. */
    static View tab(ViewPager pager, Class<?> type) {
        // Only pages the pager holds as children are searched; a missing page fails the test with
        // its class name.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The row of the list that shows the post of this title. */
    static View row(View list, String title) {
        // Returns the first row whose post has this title; a missing title fails the test.
        for (View row : rowViews(list)) {
            if (row.getTag() instanceof ForumBean && title.equals(((ForumBean) row.getTag()).getTitle())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The posts a list shows, in order. */
    static List<ForumBean> rows(View list) {
        List<ForumBean> rows = new ArrayList<>();
        for (View row : rowViews(list)) {
            if (row.getTag() instanceof ForumBean) {
                rows.add((ForumBean) row.getTag());
            }
        }
        return rows;
    }

    /** The comments the post detail lists, in order. */
    static List<ReplayCommentUIBean> comments(Activity post) {
        List<ReplayCommentUIBean> comments = new ArrayList<>();
        // commentRows keeps only rows tagged with a ReplayCommentUIBean, so every cast holds.
        for (View row : commentRows(post)) {
            comments.add((ReplayCommentUIBean) row.getTag());
        }
        return comments;
    }

    /** The comment rows on the post detail's screen. */
    static List<View> commentRows(Activity post) {
        List<View> rows = new ArrayList<>();
        RecyclerView recycler = post.findViewById(R.id.recyclerview);
        // Measuring and laying out at 480 by 10000 pixels makes the recycler create child views
        // for every comment, not just those that fit a screen.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 10000);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildAt(i).getTag() instanceof ReplayCommentUIBean) {
                rows.add(recycler.getChildAt(i));
            }
        }
        return rows;
    }

    /** The replies the comment detail shows, in order. */
    static List<String> messages(Activity replies) {
        List<String> messages = new ArrayList<>();
        for (View row : rowViews(replies.findViewById(R.id.recyclerview))) {
            // Each reply row's tv_msg text, in adapter order.
            messages.add(((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        }
        return messages;
    }

    /** The list's own rows (between its header and footer rows), each bound as the list binds it when scrolled to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<View> rowViews(View list) {
        List<View> rows = new ArrayList<>();
        RecyclerView recycler = find(list, RecyclerView.class);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // Skips positions 0 and 1 and the last two; with 17 items, positions 2 to 14 give 13 rows.
        // Holders are created and bound directly, so rows exist without scrolling but are not
        // attached to the list.
        for (int i = 2; i < adapter.getItemCount() - 2; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** The texts of the visible views under root, with the rows of lists as laid out. */
    static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        // A view that is invisible or gone contributes nothing, and neither do its children.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped; texts come depth-first, a parent before its children.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    static <T> T find(View view, Class<T> type) {
        // Depth-first search that checks the view itself first and returns null when nothing
        // matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
