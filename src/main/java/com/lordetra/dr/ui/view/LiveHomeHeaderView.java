/*
 * Builds the header of the live home screen: a banner carousel, a horizontal strip of live items
 * and a horizontal strip of reservation items, plus links to the full lists and to playback.
 * Callers fill the two strips through addLiveingData and addLivePreData. They fill the carousel by
 * calling requestBannerlist, which reveals the hidden poster block only when the server returns
 * banners. A Handler advances the carousel every TOPPOST_DELAY_MILLIS while the view is attached
 * to a window. Tapping a live item posts an add-room request, logs into the room with DWLive using
 * the returned credentials, and on login opens LivePlayActivity.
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
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.live.LiveHomeActivity;
import com.lordetra.dr.activity.live.LiveNowListActivity;
import com.lordetra.dr.activity.live.LivePlayActivity;
import com.lordetra.dr.activity.live.LivePlayBackListActivity;
import com.lordetra.dr.activity.live.LivePromotionActivity;
import com.lordetra.dr.activity.live.ReservationListActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.BannerListApiBean;
import com.lordetra.dr.bean.apiBean.LiveAddRoomApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.GalleryHomeTopPosterAdapter;
import com.lordetra.dr.ui.adapter.LiveReservationAdapter;
import com.lordetra.dr.ui.adapter.LiveingAdapter;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.ScreenUtils;

import java.util.List;

public class LiveHomeHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Carousel period in milliseconds, used both for the first delayed message and for every
     * repost inside the handler.
     */
    private static final long TOPPOST_DELAY_MILLIS = 3000;

    private HomeAdViewPager topPosterGallery; // 轮播效果广告
    private ButtonArrayInLine topPosterGalleryBtnsLine; // 广告轮播上的小点点
    private IRecyclerView rViewLive;
    private LiveingAdapter liveingAdapter;

    private IRecyclerView rvReservation;
    private LiveReservationAdapter reservationAdapter;

    private InfoItemView viewLive;
    private ImageView ivLiveMore;

    private InfoItemView viewReservation;
    private ImageView ivReservationMore;

    private GalleryHomeTopPosterAdapter galleryHomeTopPosterAdapter;
    private RelativeLayout rlPlayback;
    /**
     * Kept from the constructor and later cast to BaseActivity when a login error is shown and to
     * LiveHomeActivity when banners arrive, so those paths need the context to be an instance of
     * those classes.
     */
    private Context context;

    /**
     * Block wrapping the carousel; hidden in initView and made visible only after
     * requestBannerlist receives at least one banner.
     */
    private View viewPoster;

    public LiveHomeHeaderView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Appends reservation items to the lower strip; the adapter exists from construction on, so
     * this can be called any time after the constructor.
     */
    public void addLivePreData(List<LivedItemBean> dataArray) {
        reservationAdapter.addLiveData(dataArray);
    }

    public void addLiveingData(List<LivedItemBean> dataArray) {
        liveingAdapter.addLiveData(dataArray);
    }

    public LiveHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout into this view and wires both horizontal lists, the carousel and all
     * click handlers; both constructors call it, so every field it sets is non-null once
     * construction ends.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_header_livehome, this);
        rViewLive = (IRecyclerView) findViewById(R.id.list);
        rlPlayback = (RelativeLayout) findViewById(R.id.rl_playback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rViewLive.setLayoutManager(layoutManager);
        liveingAdapter = new LiveingAdapter(context);
        rViewLive.setAdapter(liveingAdapter);
        viewPoster = findViewById(R.id.view_home_live);
        // Hidden until banner data arrives, so an empty or failed banner request takes up no space
        // in the header.
        viewPoster.setVisibility(GONE);
        rvReservation = (IRecyclerView) findViewById(R.id.rv_reservation);
        LinearLayoutManager reservationLayoutManager = new LinearLayoutManager(context);
        reservationLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvReservation.setLayoutManager(reservationLayoutManager);
        reservationAdapter = new LiveReservationAdapter(context);
        rvReservation.setAdapter(reservationAdapter);

        initADGrallyView();
        viewLive = (InfoItemView) findViewById(R.id.view_live);
        ivLiveMore = (ImageView) findViewById(R.id.iv_live_more);
        viewReservation = (InfoItemView) findViewById(R.id.view_reservation);
        ivReservationMore = (ImageView) findViewById(R.id.iv_reservation_more);
        ivLiveMore.setOnClickListener(this);
        ivReservationMore.setOnClickListener(this);
        // The item's tag must hold a LivedItemBean; it is stored in liveingItemBean before
        // requestLiveAddRoom so that method can capture it.
        liveingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LivedItemBean livedItemBean = (LivedItemBean) view.getTag();
                liveingItemBean = livedItemBean;
                requestLiveAddRoom(livedItemBean.getId(), livedItemBean.getPlatform());
            }
        });
        // Reservation taps skip the room request and open the promotion screen with only the item
        // id as "live_id".
        reservationAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, LivePromotionActivity.class);
                intent.putExtra("live_id", ((LivedItemBean) view.getTag()).getId());
                context.startActivity(intent);
            }
        });
        rlPlayback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LivePlayBackListActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 初始化轮播
     */
    private void initADGrallyView() {
        // Sizes the carousel to full screen width with a 375:189 width-to-height ratio and starts
        // the auto-advance timer.
        topPosterGallery = (HomeAdViewPager) findViewById(R.id.topposter_gallery);
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 1080
        // * 189 / 375 = 204120 / 375 = 544 pixels.
        int topPosterHeight = ScreenUtils.getScreenWidth(context) * 189 / 375;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(context), topPosterHeight);
        topPosterGallery.setLayoutParams(params);
        topPosterGalleryBtnsLine = (ButtonArrayInLine) findViewById(R.id.topposter_gallery_button_line);
        topPosterGallery.setInfinate(TopPosterGalleryAutoHandler, TOPPOST_DELAY_MILLIS);
        // Queues the first advance; onAttachedToWindow later drops this message and queues a fresh
        // one, so only one is pending.
        TopPosterGalleryAutoHandler.sendEmptyMessageDelayed(0, TOPPOST_DELAY_MILLIS);
    }

    /**
     * Created by a field initializer, which runs before the constructor body, so it exists when
     * initView reaches initADGrallyView; without a Looper argument it binds to the thread that
     * builds the view.
     */
    private Handler TopPosterGalleryAutoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Steps one page past the current index, with animation.
                topPosterGallery.setCurrentItem(topPosterGallery.getCurrentItem() + 1, true);  //切换到下一页
                // Clearing any queued what-0 message before reposting leaves exactly one timer
                // message in the queue, so duplicates can never make the carousel speed up.
                removeMessages(0); //移除消息
                sendEmptyMessageDelayed(0, TOPPOST_DELAY_MILLIS); //重新发送消息，消息处理逻辑等于执行第一处逻辑处理
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer when the view is attached again; removing first prevents a second
        // message alongside the one queued during construction.
        TopPosterGalleryAutoHandler.removeMessages(0);
        TopPosterGalleryAutoHandler.sendEmptyMessageDelayed(0, TOPPOST_DELAY_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A null token removes every message and callback on this handler, stopping the loop while
        // the view is off-window.
        TopPosterGalleryAutoHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
    /**
     * The live item tapped most recently. requestLiveAddRoom copies it when it starts, so it must
     * be set before requestLiveAddRoom is called.
     */
    LivedItemBean liveingItemBean;

    @Override
    public void onClick(View v) {
        // Handles only the two "more" arrows registered in initView; each opens its full list
        // screen, and any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_live_more:
                Intent intent = new Intent(context, LiveNowListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.iv_reservation_more:
                Intent intent2 = new Intent(context, ReservationListActivity.class);
                context.startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * addRoom 字段说明
     * id  直播id
     */
    private void requestLiveAddRoom(final String liveId, final String platform) {
        // Shows a loading dialog that both onSucceed and onFailed dismiss, then posts the live id;
        // on success it logs into the room through DWLive and opens the player.
        DialogUtils.showLoadingDialog(context);
        // Held in a final local so the login callback uses the item tapped for this request even
        // if a later tap changes the field meanwhile.
        final LivedItemBean itemBean = liveingItemBean;
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_ADD_ROOM);
        request.add("id", liveId);
        // The platform field sent is the constant "2"; the platform argument is passed on only as
        // the "key_platform" extra of LivePlayActivity.
        request.add("platform", "2");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                LiveAddRoomApiBean liveAddRoomApiBean = (LiveAddRoomApiBean) obj;
                // A null bean ends the callback after the dialog is dismissed, with no toast.
                if (liveAddRoomApiBean != null) {
                    // Any code other than 1 is shown as the server's message; code 1 with no data
                    // gets a fixed toast instead.
                    if (liveAddRoomApiBean.getCode() != 1) {
                        Toast.makeText(context, liveAddRoomApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        if (liveAddRoomApiBean.getData() == null) {
                            Toast.makeText(context, "未能获取到直播间数据", Toast.LENGTH_LONG).show();
                        } else {
                            // Room and user ids are captured in final locals for the login
                            // callback, which puts them into the player intent.
                            final String roomID = liveAddRoomApiBean.getData().getRoomid();
                            final String userID = liveAddRoomApiBean.getData().getUserid();
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setRoomId(liveAddRoomApiBean.getData().getRoomid());
                            loginInfo.setUserId(liveAddRoomApiBean.getData().getUserid());
                            //设置用户名称
                            if (Constants.homepageApiBean != null && Constants.homepageApiBean.getData() != null) {
                                // The viewer name comes from the cached home-page doctor name when
                                // that is loaded, and otherwise falls back to the user id returned
                                // here.
                                loginInfo.setViewerName(Constants.homepageApiBean.getData().getDoctor_name());
                            } else {
                                loginInfo.setViewerName(liveAddRoomApiBean.getData().getUserid());
                            }
                            // Concatenating with an empty string turns the publisher password into
                            // a String for the viewer token.
                            loginInfo.setViewerToken("" + liveAddRoomApiBean.getData().getPublisherpass());
                            // Login parameters and listener must be set before startLogin below,
                            // which uses them.
                            DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                                @Override
                                public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                    Intent intent = new Intent(context, LivePlayActivity.class);
                                    intent.putExtra("key_platform", platform);
                                    intent.putExtra("live_id", liveId);
                                    intent.putExtra(LivePlayActivity.KEY_ROOM_ID, roomID);
                                    intent.putExtra(LivePlayActivity.KEY_USER_ID, userID);
                                    // itemBean is null when liveingItemBean was unset at request
                                    // time; then the player gets no title, info or cover image
                                    // extras.
                                    if (itemBean != null) {
                                        intent.putExtra(LivePlayActivity.KEY_LIVE_TITLE, itemBean.getTitle());
                                        intent.putExtra(LivePlayActivity.KEY_LIVE_INFO, itemBean.getContents());
                                        intent.putExtra(LivePlayActivity.KEY_LIVE_IMG, itemBean.getCover_pic());
                                    }
                                    context.startActivity(intent);
                                }

                                // Errors are toasted on the UI thread through the activity, which
                                // requires the context to be a BaseActivity.
                                @Override
                                public void onException(final DWLiveException e) {
                                    ((BaseActivity) context).runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }, loginInfo);
                            DWLive.getInstance().startLogin();
                        }
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // A network failure dismisses the dialog and shows a fixed message; nothing else
                // changes.
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(context, "获取直播间数据失败", Toast.LENGTH_LONG).show();

            }
        }, LiveAddRoomApiBean.class);
    }

    /**
     * Requests the banner list for column "1" and, on a non-empty result, shows the poster block,
     * binds a new adapter and sets up the page dots.
     */
    public void requestBannerlist() {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GETBANNERLIST);
        request.add("column", "1");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                BannerListApiBean bannerListApiBean = (BannerListApiBean) obj;
                if (bannerListApiBean != null && bannerListApiBean.getData() != null && bannerListApiBean.getData().size() > 0) {
                    viewPoster.setVisibility(VISIBLE);
                    // Each success builds a new adapter from the returned list; the cast requires
                    // the context to be a LiveHomeActivity.
                    galleryHomeTopPosterAdapter = new GalleryHomeTopPosterAdapter((LiveHomeActivity) context, bannerListApiBean.getData());
                    topPosterGallery.setAdapter(galleryHomeTopPosterAdapter);
                    // Dots appear only with two or more banners, e.g. three banners give three
                    // dots with the first selected; a single banner hides them.
                    if (bannerListApiBean.getData().size() > 1) {
                        topPosterGalleryBtnsLine.setVisibility(VISIBLE);
                        topPosterGalleryBtnsLine.setButtonCount(bannerListApiBean.getData().size());  //设置圆点个数
                        topPosterGalleryBtnsLine.setSelectedButtonIndex(0); //显示第1个点
                    } else {
                        topPosterGalleryBtnsLine.hideButtons();
                    }
                }
            }

            // Failures are ignored, so the poster block keeps its previous visibility.
            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {

            }
        }, BannerListApiBean.class);

    }
}
