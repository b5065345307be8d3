/*
 * Displays a list of conferences, with each row showing the subject, a status label and menu icon
 * derived from `getState()` and `getIsapply()`, the description, start time, city and three
 * counters. Tapping a row opens `MeetingPromotionActivity` with the conference id. Tapping the
 * menu icon opens one popup that all rows share, offering either the cancel-follow text or the
 * delete text. The popup's click comes back to the listener set in the constructor, which posts
 * the matching request. On a success code, the adapter asks the hosting activity to reload its
 * conference list if it is a `FollowListActivity` or `MyMeetingListActivity`.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IViewHolder;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.meeting.MeetingPromotionActivity;
import com.lordetra.dr.activity.meeting.MyMeetingListActivity;
import com.lordetra.dr.activity.mine.FollowListActivity;
import com.lordetra.dr.bean.ConferenceBean;
import com.lordetra.dr.bean.apiBean.ConferenceDelApiBean;
import com.lordetra.dr.bean.apiBean.ConferenceFollowApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.dialog.MyMeetingMenuPopupWindow;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingListAdapter extends RecyclerView.Adapter<MeetingListAdapter.ViewHolder> {
    private Context context;
    /**
     * A single popup serves every row, and each menu tap supplies the text and conference id
     * before showing it.
     */
    private MyMeetingMenuPopupWindow myMeetingMenuPopupWindow;
    /**
     * The popup listener dispatches by comparing the returned text with these two fields using
     * `equals`, so the text passed to `showPopupWindow` decides which request is sent.
     */
    private String cancel = "取消关注";
    private String delect = "删除会议";

    /**
     * The adapter keeps its own list, and `setDataList` copies entries into it instead of holding
     * the caller's list.
     */
    private List<ConferenceBean> dataList = new ArrayList<>();

    public MeetingListAdapter(Context context) {
        this.context = context;
        myMeetingMenuPopupWindow = new MyMeetingMenuPopupWindow(context);
        myMeetingMenuPopupWindow.setOntPopupClickListener(new MyMeetingMenuPopupWindow.OnPopupClickListener() {
            @Override
            public void onClick(View view, String txt, String id) {
                // A null or empty text, or text matching neither label, sends no request.
                if (!TextUtils.isEmpty(txt)) {
                    if (txt.equals(cancel)) {
                        requestConferenceFollow(id);
                    } else if (txt.equals(delect)) {
                        requestConferenceDel(id);
                    }
                }
            }
        });
    }

    /**
     * Replaces all rows, and a null argument leaves the list empty; the full
     * `notifyDataSetChanged` redraws every visible row.
     */
    public void setDataList(List<ConferenceBean> dataList) {
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_meeting_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        handleView(dataList.get(position), holder);
        // The row click listener reads the conference back from this tag instead of capturing the
        // position, so it always acts on the item bound at click time.
        holder.itemView.setTag(dataList.get(position));
        if (dataList.get(position) != null) {
            holder.iv_menu.setTag(dataList.get(position));
        }

        // The listener reads the conference from the icon's tag at click time, so the same logic
        // serves recycled holders.
        holder.iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConferenceBean conferenceBean = (ConferenceBean) v.getTag();
                if (conferenceBean != null) {
                    // Menu choice by state and apply flag: state 1 with isapply 1 shows no menu,
                    // and state 1 with any other isapply offers cancel-follow. Any other state
                    // with isapply 1 offers delete, and otherwise cancel-follow is offered. For
                    // example, state 2 with isapply 1 gives "删除会议", while state 1 with isapply 0
                    // gives "取消关注".
                    if (!(conferenceBean.getState() == 1 && conferenceBean.getIsapply() == 1)) {
                        if (conferenceBean.getState() == 1) {
                            if (conferenceBean.getIsapply() != 1) {
                                myMeetingMenuPopupWindow.showPopupWindow(v, cancel, conferenceBean.getId());
                            }
                        } else {
                            if (conferenceBean.getIsapply() == 1) {
                                myMeetingMenuPopupWindow.showPopupWindow(v, delect, conferenceBean.getId());
                            } else {
                                myMeetingMenuPopupWindow.showPopupWindow(v, cancel, conferenceBean.getId());
                            }
                        }
                        // Runs after the branch has passed the text and id, so it shows whichever
                        // option was just set.
                        myMeetingMenuPopupWindow.showPopupWindow(v);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the tag is null, `getId` throws, the catch swallows the exception, and the
                // tap simply does nothing.
                try {
                    ConferenceBean conferenceBean = (ConferenceBean) v.getTag();
                    Intent intent = new Intent(context, MeetingPromotionActivity.class);
                    intent.putExtra("meeting_id", conferenceBean.getId());
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The label follows the same four cases as the menu. State 1 with isapply 1 gives "已报名" and
     * the gray icon, which matches the case where tapping the icon opens no menu. The other three
     * cases ("已关注", "已参加", "已结束") use the green icon. Both the text and the icon are set in every
     * branch, so a recycled row never keeps the previous item's values.
     */
    private void handleView(ConferenceBean conferenceBean, ViewHolder holder) {
        //标题
        holder.tv_meeting_name.setText(conferenceBean.getSubject());
        String state;
        if (conferenceBean.getState() == 1) {
            //已报名时显示灰色图标
            if (conferenceBean.getIsapply() == 1) {
                state = "已报名";
                holder.iv_menu.setImageResource(R.mipmap.icon_menu_gray_small);
            } else {
                state = "已关注";
                holder.iv_menu.setImageResource(R.mipmap.icon_menu_green);
            }

        } else {
            if (conferenceBean.getIsapply() == 1) {
                state = "已参加";
                holder.iv_menu.setImageResource(R.mipmap.icon_menu_green);
            } else {
                state = "已结束";
                holder.iv_menu.setImageResource(R.mipmap.icon_menu_green);
            }

        }
        holder.tv_meeting_state.setText(state);

        //简介
        holder.tv_meeting_info.setText(conferenceBean.getDescription());
        //时间
        holder.tv_meeting_time.setText(conferenceBean.getStarttime());
        //地点
        holder.tv_meeting_place.setText(conferenceBean.getCity());

        // Each count is string-concatenated after its label, so whatever the getter returns is
        // printed as is, including "null".
        holder.tv_enrolment_count.setText("报名数:" + conferenceBean.getApplynum_r());
        holder.tv_follow_count.setText("关注量:" + conferenceBean.getFollownum_r());
        holder.tv_share_count.setText("转发量:" + conferenceBean.getForwardnum_r());

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Shows a loading dialog, then posts the conference id as "cid" to the cancel-follow endpoint.
     * The response is handed to the callback as a `ConferenceFollowApiBean`, matching the class
     * passed as the last argument. Both callbacks dismiss the dialog. Code 1 means success and
     * triggers a reload of the host's list; any other code shows the server message.
     */
    private void requestConferenceFollow(String ConferenceId) {
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENCEFOLLOWCANCEL);
        request.add("cid", ConferenceId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                ConferenceFollowApiBean bean = (ConferenceFollowApiBean) o;
                if(bean != null) {
                    if (bean.getCode() == 1) {
                        // Only these two host types are refreshed; in any other context a
                        // successful request leaves the displayed rows unchanged.
                        if (context instanceof FollowListActivity) {
                            ((FollowListActivity) context).requestGetConferenceList();
                        }
                        if (context instanceof MyMeetingListActivity) {
                            ((MyMeetingListActivity) context).requestGetConferenceList();
                        }
                    } else {
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "处理失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                Toast.makeText(context, "处理失败", Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();
            }
        }, ConferenceFollowApiBean.class);
    }

    /**
     * Uses the same flow as `requestConferenceFollow`, but posts to the remove-from-my-list
     * endpoint and parses the response as a `ConferenceDelApiBean`.
     */
    private void requestConferenceDel(String ConferenceId) {
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENREMOVEFROMMYLIST);
        request.add("cid", ConferenceId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                ConferenceDelApiBean bean = (ConferenceDelApiBean) o;
                if(bean != null) {
                    if (bean.getCode() == 1) {
                        if (context instanceof FollowListActivity) {
                            ((FollowListActivity) context).requestGetConferenceList();
                        }

                        if (context instanceof MyMeetingListActivity) {
                            ((MyMeetingListActivity) context).requestGetConferenceList();
                        }
                    } else {
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "处理失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                Toast.makeText(context, "处理失败", Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();
            }
        }, ConferenceDelApiBean.class);
    }

    /**
     * Extends `IViewHolder` from irecyclerview, so rows can be used in that library's recycler
     * view.
     */
    public class ViewHolder extends IViewHolder {
        private TextView textView;
        private TextView tv_meeting_name;
        private TextView tv_meeting_state;
        private ImageView iv_menu;
        private TextView tv_meeting_info;
        private TextView meeting_time;
        private TextView tv_meeting_time;
        private TextView meeting_place;
        private TextView tv_meeting_place;
        private TextView tv_enrolment_count;
        private TextView tv_follow_count;
        private TextView tv_share_count;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_meeting_name);
            tv_meeting_name = (TextView) itemView.findViewById(R.id.tv_meeting_name);
            tv_meeting_state = (TextView) itemView.findViewById(R.id.tv_meeting_state);
            iv_menu = (ImageView) itemView.findViewById(R.id.iv_menu);
            tv_meeting_info = (TextView) itemView.findViewById(R.id.tv_meeting_info);
            meeting_time = (TextView) itemView.findViewById(R.id.meeting_time);
            tv_meeting_time = (TextView) itemView.findViewById(R.id.tv_meeting_time);
            meeting_place = (TextView) itemView.findViewById(R.id.meeting_place);
            tv_meeting_place = (TextView) itemView.findViewById(R.id.tv_meeting_place);
            tv_enrolment_count = (TextView) itemView.findViewById(R.id.tv_enrolment_count);
            tv_follow_count = (TextView) itemView.findViewById(R.id.tv_follow_count);
            tv_share_count = (TextView) itemView.findViewById(R.id.tv_share_count);
        }
    }

}
