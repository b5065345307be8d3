/*
 * Meeting home screen: a header view above a list, plus two title-bar buttons that each open a
 * popup. onRequestData starts three separate requests: the header's own banner request, then one
 * conference request each for types "1" and "2", which run at the same time. Each response uses
 * its captured type string to pick its target, so the order they arrive in does not matter.
 * loadFinish records, per type, whether a request finished and whether it succeeded. Row taps open
 * the promotion screen for the ConferenceBean stored in the row's tag.
 */
package com.lordetra.dr.activity.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.ConferenceBean;
import com.lordetra.dr.bean.apiBean.GetConferencelistApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.MeetingHomeAdapter;
import com.lordetra.dr.ui.dialog.LiveMenuPopupWindow;
import com.lordetra.dr.ui.dialog.PostCreatePopupWindow;
import com.lordetra.dr.ui.view.MeetingHomeHeaderView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.Utils;

public class MeetingHomeActivity extends BaseActivity {
    private IRecyclerView rvMeeting;
    private ImageView ivTitleMenu, ivTitleAdd;
    private PostCreatePopupWindow cratePopupWindow;
    private LiveMenuPopupWindow liveMenuPopupWindow;
    private MeetingHomeAdapter meetingHomeAdapter;
    private MeetingHomeHeaderView header;
    /**
     * These flags are set only by loadFinish and are never cleared in this class.
     */
    private boolean isLoadType1Finish, isLoadType1Succ;
    private boolean isLoadType2Finish, isLoadType2Succ;


    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_meeting_home);
        rvMeeting = (IRecyclerView) findViewById(R.id.list_meeting);
        ivTitleAdd = (ImageView) findViewById(R.id.iv_title_add);
        ivTitleMenu = (ImageView) findViewById(R.id.iv_title_menu);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvMeeting.setLayoutManager(manager);
        header = new MeetingHomeHeaderView(this);
        // The header is added before the adapter is set, so it shows above the conference rows.
        rvMeeting.addHeaderView(header);
        meetingHomeAdapter = new MeetingHomeAdapter(this);
        rvMeeting.setIAdapter(meetingHomeAdapter);

        liveMenuPopupWindow = new LiveMenuPopupWindow(this, LiveMenuPopupWindow.TYPE_METTING);
        cratePopupWindow = new PostCreatePopupWindow(this);
        // Right margins of 45 and 60 dp are converted to pixels for the device's screen density.
        cratePopupWindow.setMarginRight(Utils.dp2px(MeetingHomeActivity.this, 45), Utils.dp2px(MeetingHomeActivity.this, 60));
    }

    @Override
    protected void onRequestData() {
        // Each of these calls sends its own request; the header and the adapter are filled
        // separately as each reply arrives.
        header.requestBannerlist();
        requestGetConferenceList("1");
        requestGetConferenceList("2");
    }

    @Override
    protected void onEvent() {
        // A row whose tag is not set gives null and nothing opens.
        meetingHomeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ConferenceBean conferenceBean = (ConferenceBean) view.getTag();
                if (conferenceBean != null) {
                    Intent intent = new Intent(MeetingHomeActivity.this, MeetingPromotionActivity.class);
                    intent.putExtra("meeting_id", conferenceBean.getId());
                    startActivity(intent);
                }

            }

        });

        ivTitleAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cratePopupWindow.showPopupWindow(v);
            }
        });

        ivTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title icon changes to its gray version while the menu is showing.
                ivTitleMenu.setImageResource(R.mipmap.icon_menu_gray);
                liveMenuPopupWindow.showPopupWindow(v);
            }
        });

        liveMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }

    // Type "1" fills the header, type "2" fills the list
    private void requestGetConferenceList(final String type) {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GETCONFERENCELIST);
        request.add("type", type);
        // Always asks for the first page of 10; this screen does no paging.
        request.add("offset", 1);
        request.add("limit", 10);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
                    @Override
                    public void onSucceed(Object httpResponseJSON) {
                        DialogUtils.dismissLoadingDialog();
                        GetConferencelistApiBean getConferencelistApiBean = (GetConferencelistApiBean) httpResponseJSON;
                        // Success is recorded before the data is checked, so a response with no
                        // data object still counts as a success.
                        loadFinish(type,true);
                        if (getConferencelistApiBean.getData() != null) {
                            if (type.equals("1")){
                                header.setData(getConferencelistApiBean.getData().getList());
                            }else if (type.equals("2")){
                                // Clearing before adding means a later reload replaces the list
                                // instead of adding to it.
                                meetingHomeAdapter.clean();
                                meetingHomeAdapter.addData(getConferencelistApiBean.getData().getList());
                            }
                        }
                    }

                    @Override
                    public void onFailed(String what, Object tag, Exception e, int responseCode, long networkMillis) {
                        DialogUtils.dismissLoadingDialog();
                        // On failure the header and list keep whatever they showed before.
                        loadFinish(type,false);
                    }
                }
                , GetConferencelistApiBean.class);
    }

    /**
     * Changes only the flags of the given type; a success flag is only ever set, so one success
     * stays recorded after a later failure, and a type other than "1" or "2" changes nothing.
     */
    private void loadFinish(String type,boolean isSucc){
        if (type.equals("1")){
            if (isSucc){
                isLoadType1Succ=true;
            }
            isLoadType1Finish=true;
        }else if (type.equals("2")){
            if (isSucc){
                isLoadType2Succ=true;
            }
            isLoadType2Finish=true;
        }
    }
}
