/*
 * Shows a vertical list of conferences through MeetingListAdapter, with an empty-state view that
 * starts hidden. setData forwards the list to the adapter and reveals the empty view for a null or
 * empty list. setData never hides that view again, so callers use hideEmptyView when data returns.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.bean.ConferenceBean;
import com.lordetra.dr.ui.adapter.MeetingListAdapter;

import java.util.List;

/**
 * 会议列表ListView
 */
public class MeetingListView extends LinearLayout {
	private IRecyclerView recyclerView;
	private MeetingListAdapter meetingListAdapter;
	private Context context;
	private View emptyView;

	public MeetingListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MeetingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 *            数据
	 */
	public void setData(List<ConferenceBean> list) {
		// The adapter receives the list before the check, so a null list is passed through as
		// well.
		meetingListAdapter.setDataList(list);

		if (list == null || list.size() == 0) {
			if (emptyView != null)
				emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void hideEmptyView(){
		if (emptyView != null)
			emptyView.setVisibility(View.GONE);
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.view_meeting_list, this);
		recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(manager);
		meetingListAdapter = new MeetingListAdapter(context);
		recyclerView.setIAdapter(meetingListAdapter);
		emptyView = findViewById(R.id.view_empty);
		// Starts hidden so the placeholder only appears once setData sees an empty list.
		emptyView.setVisibility(GONE);
	}

}
