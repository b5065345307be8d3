/*
 * Lists the doctor's patient groups and lets the doctor create new ones. onRequestData loads the
 * groups into PatientGroupListAdapter, and tapping a group opens PatientGroupInfoActivity with its
 * pgid. The public static needRefData lets other screens ask for a reload: onInitView clears it,
 * and onResume reloads once when it is set, as happens after a group is deleted. Creating a group
 * reloads this list and flags MyPatientFragment to refresh.
 */
package com.lordetra.dr.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.GroupBean;
import com.lordetra.dr.bean.apiBean.AddGroupApiBean;
import com.lordetra.dr.bean.apiBean.GroupListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.PatientGroupListAdapter;
import com.lordetra.dr.ui.dialog.InputDlg;
import com.lordetra.dr.ui.fragment.MyPatientFragment;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

public class PatientGroupListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static so that PatientGroupInfoActivity can set it without holding this instance; onResume
     * reads it and resets it.
     */
    public static boolean needRefData = false;
    private TextView tv_create_group;
    private IRecyclerView recyclerView;
    private PatientGroupListAdapter adapter;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_patient_group_list);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        // Clears any flag left from an earlier use, so only sets made after this screen is built
        // cause a reload on resume.
        needRefData = false;
        tv_create_group = (TextView) findViewById(R.id.tv_create_group);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new PatientGroupListAdapter(this);
        recyclerView.setIAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter puts the group on the clicked view's tag; a view without one is
                // ignored.
                GroupBean groupBean = (GroupBean) view.getTag();
                if (groupBean != null) {
                    Intent intent = new Intent(PatientGroupListActivity.this, PatientGroupInfoActivity.class);
                    intent.putExtra(PatientGroupInfoActivity.KEY_PGID, groupBean.getPgid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRequestData() {
        requestGroupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefData) {
            onRequestData();
            // Reset once the reload is sent, so each set of the flag causes one reload.
            needRefData = false;
        }
    }

    @Override
    protected void onEvent() {
        tv_create_group.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_group:
                final InputDlg inputDlg = new InputDlg(this, "输入分组名称", -1);
                inputDlg.show();
                inputDlg.setBtnOKListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name shows a prompt and leaves the dialog open; otherwise the
                        // request is sent and the dialog closes without waiting for the reply.
                        if (TextUtils.isEmpty(inputDlg.getText())) {
                            Toast.makeText(PatientGroupListActivity.this, "请输入分组名称", Toast.LENGTH_LONG).show();
                        } else {
                            requestAddGroup(inputDlg.getText());
                            inputDlg.dismiss();
                        }
                    }
                });
                break;
        }
    }

    private void requestGroupList() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GROUP_LIST);
        request.add("is_need_init", "1");

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                GroupListApiBean bean = (GroupListApiBean) response;
                if (bean == null) {
                    return;
                }
                if (bean.getData() == null) {
                    return;
                }
                // A missing response, data or array at any level leaves the current list as it is.
                if (bean.getData().getDataArray() == null) {
                    return;
                }
                adapter.setData(bean.getData().getDataArray());
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PatientGroupListActivity.this, "获取分组失败，请重试", Toast.LENGTH_LONG).show();
            }
        }, GroupListApiBean.class);
    }


    private void requestAddGroup(String name) {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_ADDGROUP);
        request.add("groupname", name);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                AddGroupApiBean bean = (AddGroupApiBean) response;
                if (bean == null) {
                    return;
                }
                // Any non-null response reloads the list and flags the patient tab to refresh.
                onRequestData();
                MyPatientFragment.needRefresh = true;
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PatientGroupListActivity.this, "添加分组失败，请重试", Toast.LENGTH_LONG).show();
            }
        }, AddGroupApiBean.class);
    }
}
