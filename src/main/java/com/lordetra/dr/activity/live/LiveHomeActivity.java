/*
 * Live home screen: a list of past broadcasts under a header that holds a banner, current
 * broadcasts and upcoming ones. onRequestData starts the banner request and three list requests,
 * and each list keeps a success flag and a finished flag. Every list request shows the loading
 * dialog, and loadFinish dismisses it only once all three finished flags are true. onResume calls
 * reLoad, which repeats only the list requests whose success flag is false, so a failed list is
 * fetched again when the screen returns to the front.
 */
package com.lordetra.dr.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.apiBean.LivedApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.LiveHomePlayBackAdapter;
import com.lordetra.dr.ui.dialog.LiveMenuPopupWindow;
import com.lordetra.dr.ui.dialog.PostCreatePopupWindow;
import com.lordetra.dr.ui.view.LiveHomeHeaderView;
import com.lordetra.dr.ui.view.RtcPopup;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.Utils;

import java.util.List;

public class LiveHomeActivity extends BaseActivity {

    private LiveHomePlayBackAdapter playBackAdapter;
    private LiveHomeHeaderView             header;
    private IRecyclerView                  rvPlayback;
    private OnItemClickListener            onItemClickListener;
    private ImageView                      ivTitleAdd;
    private ImageView                      ivTitleMenu;
    private LiveMenuPopupWindow            liveMenuPopupWindow;
    private PostCreatePopupWindow          cratePopupWindow;
    /**
     * Success flags are set true only in each list's onSucceed and cleared at the start of each
     * request; reLoad reads them.
     */
    private boolean isLoadLiveingSucc;        //是否成功
    private boolean isLoadLivedSucc;        //是否成功
    private boolean isLoadLivepreSucc;        //是否成功

    /**
     * Finished flags are set true in both callbacks of each list; loadFinish needs all three.
     */
    private boolean isLoadLiveingFinish;    //是否完成
    private boolean isLoadLivedFinish;    //是否完成
    private boolean isLoadLivepreFinish;    //是否完成
    RtcPopup rtcPopup;

    @Override
    protected void onInitVariable() {

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_live_home);
        rvPlayback = (IRecyclerView) findViewById(R.id.list_playback);
        ivTitleAdd = (ImageView) findViewById(R.id.iv_title_add);
        ivTitleMenu = (ImageView) findViewById(R.id.iv_title_menu);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPlayback.setLayoutManager(layoutManager);
        header = new LiveHomeHeaderView(this);
        rvPlayback.addHeaderView(header);
        playBackAdapter = new LiveHomePlayBackAdapter(this);
        rvPlayback.setIAdapter(playBackAdapter);
        liveMenuPopupWindow = new LiveMenuPopupWindow(this, LiveMenuPopupWindow.TYPE_LIVE);
        cratePopupWindow = new PostCreatePopupWindow(this);
        // The dp margins are converted to pixels for the current screen density.
        cratePopupWindow.setMarginRight(Utils.dp2px(this, 45), Utils.dp2px(this, 60));

    }

    @Override
    protected void onRequestData() {
        header.requestBannerlist();
        requestLiveing();
        requestLivepre();
        requestLived();
    }

    /**
     * If, for example, the past list returns first, the dialog stays until the current and
     * upcoming lists have also returned, whether they succeed or fail.
     */
    private void loadFinish(){
        if (isLoadLiveingFinish && isLoadLivedFinish && isLoadLivepreFinish) {
            DialogUtils.dismissLoadingDialog();
        }
    }

    /**
     * A request still in flight also has its success flag false, so it is sent again here as well.
     */
    private void reLoad(){
        if(!isLoadLiveingSucc){
            requestLiveing();
        }

        if(!isLoadLivedSucc){
            requestLived();
        }

        if(!isLoadLivepreSucc){
            requestLivepre();
        }
    }

    @Override
    protected void onEvent() {
        playBackAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Intent intent = new Intent(LiveHomeActivity.this, LivePlayBackActivity.class);
                // Each row's view tag must hold a LivedItemBean, whose id is passed on under
                // "live_id".
                intent.putExtra("live_id", ((LivedItemBean) v.getTag()).getId());
                LiveHomeActivity.this.startActivity(intent);
            }
        });

        ivTitleAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cratePopupWindow.showPopupWindow(v);
            }
        });

        ivTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon switches to its gray image as the menu opens.
                ivTitleMenu.setImageResource(R.mipmap.icon_menu_gray);
                liveMenuPopupWindow.showPopupWindow(v);
            }
        });

        liveMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 请求直播信息列表
     */
    private  void requestLived() {
        // Past broadcasts, first page of 5 items, go into the adapter below the header. Both flags
        // are cleared first so loadFinish waits for this request and reLoad can see it has not
        // succeeded yet.
        DialogUtils.showLoadingDialog(this);
        isLoadLivedSucc=false;
        isLoadLivedFinish=false;
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVED);
        request.add("page", 1);
        request.add("num", 5);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object json) {
                // Flags are set and the dialog check runs before parsing, so the dialog can close
                // even when the bean turns out null.
                isLoadLivedSucc=true;
                isLoadLivedFinish=true;
                loadFinish();
                LivedApiBean apiBean = (LivedApiBean) json;
                List<LivedItemBean> datas = null;
                // A null bean, null data or null array passes null to setData.
                if (apiBean != null && apiBean.getData() != null && apiBean.getData().getDataArray()!= null) {
                    datas = apiBean.getData().getDataArray();
                }
                playBackAdapter.setData(datas);
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                isLoadLivedFinish=true;
                loadFinish();
            }
        }, LivedApiBean.class);
    }

    /**
     * 请求直播列表
     */
    private  void requestLiveing() {
        // Current broadcasts, first page of 10 items, go to the header.
        DialogUtils.showLoadingDialog(this);
        isLoadLiveingSucc=false;
        isLoadLiveingFinish=false;
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVEING);
        request.add("page", 1);
        request.add("num", 10);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object json) {
                isLoadLiveingSucc=true;
                isLoadLiveingFinish=true;
                loadFinish();
                LivedApiBean apiBean = (LivedApiBean) json;
                List<LivedItemBean> datas = null;
                if (apiBean != null && apiBean.getData() != null && apiBean.getData().getDataArray()!= null) {
                    datas = apiBean.getData().getDataArray();
                }
                header.addLiveingData(datas);
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                isLoadLiveingFinish=true;
                loadFinish();
            }
        }, LivedApiBean.class);
    }


    /**
     * 预告直播列表
     */
    private  void requestLivepre() {
        // Upcoming broadcasts, first page of 10 items, go to the header.
        isLoadLivepreSucc=false;
        isLoadLivepreFinish=false;
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVEPRE);
        request.add("page", 1);
        request.add("num", 10);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object json) {
                isLoadLivepreSucc=true;
                isLoadLivepreFinish=true;
                loadFinish();
                LivedApiBean apiBean = (LivedApiBean) json;
                List<LivedItemBean> datas = null;
                if (apiBean != null && apiBean.getData() != null && apiBean.getData().getDataArray()!= null) {
                    datas = apiBean.getData().getDataArray();
                }
                header.addLivePreData(datas);
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                isLoadLivepreFinish=true;
                loadFinish();
            }
        }, LivedApiBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so lists that failed earlier are requested again each time the
        // screen comes back.
        reLoad();
    }
}
