/*
 * Shows the title and description of a live item passed in the intent, lets the user share a web
 * link to it to four social targets, and on confirm starts a broadcast for it. onInitVariable
 * reads the item, and onInitView binds views and calls handleView, which fills the text and builds
 * the share url; so the item must be read before onInitView runs. The OK button posts an add-room
 * request, its success data feeds a push-session login, and a successful login opens
 * PushLiveActivity with a fixed push configuration and finishes this screen. Every success or
 * failure path of the request and login dismisses the loading dialog.
 */
package com.lordetra.dr.activity.live;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.core.listener.OnLoginStatusListener;
import com.bokecc.sdk.mobile.push.exception.DWPushException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.LiveListActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.LiveAddRoomApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.ShareUtils;

public class LiveShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the serializable LivedItemBean; the same key forwards the item to
     * PushLiveActivity.
     */
    public static String KEY_LIVE = "live";
    private View root;
    private ImageView ivTitleLeftBtn;
    private TextView tvLiveTitle;
    private TextView tvLiveInfo;
    private ImageView shareWeixin;
    private ImageView shareWeixinFirend;
    private ImageView shareQq;
    private ImageView shareSina;
    private LinearLayout llShare;
    private TextView btnOk;
    /**
     * Null when the intent lacks the extra; then the labels keep their layout text, url stays
     * null, share clicks do nothing and the OK button does nothing.
     */
    private LivedItemBean livedItemBean;
    /**
     * Set only in handleView, and only when the item is present, so a non-empty url also means
     * livedItemBean is non-null in onClick.
     */
    private String url;
    /**
     * Session used for the login in gotoLive.
     */
    private DWPushSession pushSession;

    @Override
    protected void onInitVariable() {
        // A missing extra yields null, and casting null succeeds, so no exception here.
        livedItemBean= (LivedItemBean) getIntent().getSerializableExtra(KEY_LIVE);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_liveshare);
        ivTitleLeftBtn = (ImageView) findViewById(R.id.iv_title_left_btn);
        tvLiveTitle = (TextView) findViewById(R.id.tv_live_title);
        tvLiveInfo = (TextView) findViewById(R.id.tv_live_info);
        shareWeixin = (ImageView) findViewById(R.id.share_weixin);
        shareWeixinFirend = (ImageView) findViewById(R.id.share_weixin_firend);
        // All four share icons go to this activity's onClick, which tells them apart by view id.
        shareWeixinFirend.setOnClickListener(this);
        shareWeixin.setOnClickListener(this);
        shareQq = (ImageView) findViewById(R.id.share_qq);
        shareQq.setOnClickListener(this);
        shareSina = (ImageView) findViewById(R.id.share_sina);
        shareSina.setOnClickListener(this);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        pushSession=DWPushSession.getInstance();
        handleView();
    }

    private void handleView() {
        if (livedItemBean!=null){
            tvLiveTitle.setText(livedItemBean.getTitle());
            tvLiveInfo.setText(livedItemBean.getContents());
            // The item id is appended as the entire query string, e.g. id "42" gives a url ending
            // in "indexxq2.html?42".
            url="http://www.live-share.example/virftp/yi/zhibo/html/indexxq2.html?"+livedItemBean.getId();
        }
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {
        ivTitleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (livedItemBean!=null) {
                    // Below API level 21 (Android 5.0) only a toast is shown and no request is
                    // made.
                    if (Build.VERSION.SDK_INT<21) {
                        Toast.makeText(LiveShareActivity.this, "您的手机系统版本过低，请升级到5.0及以上版本再使用该功能", Toast.LENGTH_LONG).show();
                    }else{
                        requestLiveAddRoom(livedItemBean.getId());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every case calls shareWeb with the same arguments except the SHARE_MEDIA target; an
        // empty url makes the click a no-op.
        switch (v.getId()) {
            case R.id.share_weixin:
                if (!TextUtils.isEmpty(url)) {
                    ShareUtils.shareWeb(this, url,  livedItemBean.getTitle(), livedItemBean.getContents(), livedItemBean.getPoster_pic(), R.mipmap.icon_launcher, 1, livedItemBean.getId(), SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.share_weixin_firend:
                if (!TextUtils.isEmpty(url)) {
                    ShareUtils.shareWeb(this, url,  livedItemBean.getTitle(), livedItemBean.getContents(), livedItemBean.getPoster_pic(), R.mipmap.icon_launcher, 1, livedItemBean.getId(), SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.share_qq:
                if (!TextUtils.isEmpty(url)) {
                    ShareUtils.shareWeb(this, url,  livedItemBean.getTitle(), livedItemBean.getContents(), livedItemBean.getPoster_pic(), R.mipmap.icon_launcher, 1, livedItemBean.getId(), SHARE_MEDIA.QQ);
                }
                break;
            case R.id.share_sina:
                if (!TextUtils.isEmpty(url)) {
                    ShareUtils.shareWeb(this, url,  livedItemBean.getTitle(), livedItemBean.getContents(), livedItemBean.getPoster_pic(), R.mipmap.icon_launcher, 1, livedItemBean.getId(), SHARE_MEDIA.SINA);
                }
                break;
        }
    }
    private void requestLiveAddRoom(String liveId) {
        // Shown before the request; each callback path below dismisses it.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_ADD_ROOM);
        request.add("id",liveId);
        request.add("platform","2");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                // The listener receives the response parsed into the class passed as the last
                // argument of add.
                LiveAddRoomApiBean liveAddRoomApiBean= (LiveAddRoomApiBean) object;
                // A null parsed response only closes the dialog, with no message to the user.
                if (liveAddRoomApiBean!=null){
                    // Code 1 means success; any other code shows the server's message and stops
                    // there.
                    if (liveAddRoomApiBean.getCode()!= 1){
                        Toast.makeText(LiveShareActivity.this,liveAddRoomApiBean.getMsg(),Toast.LENGTH_LONG).show();
                    }else{
                        if (liveAddRoomApiBean.getData()==null){
                            Toast.makeText(LiveShareActivity.this,"未能获取到直播间数据",Toast.LENGTH_LONG).show();
                        }else{
                            // The item's author becomes the room name, and the publisher password
                            // is turned into text with String.valueOf before login.
                            gotoLive(liveAddRoomApiBean.getData().getUserid(),liveAddRoomApiBean.getData().getRoomid(),livedItemBean.getAuthor(),String.valueOf(liveAddRoomApiBean.getData().getPublisherpass()));
                        }
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // Network failure shows a fixed message; the url, tag and response code are not
                // used.
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LiveShareActivity.this,"获取直播间数据失败",Toast.LENGTH_LONG).show();
            }
        },LiveAddRoomApiBean.class);
    }


    private void gotoLive(String userId,String roomId,String roomName,String publishPass){
        try {
            // Login errors arrive either as a thrown DWPushException or through the failed
            // callback; both show the SDK's message and close the dialog.
            pushSession.login(userId, roomId, roomName,publishPass,new OnLoginStatusListener() {
                @Override
                public void failed(DWPushException exception) {
                    DialogUtils.dismissLoadingDialog();
                    Toast.makeText(LiveShareActivity.this,exception.getErrorMessage(),Toast.LENGTH_LONG).show();
                }

                @Override
                public void successed() {
                    DialogUtils.dismissLoadingDialog();
                    // Only a successful login opens the push screen.
                    openLive();
                }
            });
        } catch (DWPushException e) {
            e.printStackTrace();
            Toast.makeText(LiveShareActivity.this,e.getErrorMessage(),Toast.LENGTH_LONG).show();
            DialogUtils.dismissLoadingDialog();
        }
    }

    private void openLive() {
        Bundle bundle = new Bundle();
        // Fixed stream settings: 16 fps, beauty on, bitrate 550, orientation 1, camera type 1 and
        // resolution 0, with the RTMP node taken from the session's recommended index.
        DWPushConfig pushConfig = new DWPushConfig.DWPushConfigBuilder()
                .fps(16).beauty(true).bitrate(550).orientation(1).cameraType(1).videoResolution(0)
                .rtmpNodeIndex(DWPushSession.getInstance().getRecommendIndex()).build();
        // The config travels in a separate Bundle under "live_push_config", merged into the
        // intent's extras below.
        bundle.putSerializable("live_push_config", pushConfig);

        Intent intent = new Intent(this, PushLiveActivity.class);
        if (livedItemBean!=null) {
            intent.putExtra(KEY_LIVE, livedItemBean);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        // Sets LiveListActivity's static needRefData flag before this screen closes.
        LiveListActivity.needRefData = true;
        // Finishing removes this screen, so backing out of PushLiveActivity does not return here.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
