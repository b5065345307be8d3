/*
 * Lists the current user's conferences in a vertical IRecyclerView backed by MeetingListAdapter.
 * onRequestData posts a single request with no parameters and hands the returned data to the
 * adapter, with no paging. Failures and error codes are reported with a toast.
 */
package com.lordetra.dr.activity.meeting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.ConferenceMylistApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.MeetingListAdapter;
import com.lordetra.dr.util.DialogUtils;

public class MyMeetingListActivity extends BaseActivity {

    private IRecyclerView recyclerView;
    private MeetingListAdapter meetingListAdapter;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        setContentView(R.layout.act_my_meeting_list);

        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        meetingListAdapter = new MeetingListAdapter(this);
        recyclerView.setIAdapter(meetingListAdapter);

    }

    @Override
    protected void onRequestData() {

        requestGetConferenceList();

    }

    @Override
    protected void onEvent() {

    }

    /**
     * Shows a loading dialog that both callbacks dismiss. The data is passed to the adapter even
     * when the code is not 1, after the message toast. A null response changes nothing and shows
     * no message.
     */
    public void requestGetConferenceList(){

        DialogUtils.showLoadingDialog(this,false);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_CONFERENCE_GETMYLIST);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {

                DialogUtils.dismissLoadingDialog();
                ConferenceMylistApiBean bean = (ConferenceMylistApiBean) obj;

                if (bean != null){
                    if (bean.getCode() != 1){
                        Toast.makeText(MyMeetingListActivity.this,bean.getMsg(),Toast.LENGTH_LONG).show();
                    }

                    meetingListAdapter.setDataList(bean.getData());

                }

            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {

                // A network failure shows a toast and leaves the current rows in place.
                Toast.makeText(MyMeetingListActivity.this,"获取会议清单失败",Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();

            }
        },ConferenceMylistApiBean.class);

    }

}
