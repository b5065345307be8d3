/*
 * Shows one live session, named by the live_id intent extra, and lets the user edit it, delete it
 * or start broadcasting it. onRequestData calls requestLivesget, which stores the server record in
 * livedItemBean and passes it to handleView. handleView first calls handleTitle to reset and then
 * show the sections that match the status, and then fills the fields. The title-bar click and
 * requestPermissionsSuccess both read livedItemBean, so they need a fetch that returned data.
 * Starting a live goes through PermissionHelper: startLive requests the permissions, and
 * onRequestPermissionsResult forwards the result to requestPermissionsSuccess or
 * requestPermissionsFail.
 */
package com.lordetra.dr.activity.live;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.LiveListActivity;
import com.lordetra.dr.activity.mine.LiveManagerActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.LiveInfoApiBean;
import com.lordetra.dr.bean.apiBean.LivesDelApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.UserItemView;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.PermissionHelper;
import com.lordetra.dr.util.PermissionInterface;

public class LiveInfoActivity extends BaseActivity implements PermissionInterface {

    /**
     * Read once from the launching intent. The fetch and the delete request both send it as the id
     * parameter.
     */
    private String liveId;
    private TitleView viewTitle;
    private TextView tvTitle1;
    private TextView tvTitle2;
    private TextView tvTitle3;
    private TextView tvTitle4;
    private TextView tvTitle5;
    private TextView btDel;
    private TextView tvRejectMsg;
    private TextView tvHint;
    private LinearLayout llLivePreTitle;
    private LinearLayout llLiveRejectTitle;

    private TextView tvLiveTitle;
    private InfoItemView viewLiveStartTime;
    private InfoItemView viewLiveAuthor;
    private ImageView ivLiveImg;
    private TextView tvLiveInfo;
    private ImageView ivPlay;
    private TextView tvReservationNum;
    private TextView tvSeenNum;
    private TextView tvPlayNum;
    private LinearLayout llPlaybackMsg;
    private UserItemView viewAttachment;

    /**
     * Stays null until a fetch returns data. After that it holds the record that is on screen.
     */
    private LivedItemBean livedItemBean;

    @Override
    protected void onInitVariable() {
        // Null if the launching intent has no live_id extra.
        liveId = getIntent().getStringExtra("live_id");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_liveinfo);

        // This activity is passed twice: as the host and as the PermissionInterface that gets the
        // permission outcome.
        permissionHelper = new PermissionHelper(this, this);

        viewTitle = (TitleView) findViewById(R.id.view_title);
        tvTitle1 = (TextView) findViewById(R.id.tv_title1);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvTitle3 = (TextView) findViewById(R.id.tv_title3);
        tvTitle4 = (TextView) findViewById(R.id.tv_title4);
        tvTitle5 = (TextView) findViewById(R.id.tv_title5);
        btDel = (TextView) findViewById(R.id.bt_del);
        // Stays hidden unless handleView sees status "5".
        btDel.setVisibility(View.GONE);

        tvRejectMsg = (TextView) findViewById(R.id.tv_reject_msg);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        llLivePreTitle = (LinearLayout) findViewById(R.id.ll_live_pre_title);
        llLiveRejectTitle = (LinearLayout) findViewById(R.id.ll_live_reject_title);

        tvLiveTitle = (TextView) findViewById(R.id.tv_live_title);
        viewLiveStartTime = (InfoItemView) findViewById(R.id.view_live_start_time);
        viewLiveAuthor = (InfoItemView) findViewById(R.id.view_live_author);
        ivLiveImg = (ImageView) findViewById(R.id.iv_live_img);
        tvLiveInfo = (TextView) findViewById(R.id.tv_live_info);
        ivPlay = (ImageView) findViewById(R.id.iv_live_play);
        tvReservationNum = (TextView) findViewById(R.id.tv_reservation_num);
        tvSeenNum = (TextView) findViewById(R.id.tv_seen_num);
        tvPlayNum = (TextView) findViewById(R.id.tv_play_num);
        llPlaybackMsg = (LinearLayout) findViewById(R.id.ll_playback_msg);
        viewAttachment = (UserItemView) findViewById(R.id.view_attachment);
        viewAttachment.initMine(-1, "附件", "", true);

