/*
 * Shows posts through PostHomeListAdapter in a vertical IRecyclerView, reusing the meeting list
 * layout. Reaching the end calls onLoadMore, which only switches the footer to LOADING when the
 * footer allows it. requestListComment posts page, num and type to the comment list endpoint
 * behind a loading dialog. The dialog is closed whether the request succeeds or fails.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.PostHomeListAdapter;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.util.DialogUtils;

public class PostHomeListView extends LinearLayout implements
		OnLoadMoreListener {
	private Context context;
	private IRecyclerView recyclerView;
	private PostHomeListAdapter postHomeListAdapter;
	private LoadMoreFooterView loadMoreFooterView;
	/**
	 * One-based page number sent with each request.
	 */
	private int page = 1;
	/**
	 * Page size, sent as the num parameter.
	 */
	private final int limit = 20;

	public PostHomeListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PostHomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		// Inflates the same layout as MeetingListView, so the recycler id is recyclerview here
		// too.
		LayoutInflater.from(context).inflate(R.layout.view_meeting_list, this);
		recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(manager);
		postHomeListAdapter = new PostHomeListAdapter(context);
		recyclerView.setIAdapter(postHomeListAdapter);
		// Cast to the app's LoadMoreFooterView so onLoadMore can query and set its status.
		loadMoreFooterView = (LoadMoreFooterView) recyclerView
				.getLoadMoreFooterView();
		recyclerView.setOnLoadMoreListener(this);
	}

	@Override
	public void onLoadMore() {
		// The footer decides whether loading may start. When it cannot load more, its status is
		// left unchanged.
		if (loadMoreFooterView.canLoadMore()) {
			loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
		}
	}

	private void requestListComment(final String type) {
		DialogUtils.showLoadingDialog(context);
		Request<String> request = NetJSONManager
				.post(ApiConstant.POST_LIVES_LIST_COMMENT);
		request.add("page", page);
		request.add("num", limit);
		request.add("type", type);
		NetJSONManager.getInstance().add(request, new NetResponseListener() {
			@Override
			public void onSucceed(Object obj) {
				DialogUtils.dismissLoadingDialog();
			}

			@Override
			public void onFailed(String url, Object tag, Exception exception,
								 int responseCode, long networkMillis) {
				DialogUtils.dismissLoadingDialog();
			}
		}, Object.class);
	}
}
