/*
 * Shows the user's reserved lives in two horizontal lists: upcoming ones (status "1") and ones
 * live now (status "2"), each fetched as its first 10 entries. Tapping an upcoming item opens its
 * promotion screen. Tapping a live item asks the server for a room, logs in to the DWLive SDK with
 * the returned room and user ids, and on login opens the play screen. Two "more" buttons open the
 * full lists. onResume reruns both fetches when the static needRefData flag is set, then clears
 * it.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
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
import com.lordetra.dr.activity.live.LiveNowListActivity;
import com.lordetra.dr.activity.live.LivePlayActivity;
import com.lordetra.dr.activity.live.LivePromotionActivity;
import com.lordetra.dr.activity.live.ReservationListActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.LiveAddRoomApiBean;
import com.lordetra.dr.bean.apiBean.LivedApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.LiveReservationAdapter;
import com.lordetra.dr.ui.adapter.LiveingAdapter;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

/**
 *
 * 我的预约
 */
public class MyReservationListActivity extends BaseActivity {

    private ImageView ivLiveIngMore;
    private ImageView ivLivePreMore;
    private IRecyclerView rViewLive;
    private LiveingAdapter liveingAdapter;
    private LiveReservationAdapter reservationAdapter;
    private IRecyclerView rvReservation;
    /**
     * Static, so it can be set without a reference to this instance; onResume refetches both lists
     * once while it is true, and onInitView clears it for each new instance.
     */
    public static boolean needRefData = false;
    /**
     * Last tapped live item. The room request copies it when it starts, and its login callback
     * reads the copy's title, contents and cover for the play screen.
     */
    LivedItemBean liveingItemBean;

