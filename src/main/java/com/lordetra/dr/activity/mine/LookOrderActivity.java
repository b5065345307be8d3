/*
 * Screen for viewing a purchased service order. onInitView binds the title, status, doctor and
 * order fields from the layout. No code here loads or sets their contents, since onInitVariable
 * and onRequestData are empty. Only the details link gets a click listener, and it opens
 * ChatActivity. onEvent sets that listener on tvLookInfo, so the view must already be bound in
 * onInitView.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.ui.view.InfoItemView;
import com.lordetra.dr.ui.view.TitleView;

/**
 * 查看已购买的服务
 */
public class LookOrderActivity extends BaseActivity implements View.OnClickListener{
	private TitleView viewTitle;								// 标题
	private TextView tvOrderStatus;								// 订单状态

	private ImageView ivDoctorHead;								// 医生头像
	private TextView tvDoctorName;								// 医生姓名
	private InfoItemView viewJobTitle;							// 医生职称
	private InfoItemView viewType;								// 服务类型
	private TextView tvOrderPrice;								// 订单价格
	private InfoItemView viewDoctorName;						// 所有医生名


	private InfoItemView viewOrderTitle;						// 订单标题
	private InfoItemView viewOrderId;							// 订单编号
	private InfoItemView viewOrderMoney;						// 总金额

	private TextView tvLookInfo;								// 查看详情


	@Override
	protected void onInitVariable() {

	}

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		setContentView(R.layout.act_look_order);
		viewTitle = (TitleView) findViewById(R.id.view_title);
		tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
		ivDoctorHead = (ImageView) findViewById(R.id.iv_doctor_head);
		tvDoctorName = (TextView) findViewById(R.id.tv_doctor_name);
		viewJobTitle = (InfoItemView) findViewById(R.id.view_job_title);
		viewType = (InfoItemView) findViewById(R.id.view_type);
		tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
		viewDoctorName = (InfoItemView) findViewById(R.id.view_doctor_name);
		viewOrderTitle = (InfoItemView) findViewById(R.id.view_order_title);
		viewOrderId = (InfoItemView) findViewById(R.id.view_order_id);
		viewOrderMoney = (InfoItemView) findViewById(R.id.view_order_money);
		tvLookInfo = (TextView) findViewById(R.id.tv_look_info);
	}

	@Override
	protected void onRequestData() {

	}

	@Override
	protected void onEvent() {
		// The activity is the click listener itself; onClick tells the sources apart by view id.
		tvLookInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the details link is handled; clicks from any other view id fall through and do
		// nothing.
		switch (v.getId()){
			case R.id.tv_look_info:
				// 查看详情
				Intent intent=new Intent(this, ChatActivity.class);
				startActivity(intent);
				break;
		}
	}
}
