/*
 * Shows one live broadcast, named by the "live_id" intent extra, and lets the user reserve it,
 * cancel a reservation, toggle a reminder switch and share it. onInitVariable reads the extras,
 * onInitView binds the views and builds the cancel popup, and onRequestData starts the details
 * fetch. The fetch stores the result in livedItemBean and renders it through handleView. Reserve
 * and cancel-reservation responses trigger another fetch, so the button and switch follow the
 * server's state. Reminder requests do not fetch again; instead, a refusal or failure flips the
 * switch back. onEvent attaches listeners to views, so it needs onInitView to have run first.
 */
package com.lordetra.dr.activity.live;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.AddRemindApiBean;
import com.lordetra.dr.bean.apiBean.LiveInfoApiBean;
import com.lordetra.dr.bean.apiBean.LivesAddPreApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.CommonPopup;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.ShareView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

public class LivePromotionActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Sent as the "id" parameter of every request in this screen; stays null if the intent carried
     * no "live_id" extra.
     */
    private String liveId;//直播ID
    private TitleView viewTitle;//标题栏
    private RelativeLayout root;//根布局
    private ImageView ivImg;//图片
    private InfoItemView viewAnchor;//主播
    private InfoItemView viewLiveTime;//开播时间
    private InfoItemView viewReservationCount;//预约人数
    private Switch livePushOn;//直播提醒
    private TextView tvTitle;//标题
    private TextView tvInfo;//详情
    private TextView tvBtnReservation;//按钮

    /**
     * Built once in initCancelPopup; the reservation button shows it anchored at root when the
     * live is already reserved.
     */
    private CommonPopup cancelPopup;//取消弹窗

    /**
     * Null until the first successful details fetch and replaced on each later one; the button and
     * share handlers ignore taps while it is null.
     */
    private LivedItemBean livedItemBean;//信息
    /**
     * Rebuilt on every share tap; the previous instance is destroyed first, so at most one is
     * alive at a time.
     */
    private ShareView shareView;//分享弹窗
    /**
     * Decides whether leaving this screen calls gotoHomePage or just finish, for both the title
     * back arrow and the system back key.
     */
    private boolean fromPush = false;//是否是从推送进入的
    boolean checkOn = false;
    @Override
    protected void onInitVariable() {
        // The id is read once here and reused unchanged for every later request.
        liveId = getIntent().getStringExtra("live_id");
        fromPush = getIntent().getBooleanExtra("from_push", false);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_live_promotion);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        // Automatic back is turned off so the left title tap goes through finishActivity, which
        // honours fromPush.
        viewTitle.autoBack(false);
        viewTitle.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick type) {
                if (type == TitleView.ViewClick.CLICK_LEFT) {
                    finishActivity();
                }
            }
        });
        root = (RelativeLayout) findViewById(R.id.root);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        viewAnchor = (InfoItemView) findViewById(R.id.view_anchor);
        viewLiveTime = (InfoItemView) findViewById(R.id.view_live_time);
        viewReservationCount = (InfoItemView) findViewById(R.id.view_reservation_count);
        livePushOn = (Switch) findViewById(R.id.live_push_on);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvBtnReservation = (TextView) findViewById(R.id.tv_reservation);

        // Built here so it already exists by the time the reservation button listener in onEvent
        // can show it.
        initCancelPopup();
    }

    @Override
    protected void onRequestData() {
        requestLivesget();
    }

    @Override
    protected void onEvent() {
        tvBtnReservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (livedItemBean != null) {
                    // An is_pre of "1" or "2" counts as already reserved, so the tap asks for
                    // confirmation before cancelling; any other value, such as "3", sends a new
                    // reservation instead.
                    if (livedItemBean.getIs_pre().equals("1") || livedItemBean.getIs_pre().equals("2")) {
                        cancelPopup.show(root);
                    } else {
                        requestLivesPre();
                    }
                }
            }
        });

        viewTitle.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                // Sharing needs the loaded details for its url, title, text and image, so taps
                // before the first fetch do nothing.
                if (viewClick == TitleView.ViewClick.CLICK_RIGHT && livedItemBean != null) {
                    // Destroys the previous share sheet before a new one is created, so repeated
                    // taps do not leave old sheets behind.
                    if (shareView != null) {
                        shareView.destroy();
                    }
                    shareView = new ShareView(LivePromotionActivity.this);
                    shareView.setShareUrl(livedItemBean.getForwardUrl());
                    shareView.setShareTitle(livedItemBean.getTitle());
                    shareView.setShareInfo(livedItemBean.getContents());
                    shareView.setShareImg(livedItemBean.getPoster_pic());
                    shareView.setType(1);
                    shareView.setId(livedItemBean.getId());
                    shareView.showActionSheet();
                }
            }
        });
    }

    /**
     * 加载UI
     *
     * @param livedItemBean
     */
    private void handleView(LivedItemBean livedItemBean) {
        // Called after each successful fetch; it rewrites every field, so a refetch after a
        // reserve or cancel refreshes the count and button text too.
        if (livedItemBean != null) {
            setButtonStatus();
            viewAnchor.setValue(livedItemBean.getAuthor());
            viewLiveTime.setValue(livedItemBean.getBegin_time());
            viewReservationCount.setValue(livedItemBean.getNum_pre());
            tvInfo.setText(livedItemBean.getContents());
            tvTitle.setText(livedItemBean.getTitle());
            ImageManager.loadImage(this, livedItemBean.getPoster_pic(), ivImg, R.mipmap.default_img);
        }
    }

    /**
     * 设置按钮状态
     */
    private void setButtonStatus() {
        if (livedItemBean != null) {
            // Uses the same "1" or "2" rule as the button's click handler; the two must change
            // together or the label will not match what a tap does.
            if (livedItemBean.getIs_pre().equals("1") || livedItemBean.getIs_pre().equals("2")) {
                tvBtnReservation.setText(R.string.str_reservationed);
                tvBtnReservation.setBackgroundColor(getResources().getColor(R.color.color_12a182));
            } else {
                tvBtnReservation.setText(R.string.str_reservation);
                // Both branches set the same colour; only the text tells the two states apart.
                tvBtnReservation.setBackgroundColor(getResources().getColor(R.color.color_12a182));
            }

            // The listener is detached while the state is set from data, so this programmatic
            // change does not reach onCheckedChanged and send an add or delete reminder request.
            livePushOn.setOnCheckedChangeListener(null);
            // Only "1" turns the switch on; for example, is_pre "2" shows as reserved on the
            // button but with the switch off.
            livePushOn.setChecked(livedItemBean.getIs_pre().equals("1"));
            livePushOn.setOnCheckedChangeListener(this);
            // With is_pre "3" the switch cannot be clicked; every other value leaves it clickable.
            livePushOn.setClickable(livedItemBean.getIs_pre().equals("3") ? false : true);
        }
    }

    /**
     * 取消预约
     */
    private void requestLivesPreDel() {
        // The loading dialog is dismissed in both callbacks, on success and on failure.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVESDEL_PRE);
        request.add("id", liveId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object result) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean livesAddPreApiBean = (LivesAddPreApiBean) result;
                if (livesAddPreApiBean != null) {
                    // A code other than 1 shows the server's message but does not stop the steps
                    // below; a present data part still shows the success toast.
                    if (livesAddPreApiBean.getCode() != 1) {
                        Toast.makeText(LivePromotionActivity.this, livesAddPreApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                    if (livesAddPreApiBean.getData() != null) {
                        Toast.makeText(LivePromotionActivity.this, "取消预约成功", Toast.LENGTH_LONG).show();
                    }
                    // The details are fetched again whenever the response is non-null, whatever
                    // its code, so the button state comes from the server and not from a guess.
                    requestLivesget();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LivePromotionActivity.this, "操作失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * 预约
     */
    private void requestLivesPre() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVESADD_PRE);
        request.add("id", liveId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object result) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean livesAddPreApiBean = (LivesAddPreApiBean) result;
                if (livesAddPreApiBean != null) {
                    if (livesAddPreApiBean.getCode() != 1) {
                        Toast.makeText(LivePromotionActivity.this, livesAddPreApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                    if (livesAddPreApiBean.getData() != null) {
                        // The success text here comes from the server's data part, not from a
                        // fixed string.
                        Toast.makeText(LivePromotionActivity.this, livesAddPreApiBean.getData().getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // The details are fetched again to pick up the new is_pre and reservation
                    // count.
                    requestLivesget();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LivePromotionActivity.this, "操作失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * 获取直播详情
     */
    private void requestLivesget() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVESGET);
        request.add("id", liveId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object result) {
                DialogUtils.dismissLoadingDialog();
                LiveInfoApiBean liveInfoApiBean = (LiveInfoApiBean) result;
                if (liveInfoApiBean != null) {
                    if (liveInfoApiBean.getCode() != 1) {
                        // The server's message is shown for a code other than 1, yet any data sent
                        // with it is still stored and rendered.
                        Toast.makeText(LivePromotionActivity.this, liveInfoApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    if (liveInfoApiBean.getData() != null) {
                        // Stored before rendering because the click handlers and setButtonStatus
                        // read the field, not the argument.
                        livedItemBean = liveInfoApiBean.getData();
                        handleView(livedItemBean);
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                // On failure livedItemBean keeps its previous value, so the screen keeps showing
                // the last loaded details.
                Toast.makeText(LivePromotionActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
            }
        }, LiveInfoApiBean.class);
    }

    /**
     * 设置提醒
     */
    private void requestAddRemind() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_ADD_REMIND);
        request.add("id", liveId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object result) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean addRemindApiBean = (AddRemindApiBean) result;
                if (addRemindApiBean != null) {
                    if (addRemindApiBean.getCode() != 1) {
                        // The switch already moved when the user tapped it, so a refusal moves it
                        // back to match the server.
                        revertPushSwitch();
                        Toast.makeText(LivePromotionActivity.this, addRemindApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                    if (addRemindApiBean.getData() != null) {
                        // No details fetch follows, so the switch keeps the user's state after
                        // success.
                        Toast.makeText(LivePromotionActivity.this, "设置提醒成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                revertPushSwitch();
                Toast.makeText(LivePromotionActivity.this, "设置提醒失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }

    /**
     * The user's tap already flipped the switch before a remind request, so a refused or failed
     * request flips it back. The listener is detached meanwhile so the revert does not send the
     * opposite request.
     */
    private void revertPushSwitch() {
        livePushOn.setOnCheckedChangeListener(null);
        livePushOn.setChecked(!livePushOn.isChecked());
        livePushOn.setOnCheckedChangeListener(this);
    }

    /**
     * 取消提醒
     */
    private void requestDelRemind() {
        // Mirrors requestAddRemind with the delete endpoint; refusal or failure turns the switch
        // back on.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_DEL_REMIND);
        request.add("id", liveId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object result) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean addRemindApiBean = (AddRemindApiBean) result;
                if (addRemindApiBean != null) {
                    if (addRemindApiBean.getCode() != 1) {
                        revertPushSwitch();
                        Toast.makeText(LivePromotionActivity.this, addRemindApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                    if (addRemindApiBean.getData() != null) {
                        Toast.makeText(LivePromotionActivity.this, "取消提醒成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                revertPushSwitch();
                Toast.makeText(LivePromotionActivity.this, "取消提醒失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }

    /***
     * 初始化取消弹窗
     */
    private void initCancelPopup() {
        cancelPopup = new CommonPopup(this);
        // The popup can be dismissed by an outside tap or the back key without cancelling
        // anything.
        cancelPopup.setOutsideCancel(true);
        cancelPopup.setKeyBackCancel(true);
        cancelPopup.setTip("确定取消预约吗？");
        cancelPopup.setOKClickListener(new CommonPopup.OnOKClickListener() {
            @Override
            public void onClick() {
                // Cancellation is sent only after the user confirms in the popup.
                requestLivesPreDel();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached only by user taps, since every programmatic change detaches the listener first;
        // each toggle sends exactly one request, and the switch shows the new state before the
        // server answers.
        if (isChecked) {
            requestAddRemind();
        } else {
            requestDelRemind();
        }
    }

    private void finishActivity() {
        // A screen opened from a push goes to the home page instead of simply closing.
        if (fromPush) {
            gotoHomePage();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same choice as finishActivity, so the system back key and the title back arrow behave
        // alike.
        if (fromPush) {
            gotoHomePage();
        } else {
            finish();
        }
    }
}
