/*
 * Shows one conference's details, fetched by the id passed in "meeting_id", and lets the user
 * share the conference, sign up, or follow and unfollow it. requestConferenceInfo loads the
 * details. handleView fills the screen from the first returned record. handleButtonStatu stores
 * that record in conferenceInfoBean and sets the title, sign-up button and follow label from its
 * flags. Sharing and signing up both read conferenceInfoBean, so they work only after a successful
 * load, while following re-requests the details to refresh the counts and labels. When the screen
 * is opened with "from_push", leaving it goes to the home page instead of just finishing.
 */
package com.lordetra.dr.activity.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.PayActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.ConferenceInfoBean;
import com.lordetra.dr.bean.apiBean.ConferenceFollowApiBean;
import com.lordetra.dr.bean.apiBean.ConferenceInfoApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.ShareView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class MeetingPromotionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivImg;
    private TextView tvInfo;
    private TextView tvFollowCount;
    private TextView tvShareCount;
    private TextView tvClickCount;
    private TextView tvSignUpCount;
    private TextView tvSignUp;
    private TextView tvFollow;
    private TextView tvTitle;
    private String meetingId;
    private ShareView shareView;
    /**
     * Static, so every instance shares it. onResume reloads the details once when it is true and
     * then clears it. It is reset while the view is built, so a value left from an earlier screen
     * does not cause an extra reload.
     */
    public static boolean needRefData = false;

    private InfoItemView viewAnchor;
    private InfoItemView viewMeetingTime;
    private InfoItemView viewMeetingPlace;
    private InfoItemView viewMeetingFee;
    /**
     * Last record shown on screen. It is null until a successful load supplies a non-empty record
     * list.
     */
    private ConferenceInfoBean conferenceInfoBean;
    private TitleView titleView;
    private Map<Integer,String> buttonTex = new HashMap<Integer, String>();
    /**
     * Read from the "from_push" extra. It decides whether closing the screen finishes it or goes
     * home.
     */
    private boolean fromPush = false;

    @Override
    protected void onInitVariable() {

        meetingId = getIntent().getStringExtra("meeting_id");
        buttonTex.put(1,"");
        fromPush = getIntent().getBooleanExtra("from_push",false);

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        setContentView(R.layout.act_meeting_promotion);

        needRefData = false;

        ivImg = (ImageView) findViewById(R.id.iv_img);
        titleView = (TitleView) findViewById(R.id.view_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // The title bar's own back handling is turned off, so the left button closes the screen
        // only through finishActivity.
        titleView.autoBack(false);
        titleView.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick type) {

                if (type == TitleView.ViewClick.CLICK_LEFT)
                    finishActivity();
            }
        });

        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvFollowCount = (TextView) findViewById(R.id.tv_follow_count);
        tvShareCount = (TextView) findViewById(R.id.tv_share_count);
        tvClickCount = (TextView) findViewById(R.id.tv_click_count);
        tvSignUpCount = (TextView) findViewById(R.id.tv_sign_up_count);

        viewAnchor = (InfoItemView) findViewById(R.id.view_anchor);
        viewMeetingTime = (InfoItemView) findViewById(R.id.view_meeting_time);
        viewMeetingPlace = (InfoItemView) findViewById(R.id.view_meeting_place);
        viewMeetingFee = (InfoItemView) findViewById(R.id.view_meeting_fee);
        tvSignUp = (TextView) findViewById(R.id.tv_sign_up);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        titleView = (TitleView) findViewById(R.id.view_title);

        // Left-button clicks close the screen through finishActivity, which honours fromPush.
        titleView.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick type) {

                if (type == TitleView.ViewClick.CLICK_LEFT)
                    finishActivity();
            }
        });
        // Builds a new share sheet from the loaded record, with its invitation URL, forward URL,
        // picture, description and subject. Any earlier ShareView is destroyed first. Without a
        // loaded record, the user only sees a toast saying the share data could not be fetched.
        titleView.setRightClick(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick type) {

                if (conferenceInfoBean == null){
                    Toast.makeText(MeetingPromotionActivity.this,"获取分享数据失败",Toast.LENGTH_LONG).show();
                }else {

                    if (shareView != null)
                        shareView.destroy();
                    shareView = new ShareView(MeetingPromotionActivity.this);
                    shareView.showInvitationView();
                    shareView.setInvitationUrl(conferenceInfoBean.getInvitationurl());

                    shareView.setShareUrl(conferenceInfoBean.getForwardUrl());
                    shareView.setShareImg(conferenceInfoBean.getPic());
                    shareView.setShareInfo(conferenceInfoBean.getDescription());
                    shareView.setShareTitle(conferenceInfoBean.getSubject());
                    shareView.showActionSheet();
                }

            }
        });

    }

    @Override
    protected void onRequestData() {

        requestConferenceInfo();

    }

    @Override
    protected void onEvent() {

        tvSignUp.setOnClickListener(this);
        tvFollow.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Sign-up acts only when a record is loaded, its state is 1 and the user has not applied.
        // In that case it opens PayActivity with the meeting id and entry fee if applying is
        // allowed, and otherwise shows a toast that the sign-up deadline has passed. In every
        // other case the click does nothing.
        switch (v.getId()){
            case R.id.tv_sign_up:

                if (conferenceInfoBean != null){

                    if (conferenceInfoBean.getState() == 1){

                        if (conferenceInfoBean.getIsapply() != 1){
                            //未报名

                            if(conferenceInfoBean.getIsAllowApply() == 1){
                                Intent intent = new Intent(this, PayActivity.class);
                                intent.putExtra("meeting_id", meetingId);
                                intent.putExtra("entryfee", conferenceInfoBean.getEntryfee());
                                startActivity(intent);
                            }else{
                                Toast.makeText(this, "会议报名截止日期已到", Toast.LENGTH_LONG).show();
                            }

                        }

                    }

                }

                break;
            case R.id.tv_follow:
                requestConferenceFollow();
                break;
        }

    }

    private void requestConferenceInfo(){

        // The response is rendered even when its code is not 1, after the message toast.
        // handleView ignores it if it carries no records.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENCEINFO);
        request.add("id",meetingId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {

                DialogUtils.dismissLoadingDialog();
                ConferenceInfoApiBean bean = (ConferenceInfoApiBean) obj;
                if (bean != null){

                    if (bean.getCode() != 1){
                        Toast.makeText(MeetingPromotionActivity.this,bean.getMsg(),Toast.LENGTH_LONG).show();
                    }

                    handleView(bean);
                }

            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {

                DialogUtils.dismissLoadingDialog();

            }
        },ConferenceInfoApiBean.class);

    }

    private void requestConferenceFollow(){

        DialogUtils.showLoadingDialog(this);
        Request<String> request;

        // Whether to follow or unfollow is decided by the follow button's current text.
        // handleButtonStatu sets that text to str_followed when isfollow is 1, so changing those
        // strings changes this decision.
        if (tvFollow.getText().toString().equals(getText(R.string.str_followed))){
            request = NetJSONManager.post(ApiConstant.POST_CONFERENCEFOLLOWCANCEL);
        }else{
            request = NetJSONManager.post(ApiConstant.POST_CONFERENCEFOLLOW);
        }

        request.add("cid",meetingId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {

                DialogUtils.dismissLoadingDialog();
                ConferenceFollowApiBean bean = (ConferenceFollowApiBean) obj;
                if (bean != null){

                    if (bean.getCode() != 1){
                        Toast.makeText(MeetingPromotionActivity.this,bean.getMsg(),Toast.LENGTH_LONG).show();
                    }else{
                        // After a successful change, the details are reloaded so that the follow
                        // label and the counts match the server.
                        requestConferenceInfo();
                    }
                }else{
                    // A null response is treated as a failure, the same way as onFailed.
                    Toast.makeText(MeetingPromotionActivity.this,"处理失败",Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {

                Toast.makeText(MeetingPromotionActivity.this,"处理失败",Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();

            }
        },ConferenceFollowApiBean.class);

    }

    /**
     * Uses only the first record of the data list. A null or empty list leaves every view as it
     * was, including conferenceInfoBean.
     */
    private void handleView(ConferenceInfoApiBean bean){

        if (bean != null){

            if (bean.getData() != null && bean.getData().size() != 0){

                ImageManager.loadImage(this,bean.getData().get(0).getPic(),ivImg,R.mipmap.default_img);
                tvInfo.setText(bean.getData().get(0).getDescription());
                tvTitle.setText(bean.getData().get(0).getSubject());

                viewAnchor.setValue(bean.getData().get(0).getSpeaker());
                viewMeetingTime.setValue(bean.getData().get(0).getStarttime());
                viewMeetingFee.setValue(bean.getData().get(0).getEntryfee());
                viewMeetingPlace.setValue(bean.getData().get(0).getCity());

                tvFollowCount.setText(bean.getData().get(0).getFollownum_r());
                tvShareCount.setText(bean.getData().get(0).getForwardnum_r());
                tvClickCount.setText(bean.getData().get(0).getClicknum_r());
                tvSignUpCount.setText(bean.getData().get(0).getApplynum_r());

                handleButtonStatu(bean.getData().get(0));
            }
        }


    }

    private void handleButtonStatu(ConferenceInfoBean conferenceInfo){

        if (conferenceInfo != null){

            conferenceInfoBean = conferenceInfo;

            switch (conferenceInfo.getState()){

                case 1:
                    titleView.setCenterTxt(getResources().getString(R.string.str_meeting_promotion));
                    tvSignUp.setText(conferenceInfo.getIsapply() == 1 ? "已报名" : "我要报名");
                    // The b3b3b3 background is used when already applied or applying is not
                    // allowed; otherwise the 12a186 one is used.
                    tvSignUp.setBackgroundResource(conferenceInfo.getIsapply() == 1 || conferenceInfo.getIsAllowApply() != 1? R.drawable.shape_stroke_b3b3b3_solid_b3b3b3_radius_90 : R.drawable.shape_stroke_12a186_solid_12a186_radius_90);

                    break;

                case 2:
                case 3:
                    titleView.setCenterTxt("会议公报");
                    tvSignUp.setText("已结束");
                    tvSignUp.setBackgroundResource(R.drawable.shape_stroke_b3b3b3_solid_b3b3b3_radius_90);
                    break;
            }

            tvFollow.setText(conferenceInfo.getIsfollow() == 1 ? getText(R.string.str_followed) : getText(R.string.str_follow));

        }


    }

    /**
     * The flag is cleared right after the reload starts; onRequestData only queues the request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needRefData){
            onRequestData();
            needRefData = false;
        }
    }

    /**
     * Used by the title bar's left button. onBackPressed applies the same rule.
     */
    private void finishActivity(){

        if (fromPush){
            gotoHomePage();
        }else{
            finish();
        }

    }

    @Override
    public void onBackPressed() {

        if (fromPush){
            gotoHomePage();
        }else{
            finish();
        }

    }
}
