/*
 * Searches live broadcasts by keyword and shows them as a paged list with load-more and an
 * empty-state view. Submitting text in the input box calls requestSearchLive, which resets to page
 * 1 for a new keyword; onLoadMore advances page and calls it again with the stored keyword.
 * Responses fill the adapter and set the footer status and the empty view. Stale responses are
 * discarded by comparing the keyword and page captured at request time with the current ones.
 * Tapping an item opens a screen chosen by its status string, and one status instead shows a popup
 * whose confirm button posts a delete for that item's id.
 */
package com.lordetra.dr.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.live.LiveInfoActivity;
import com.lordetra.dr.activity.live.LivePlayBackActivity;
import com.lordetra.dr.activity.live.LivePromotionActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.SearchLiveBean;
import com.lordetra.dr.bean.apiBean.LivesDelApiBean;
import com.lordetra.dr.bean.apiBean.SearchLiveApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.SearchLiveRecyclerAdapter;
import com.lordetra.dr.ui.view.CommonPopup;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

/**
 * 搜索论直播列表页面
 *
 */
public class SearchLiveListActivity extends BaseActivity implements OnLoadMoreListener {
    private IRecyclerView recyclerView;
    private View emptyView;
    private SearchLiveRecyclerAdapter searchLiveListAdapter;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Page size sent with every search. A response with at least this many items keeps load-more
     * open.
     */
    private final int limit = 20;
    /**
     * 1-based page number. onLoadMore increments it before requesting, and loadFail or an empty
     * keyword undoes that increment.
     */
    private int page = 1;
    /**
     * Keyword behind the current list. It stays empty until the first non-empty search, and
     * requestSearchLive is the only place that changes it.
     */
    private String searchTxt = "";
    private EditText etSearch;
    private CommonPopup delectLivePopup;
    /**
     * Id of the item whose delete popup is open, read by requestLiveDel when the user confirms.
     */
    private String delLiveId;
    /**
     * View the delete popup is shown on.
     */
    private LinearLayout root;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_search_live_list);


        etSearch = (EditText) findViewById(R.id.et_input);
        etSearch.setHint("请输入您要找的直播");
        emptyView = findViewById(R.id.view_empty);
        // The empty view stays hidden until the first page of a search comes back with no items.
        emptyView.setVisibility(View.GONE);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        root = (LinearLayout) findViewById(R.id.root);
        // The footer is kept so the response handlers can switch it between loading, error, gone
        // and end.
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        searchLiveListAdapter = new SearchLiveRecyclerAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setIAdapter(searchLiveListAdapter);
        // This activity's onLoadMore receives the list's load-more callbacks.
        recyclerView.setOnLoadMoreListener(this);

        searchLiveListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item bean is taken from the clicked view's tag, not looked up by position.
                SearchLiveBean livedItemBean = (SearchLiveBean) view.getTag();
                // The status string picks the target screen. "0" and "5" open the info screen. "1"
                // opens the info screen for the author (isauthor 1) and the promotion screen for
                // anyone else. "3" and "4" open playback. "6" asks to delete the item. "2" and any
                // other value do nothing.
                switch (livedItemBean.getStatus()) {
                    case "0":
                    case "5":
                        Intent intent = new Intent(SearchLiveListActivity.this, LiveInfoActivity.class);
                        intent.putExtra("live_id", livedItemBean.getId());
                        startActivity(intent);
                        break;
                    case "1":
                        if (livedItemBean.getIsauthor() == 1) {
                            Intent intent1 = new Intent(SearchLiveListActivity.this, LiveInfoActivity.class);
                            intent1.putExtra("live_id", livedItemBean.getId());
                            startActivity(intent1);
                        } else {
                            Intent intent2 = new Intent(SearchLiveListActivity.this, LivePromotionActivity.class);
                            intent2.putExtra("live_id", livedItemBean.getId());
                            startActivity(intent2);
                        }

                        break;
                    case "2":

                        break;
                    case "3":
                    case "4":

                        Intent intent3 = new Intent(SearchLiveListActivity.this, LivePlayBackActivity.class);
                        intent3.putExtra("live_id", livedItemBean.getId());
                        startActivity(intent3);

                        break;
                    case "6":

                        // The id is stored before the popup opens because the popup's confirm
                        // callback gets no item argument.
                        delLiveId = livedItemBean.getId();
                        delectLivePopup.show(root);

                        break;
                }
            }
        });
        // The popup is built inside onInitView, so it already exists by the time a status "6" item
        // can be tapped.
        initDelectLivePopup();
    }

    private void initDelectLivePopup() {
        delectLivePopup = new CommonPopup(this);
        // Tapping outside the popup or pressing back closes it without deleting anything.
        delectLivePopup.setOutsideCancel(true);
        delectLivePopup.setKeyBackCancel(true);
        delectLivePopup.setTip("因超时三十分钟，您的直播已取消" + "\n" + "是否删除您的直播申请");
        delectLivePopup.setOKValue("确认删除");
        delectLivePopup.setBackgroundColor(getResources().getColor(R.color.color_88000000));
        delectLivePopup.setOKClickListener(new CommonPopup.OnOKClickListener() {
            @Override
            public void onClick() {
                requestLiveDel();
            }
        });
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action id 3 starts a search; the handler returns false for every
                // action.
                if (actionId == 3) {

                    // 先隐藏键盘
                    ((InputMethodManager) SearchLiveListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(SearchLiveListActivity.this
                                            .getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // The text is trimmed before it is compared and sent. Resubmitting the current
                    // keyword, even with extra spaces, sends nothing, and whitespace-only input
                    // shows the toast.
                    String search = etSearch.getText().toString().trim();
                    if (!search.equals(searchTxt)) {
                        if (TextUtils.isEmpty(search)) {

                            Toast.makeText(SearchLiveListActivity.this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
                        } else {
                            requestSearchLive(search);
                        }
                    }
                }
                return false;
            }
        });

        findViewById(R.id.iv_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Load-more runs only while the footer allows it; the response handlers set the footer
        // status.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);

            // The page is advanced before the request, so the next page is fetched. For example,
            // after a full first page of 20 items, this sends offset 2.
            page++;
            requestSearchLive(searchTxt);
        }
    }

    /**
     * Rolls back the page increment from onLoadMore and shows the error footer. For example, a
     * failure on page 3 returns page to 2. A failure on page 1 leaves 0, so the next load-more
     * asks for page 1 again.
     */
    private void loadFail() {
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        page--;
        if (page < 0) {
            page = 0;
        }
    }

    /**
     * 删除预告
     */
    private void requestLiveDel() {
        // The loading dialog is dismissed in both the success and the failure callback.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_DEL);

        // The server receives the id captured when the popup was opened.
        request.add("id", delLiveId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                LivesDelApiBean livesDelApiBean = (LivesDelApiBean) object;
                if (livesDelApiBean != null) {
                    // Any code other than 1 shows the server's message instead of the success
                    // toast.
                    if (livesDelApiBean.getCode() != 1) {
                        Toast.makeText(SearchLiveListActivity.this, livesDelApiBean.getMsg(),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SearchLiveListActivity.this, "删除成功", Toast.LENGTH_LONG)
                                .show();
                        onRequestData();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode,
                                 long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(SearchLiveListActivity.this, "删除直播失败", Toast.LENGTH_LONG)
                        .show();
            }
        }, LivesDelApiBean.class);
    }

    /**
     * 搜索直播
     */
    public void requestSearchLive(String txt) {
        // An empty keyword sends no request; it only undoes a page increment from onLoadMore,
        // never going below 1. For example, load-more before any search lifts page from 1 to 2,
        // and this returns it to 1.
        if (TextUtils.isEmpty(txt)) {
            page--;
            if (page < 1) {
                page = 1;
            }
        } else {
            // A new keyword restarts at page 1, while the same keyword keeps the page onLoadMore
            // just set.
            if (!searchTxt.equals(txt)) {
                page = 1;
                searchTxt = txt;
            }
            // Keyword and page are captured so each callback can tell whether it still matches the
            // search in progress.
            final String reqTxt = searchTxt;
            final int reqPage = page;
            emptyView.setVisibility(View.GONE);
            Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_SEARCH);
            request.add("keyword", searchTxt);
            request.add("limit", limit);
            // The offset field carries the page number itself. For example, the third page sends
            // 3, not 40.
            request.add("offset", page);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object object) {
                    // Responses for an earlier keyword or page are dropped.
                    if (!reqTxt.equals(searchTxt) || reqPage != page) {
                        return;
                    }
                    // A null response object is handled like a failure further below.
                    SearchLiveApiBean searchLiveApiBean = (SearchLiveApiBean) object;
                    if (searchLiveApiBean != null) {
                        if (searchLiveApiBean.getCode() != 1) {
                            Toast.makeText(SearchLiveListActivity.this, searchLiveApiBean.getMsg(), Toast.LENGTH_LONG)
                                    .show();
                            loadFail();
                        } else {

                            if (searchLiveApiBean.getData() != null) {
                                // Page 1 replaces the list contents; later pages are appended to
                                // them.
                                if (page == 1) {
                                    searchLiveListAdapter.clean();
                                }

                                searchLiveListAdapter
                                        .addData(searchLiveApiBean.getData().getDataArray());
                                // A full page leaves load-more available by hiding the footer, and
                                // a shorter page ends the list. For example, 20 items give GONE
                                // and 7 items give THE_END.
                                if (searchLiveApiBean.getData()
                                        .getDataArray() != null
                                        && searchLiveApiBean.getData()
                                        .getDataArray().size() >= limit) {
                                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                                } else {
                                    // The empty view appears only when the first page has no
                                    // items; an empty later page just ends the list.
                                    if (page == 1 && (searchLiveApiBean.getData()
                                            .getDataArray() == null || searchLiveApiBean.getData()
                                            .getDataArray().size() == 0)) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                                }
                            } else {
                                // A response without a data block is treated like an empty result.
                                if (page == 1) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            }
                        }
                    } else {

                        // A null response rolls back the page just as a network failure does.
                        loadFail();
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode,
                                     long networkMillis) {
                    // Stale failures are also ignored, so they cannot roll back the page of a
                    // newer search.
                    if (!reqTxt.equals(searchTxt) || reqPage != page) {
                        return;
                    }
                    loadFail();
                }
            }, SearchLiveApiBean.class);
        }
    }
}
