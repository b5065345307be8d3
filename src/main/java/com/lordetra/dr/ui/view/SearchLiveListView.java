/*
 * Shows a list of live broadcasts that match a keyword and opens a different screen for a tapped
 * row depending on its status string. requestSearchLive posts the keyword to the search endpoint,
 * and a successful response with data goes through setDatas into the adapter. setDatas and both
 * callbacks share isShowLoading, so the loading dialog is closed only when the search that opened
 * it asked for one. requestLiveDel posts delLiveId to the delete endpoint and reports the outcome
 * with a toast.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.live.LiveInfoActivity;
import com.lordetra.dr.activity.live.LivePlayBackActivity;
import com.lordetra.dr.activity.live.LivePromotionActivity;
import com.lordetra.dr.bean.SearchLiveBean;
import com.lordetra.dr.bean.apiBean.LivesDelApiBean;
import com.lordetra.dr.bean.apiBean.SearchLiveApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.SearchLiveListAdapter;
import com.lordetra.dr.util.DialogUtils;

import java.util.List;

public class SearchLiveListView extends LinearLayout {
    private ListView listView;
    private SearchLiveListAdapter searchLiveListAdapter;
    private Context context;
    /**
     * Live id that requestLiveDel sends as the "id" parameter.
     */
    private String delLiveId;

    public boolean isSearched = false;

    //每页数据
    private final int limit = 100;
    /**
     * Sent as the "offset" parameter. Nothing in this class changes it, so every search is sent
     * with offset 1.
     */
    private int page = 1;

    /**
     * Set by each requestSearchLive call and read later by the asynchronous callbacks and
     * setDatas. A newer call made before an older response arrives overwrites it.
     */
    private boolean isShowLoading = false;// 是否开启dialog控制

    public SearchLiveListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SearchLiveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Closes the loading dialog before replacing the adapter rows. When called directly, it
     * dismisses only if the last search asked for a dialog.
     */
    public void setDatas(List<SearchLiveBean> datas) {
        if (isShowLoading) {
            DialogUtils.dismissLoadingDialog();
        }
        searchLiveListAdapter.setDatas(datas);
    }

    /**
     * Inflates the layout with this view as the parent, then binds the list. The empty view is
     * shown automatically while the adapter has no rows.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_search_livelist, this);

        listView = ((ListView) findViewById(R.id.list));
        listView.setEmptyView(findViewById(R.id.view_empty));
        searchLiveListAdapter = new SearchLiveListAdapter(context);
        listView.setAdapter(searchLiveListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes straight into the adapter's current rows, so the row always
                // matches what is on screen.
                SearchLiveBean livedItemBean = searchLiveListAdapter.getItem(i);
                // Status "1" branches on authorship, "0" and "5" open the info screen, and "3" and
                // "4" open playback. "2", "6" and any unlisted value do nothing on tap.
                switch (livedItemBean.getStatus()) {
                    //判断是否是自己的直播,如果不是自己的跳转推广页,是自己的直播跳转到直播详情页
                    case "1":
                        if (livedItemBean.getIsauthor() == 1){
                            Intent intent = new Intent(context, LiveInfoActivity.class);
                            intent.putExtra("live_id", livedItemBean.getId());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, LivePromotionActivity.class);
                            intent.putExtra("live_id", livedItemBean.getId());
                            context.startActivity(intent);
                        }
                        break;
                    case "0":
                    case "5":
                        Intent intent = new Intent(context, LiveInfoActivity.class);
                        intent.putExtra("live_id", livedItemBean.getId());
                        context.startActivity(intent);
                        break;
                    case "2":
                        break;
                    case "3":
                    case "4":
                        Intent intent1 = new Intent(context, LivePlayBackActivity.class);
                        intent1.putExtra("live_id" , livedItemBean.getId());
                        context.startActivity(intent1);
                        break;
                    case "6":
                        break;
                }

            }
        });

    }

    /**
     * 搜索直播
     * @param showLoading 是否显示loading框
     * @param searchTxt 搜索内容
     */
    public void requestSearchLive(final boolean showLoading , String searchTxt) {
        // A null or empty keyword makes the whole call a no-op: no dialog, no request, and the
        // list keeps its current rows.
        if (!TextUtils.isEmpty(searchTxt)) {
            this.isShowLoading = showLoading;
            if (isShowLoading) {
                DialogUtils.showLoadingDialog(context);// 显示loading框
            }
            // The endpoint constant picks the search URL, and the parameters added below form the
            // POST body.
            Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_SEARCH);
            request.add("keyword", searchTxt);
            request.add("limit", limit);
            request.add("offset", page);

            // The class argument tells the manager to parse the JSON into SearchLiveApiBean, which
            // is why result can be cast directly in onSucceed.
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object result) {
                    SearchLiveApiBean searchLiveApiBean = (SearchLiveApiBean) result;
                    if (searchLiveApiBean != null) {
                        // A code other than 1 only shows the server message. If data is still
                        // present it is displayed anyway.
                        if (searchLiveApiBean.getCode() != 1) {
                            Toast.makeText(context, searchLiveApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        if (searchLiveApiBean.getData() != null) {
                            // The data array replaces all rows, and setDatas also closes the
                            // dialog. A null array is passed on to the adapter unchanged.
                            setDatas(searchLiveApiBean.getData().getDataArray());

                        } else if (isShowLoading) {
                            DialogUtils.dismissLoadingDialog();
                        }
                    } else if (isShowLoading) {
                        DialogUtils.dismissLoadingDialog();
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                    if (isShowLoading) {
                        DialogUtils.dismissLoadingDialog();
                    }
                    // On network or parse failure the old rows stay, and a retry prompt is shown.
                    Toast.makeText(context, "搜索失败，请重试", Toast.LENGTH_LONG).show();
                }
            }, SearchLiveApiBean.class);
        }
    }



    /**
     * Always shows the dialog, unlike the search, and closes it in both callbacks. A successful
     * delete only shows a toast; the list is not reloaded here.
     */
    private void requestLiveDel() {
        DialogUtils.showLoadingDialog(context);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_DEL) ;
        request.add("id" , delLiveId) ;
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object result) {
                DialogUtils.dismissLoadingDialog();
                LivesDelApiBean livesDelApiBean = (LivesDelApiBean) result;
                if (livesDelApiBean != null) {
                    if (livesDelApiBean.getCode() != 1) {
                        Toast.makeText(context, livesDelApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context , "删除成功" , Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(context , "删除直播失败" , Toast.LENGTH_LONG).show();
            }
        },LivesDelApiBean.class) ;
    }
}
