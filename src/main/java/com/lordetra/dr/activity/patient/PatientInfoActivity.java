/*
 * Shows one patient's profile (avatar, name, sex, age and group) and lets the doctor move the
 * patient to another group. The patient id comes from the launching intent and is sent with both
 * the detail request and the group-change request. The group list is fetched alongside the detail
 * and cached in groupArray, which the picker dialog reads when it is opened. After a successful
 * change, both requests run again so the screen shows the new group.
 */
package com.lordetra.dr.activity.patient;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.GroupBean;
import com.lordetra.dr.bean.PatientDetailGroupBean;
import com.lordetra.dr.bean.PatientDetailInfoBean;
import com.lordetra.dr.bean.apiBean.ChangeGroupApiBean;
import com.lordetra.dr.bean.apiBean.GroupListApiBean;
import com.lordetra.dr.bean.apiBean.PatientDetailApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.dialog.GroupChoiceDlg;
import com.lordetra.dr.ui.fragment.MyPatientFragment;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class PatientInfoActivity extends BaseActivity {

	/**
	 * Intent extra key for the patient id; also used as the request parameter name in both
	 * requests.
	 */
	public static final String KEY_PID = "pid";
	private IRecyclerView recyclerView;
	private String pId;

	private PatientDetailInfoBean info;
	private PatientDetailGroupBean group;

	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_age;
	private TextView tv_group;

	private List<GroupBean> groupArray = new ArrayList<>();

	GroupChoiceDlg exclusiveChoiceDlg;

	@Override
	protected void onInitVariable() {
		// No check is made here, so a missing extra leaves pId null and that value is passed to
		// both requests.
		pId = getIntent().getStringExtra(KEY_PID);
	}

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		setContentView(R.layout.act_patient_info);
		recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager manager = new LinearLayoutManager(PatientInfoActivity.this);
		recyclerView.setLayoutManager(manager);

		initView();
	}

	@Override
	protected void onRequestData() {
		// The two requests are asynchronous and independent, so either may finish first; nothing
		// here depends on their order.
		requestGroupList();
		requestPatientDetail(pId);
	}

	@Override
	protected void onEvent() {
		// tv_group must already be bound by initView, otherwise this line throws a
		// NullPointerException.
		tv_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each click from the groupArray held at that moment, so
				// a click before the group list arrives offers the initial empty list.
				final GroupChoiceDlg exclusiveChoiceDlg = new GroupChoiceDlg(PatientInfoActivity.this, groupArray);
				exclusiveChoiceDlg.show();
				exclusiveChoiceDlg.setViewListener(new GroupChoiceDlg.ViewListener() {
					@Override
					public void onSelect(String selId) {
						requestChangeGroup(selId);
					}
				});
			}
		});
	}

	public void initView() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_group = (TextView) findViewById(R.id.tv_group);
	}

	private void requestPatientDetail(String pid) {
		// The loading dialog is dismissed in both onSucceed and onFailed, so it cannot stay on
		// screen after the request returns.
		DialogUtils.showLoadingDialog(PatientInfoActivity.this);
		Request<String> request = NetJSONManager.post(ApiConstant.POST_PATIENTDETAIL);
		request.add(PatientInfoActivity.KEY_PID, pid);
		NetJSONManager.getInstance().add(request, new NetResponseListener() {
			@Override
			public void onSucceed(final Object response) {
				DialogUtils.dismissLoadingDialog();
				PatientDetailApiBean patientDetailApiBean = (PatientDetailApiBean) response;
				if (patientDetailApiBean != null) {
					// A non-1 code only raises a toast with the message; any data that is present
					// is still rendered below.
					if(patientDetailApiBean.getCode() != 1 && !TextUtils.isEmpty(patientDetailApiBean.getMsg())){
						Toast.makeText(PatientInfoActivity.this, patientDetailApiBean.getMsg(), Toast.LENGTH_LONG).show();
					}
					if (patientDetailApiBean.getData() != null) {
						info = patientDetailApiBean.getData().getInfo();
						group = patientDetailApiBean.getData().getGroup();

						if (info != null) {
							// A null or failed head URL falls back to R.mipmap.default_head.
							ImageManager.loadConerImage(PatientInfoActivity.this, info.getHead(),
									iv_head, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
							tv_name.setText(info.getName());
							tv_age.setText(info.getAge());
							if (!TextUtils.isEmpty(info.getSex())) {
								String sexStr;
								// The sex code is mapped to a label: "1" gives "女" and "2" gives
								// "男"; any other non-empty value, such as "未知", is shown
								// unchanged.
								if (info.getSex().equals("1") || info.getSex().equals("2")) {
									if (info.getSex().equals("1")) {
										sexStr = "女";
									} else {
										sexStr = "男";
									}
								} else {
									sexStr = info.getSex();
								}
								tv_sex.setText(sexStr);
							} else {
								tv_sex.setText("");
							}
						}
						// If the response carries no group, tv_group keeps its previous text.
						if (group != null) {
							tv_group.setText(group.getGroup_name());
						}
					}
				}
			}

			@Override
			public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				DialogUtils.dismissLoadingDialog();
				Toast.makeText(PatientInfoActivity.this, "获取信息失败，请重试", Toast.LENGTH_LONG).show();
			}
		}, PatientDetailApiBean.class);
	}

	private void requestGroupList() {
		Request<String> request = NetJSONManager.post(ApiConstant.POST_GROUP_LIST);
		request.add("is_need_init", "0");
		NetJSONManager.getInstance().add(request, new NetResponseListener() {
			@Override
			public void onSucceed(final Object response) {
				GroupListApiBean patientListApiBean = (GroupListApiBean) response;
				// The cache is replaced only when all three levels are non-null; on a failure or
				// an empty response the earlier list stays in use.
				if (patientListApiBean != null && patientListApiBean.getData() != null && patientListApiBean.getData().getDataArray() != null) {
					PatientInfoActivity.this.groupArray = patientListApiBean.getData().getDataArray();
				}
			}

			@Override
			public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {

			}
		}, GroupListApiBean.class);
	}

	//-----------------数据请求相关方法--------------------
	private void requestChangeGroup(String pgid) {
		// An empty or null selection sends no request.
		if (!TextUtils.isEmpty(pgid)) {
			Request<String> request = NetJSONManager.post(ApiConstant.POST_CHANGEGROUP);
			// Uses the id taken from the intent, not anything from the dialog.
			request.add(KEY_PID, pId);
			request.add("pgid", pgid);
			NetJSONManager.getInstance().add(request, new NetResponseListener() {
				@Override
				public void onSucceed(final Object response) {
					ChangeGroupApiBean changeGroupApiBean = (ChangeGroupApiBean) response;
					if (changeGroupApiBean != null) {
						if (changeGroupApiBean.getCode() == 1) {
							Toast.makeText(PatientInfoActivity.this, "切换成功", Toast.LENGTH_LONG).show();
							// Sets the static flag on MyPatientFragment before this screen reloads
							// itself.
							MyPatientFragment.needRefresh = true;
							// Re-runs both the group-list and detail requests, which also shows
							// the loading dialog again.
							onRequestData();
						} else {
							Toast.makeText(PatientInfoActivity.this, changeGroupApiBean.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				}

				@Override
				public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
					Toast.makeText(PatientInfoActivity.this, "切换失败，请重试", Toast.LENGTH_LONG).show();

				}
			}, ChangeGroupApiBean.class);
		}
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			return null;
		}
	}

}
