/*
 * Wraps a patient list whose RecyclerView and no-data text come from the XML this view is inflated
 * from, so setup runs in onFinishInflate. Tapping a patient opens the patient info screen with its
 * pid. Pull-to-refresh is delegated to the MyPatientFragment given through setFragment, and
 * closeRefreshing stops the spinner. The recycler, no-data view and adapter are exposed so the
 * host can control them directly.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.patient.PatientInfoActivity;
import com.lordetra.dr.bean.PatientBean;
import com.lordetra.dr.ui.adapter.MyPatientAdapter;
import com.lordetra.dr.ui.fragment.MyPatientFragment;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

import java.util.List;

public class PatientListView extends RelativeLayout implements OnRefreshListener {

	private IRecyclerView recyclerView;
	private TextView tv_no_data;
	private Context context;
	private MyPatientAdapter myPatientAdapter;
	/**
	 * Set through setFragment and read only by onRefresh.
	 */
	MyPatientFragment patientFragment;

	public PatientListView(Context context) {
		super(context);
		this.context = context;
	}

	public PatientListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void initView() {
		myPatientAdapter = new MyPatientAdapter(context);
		recyclerView = (IRecyclerView) findViewById(R.id.rv_list);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(manager);
		recyclerView.setOnRefreshListener(this);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		myPatientAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Items without a PatientBean tag are ignored on tap.
				PatientBean patientBean = (PatientBean) view.getTag();
				if (patientBean != null) {
					Intent intent = new Intent(context,
							PatientInfoActivity.class);
					intent.putExtra("pid", patientBean.getPid());
					context.startActivity(intent);
				}
			}
		});
		recyclerView.setIAdapter(myPatientAdapter);
	}

	public void setMoreStatus() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must follow super so the XML children exist before lookup.
		initView();
	}

	public IRecyclerView getRecyclerView() {
		return recyclerView;
	}

	public TextView getNoDataView() {
		return tv_no_data;
	}

	public void setData(List<PatientBean> list) {
		myPatientAdapter.setData(list);
		// Notifies the adapter right after replacing data, so the whole list redraws.
		myPatientAdapter.notifyDataSetChanged();
	}

	public MyPatientAdapter getMyPatientAdapter() {
		return myPatientAdapter;
	}

	@Override
	public void onRefresh() {
		// Without a fragment, refresh does nothing and the spinner keeps running until
		// closeRefreshing is called.
		if (patientFragment != null) {
			patientFragment.refreshGroupDetail();
		}
	}

	public void closeRefreshing() {
		recyclerView.setRefreshing(false);
	}

	public void setFragment(MyPatientFragment fragment) {
		this.patientFragment = fragment;
	}

}
