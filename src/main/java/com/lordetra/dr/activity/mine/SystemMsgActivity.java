/*
 * Lists system messages fetched from the server when the screen loads. A loading dialog is shown
 * around the request. Only a response with code 1 and a non-empty array replaces the list
 * contents, and the adapter reads that same list. The title's left button and the hardware back
 * key both go through finishActivity, which opens the home page instead of just closing when the
 * screen was launched from a push notification.
 */
package com.lordetra.dr.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.MsgBean;
import com.lordetra.dr.bean.apiBean.SystemMsgListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends BaseActivity {

    private TitleView viewTitle;
    private ListView listView;
    private SystemMsgListAdapter adapter;
    /**
     * Shared with the adapter and refilled in place, so the adapter never needs a new reference.
     */
    private List<MsgBean> listData = new ArrayList<>();
    private boolean fromPush=false;

    @Override
    protected void onInitVariable() {
        // The flag is false when the extra is missing, as on a normal in-app launch.
        fromPush=getIntent().getBooleanExtra("from_push",false);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_system_msg);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.autoBack(false);
        listView = (ListView) findViewById(R.id.list);
        // The empty view stays visible while the list has no items: before the response arrives,
        // after a failure, or when no messages come back.
        listView.setEmptyView(findViewById(R.id.view_empty));
        adapter = new SystemMsgListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onRequestData() {
        requestSystemMsg();
    }

    @Override
    protected void onEvent() {
        viewTitle.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick whichView) {
                if (whichView == TitleView.ViewClick.CLICK_LEFT) {
                    finishActivity();
                }
            }
        });
    }

    private void requestSystemMsg() {
        // The dialog is dismissed in both callbacks, so it never outlives the request.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.get(ApiConstant.POST_SYSTEMMESSAGE);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                SystemMsgListApiBean datas = (SystemMsgListApiBean) response;
                // Every level is checked before use. An error code, null data or an empty array
                // leaves any earlier list untouched.
                if (datas != null && datas.getCode() == 1
                        && datas.getData() != null && datas.getData().getDataArray() != null
                        && datas.getData().getDataArray().size() > 0) {
                    listData.clear();
                    listData.addAll(datas.getData().getDataArray());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
            }
        }, SystemMsgListApiBean.class);
    }

    /**
     * Launched from a push, the activity calls BaseActivity's gotoHomePage instead of finish.
     */
    private void finishActivity(){
        if (fromPush) {
            gotoHomePage();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    class SystemMsgListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public MsgBean getItem(int i) {
            return listData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the adapter gives no stable ids.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // A new row is inflated only when there is no recycled view. Its TextViews are cached
            // in a Holder stored as the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(SystemMsgActivity.this).inflate(R.layout.adapter_system_msg_item, null);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            MsgBean bean = getItem(i);
            // For a null item, a recycled row keeps the text of whichever message it showed
            // before.
            if (bean != null) {
                holder.tvMsg.setText(bean.getContent());
                holder.tvDate.setText(bean.getCreatetime());
            }
            return convertView;
        }

        class Holder{
            TextView tvMsg,tvDate;
        }
    }
}
