/*
 * Builds the header of the meeting home screen: a horizontal conference list, a banner carousel
 * and two "more" icons, all looked up from a layout inflated into this view. The carousel area
 * stays hidden until requestBannerlist receives a non-empty banner list, which then gets an
 * adapter and, for more than one banner, a page indicator. A Handler moves the pager forward every
 * TOPPOST_DELAY_MILLIS. Attaching to a window restarts that tick and detaching cancels it. Clicks
 * open the promotion, bulletin list or meeting list screens. The banner code casts the context to
 * MeetingHomeActivity, so banners only work when the view is hosted there.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.meeting.MeetingBulletinListActivity;
import com.lordetra.dr.activity.meeting.MeetingHomeActivity;
import com.lordetra.dr.activity.meeting.MeetingListActivity;
import com.lordetra.dr.activity.meeting.MeetingPromotionActivity;
import com.lordetra.dr.bean.ConferenceBean;
import com.lordetra.dr.bean.apiBean.BannerListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.GalleryHomeTopPosterAdapter;
import com.lordetra.dr.ui.adapter.MeetingAdapter;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.ScreenUtils;

import java.util.List;

public class MeetingHomeHeaderView extends LinearLayout implements
		View.OnClickListener {
	private Context context;
	private IRecyclerView rvMeeting;
	private MeetingAdapter meetingAdapter;
	private ImageView ivBulletinMore;
	private HomeAdViewPager topPosterGallery;
	private View viewPoster;
	private GalleryHomeTopPosterAdapter galleryHomeTopPosterAdapter;
	private InfoItemView viewHeld;
	private ImageView ivMeetingMore;
	private ButtonArrayInLine topPosterGalleryBtnsLine;
	/**
	 * Used both as the auto-advance interval and as the delay passed to the pager.
	 */
	private static final long TOPPOST_DELAY_MILLIS = 3000;
	/**
	 * Drives the poster carousel. Message 0 moves one page forward and queues itself again after
	 * TOPPOST_DELAY_MILLIS, so it keeps ticking while the view is attached. The same handler is
	 * passed to the pager through setInfinate.
	 */
	private Handler TopPosterGalleryAutoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Advances by one page from the current index. The index is not wrapped here.
				topPosterGallery.setCurrentItem(
						topPosterGallery.getCurrentItem() + 1, true);
				// Clears any pending tick before queuing the next, so at most one message 0 is
				// waiting and the interval cannot shorten.
				this.removeMessages(0);
				this.sendEmptyMessageDelayed(0, TOPPOST_DELAY_MILLIS);
				break;
			}
			super.handleMessage(msg);
		}
	};

	public MeetingHomeHeaderView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MeetingHomeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Inflating with this as root makes the layout's children findable through findViewById
		// below.
		LayoutInflater.from(context).inflate(R.layout.view_header_meetinghome,
				this);
		ivBulletinMore = (ImageView) findViewById(R.id.iv_bulletin_more);
		rvMeeting = (IRecyclerView) findViewById(R.id.rv_meeting);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvMeeting.setLayoutManager(layoutManager);
		meetingAdapter = new MeetingAdapter(context);
		rvMeeting.setAdapter(meetingAdapter);
		viewPoster = findViewById(R.id.view_home_poster);
		// Hidden until banner data arrives in requestBannerlist.
		viewPoster.setVisibility(View.GONE);
		// Must run after inflation because it looks up the pager and indicator views.
		initADGrallyView();
		viewHeld = (InfoItemView) findViewById(R.id.view_held);
		ivMeetingMore = (ImageView) findViewById(R.id.iv_meeting_more);
		ivMeetingMore.setOnClickListener(this);
		ivBulletinMore.setOnClickListener(this);
		meetingAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Reads the ConferenceBean from the clicked view's tag, so the adapter must tag
				// each item view with its bean.
				Intent intent = new Intent(context,
						MeetingPromotionActivity.class);
				intent.putExtra("meeting_id",
						((ConferenceBean) view.getTag()).getId());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 设置数据
	 *
	 * @param datas
	 *            数据
	 */
	public void setData(List<ConferenceBean> datas) {
		// Only replaces the adapter's conferences. The carousel and its visibility are untouched.
		meetingAdapter.setData(datas);
	}

	/**
	 * 初始化GallyView
	 */
	private void initADGrallyView() {
		topPosterGallery = (HomeAdViewPager) findViewById(R.id.topposter_gallery);
		// Keeps a 375:189 width to height ratio using integer math, e.g. width 1080 gives
		// 1080*189/375 = 544.
		int topPosterHeight = ScreenUtils.getScreenWidth(context) * 189 / 375;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ScreenUtils.getScreenWidth(context), topPosterHeight);
		topPosterGallery.setLayoutParams(params);
		topPosterGalleryBtnsLine = (ButtonArrayInLine) findViewById(R.id.topposter_gallery_button_line);
		// Hands the pager the same handler and delay that drive auto-advance.
		topPosterGallery.setInfinate(TopPosterGalleryAutoHandler,
				TOPPOST_DELAY_MILLIS);
		// Queues the first tick at construction. onAttachedToWindow removes and re-queues it, so
		// only one remains pending.
		TopPosterGalleryAutoHandler.sendEmptyMessageDelayed(0,
				TOPPOST_DELAY_MILLIS);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first avoids a second pending tick next to the one queued in initADGrallyView.
		TopPosterGalleryAutoHandler.removeMessages(0);
		TopPosterGalleryAutoHandler.sendEmptyMessageDelayed(0,
				TOPPOST_DELAY_MILLIS);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the carousel from advancing while the view is off-screen.
		TopPosterGalleryAutoHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bulletin_more:
			Intent intent = new Intent(context, MeetingBulletinListActivity.class);
			context.startActivity(intent);
			break;
		case R.id.iv_meeting_more://我的会议更多
			Intent intent0 = new Intent(context, MeetingListActivity.class);
			context.startActivity(intent0);
			break;
		}
	}

	public void requestBannerlist() {
		// Posts to the banner endpoint with column "2". Results arrive asynchronously through the
		// listener below.
		Request<String> request = NetJSONManager.post(ApiConstant.POST_GETBANNERLIST);
		request.add("column","2");
		NetJSONManager.getInstance().add(request, new NetResponseListener() {
			@Override
			public void onSucceed(Object obj) {
				BannerListApiBean bannerListApiBean=(BannerListApiBean)obj;
				// With a null response, null data or an empty list, nothing changes and the poster
				// area keeps its previous visibility.
				if(bannerListApiBean!=null&&bannerListApiBean.getData()!=null&&bannerListApiBean.getData().size()>0){
					viewPoster.setVisibility(View.VISIBLE);
					// Casts the context to MeetingHomeActivity, which throws if the view lives in
					// another context.
					galleryHomeTopPosterAdapter = new GalleryHomeTopPosterAdapter(
							(MeetingHomeActivity) context, bannerListApiBean.getData());
					topPosterGallery.setAdapter(galleryHomeTopPosterAdapter);
					// A single banner needs no indicator, so buttons are only shown for two or
					// more, starting with the first selected.
					if (bannerListApiBean.getData().size() > 1) {
						topPosterGalleryBtnsLine.setVisibility(View.VISIBLE);
						topPosterGalleryBtnsLine
								.setButtonCount(bannerListApiBean.getData().size());
						topPosterGalleryBtnsLine.setSelectedButtonIndex(0);
					} else {
						topPosterGalleryBtnsLine.hideButtons();
					}
				}
			}

			// Failures are ignored, and the carousel stays as it was.
			@Override
			public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {

			}
		},BannerListApiBean.class);
	}
}
