/*
 * Drives the app's web screen, its share sheet, the home banner, a chat header's picture grid and
 * the QR scanner under Robolectric, checking which screen each tap starts and which toast it
 * shows. Each test first calls AppDriver.server and logs in, keeping the returned token so the web
 * bridge can be checked against it, and AppDriver.closeScreens runs after every test. The two
 * scanner tests share two helpers: qrPicture writes a PNG holding a QR code, and pick gives such a
 * file to a fresh scanner as the album's answer.
 */
package com.lordetra.dr.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.activity.post.PhotoInfoActivity;
import com.lordetra.dr.bean.BannerBean;
import com.lordetra.dr.bean.apiBean.EletextApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.ui.jssdk.MyWebView;
import com.lordetra.dr.ui.jssdk.SDKWarp;
import com.lordetra.dr.ui.fragment.WorkerFragment;
import com.lordetra.dr.ui.view.ChatHeaderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Web pages and their JS bridge, a banner's text, a chat's pictures, sharing, and the QR scan from the album. */
@RunWith(RobolectricTestRunner.class)
public class WebAndScanJobsTest {

    @After
    public void closeScreens() {
        // JUnit runs @After methods even when the test body fails, so this is called after every
        // test.
        AppDriver.closeScreens();
    }

    /**
     * Set by signIn from AppDriver.login; the bridge test expects the page's getToken call to hand
     * back this same value.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        AppDriver.server();
        token = AppDriver.login();
    }

    @Test
    public void aWebPageLoadsItsAddressAndItsBridgeAnswersThePage() throws Exception {
        String page = ApiConstant.BASE_URL + "files/jssdk.html";
        // The url extra is what the web view must load, and the title extra becomes the centre
        // title, as the next asserts check.
        Activity web = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", page).putExtra("title", "详情"));
        assertEquals("详情", ((TextView) web.findViewById(R.id.tv_title_center)).getText().toString());
        MyWebView webView = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page, shadow.getLastLoadedUrl());
        // At this point the newest dialog is the loading one; it must still be showing, or the
        // check after onPageFinished would prove nothing.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The page has loaded.
        shadow.getWebViewClient().onPageFinished(webView, page);
        // The shadow web view does not call its client by itself, so the hand call to
        // onPageFinished above is what must close the loading dialog.
        assertFalse(loading.isShowing());

        // What the page's script calls on window.lordetra.
        SDKWarp bridge = (SDKWarp) shadow.getJavascriptInterface("lordetra");
        // The object the page reaches under the name "lordetra" is cast to SDKWarp; its token must
        // be the one the login returned.
        assertEquals(token, bridge.getToken());
        bridge.openPic(ApiConstant.BASE_URL + "files/placeholder.png");
        bridge.ref();
        // The app is run for 100 ms before checking, since the started viewer and the reload are
        // only expected once that time has passed.
        AppDriver.run(100);
        Intent photo = AppDriver.nextStarted();
        assertEquals(PhotoInfoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(ApiConstant.BASE_URL + "files/placeholder.png", photo.getStringExtra(PhotoInfoActivity.KEY_PIC_URL));
        // The picture from openPic must open in save mode, and ref must have reloaded the page
        // exactly once.
        assertEquals(PhotoInfoActivity.TYPE_SAVE, photo.getIntExtra(PhotoInfoActivity.KEY_TYPE, 0));
        assertEquals(1, shadow.getReloadInvocations());

        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aWebPageWithoutAnAddressSaysSoAndCloses() throws Exception {
        Activity web = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "详情"));
        // Without a url extra the screen toasts and finishes on start, with no run step needed.
        assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }

    @Test
    public void sharingAPageReportsSuccess() throws Exception {
        Activity web = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", ApiConstant.BASE_URL + "files/banner.html").putExtra("title", "邀请卡")
                .putExtra("show_right", true));
        // The show_right extra makes the right title tappable; tapping it opens the share sheet,
        // which is then the latest dialog.
        web.findViewById(R.id.tv_title_right).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.share_weixin).performClick();
        // runUntil polls until the success toast appears; by then the sheet must have been
        // dismissed.
        AppDriver.runUntil(() -> "WEIXIN 分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aHomeBannerOfTheInfoTypeOpensItsText() throws Exception {
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FragmentTabActivity.class));
        ViewGroup gallery = home.findViewById(R.id.topposter_gallery);
        // A one-element array lets the lambda store the match, since a local variable a lambda
        // captures must be effectively final.
        View[] banner = {null};
        AppDriver.runUntil(() -> {
            for (int i = 0; i < gallery.getChildCount(); i++) {
                Object tag = gallery.getChildAt(i).getTag();
                // Banners arrive in the background, so this polls for a child tagged with a
                // BannerBean whose unionfield is not an http address; if several match, the last
                // one wins.
                if (tag instanceof BannerBean && !((BannerBean) tag).getUnionfield().startsWith("http")) {
                    banner[0] = gallery.getChildAt(i);
                }
            }
            return banner[0] != null;
        });
        banner[0].performClick();

        // The click only records a started intent; AppDriver.start turns it into the running info
        // screen.
        Activity info = AppDriver.start(AppDriver.nextStarted());
        assertEquals(BannerInfoActivity.class, info.getClass());
        assertEquals("平台公告", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("平台新版上线，问诊更便捷", ((TextView) info.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void aChatsPicturesOpenInAGridAndEachFullScreen() throws Exception {
        String pic = ApiConstant.BASE_URL + "files/placeholder.png";
        // A BannerInfoActivity serves only as the context the header view is built on.
        ChatHeaderView header = new ChatHeaderView(AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                BannerInfoActivity.class)));
        // Four picture addresses go in one comma-separated pics field; the ?1 to ?4 suffixes keep
        // them distinct, so the final click can be tied to the fourth.
        header.setValue(new Gson().fromJson("{\"code\":1,\"data\":{\"type\":\"1\",\"pics\":\"" + pic + "?1," + pic
                + "?2," + pic + "?3," + pic + "?4\"}}", EletextApiBean.class));
        header.findViewById(R.id.iv_more).performClick();

        Activity photos = AppDriver.start(AppDriver.nextStarted());
        GridView grid = photos.findViewById(R.id.gv_pics);
        assertEquals(4, grid.getAdapter().getCount());
        // Position 3 is the fourth picture, so the viewer must receive the address that ends in
        // ?4.
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        Intent photo = AppDriver.nextStarted();
        assertEquals(PhotoInfoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(pic + "?4", photo.getStringExtra("key_pic_url"));
    }

    @Test
    public void aQrCodePickedFromTheAlbumOpensItsAddress() throws Exception {
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FragmentTabActivity.class));
        home.findViewById(R.id.ib_scan).performClick();
        // The home's scan button must start the scanner; this intent is reused further down for
        // the album pick.
        Intent scan = AppDriver.nextStarted();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The workbench tab, as the tab host shows it.
        WorkerFragment worker = new WorkerFragment();
        ((FragmentTabActivity) home).getSupportFragmentManager().beginTransaction().add(R.id.content, worker).commitNow();
        // commitNow attaches the fragment at once, so its view exists when the scan button is
        // looked up.
        worker.getView().findViewById(R.id.ib_scan).performClick();
        assertEquals(CaptureActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        String address = ApiConstant.BASE_URL + "files/banner.html";
        // pick starts a fresh scanner from the home's intent and answers its album request with a
        // PNG of the address.
        Activity capture = pick(scan, qrPicture(address));
        // Decoding completes after the tap returns, so the test waits until the scanner closes
        // itself before reading what it started.
        AppDriver.runUntil(capture::isFinishing);
        Intent web = AppDriver.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(address, web.getStringExtra("url"));
    }

    @Test
    public void aPictureWithoutACodeSaysSoAndTextThatIsNoAddressIsShown() throws Exception {
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        File blank = File.createTempFile("blank", ".png");
        // A new TYPE_INT_RGB image is all black, so it holds no code; the scanner must toast and
        // stay open.
        ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", blank);
        Activity capture = pick(scan, blank);
        AppDriver.runUntil(() -> "未发现二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(capture.isFinishing());

        // A second scanner from the same intent decodes text that is no address; the text itself
        // is toasted and the scanner closes.
        Activity text = pick(scan, qrPicture("王医生 13800000001"));
        AppDriver.runUntil(text::isFinishing);
        assertEquals("王医生 13800000001", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the scanner, taps the album and answers the picker with the picture. */
    private static Activity pick(Intent scan, File picture) throws Exception {
        // Each call starts its own scanner, so the two picks in one test do not share a screen.
        Activity capture = AppDriver.start(scan);
        capture.findViewById(R.id.tv_album).performClick();
        Intent album = shadowOf(capture).getNextStartedActivity();
        // The album tap must ask for content with ACTION_GET_CONTENT; the test then answers as if
        // the user had chosen the file.
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The answer is RESULT_OK with a file Uri, which the scanner is expected to read and
        // decode.
        shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return capture;
    }

    /** A PNG of the text's QR code, as a phone's album would hold it. */
    private static File qrPicture(String text) throws Exception {
        // The code is rendered at 240 by 240 pixels; the UTF-8 hint lets non-ASCII text survive
        // encoding and decoding.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Set modules become black pixels and all others white, giving dark-on-light code.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // Every call writes a new temp file, so codes from different calls never overwrite each
        // other.
        File file = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