        // Every status-dependent section starts hidden, and handleTitle shows only those that
        // match the fetched status.
        llLivePreTitle.setVisibility(View.GONE);
        llLiveRejectTitle.setVisibility(View.GONE);
        llPlaybackMsg.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);

        viewAttachment.showDivider(false, false);

        viewTitle.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick click) {
                // This uses the same branching as handleView. Status "5" opens
                // LiveManagerActivity. Any other status starts the live only when time_txt is
                // "-1"; otherwise it shows a toast. It reads livedItemBean, so it needs a fetch
                // that returned data.
                if (click == TitleView.ViewClick.CLICK_RIGHT) {
                    if (livedItemBean.getStatus().equals("5")) {
                        Intent intent = new Intent(LiveInfoActivity.this, LiveManagerActivity.class);
                        // Sends the record's own id, not the liveId from the intent.
                        intent.putExtra("live_id", livedItemBean.getId());
                        startActivity(intent);
                    } else {
                        if (livedItemBean.getTime_txt().equals("-1")) {
                            startLive();
                        } else {
                            Toast.makeText(LiveInfoActivity.this, "非直播时间，无法直播", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        btDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLivesDel();
            }
        });


    }

    @Override
    protected void onRequestData() {
        requestLivesget();

    }

    @Override
    protected void onEvent() {

    }

    private void requestLivesget() {
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVESGET);
        request.add("id", liveId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                LiveInfoApiBean liveInfo = (LiveInfoApiBean) obj;
                if (liveInfo != null) {
                    // A code other than 1 only shows the server message. If data is also present,
                    // it is still stored and rendered below.
                    if (liveInfo.getCode() != 1) {
                        Toast.makeText(LiveInfoActivity.this, liveInfo.getMsg(), Toast.LENGTH_LONG).show();

                    }
                    if (liveInfo.getData() != null) {
                        // Stored before rendering, so the click handlers act on the same record
                        // that is displayed.
                        livedItemBean = liveInfo.getData();

                        handleView(livedItemBean);
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LiveInfoActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
            }
        }, LiveInfoApiBean.class);
    }

    private void requestLivesDel() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_DEL);
        request.add("id", liveId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                LivesDelApiBean liveInfo = (LivesDelApiBean) obj;
                // A null bean closes the dialog with no message and keeps the screen open.
                if (liveInfo != null) {
                    if (liveInfo.getCode() != 1) {
                        Toast.makeText(LiveInfoActivity.this, liveInfo.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // The static flag on LiveListActivity is set only when the server returns
                        // code 1. The screen is then closed.
                        LiveListActivity.needRefData = true;
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LiveInfoActivity.this, "删除失败", Toast.LENGTH_LONG).show();
            }
        }, LivesDelApiBean.class);

    }

    private void handleView(LivedItemBean livedItemBean) {
        // handleTitle must run first because it hides tvHint. The hint text and colour set further
        // down only show for status "1", the only case where handleTitle makes the hint visible
        // again.
        handleTitle(livedItemBean);
        tvLiveTitle.setText(livedItemBean.getTitle());
        viewLiveStartTime.setValue(livedItemBean.getBegin_time());
        viewLiveAuthor.setValue(livedItemBean.getAuthor());

        // The reason text is set for every status. handleTitle alone decides whether the reject
        // row is visible.
        tvRejectMsg.setText("原因:" + livedItemBean.getReason());
        tvReservationNum.setText(livedItemBean.getNum_pre());
        tvLiveInfo.setText(livedItemBean.getContents());
        tvSeenNum.setText(livedItemBean.getNum_play());
        tvPlayNum.setText(livedItemBean.getNum_play());

        ImageManager.loadImage(LiveInfoActivity.this, livedItemBean.getCover_pic(), ivLiveImg, R.mipmap.defaule_banner);

        // Status "5" turns the right action into a text button and shows delete. For other
        // statuses, time_txt chooses the icon and hint. "-1" gives the live_start icon and a green
        // preset hint. Any other value, for example a countdown text, gets the live_un_start icon
        // and is shown as the hint itself in dark grey.
        if (livedItemBean.getStatus().equals("5")) {
            viewTitle.setRightTxt("修改", true);
            btDel.setVisibility(View.VISIBLE);
        } else {
            btDel.setVisibility(View.GONE);
            if (livedItemBean.getTime_txt().equals("-1")) {
                //时间到了，可以开始直播
                viewTitle.setRightSrc(R.mipmap.live_start);
                tvHint.setTextColor(getResources().getColor(R.color.color_12a182));
                tvHint.setText(getText(R.string.str_live_pre_hint));
            } else {
                //时间未到
                viewTitle.setRightSrc(R.mipmap.live_un_start);
                tvHint.setTextColor(getResources().getColor(R.color.color_333333));
                tvHint.setText(livedItemBean.getTime_txt());
            }
            // Status "0" hides the right action. Every other status that is not "5" shows it.
            if (livedItemBean.getStatus().equals("0")) {
                viewTitle.showRight(false);
            } else {
                viewTitle.showRight(true);
            }
        }
    }

    private void handleTitle(LivedItemBean livedItemBean) {
        // All five step labels are reset to grey with no drawable, so no highlight from an earlier
        // render is left behind.
        tvTitle1.setTextColor(getResources().getColor(R.color.color_999999));
        tvTitle1.setCompoundDrawables(null, null, null, null);
        tvTitle2.setTextColor(getResources().getColor(R.color.color_999999));
        tvTitle2.setCompoundDrawables(null, null, null, null);
        tvTitle3.setTextColor(getResources().getColor(R.color.color_999999));
        tvTitle3.setCompoundDrawables(null, null, null, null);
        tvTitle4.setTextColor(getResources().getColor(R.color.color_999999));
        tvTitle4.setCompoundDrawables(null, null, null, null);
        tvTitle5.setTextColor(getResources().getColor(R.color.color_999999));
        tvTitle5.setCompoundDrawables(null, null, null, null);
        Drawable dra = getResources().getDrawable(R.mipmap.icon_top_arrow);
        // setCompoundDrawables draws using the drawable's own bounds. The bounds are therefore set
        // here, before the arrow is attached, or it would have zero size.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());

        llLivePreTitle.setVisibility(View.GONE);
        llLiveRejectTitle.setVisibility(View.GONE);
        llPlaybackMsg.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
        tvHint.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
        // The switch on a String needs a non-null status. "0" and "1" show the pre-live row with
        // the arrow under step 2 or step 3. "1" also shows the hint and the play icon. "5" and "6"
        // show the reject row. Any other value leaves every section hidden.
        switch (livedItemBean.getStatus()) {
            case "0":
                llLivePreTitle.setVisibility(View.VISIBLE);
                tvTitle2.setTextColor(getResources().getColor(R.color.color_999999));
                tvTitle2.setCompoundDrawables(null, null, null, dra);
                break;
            case "1":
                llLivePreTitle.setVisibility(View.VISIBLE);
                tvTitle3.setTextColor(getResources().getColor(R.color.color_999999));
                tvTitle3.setCompoundDrawables(null, null, null, dra);
                tvHint.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.VISIBLE);
                break;
            case "5":
                llLiveRejectTitle.setVisibility(View.VISIBLE);
                break;
            case "6":
                llLiveRejectTitle.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    public PermissionHelper permissionHelper;
    /**
     * All three permissions are requested together by startLive. The success and fail callbacks
     * ignore callBackCode.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private void startLive() {
        // The outcome comes back through requestPermissionsSuccess or requestPermissionsFail, not
        // as a return value.
        permissionHelper.requestPermissions(permissions);
    }

    @Override
    public void requestPermissionsSuccess(int callBackCode) {
        // Putting the whole record in the intent requires LivedItemBean to be Serializable or
        // Parcelable. This screen then finishes, so going back skips it.
        Intent intent = new Intent(this, LiveShareActivity.class);
        intent.putExtra(LiveShareActivity.KEY_LIVE, livedItemBean);
        startActivity(intent);
        finish();
    }

    @Override
    public void requestPermissionsFail(int callBackCode) {
        Toast.makeText(this, "直播需要开启此权限，请开启该权限后再来直播", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to PermissionHelper, which reports it through this activity's
        // PermissionInterface methods.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