    private static final long TOPPOST_DELAY_MILLIS = 3000;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_reservation);

        // The "list" view holds the live-now row; rv_reservation below holds the upcoming ones.
        rViewLive = (IRecyclerView) findViewById(R.id.list);
        ivLiveIngMore = (ImageView) findViewById(R.id.iv_liveing_more);
        ivLivePreMore = (ImageView) findViewById(R.id.iv_livepre_more);
        needRefData = false;
        LinearLayoutManager layoutManagerLive = new LinearLayoutManager(this);
        layoutManagerLive.setOrientation(LinearLayoutManager.HORIZONTAL);
        rViewLive.setLayoutManager(layoutManagerLive);
        liveingAdapter = new LiveingAdapter(this);
        rViewLive.setAdapter(liveingAdapter);


        rvReservation = (IRecyclerView) findViewById(R.id.rv_reservation);
        LinearLayoutManager layoutManagerPreLive = new LinearLayoutManager(this);
        layoutManagerPreLive.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvReservation.setLayoutManager(layoutManagerPreLive);
        reservationAdapter = new LiveReservationAdapter(this);
        reservationAdapter.setFromMine(true);
        rvReservation.setAdapter(reservationAdapter);

    }

    @Override
    protected void onRequestData() {
        // Two independent requests; each reply goes to the adapter chosen by its status, so the
        // order in which they arrive doesn't matter.
        requestLivepre("1");
        requestLivepre("2");


    }

    @Override
    protected void onEvent() {

        reservationAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyReservationListActivity.this,LivePromotionActivity.class);
                // The row's bean comes from the view tag; the intent is only started when a bean
                // is present, so a row without one does nothing.
                LivedItemBean liveBean = (LivedItemBean) view.getTag();
                if(liveBean!=null){
                    intent.putExtra("live_id", liveBean.getId());
                    startActivity(intent);
                }
            }
        });

        liveingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LivedItemBean liveBean = (LivedItemBean) view.getTag();
                if(liveBean!=null){
                    // Stored before the request so requestLiveAddRoom can copy it.
                    liveingItemBean = liveBean;
                    // The item's platform is passed along but only reaches the play screen's
                    // intent.
                    requestLiveAddRoom(liveBean.getId(),liveBean.getPlatform());
                }
            }
        });

        ivLiveIngMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyReservationListActivity.this,LiveNowListActivity.class);
                startActivity(intent);
            }
        });

        ivLivePreMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyReservationListActivity.this,ReservationListActivity.class);
                intent.putExtra(ReservationListActivity.TYPE_FROM_MINE,true);
                startActivity(intent);
            }
        });

    }

    private void requestLiveAddRoom(final String liveId, final String platform) {
        DialogUtils.showLoadingDialog(this);
        // A tap on another item before this reply arrives changes liveingItemBean but not this
        // copy, so the play screen shows the item that started this request.
        final LivedItemBean itemBean = liveingItemBean;
        Request<String> mRequest = NetJSONManager.post(ApiConstant.POST_LIVES_ADD_ROOM);
        mRequest.add("id",liveId);
        // The request always sends platform "2"; the platform argument only reaches the play
        // screen as "key_platform".
        mRequest.add("platform","2");
        NetJSONManager.getInstance().add(mRequest,new NetResponseListener(){

            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                LiveAddRoomApiBean liveAddRoomApiBean = (LiveAddRoomApiBean) response;
                if(liveAddRoomApiBean!=null){
                    // Any code other than 1 shows the server's message and goes no further.
                    if(liveAddRoomApiBean.getCode()!=1){
                        Toast.makeText(MyReservationListActivity.this, liveAddRoomApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }else{
                        // A code-1 reply without data shows a message that the live room data
                        // couldn't be fetched and stops before login.
                        if(liveAddRoomApiBean.getData()==null){
                            Toast.makeText(MyReservationListActivity.this, "未能获取到直播间数据", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The login callback reads these, taken from this response.
                        final String roomID = liveAddRoomApiBean.getData().getRoomid();
                        final String userID = liveAddRoomApiBean.getData().getUserid();
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setRoomId(liveAddRoomApiBean.getData().getRoomid());
                        loginInfo.setUserId(liveAddRoomApiBean.getData().getUserid());
                        // The viewer name is the doctor name from the cached homepage reply when
                        // that reply and its data exist; otherwise the user id is used.
                        if(Constants.homepageApiBean!=null && Constants.homepageApiBean.getData() != null){
                            loginInfo.setViewerName(Constants.homepageApiBean.getData().getDoctor_name());
                        }else{
                            loginInfo.setViewerName(liveAddRoomApiBean.getData().getUserid());
                        }
                       // Concatenating with "" turns the password into text, so a null value
                       // becomes the string "null".
                       loginInfo.setViewerToken(""+liveAddRoomApiBean.getData().getPublisherpass());
                        // The listener is registered together with the login info before
                        // startLogin, so it is in place when the SDK reports back.
                        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                            @Override
                            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                // The play screen gets the live id, platform, room and user ids;
                                // title, contents and cover come from the copied item when there
                                // was one.
                                Intent intent = new Intent(MyReservationListActivity.this, LivePlayActivity.class);
                                intent.putExtra("key_platform",platform);
                                intent.putExtra("live_id",liveId);
                                intent.putExtra(LivePlayActivity.KEY_ROOM_ID, roomID);
                                intent.putExtra(LivePlayActivity.KEY_USER_ID, userID);
                                if(itemBean!=null){
                                    intent.putExtra(LivePlayActivity.KEY_LIVE_TITLE, itemBean.getTitle());
                                    intent.putExtra(LivePlayActivity.KEY_LIVE_INFO, itemBean.getContents());
                                    intent.putExtra(LivePlayActivity.KEY_LIVE_IMG, itemBean.getCover_pic());
                                }
                                startActivity(intent);
                            }

                            @Override
                            public void onException(final DWLiveException e) {
                                // Posted through runOnUiThread so the toast is shown on the main
                                // thread, whichever thread delivers the exception.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MyReservationListActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }, loginInfo);
                        // Starts the login; the result arrives in the listener registered above.
                        DWLive.getInstance().startLogin();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // On a network failure the dialog is dismissed and a message says the live room
                // data couldn't be fetched.
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(MyReservationListActivity.this, "获取直播间数据失败", Toast.LENGTH_LONG).show();
            }
        },LiveAddRoomApiBean.class);
    }

    private void requestLivepre(final String status) {
        DialogUtils.showLoadingDialog(this);
        Request<String> mRequest = NetJSONManager.post(ApiConstant.POST_LIVES_LIST_MYPRE);
        // Always page 1 with 10 items, as a preview; the "more" buttons lead to the full lists.
        mRequest.add("page",1);
        mRequest.add("num",10);
        mRequest.add("status",status);

        NetJSONManager.getInstance().add(mRequest,new NetResponseListener(){

            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                LivedApiBean livedapibean = (LivedApiBean) response;
                if(livedapibean!=null){
                    if(livedapibean.getCode()!=1){
                        Toast.makeText(MyReservationListActivity.this, livedapibean.getMsg(), Toast.LENGTH_LONG).show();
                    }else{
                        if(livedapibean.getData()!=null){
                            // Status "1" fills the upcoming list; any other status, here "2",
                            // fills the live-now list.
                            if(status.equals("1")){
                                reservationAdapter.addLiveData(livedapibean.getData().getDataArray());
                            }else{

                                liveingAdapter.addLiveData(livedapibean.getData().getDataArray());
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // The failure message names the list that failed, chosen by status.
                Toast.makeText(MyReservationListActivity.this, status.equals("1")?"获取待播数据失败":"获取直播中数据失败", Toast.LENGTH_LONG).show();
                DialogUtils.dismissLoadingDialog();
            }
        },LivedApiBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are fetched again when flagged, and the flag is then cleared so this happens
        // once per setting.
        if(needRefData){
            onRequestData();
            needRefData = false;
        }
    }

}
