/*
 * Shows the live sessions now running in a grid and joins the one the user taps. onRequestData
 * fetches page 1 with up to 100 items into list, and MyAdapter renders it. A tap stores the item
 * in liveingItemBean and calls requestLiveAddRoom. That method gets room credentials from the
 * server, logs in to the DWLive SDK with them and, once login succeeds, opens LivePlayActivity
 * with the room, user and item details. Server errors, missing room data and SDK login errors are
 * each shown as a toast.
 */
package com.lordetra.dr.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.LiveAddRoomApiBean;
import com.lordetra.dr.bean.apiBean.LivedApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveNowListActivity extends BaseActivity {

    private GridView gridView;
    private MyAdapter myAdapter;
    /**
     * The backing list for MyAdapter. requestLiveing clears and refills this same instance, so the
     * adapter's reference stays valid.
     */
    private List<LivedItemBean> list = new ArrayList<>();

    /**
     * Written only by the grid click handler.
     */
    LivedItemBean liveingItemBean;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        setContentView(R.layout.act_livenow_list);

        gridView = (GridView) findViewById(R.id.gridview);
        myAdapter = new MyAdapter();
        gridView.setAdapter(myAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem indexes list directly, so position must be within the list's current
                // size.
                LivedItemBean liveItemBean = myAdapter.getItem(position);
                if (liveItemBean != null) {
                    // The room request copies this field when it starts, so each login callback
                    // uses the item that was tapped for it.
                    liveingItemBean = liveItemBean;
                    requestLiveAddRoom(liveItemBean.getId(), liveItemBean.getPlatform());
                }


            }
        });


    }


    /**
     * The platform argument is only forwarded to LivePlayActivity. The request itself always sends
     * platform "2".
     */
    private void requestLiveAddRoom(final String liveId, final String platform) {
        DialogUtils.showLoadingDialog(this);
        final LivedItemBean itemBean = liveingItemBean;
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_ADD_ROOM);
        request.add("id", liveId);
        request.add("platform", "2");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(final Object obj) {
                DialogUtils.dismissLoadingDialog();
                LiveAddRoomApiBean liveAddRoomApiBean = (LiveAddRoomApiBean) obj;
                if (liveAddRoomApiBean != null) {
                    // A code other than 1 shows the server message. Code 1 with null data shows a
                    // fixed toast. Only code 1 with data goes on to the SDK login.
                    if (liveAddRoomApiBean.getCode() != 1) {
                        Toast.makeText(LiveNowListActivity.this, liveAddRoomApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        if (liveAddRoomApiBean.getData() == null) {
                            Toast.makeText(LiveNowListActivity.this, "未能获取到直播间数据", Toast.LENGTH_LONG).show();
                        } else {

                            // The login callback reads these, taken from this response.
                            final String roomID = liveAddRoomApiBean.getData().getRoomid();
                            final String userID = liveAddRoomApiBean.getData().getUserid();

                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setRoomId(liveAddRoomApiBean.getData().getRoomid());
                            loginInfo.setUserId(liveAddRoomApiBean.getData().getUserid());
                            // The viewer name is the doctor name from the cached homepage data if
                            // that has been loaded. Otherwise the user id from this response is
                            // used.
                            if (Constants.homepageApiBean != null && Constants.homepageApiBean.getData() != null) {
                                loginInfo.setViewerName(Constants.homepageApiBean.getData().getDoctor_name());
                            } else {
                                loginInfo.setViewerName(liveAddRoomApiBean.getData().getUserid());
                            }
                            // Concatenating with "" turns the publisher password into a String,
                            // and a null value becomes "null".
                            loginInfo.setViewerToken(liveAddRoomApiBean.getData().getPublisherpass() + "");
                            // The listener and login info are registered on the SDK singleton
                            // before startLogin is called. The listener captures roomID, userID,
                            // liveId, platform and itemBean.
                            DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                                @Override
                                public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                    Intent intent = new Intent(LiveNowListActivity.this, LivePlayActivity.class);
                                    intent.putExtra("key_platform", platform);
                                    intent.putExtra("live_id", liveId);
                                    intent.putExtra(LivePlayActivity.KEY_ROOM_ID, roomID);
                                    intent.putExtra(LivePlayActivity.KEY_USER_ID, userID);
                                    // When itemBean is null, the title, info and image extras are
                                    // left out and only the ids and platform are sent.
                                    if (itemBean != null) {
                                        intent.putExtra(LivePlayActivity.KEY_LIVE_TITLE, itemBean.getTitle());
                                        intent.putExtra(LivePlayActivity.KEY_LIVE_INFO, itemBean.getContents());
                                        intent.putExtra(LivePlayActivity.KEY_LIVE_IMG, itemBean.getCover_pic());
                                    }
                                    startActivity(intent);
                                }

                                @Override
                                public void onException(final DWLiveException e) {
                                    // runOnUiThread makes the toast show on the main thread,
                                    // whichever thread delivers the exception.
                                    LiveNowListActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            Toast.makeText(LiveNowListActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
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
                // Only closes the dialog and shows a toast. The grid and liveingItemBean are left
                // unchanged.
                DialogUtils.dismissLoadingDialog();

                Toast.makeText(LiveNowListActivity.this, "获取直播间数据失败", Toast.LENGTH_LONG).show();

            }
        }, LiveAddRoomApiBean.class);
    }

    private void requestLiveing() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVEING);
        // Fixed at page 1 with 100 items, so the grid never shows more than that one page.
        request.add("page", 1);
        request.add("num", 100);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                DialogUtils.dismissLoadingDialog();
                List<LivedItemBean> ls = null;
                LivedApiBean livedapibean = (LivedApiBean) obj;
                if (livedapibean != null) {
                    if (livedapibean.getData() != null && livedapibean.getData().getDataArray() != null) {
                        ls = livedapibean.getData().getDataArray();
                    }
                }
                // The list is cleared even when the response or its data array is null, so an
                // empty success empties the grid. onFailed leaves the earlier contents in place.
                list.clear();
                if (ls != null) {
                    list.addAll(ls);
                }
                myAdapter.notifyDataSetChanged();


            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
            }
        }, LivedApiBean.class);
    }


    @Override
    protected void onRequestData() {
        requestLiveing();

    }

    @Override
    protected void onEvent() {


    }

    class MyAdapter extends BaseAdapter {

        public MyAdapter() {
            super();
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public LivedItemBean getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0. The click handler uses position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final ViewHold viewHold;
            // Only new rows are inflated and have their views looked up. Recycled rows get their
            // ViewHold back from the tag.
            if (view == null) {
                viewHold = new ViewHold();
                view = LayoutInflater.from(LiveNowListActivity.this).inflate(R.layout.adapter_livehome_item, null);
                viewHold.ivImg = (ImageView) view.findViewById(R.id.iv_img);
                viewHold.tvOnlineCount = (TextView) view.findViewById(R.id.tv_online_count);
                viewHold.tvAuthor = (TextView) view.findViewById(R.id.tv_author);
                viewHold.tvTitle = (TextView) view.findViewById(R.id.tv_title);

                view.setTag(viewHold);
            } else {
                viewHold = (ViewHold) view.getTag();
            }
            LivedItemBean item = getItem(i);

            viewHold.tvAuthor.setText(item.getAuthor());
            // The localized online-count format is filled with the item's num_pre value. The
            // format string needs a placeholder that accepts that value.
            viewHold.tvOnlineCount.setText(String.format(LiveNowListActivity.this.getResources().getString(R.string.str_live_online_count), item.getNum_pre()));
            viewHold.tvTitle.setText(item.getTitle());

            ImageManager.loadImage(LiveNowListActivity.this, item.getCover_pic(), viewHold.ivImg, R.mipmap.default_img);


            return view;
        }
    }

    /**
     * Holds the four views of one grid row, so getView looks them up only once per inflated row.
     */
    class ViewHold {
        ImageView ivImg;
        TextView tvAuthor;
        TextView tvOnlineCount;
        TextView tvTitle;

    }


}
