/*
 * Turns a push target string into the screen to open. Targets starting with http open WebActivity
 * at once. Any other target first needs a login token from Constants or from the user_token
 * preference; without one, the login screen replaces the task. Logged-in targets are matched by
 * prefix and carry an id after the first colon, which is passed as an extra, and an empty id goes
 * to FragmentTabActivity instead. Empty or unmatched targets open SystemMsgActivity. Every intent
 * uses FLAG_ACTIVITY_NEW_TASK because the context may come from a broadcast receiver rather than
 * an activity.
 */
package com.lordetra.dr.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.activity.account.LoginActivity;
import com.lordetra.dr.activity.live.LivePromotionActivity;
import com.lordetra.dr.activity.meeting.MeetingPromotionActivity;
import com.lordetra.dr.activity.mine.ChatActivity;
import com.lordetra.dr.activity.mine.OrderInfoActivity;
import com.lordetra.dr.activity.mine.SystemMsgActivity;
import com.lordetra.dr.activity.other.WebActivity;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.SharedPreferenceManager;

/**
 * 极光推送消息处理
 */
public class JPushCenter {
    /**
     * Set on each gotoPage call and used by its branches; gotoHomePage takes the context as a
     * parameter instead.
     */
    private Context context;
    /**
     * Prefixes are matched with startsWith against the whole target, which includes the colon and
     * id.
     */
    private static final String GOTO_LIVE_INFO="gotoLiveInfo";
    private static final String GOTO_LIVE_RESERVATION="gotoLiveReservation";
    private static final String GOTO_MEETING_INFO="gotoMeetingInfo";
    private static final String GOTO_MEETING_PROMOTION="gotoMeetingPromotion";
    private static final String GOTO_ORDER_INFO="gotoOrderInfo";
    private static final String GOTO_DOCTOR_CHAT="gotoDoctorChat";
    private static final String GOTO_MSG="gotoMsg";

    public void gotoPage(Context context,String target) {
        this.context=context;
        if(!TextUtils.isEmpty(target)) {
            // Web links skip the login check below.
            if (target.startsWith("http") || target.startsWith("https")) {
                Intent intent = new Intent(this.context, WebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", target);
                intent.putExtra("title", "详情");
                intent.putExtra("from_push", true);
                this.context.startActivity(intent);
            } else {
                String targetId = "";
                // The id is everything after the first colon: "gotoOrderInfo:88" gives "88",
                // "gotoOrderInfo:a:b" gives "a:b", and a target without a colon gives an empty id.
                if (target.contains(":")) {
                    targetId = target.substring(target.indexOf(":") + 1);
                }

                //未登录时，跳转到登录界面
                if(TextUtils.isEmpty(Constants.token)){
                    // Stores the token in the shared Constants field, so later calls skip the
                    // preference read.
                    Constants.token = SharedPreferenceManager.getValueOfSharedPreferences(context,"user_token","");
                }
                if (TextUtils.isEmpty(Constants.token)) {
                    Intent intent = new Intent(this.context, LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK removes the existing task's activities, so login
                    // starts a fresh task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }else if(target.startsWith(GOTO_MEETING_PROMOTION) || target.startsWith(GOTO_MEETING_INFO)) {//会议
                    if(!gotoHomePage(this.context, targetId)) {
                        Intent intent = new Intent(this.context, MeetingPromotionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("meeting_id", targetId);
                        intent.putExtra("from_push", true);
                        this.context.startActivity(intent);
                    }
                }else if(target.startsWith(GOTO_LIVE_RESERVATION) || target.startsWith(GOTO_LIVE_INFO)) {//直播
                    if(!gotoHomePage(this.context, targetId)) {
                        Intent intent = new Intent(this.context, LivePromotionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("live_id", targetId);
                        intent.putExtra("from_push", true);
                        this.context.startActivity(intent);
                    }
                }else if(target.startsWith(GOTO_ORDER_INFO)) {//订单
                    if(!gotoHomePage(this.context, targetId)) {
                        Intent intent = new Intent(this.context, OrderInfoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("order_id", targetId);
                        intent.putExtra("from_push", true);
                        this.context.startActivity(intent);
                    }
                }else if(target.startsWith(GOTO_DOCTOR_CHAT)){//医生
                    if(!gotoHomePage(this.context, targetId)) {
                        // Only the first comma-separated part is used: "45,abc" gives doctor id
                        // "45", while ",abc" gives an empty id and nothing is opened.
                        String strs [] = targetId.split(",");
                        String doctorId = null;
                        if(strs != null && strs.length != 0) {
                            doctorId = strs[0];
                        }
                        if(TextUtils.isEmpty(doctorId)){
                            return;
                        }
                        Intent intent = new Intent(this.context, ChatActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("oiid", doctorId);
                        intent.putExtra("from_push", true);
                        this.context.startActivity(intent);
                    }
                }else {
                    // Any logged-in target with an unknown prefix falls back to the system message
                    // list.
                    Intent intent = new Intent(this.context, SystemMsgActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from_push", true);
                    this.context.startActivity(intent);
                }
            }
        }else{
            // A null or empty target opens the system message list without a login check.
            Intent intent = new Intent(this.context, SystemMsgActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_push", true);
            this.context.startActivity(intent);
        }
    }

    /*
     * 如果targetId为空跳到首页
     */
    private boolean gotoHomePage(Context context, String targetId){
        // Returns true after opening the home tabs when the id is empty, which tells the caller to
        // skip its own screen.
        boolean flag=false;
        if(TextUtils.isEmpty(targetId)){
            Intent intent = new Intent(context, FragmentTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            flag=true;
        }
        return flag;
    }
}
