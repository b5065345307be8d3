/*
 * Searches orders by keyword and lists the results; tapping a result opens a chat screen for that
 * order. A caller may pass a starting keyword as an intent extra, which is shown in the input box
 * and searched by onRequestData when non-empty; later searches come from the keyboard's search
 * action. The field searchTxt is shared by the editor check, requestSearchOrder and its response
 * callbacks, so a keyword equal to the last one sent is not requested again unless a failure has
 * cleared it. Each search is a single request with no paging.
 */
package com.lordetra.dr.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.ChatActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.WorkbenchMoreApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.SearchOrderListAdapater;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;

public class SearchOrderListActivity extends BaseActivity  {

    /**
     * Intent extra key under which a caller passes the starting keyword; read in onInitVariable.
     */
    public static final String KEY_SEARCH = "search_txt";

    private EditText etSearch;
    private View emptyView;
    private IRecyclerView recyclerView;
    private SearchOrderListAdapater searchOrderListAdapater;

    /**
     * Keyword of the most recent request; the editor handler compares new input against it to skip
     * repeat searches.
     */
    private String searchTxt = "";

    @Override
    protected void onInitVariable() {
        // This needs to have run before onInitView, which copies searchTxt into the input box.
        searchTxt = getIntent().getStringExtra(KEY_SEARCH);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_search_live_list);

        etSearch = (EditText) findViewById(R.id.et_input);
        etSearch.setHint("请输入您要找的订单");
        etSearch.setText(searchTxt);

        emptyView = findViewById(R.id.view_empty);
        // Stays hidden until a successful response reports no orders.
        emptyView.setVisibility(View.GONE);

        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        searchOrderListAdapater = new SearchOrderListAdapater();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setIAdapter(searchOrderListAdapater);

        searchOrderListAdapater.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked row's tag is read as the order bean; a null tag opens nothing.
                WorkbenchMoreApiBean.DataBean item = (WorkbenchMoreApiBean.DataBean) view.getTag();
                if(item != null){
                    Intent intent = new Intent(SearchOrderListActivity.this,ChatActivity.class);
                    // The chat screen receives only the order's oiid.
                    intent.putExtra("oiid",item.getOiid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRequestData() {
        // Searches only when a keyword came with the intent; otherwise the list stays empty until
        // the user submits one.
        if (!TextUtils.isEmpty(searchTxt))
            requestSearchOrder(searchTxt);
    }

    @Override
    protected void onEvent() {
        findViewById(R.id.iv_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false leaves the
                // editor's default handling in place for every action.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String search = etSearch.getText().toString();
                    // The trimmed input is compared with the last keyword, so submitting "abc"
                    // again after a successful "abc" search sends nothing.
                    if (!search.trim().equals(searchTxt)) {
                        if (TextUtils.isEmpty(search)) {
                            Toast.makeText(SearchOrderListActivity.this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
                        } else {
                            requestSearchOrder(search);
                        }
                    }
                }
                return false;
            }
        });
    }

    public void requestSearchOrder(String search){
        // An empty keyword sends no request and leaves the list as it is.
        if (!TextUtils.isEmpty(search)) {
            // searchTxt holds the keyword of the latest request, which the editor check compares
            // against. A failed request clears it, so the same keyword can be searched again.
            if (!searchTxt.equals(search))
                searchTxt = search;
            // Clears any earlier no-results state while the new request runs.
            emptyView.setVisibility(View.GONE);
            // One POST carrying only the keyword; the reply is parsed into WorkbenchMoreApiBean,
            // the class passed as the last argument to add.
            Request<String> request = NetJSONManager.post(ApiConstant.POST_ORDERSSEARCH);
            request.add("keyword",searchTxt);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object result) {
                    WorkbenchMoreApiBean searchApiBean = (WorkbenchMoreApiBean) result;
                    if (searchApiBean != null) {
                        // A code of 1 means success; any other code shows the server's message and
                        // clears searchTxt so the same keyword can be retried.
                        if (searchApiBean.getCode() == 1) {
                            // 成功
                            if(searchApiBean.getData() != null){
                                // The adapter only receives a non-null list; with null data the
                                // rows already shown are left untouched.
                                searchOrderListAdapater.setData(searchApiBean.getData());
                            }
                            // Null or zero-size data shows the empty view.
                            if (searchApiBean.getData() == null || searchApiBean.getData().size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(SearchOrderListActivity.this, searchApiBean.getMsg(), Toast.LENGTH_LONG).show();
                            searchTxt = "";
                        }
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    // On a network failure a retry toast is shown and the keyword cleared, as for
                    // a non-1 code.
                    Toast.makeText(SearchOrderListActivity.this, "搜索失败，请重试", Toast.LENGTH_LONG).show();
                    searchTxt = "";
                }
            }, WorkbenchMoreApiBean.class);

        }
    }
}
