/*
 * Home-screen strip of four text shortcuts inflated into this RelativeLayout. Both constructors
 * run initView, so the children exist whether the view is built in code or from XML. initView
 * sends every shortcut's clicks to onClick. Three shortcuts start their own activities from the
 * stored context, and the fourth only switches the host's tab.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.FragmentTabActivity;
import com.lordetra.dr.activity.live.LiveHomeActivity;
import com.lordetra.dr.activity.meeting.MeetingHomeActivity;
import com.lordetra.dr.activity.post.PostHomeActivity;

public class ViewHomeUserInfo extends RelativeLayout implements View.OnClickListener{
	/**
	 * Context given to the constructor, used in onClick to start activities and to reach the tab
	 * host; inflation uses getContext() instead.
	 */
	private Context context;
	private TextView tvPost;//帖子
	private TextView tvLive;//直播
	private TextView tvMeeting;//会议
	private TextView tvConsultation;//咨询

	public ViewHomeUserInfo(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	public ViewHomeUserInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}
	private void initView(){
		// attachToRoot is true, so the layout's children become children of this view and the
		// findViewById calls below search them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_home_user_info,this,true);
		tvPost=(TextView)findViewById(R.id.tv_post);
		tvLive=(TextView)findViewById(R.id.tv_live);
		tvMeeting=(TextView)findViewById(R.id.tv_meeting);
		tvConsultation=(TextView)findViewById(R.id.tv_consultation);
		tvLive.setOnClickListener(this);
		tvMeeting.setOnClickListener(this);
		tvConsultation.setOnClickListener(this);
		tvPost.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		    case R.id.tv_live:
				intent = new Intent(context, LiveHomeActivity.class);
				context.startActivity(intent);
			    break;
			case R.id.tv_meeting:
				intent = new Intent(context, MeetingHomeActivity.class);
				context.startActivity(intent);
				break;
			case R.id.tv_consultation:
				// Only a FragmentTabActivity host switches to tab 1; in any other context the tap
				// does nothing.
				if(context instanceof FragmentTabActivity) {
					((FragmentTabActivity) context).setCurrentTab(1);
				}
				break;
			case R.id.tv_post:
				intent = new Intent(context, PostHomeActivity.class);
				context.startActivity(intent);
				break;
		}
	}
}
