/*
 * Shows the followed doctors as a grid and lets each one be unfollowed. setData fills the list the
 * adapter reads, a tap on a cell opens a doctor detail screen by that doctor's did, and each
 * cell's cancel button carries the same did as its tag. A tap on that button raises a confirmation
 * dialog whose confirm posts the unfollow request. On success, a hosting FollowListActivity is
 * asked to reload its followed doctors.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.DoctorInfoActivity;
import com.lordetra.dr.activity.mine.FollowListActivity;
import com.lordetra.dr.bean.apiBean.FollowCancelApiBean;
import com.lordetra.dr.bean.apiBean.MyFollowDoctorsApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.dialog.CustomDlg;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class DoctorListView extends LinearLayout {

    private Context context;

    private GridView gridView;

    private GridAdapter adapter;

    /**
     * Backing list shared by the grid click handler and the adapter; grid positions index straight
     * into it, so it should change only through setData, which notifies the adapter afterwards.
     */
    private List<MyFollowDoctorsApiBean.DataBean> dataList = new ArrayList<MyFollowDoctorsApiBean.DataBean>();

    public DoctorListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DoctorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_doctor_list, this);

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, DoctorInfoActivity.class);
                // The position i maps directly into dataList, and the activity receives the
                // doctor's did under the "doctor_id" extra.
                intent.putExtra("doctor_id", dataList.get(i).getDid());
                context.startActivity(intent);
            }
        });
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);

        // The grid hides itself and shows the view_empty child while the adapter count is zero, so
        // an empty or null list needs no separate handling.
        gridView.setEmptyView(findViewById(R.id.view_empty));
    }

    public void setData(List<MyFollowDoctorsApiBean.DataBean> list) {
        dataList.clear();
        // A null list just leaves the grid empty; otherwise the entries are copied in, so later
        // changes to the caller's list do not reach the grid until setData is called again.
        if(list != null) {
            dataList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private void requestFollowCancel(String id) {
        DialogUtils.showLoadingDialog(context, false);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_DOCTOR_FOLLOWCANCEL);
        // The doctor id goes out under the form key "fdid"; the loading dialog shown above is
        // dismissed in both callbacks.
        request.add("fdid", id);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                FollowCancelApiBean conferenceMylistApiBean = (FollowCancelApiBean) obj;
                if (conferenceMylistApiBean != null) {
                    // A code other than 1 shows the server's message as is; a null parsed body
                    // ends with only the loading dialog dismissed.
                    if (conferenceMylistApiBean.getCode() != 1) {
                        Toast.makeText(context, conferenceMylistApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // Only a hosting FollowListActivity is asked to reload; in any other
                        // context the grid keeps showing the doctor until setData is called again.
                        if(context instanceof FollowListActivity) {
                            ((FollowListActivity) context).requestMyFollowDoctors(true);
                        }
                        Toast.makeText(context, "取消关注成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int resCode, long ms) {
                Toast.makeText(context, "取消关注失败", Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();
            }
        }, FollowCancelApiBean.class);
    }


    CustomDlg customDlg;
    private void initDialog(final String id) {
        // Any dialog still on screen is dismissed before a new one is built, so the open
        // confirmation always carries the id of the latest tap.
        if (customDlg != null && customDlg.isShowing()) {
            customDlg.dismiss();
            customDlg = null;
        }
        customDlg = new CustomDlg(context, "您确定不再关注该用户吗？", "不再关注");
        customDlg.setListener(new CustomDlg.Listener() {
            @Override
            public void onConfirm() {
                // Only confirm sends the request; cancel leaves the follow in place.
                requestFollowCancel(id);
            }

            @Override
            public void cancel() {

            }
        });
        customDlg.show();
    }


    class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GridAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public MyFollowDoctorsApiBean.DataBean getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh holder is built on each call but is replaced by the one stored on the view
            // when a recycled cell is passed in.
            ViewHolder mHolder = new ViewHolder();
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_doctor_list_item, null);
                mHolder.iv_doctor_head = (ImageView) view.findViewById(R.id.iv_doctor_head);
                mHolder.tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
                mHolder.tv_doctor_aptitude = (TextView) view.findViewById(R.id.tv_doctor_aptitude);
                mHolder.tv_qrcode = (TextView) view.findViewById(R.id.tv_qrcode);
                mHolder.tv_cancel_follow = (TextView) view.findViewById(R.id.tv_cancel_follow);
                mHolder.tv_cancel_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The did is read from the button's tag at click time rather than
                            // captured here, because a recycled cell is rebound to a different
                            // doctor; any exception while reading it, such as a non-String tag, is
                            // swallowed and no dialog appears.
                            String id = (String) view.getTag();
                            initDialog(id);
                        }catch (Exception e) {

                        }
                    }
                });
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }

            MyFollowDoctorsApiBean.DataBean bean = getItem(i);
            if (bean != null) {
                // Rebinding the tag on every call keeps the cancel button pointed at the doctor
                // now shown in this cell.
                mHolder.tv_cancel_follow.setTag(bean.getDid());
                ImageManager.loadConerImage(context, bean.getHead(), mHolder.iv_doctor_head, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);

                mHolder.tv_doctor_name.setText(bean.getName());
                mHolder.tv_doctor_aptitude.setText(bean.getPosition());
            }
            return view;
        }

        class ViewHolder {
            private ImageView iv_doctor_head;
            private TextView tv_doctor_name, tv_doctor_aptitude, tv_qrcode, tv_cancel_follow;
        }
    }
}
