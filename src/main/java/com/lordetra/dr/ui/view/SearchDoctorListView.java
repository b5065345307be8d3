/*
 * Shows doctor search results in a list, posts a search keyword to the doctor-search endpoint and
 * fills the adapter with the returned list. requestSearchDoctor stores in isShowLoading whether it
 * opened a loading dialog, and every response path (data through setDatas, no data, null response,
 * failure) checks that flag before dismissing it. Tapping a row opens DoctorInfoActivity with that
 * row's did as "doctor_id".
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
import com.lordetra.dr.activity.mine.DoctorInfoActivity;
import com.lordetra.dr.bean.SearchDoctorBean;
import com.lordetra.dr.bean.apiBean.SearchDoctorApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.SearchDoctorListAdapter;
import com.lordetra.dr.util.DialogUtils;

import java.util.List;

/**
 * DESC：   医生搜索展示列表操作
 */
public class SearchDoctorListView extends LinearLayout {

    private ListView listView;
    private SearchDoctorListAdapter doctorListAdapter;
    private Context context;
    public boolean isSearched = false;
    /**
     * Holds the loading choice of the latest non-empty request, so the callbacks and setDatas know
     * whether a dialog is open.
     */
    private boolean isShowLoading = false;

    public SearchDoctorListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SearchDoctorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * The dialog is dismissed here rather than in the callback, so callers feeding data directly
     * also close a pending dialog.
     */
    public void setDatas(List<SearchDoctorBean> doctorBeanList) {
        if (isShowLoading) {
            DialogUtils.dismissLoadingDialog();
        }
        doctorListAdapter.setDatas(doctorBeanList);
    }

    /**
     * 视图初始化
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_search_doctorlist, this);
        listView = (ListView) findViewById(R.id.list);
        // The empty view appears whenever the adapter has no rows, including before any search.
        listView.setEmptyView(findViewById(R.id.view_empty));
        doctorListAdapter = new SearchDoctorListAdapter(context);
        listView.setAdapter(doctorListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as the adapter index directly, since this view adds no
                // header rows.
                SearchDoctorBean bean = doctorListAdapter.getItem(position);
                //启动医生详情页
                Intent intent = new Intent(context, DoctorInfoActivity.class);
                intent.putExtra("doctor_id", bean.getDid());
                context.startActivity(intent);
            }
        });
    }

    /****************************************************************************************************************
     * 网络请求
     **************************************************************************************************************/

    /**
     * 请求搜索到的医生
     */
    public void requestSearchDoctor(boolean isShowLoading, String searchTxt) {
        // A null or empty keyword sends nothing and leaves isShowLoading and the current list
        // unchanged.
        if (!TextUtils.isEmpty(searchTxt)) {
            // Set before the request so the callbacks read the same flag; a newer request
            // overwrites it before older callbacks arrive.
            this.isShowLoading = isShowLoading;
            if (this.isShowLoading) {
                DialogUtils.showLoadingDialog(context);
            }
            Request<String> mRequest = NetJSONManager.post(ApiConstant.POST_DOCTOR_SEARCH);
            mRequest.add("keyword", searchTxt);
            NetJSONManager.getInstance().add(mRequest, new NetResponseListener() {
                @Override
                public void onSucceed(Object response) {
                    // The cast relies on SearchDoctorApiBean.class being passed as the response
                    // type below.
                    SearchDoctorApiBean apiBean = (SearchDoctorApiBean) response;
                    if (apiBean != null) {
                        //不成功展示错误信息
                        if (apiBean.getCode() != 1) {
                            // A code other than 1 shows msg as a long toast, but any data present
                            // is still applied below.
                            Toast.makeText(context, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                        //有数据则刷新列表
                        if (apiBean.getData() != null) {
                            setDatas(apiBean.getData().getList());
                        } else if (SearchDoctorListView.this.isShowLoading) {
                            // With no data the old rows stay in the list; only the dialog is
                            // closed.
                            DialogUtils.dismissLoadingDialog();
                        }
                    } else if (SearchDoctorListView.this.isShowLoading) {
                        DialogUtils.dismissLoadingDialog();
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    // On failure the list keeps its previous rows and no message is shown.
                    if (SearchDoctorListView.this.isShowLoading) {
                        DialogUtils.dismissLoadingDialog();
                    }
                }
            }, SearchDoctorApiBean.class);

        }
    }
}
