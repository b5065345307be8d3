/*
 * Shows one patient group, whose id comes in the intent, as a grid of its members followed by an
 * add tile and a delete-mode tile, plus an overlay list of candidate patients with checkboxes.
 * onRequestData loads both the group detail and the candidate list. Adding and removing members
 * both go through requestManagerGroup, and its success clears the candidates and reloads both
 * lists. Ticked candidate ids live in patienSelectList, which the checkbox listener and the OK
 * button share, and showDelImage decides what a member click does. Deleting the whole group sets
 * the static refresh flags of the group list and the patient tab, then finishes this screen.
 */
package com.lordetra.dr.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.PatientBean;
import com.lordetra.dr.bean.apiBean.DeleteGroupApiBean;
import com.lordetra.dr.bean.apiBean.GroupDetailApiBean;
import com.lordetra.dr.bean.apiBean.ManagerGroupApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.fragment.MyPatientFragment;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class PatientGroupInfoActivity extends BaseActivity {
    /**
     * Intent extra key for the group id; PatientGroupListActivity passes the tapped group's pgid
     * under it.
     */
    public final static String KEY_PGID = "pgid";
    private TextView tvDelGroup;
    private TextView tvName;
    private GridView gridView;
    private RelativeLayout viewAddPatient;
    private ListView addPatientList;
    private MyAdapter myAdapter;
    private TextView tvDlgOk;
    private ImageView ivDlgClose;
    private String pgid;
    /**
     * Candidates shown in the add overlay; requestNoGroupPatient replaces it wholesale, and a
     * successful member change clears it, so an empty list makes showAddPatientView fetch again.
     */
    private List<PatientBean> canSelPatienList = new ArrayList<>();
    /**
     * Pids whose checkboxes are ticked, kept apart from the row views so ticks survive row
     * recycling; the OK button joins them with commas.
     */
    private List<String> patienSelectList = new ArrayList<>();
    private AddPatientAdapter addPatientAdapter;
    /**
     * Flipped by the delete tile; while true, clicking a member removes it from the group instead
     * of opening its details.
     */
    private boolean showDelImage = false;//是否显示删除按钮

    /**
     * Fetches only when the candidate list is empty, which is the case after a successful add or
     * remove has cleared it.
     */
    private void showAddPatientView() {
        viewAddPatient.setVisibility(View.VISIBLE);
        if (canSelPatienList.isEmpty()) {
            requestNoGroupPatient();
        }
    }

    private void hideAddPatientView() {
        viewAddPatient.setVisibility(View.GONE);
    }

    @Override
    protected void onInitVariable() {
        // Group id used by every request on this screen.
        pgid = getIntent().getStringExtra(KEY_PGID);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_patient_group_info);
        tvDelGroup = (TextView) findViewById(R.id.tv_del_group);
        tvName = (TextView) findViewById(R.id.tv_group_name);

        tvDlgOk = (TextView) findViewById(R.id.tv_ok);
        ivDlgClose = (ImageView) findViewById(R.id.iv_dlg_close);

        addPatientList = (ListView) findViewById(R.id.lv_addPatient);
        gridView = (GridView) findViewById(R.id.gridview);

        viewAddPatient = (RelativeLayout) findViewById(R.id.view_add_patient);
        // The overlay starts hidden; only the add tile opens it.
        viewAddPatient.setVisibility(View.GONE);

        addPatientAdapter = new AddPatientAdapter();
        addPatientList.setAdapter(addPatientAdapter);

        myAdapter = new MyAdapter();
        gridView.setAdapter(myAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past getDataCount are the trailing add/delete tiles, which
                // handle clicks through their own viewHead listeners; this guard keeps getItem
                // from indexing past the member list.
                if (position < myAdapter.getDataCount()) {
                    if (showDelImage) {//去删除操作
                        requestManagerGroup(pgid, myAdapter.getItem(position).getPid(), "2");
                    } else {//进入患者详情
                        Intent intent = new Intent(PatientGroupInfoActivity.this, PatientInfoActivity.class);
                        intent.putExtra("pid", myAdapter.getItem(position).getPid());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onRequestData() {
        // Both requests are sent together and their responses may arrive in either order; only the
        // group detail shows a loading dialog.
        requestGroupDetail(pgid);
        requestNoGroupPatient();
    }

    @Override
    protected void onEvent() {
        addPatientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        tvDelGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPatientDeleteGroup();
            }
        });
        tvDlgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one comma-separated pid string, e.g. ticks ["7","9"] give "7,9", sent
                // with type "1" (add). The selection is cleared as soon as the request is sent, so
                // the next opening starts with no ticks whether or not the request succeeds.
                if (!patienSelectList.isEmpty()) {
                    String pids = "";
                    for (int i = 0; i < patienSelectList.size(); i++) {
                        pids += patienSelectList.get(i);
                        if (i != patienSelectList.size() - 1) {
                            pids += ",";
                        }
                    }
                    requestManagerGroup(pgid, pids, "1");
                    patienSelectList.clear();
                }
                // The overlay closes even when nothing was ticked.
                hideAddPatientView();
            }
        });
        ivDlgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAddPatientView();
            }
        });
    }

    /**
     * Reads canSelPatienList on every call, so when that field is reassigned or cleared, a
     * notifyDataSetChanged is enough to show the new contents.
     */
    private class AddPatientAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return canSelPatienList.size();
        }

        @Override
        public PatientBean getItem(int position) {
            return canSelPatienList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddPatientHolder viewHolder;
            if (convertView == null) {
                viewHolder = new AddPatientHolder();
                convertView = LayoutInflater.from(PatientGroupInfoActivity.this)
                        .inflate(R.layout.adapter_add_patient_item, null);
                viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
                viewHolder.tvSex = (TextView) convertView.findViewById(R.id.tv_sex);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                // The listener is attached once per inflated row and finds its patient through the
                // checkbox tag, not a captured position, because the row is later reused for other
                // positions.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String id = (String) buttonView.getTag();
                        // The contains checks keep each pid in the list at most once, even if the
                        // listener fires again with the same state.
                        if (patienSelectList.contains(id)) {
                            if (!isChecked) {
                                patienSelectList.remove(id);
                            }
                        } else {
                            if (isChecked) {
                                patienSelectList.add(id);
                            }
                        }
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AddPatientHolder) convertView.getTag();
            }
            PatientBean patientBean = getItem(position);
            ImageManager.loadConerImage(PatientGroupInfoActivity.this, patientBean.getHead(), viewHolder.ivHead,
                    R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
            viewHolder.tvSex.setText(patientBean.getSex());
            viewHolder.tvAge.setText(patientBean.getAge());
            viewHolder.tvName.setText(patientBean.getPatient_name());

            // The tag must be set before setChecked: setChecked can fire the listener, which reads
            // the tag, so in the other order a recycled row would record the state under the pid
            // it showed before.
            viewHolder.checkBox.setTag(patientBean.getPid());
            viewHolder.checkBox.setChecked(patienSelectList.contains(patientBean.getPid()));
            return convertView;
        }
    }

    class AddPatientHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvAge;
        TextView tvSex;
        CheckBox checkBox;
    }

    class ViewHolder {
        ImageView iv_del;
        ImageView ivHead;
        TextView tvName;
        View viewHead;
    }

    /**
     * Grid adapter for the members; getCount adds the trailing tiles after them.
     */
    class MyAdapter extends BaseAdapter {
        List<PatientBean> patientBeans = new ArrayList<>();

        public MyAdapter() {
        }

        /**
         * Null becomes an empty list so the size calls below never meet null; a non-null list is
         * kept by reference.
         */
        public void setData(List<PatientBean> patientBeans) {
            if (patientBeans == null) {
                this.patientBeans = new ArrayList<>();
            } else {
                this.patientBeans = patientBeans;
            }
            notifyDataSetChanged();
        }

        public int getDataCount() {
            return patientBeans.size();
        }

        @Override
        public int getCount() {
            // With 0 members the count is 1 (only the add tile); with 3 members it is 5: members
            // at 0–2, add at 3, delete at 4. The delete tile appears only when there is someone to
            // delete.
            return patientBeans.size() + (patientBeans.size() == 0 ? 1 : 2);
        }

        @Override
        public PatientBean getItem(int position) {
            // Valid only for positions below getDataCount; both callers check this first.
            return patientBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PatientGroupInfoActivity.this)
                        .inflate(R.layout.adapter_group_info_item, null);
                viewHolder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
                viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.viewHead = convertView.findViewById(R.id.view_head);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Tile positions never show the per-member delete badge.
            if (position >= patientBeans.size()) {
                viewHolder.iv_del.setVisibility(View.GONE);
                if (position == patientBeans.size()) {
                    viewHolder.ivHead.setImageResource(R.mipmap.icon_add);
                    // Listeners are reassigned on every bind because a recycled row may still
                    // carry the listener of a tile or member it showed before.
                    viewHolder.viewHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAddPatientView();
                        }
                    });
                    viewHolder.tvName.setText("添加");
                } else {
                    viewHolder.ivHead.setImageResource(R.mipmap.icon_del);
                    viewHolder.tvName.setText("删除");
                    viewHolder.viewHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Redrawing the whole grid shows or hides every member's delete badge
                            // at once.
                            showDelImage = !showDelImage;
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                PatientBean patientBean = getItem(position);
                viewHolder.tvName.setText(patientBean.getPatient_name());
                ImageManager.loadConerImage(PatientGroupInfoActivity.this, patientBean.getHead(),
                        viewHolder.ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
                viewHolder.iv_del.setVisibility(showDelImage ? View.VISIBLE : View.GONE);
                // The patient goes on the view tag so that the listener reads whichever patient
                // the row is bound to when it is clicked.
                viewHolder.viewHead.setTag(patientBean);
                viewHolder.viewHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PatientBean patientBean = (PatientBean) v.getTag();
                        // Same branch as the grid's item click handler: remove with type "2" in
                        // delete mode, else open the patient's details.
                        if (showDelImage) {//去删除操作
                            requestManagerGroup(pgid, patientBean.getPid(), "2");
                        } else {//进入患者详情
                            Intent intent = new Intent(PatientGroupInfoActivity.this, PatientInfoActivity.class);
                            intent.putExtra("pid", patientBean.getPid());
                            startActivity(intent);
                        }
                    }
                });
            }
            return convertView;
        }
    }

    private void requestGroupDetail(String pgid) {
        DialogUtils.showLoadingDialog(this);
        // The loading dialog is dismissed in both callbacks.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GROUPDETAIL);
        request.add("pgid", pgid);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                GroupDetailApiBean bean = (GroupDetailApiBean) response;
                if (bean == null) {
                    return;
                }
                if (bean.getData() == null) {
                    return;
                }
                // Shows the group name; a null member list leaves the grid's current members
                // unchanged.
                tvName.setText(bean.getData().getInfo().getContent());
                if (bean.getData().getList() != null) {
                    myAdapter.setData(bean.getData().getList());
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PatientGroupInfoActivity.this, "获取信息失败，请重试", Toast.LENGTH_LONG).show();
            }
        }, GroupDetailApiBean.class);
    }

    private void requestNoGroupPatient() {
        // Same endpoint as requestGroupDetail but with a fixed pgid; the member list it returns
        // becomes the candidate list. It shows no loading dialog.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GROUPDETAIL);
        request.add("pgid", "010");

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                GroupDetailApiBean bean = (GroupDetailApiBean) response;
                if (bean == null) {
                    return;
                }
                if (bean.getData() == null) {
                    return;
                }
                List<PatientBean> list = bean.getData().getList();
                // Reassigns the field instead of copying into it; the overlay adapter reads the
                // field, so the notify below shows the new list.
                canSelPatienList = list != null ? list : new ArrayList<PatientBean>();
                addPatientAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                Toast.makeText(PatientGroupInfoActivity.this, "获取信息失败，请重试", Toast.LENGTH_LONG).show();
            }
        }, GroupDetailApiBean.class);
    }

    private void requestPatientDeleteGroup() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_PATIENT_DELETEGROUP);
        // A response code of 1 is success; any other code shows the server's message and keeps
        // this screen open.
        request.add("pgid", pgid);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                DeleteGroupApiBean bean = (DeleteGroupApiBean) response;
                if (bean != null) {
                    if (bean.getCode()!=1) {
                        Toast.makeText(PatientGroupInfoActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PatientGroupInfoActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                        // Tells the group list and the patients tab to reload when they resume,
                        // since this group no longer exists.
                        PatientGroupListActivity.needRefData = true;
                        MyPatientFragment.needRefresh = true;
                        // Closes the screen, since the group it showed no longer exists.
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PatientGroupInfoActivity.this, "删除失败，请重试", Toast.LENGTH_LONG).show();
            }
        }, DeleteGroupApiBean.class);
    }

    /**
     * @param pgid 分组ID
     * @param pid  患者ID，若批量，则用，隔开
     * @param type 操作类型 1:添加；2:删除
     */
    private void requestManagerGroup(String pgid, String pid, String type) {
        // pid is one id, or several joined with commas by the OK button; type "1" adds and "2"
        // removes.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_MANAGERGROUP);
        request.add("pgid", pgid);
        request.add("pid", pid);
        request.add("type", type);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                ManagerGroupApiBean bean = (ManagerGroupApiBean) response;
                // A null response or code 1 counts as success: any message from the server is
                // shown, the candidates are cleared, the patient tab is flagged to refresh, and
                // onRequestData reloads the members and the candidates.
                if (bean == null || bean.getCode() == 1) {
                    if (bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getMessage())) {
                        Toast.makeText(PatientGroupInfoActivity.this, bean.getData().getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Until requestNoGroupPatient answers, the overlay shows an empty list.
                    canSelPatienList.clear();
                    addPatientAdapter.notifyDataSetChanged();
                    MyPatientFragment.needRefresh = true;
                    onRequestData();
                } else {
                    Toast.makeText(PatientGroupInfoActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                Toast.makeText(PatientGroupInfoActivity.this, "获取信息失败，请重试", Toast.LENGTH_LONG).show();
            }
        }, ManagerGroupApiBean.class);
    }

    @Override
    public void onBackPressed() {
        // Back closes the open overlay first; only a second press leaves the screen.
        if (viewAddPatient.getVisibility() == View.VISIBLE) {
            viewAddPatient.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
