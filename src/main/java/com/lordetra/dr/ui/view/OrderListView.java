/*
 * Shows a vertical list of orders with an empty-state view. A plain tap opens the order detail
 * screen with the order id. A long press overlays a mask on the item through
 * ItemLongClickMaskHelper, whose delete action calls back into delect. orderId is the shared
 * state: the long press sets it, scrolling clears it, and delect reads it to send a hide request.
 * On success, an OrderListActivity host is asked to reload.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.OrderInfoActivity;
import com.lordetra.dr.activity.mine.OrderListActivity;
import com.lordetra.dr.bean.OrderItemBean;
import com.lordetra.dr.bean.apiBean.EmptyBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.OrderListAdapter;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.ui.view.pullrefresh.OnItemLongClickListener;
import com.lordetra.dr.util.DialogUtils;

import java.util.List;

/**
 * 订单列表ListView
 * 
 */
public class OrderListView extends LinearLayout implements
		IRecyclerView.ScrollCallbackListener, ItemMaskLayout.ItemMaskClickListener {
	private IRecyclerView recyclerView;
	private OrderListAdapter orderListAdapter;
	private Context context;

	private View emptyView;
	private ItemLongClickMaskHelper maskHelper;// 帮助类
	private int itemLongClickPosition;// 长按点击时的item标位
	private String orderId;

	public OrderListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Forwards an index to the adapter, which decides how it is used.
	 */
	public void setIndex(int index){
		orderListAdapter.setIndex(index);
	}

	public OrderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void hideEmptyView(){
		emptyView.setVisibility(GONE);
	}

	public void showEmptyView(){
		emptyView.setVisibility(VISIBLE);
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.view_order_list, this);
		recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		emptyView = findViewById(R.id.view_empty);
		emptyView.setVisibility(View.GONE);
		recyclerView.setLayoutManager(manager);
		orderListAdapter = new OrderListAdapter(context);
		recyclerView.setIAdapter(orderListAdapter);
		recyclerView.setScrollCallbackListener(this);
		orderListAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {// 单击
				// Dismisses any open long-press mask before leaving for the detail screen.
				maskHelper.dismissItemMaskLayout();
				Intent intent = new Intent(context, OrderInfoActivity.class);
				// The order id comes from the OrderItemBean tag set on the item view.
				intent.putExtra("order_id", ((OrderItemBean) view.getTag()).getOrderid());
				context.startActivity(intent);
			}
		});
		orderListAdapter.setOnLongItemClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final View view, int position) {
				itemLongClickPosition = position;
				final OrderItemBean item = (OrderItemBean) view.getTag();
				// When the tag is null, orderId keeps whatever it held before.
				if (item != null) {
					orderId = item.getOrderid();
				}
				// Casts the item view to FrameLayout, so item root views must be FrameLayouts. The
				// position string is passed as a tag.
				maskHelper.setRootFrameLayout((FrameLayout) view, "" + position);
				// Returning true consumes the long press, so no plain click follows it.
				return true;
			}
		});
		// Created after the listeners are registered. This works because those listeners only run
		// on later user input.
		maskHelper = new ItemLongClickMaskHelper(context);
		maskHelper.setMaskItemListener(this);
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setDatas(List<OrderItemBean> data) {
		orderListAdapter.setDatas(data);

	}

	@Override
	public void delect() {
		// An empty id, as left by scrollChanged, skips the request.
		if(!TextUtils.isEmpty(orderId)){
			requestDelOrder(orderId);
		}
	}

	@Override
	public void scrollChanged() {
		maskHelper.dismissItemMaskLayout();
		// Clearing the id means a delete tapped after scrolling does nothing until the next long
		// press.
		orderId = "";
	}
	private void requestDelOrder(String orderId) {
		// The loading dialog is dismissed in both the success and failure callbacks.
		DialogUtils.showLoadingDialog(context);
		Request<String> request = NetJSONManager.get(ApiConstant.POST_ORDERSHIDE);
		request.add("orderid", orderId);
		NetJSONManager.getInstance().add(request, new NetResponseListener() {
			@Override
			public void onSucceed(Object obj) {
				DialogUtils.dismissLoadingDialog();
				EmptyBean emptyBean = (EmptyBean) obj;
				if (emptyBean != null) {
					// A code of 1 means success. Any other code shows the server's message as a
					// toast.
					if (emptyBean.getCode() != 1) {
						Toast.makeText(context, emptyBean.getMsg(), Toast.LENGTH_LONG).show();
					} else {
						// Only an OrderListActivity host is asked to refetch, and other hosts see
						// no refresh.
						if(context instanceof OrderListActivity){
							((OrderListActivity) context).onRequestData();
						}
					}
				}
			}

			@Override
			public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
				// Failures just close the dialog, with no message shown.
				DialogUtils.dismissLoadingDialog();
			}
		}, EmptyBean.class);
	}
}
