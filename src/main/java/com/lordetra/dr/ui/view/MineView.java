/*
 * Configures six UserItemView rows that come from the XML this view is inflated from, so lookup
 * waits for onFinishInflate rather than the constructors. Each row gets an icon, a title, an empty
 * second text and true. setView then applies shared text styling and padding. The vertical padding
 * depends on the screen height in pixels.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lordetra.dr.R;
import com.lordetra.dr.util.ScreenUtils;
import com.lordetra.dr.util.Utils;

public class MineView extends RelativeLayout {
	private Context context;
	private UserItemView view_order, view_comment, view_chat, view_appointment,
			view_favorite, view_follow;

	public MineView(Context context) {
		super(context);
		this.context = context;
	}

	public MineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation finishes, so the findViewById calls in initView
		// would return null if made from a constructor.
		initView();
	}

	private void initView() {
		view_order = (UserItemView) findViewById(R.id.view_order);
		view_comment = (UserItemView) findViewById(R.id.view_comment);
		view_chat = (UserItemView) findViewById(R.id.view_chat);
		view_appointment = (UserItemView) findViewById(R.id.view_appointment);
		view_favorite = (UserItemView) findViewById(R.id.view_favorite);
		view_follow = (UserItemView) findViewById(R.id.view_follow);

		view_order.initMine(R.mipmap.icon_order, "我的订单", "", true);
		view_comment.initMine(R.mipmap.icon_comment_mine, "我的评价", "", true);
		view_chat.initMine(R.mipmap.icon_chat_mine, "我的聊聊", "", true);
		view_appointment.initMine(R.mipmap.icon_appointment_mine, "我的预约", "",
				true);
		view_favorite.initMine(R.mipmap.icon_favorite_mine, "我的收藏", "", true);
		view_follow.initMine(R.mipmap.icon_follow_mine, "我的关注", "", true);
		setView(view_order);
		setView(view_comment);
		setView(view_chat);
		setView(view_appointment);
		setView(view_favorite);
		setView(view_follow);
	}
	private void setView(UserItemView view){
		// Passes a color resource id, not a resolved color value.
		view.setTextContentColor(R.color.color_333333);
		view.setTextContentSize(14);
		view.setRootPadding(12, 17, 16, 16);
		// Screens shorter than 2000 px get 10dp top and bottom, e.g. 1920 px. Taller ones, e.g.
		// 2340 px, use the item_padding_top dimension. Horizontal padding is 12dp and 16dp either
		// way.
		if(ScreenUtils.getScreenHeight(context)<2000) {
			view.setRootPaddingByDp(Utils.dp2px(getContext(), 12), Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 16), Utils.dp2px(getContext(), 10));
		}else{
			view.setRootPaddingByDp(Utils.dp2px(getContext(), 12), (int)context.getResources().getDimension(R.dimen.item_padding_top), Utils.dp2px(getContext(), 16), (int)context.getResources().getDimension(R.dimen.item_padding_top));
		}
	}
}
