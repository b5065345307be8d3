/*
 * Shows a list of comments in a pull-to-refresh recycler, in one of two modes chosen by the
 * "doctor_id" intent extra. With no id, it shows the viewer's own comments, and tapping an item
 * opens ChatActivity for that item's oiid. With an id, it shows that doctor's comments, and taps
 * do nothing. Both request paths hide the empty view and show a loading dialog. On code 1 they
 * replace the adapter data, then show the empty view if the adapter ends up with no items. Any
 * other code shows the server message as a toast.
 */
package com.lordetra.dr.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.CommentListItemBean;
import com.lordetra.dr.bean.apiBean.CommentListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.CommentListAdapter;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;

public class CommentListActivity extends BaseActivity {

    /**
     * Title used in own-comments mode; TITLE_DOCTOR below is used when a doctor id is present.
     */
    private static final String TITLE_MINE = "我的评价";
    private static final String TITLE_DOCTOR = "评价";

    private TitleView titleView;
    private IRecyclerView recyclerView;
    private CommentListAdapter commentListAdapter;
    private View emptyView;

    private final int limit = 20;
    private int page = 1;
    /**
     * Read from the "doctor_id" extra. The title setup, the click handler and onRequestData all
     * test it with the same TextUtils.isEmpty check, so a null or empty value puts all three into
     * own-comments mode together.
     */
    private String doctorId;

    @Override
    protected void onInitVariable() {
        // Must be set before onInitView and onRequestData read doctorId. A missing extra leaves it
        // null, which isEmpty treats the same as "".
        doctorId = getIntent().getStringExtra("doctor_id");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_comment_list);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        titleView = (TitleView) findViewById(R.id.view_title);
        emptyView = findViewById(R.id.view_empty);
        // Stays hidden until a successful response leaves the adapter with no items.
        emptyView.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        commentListAdapter = new CommentListAdapter(this);
        recyclerView.setIAdapter(commentListAdapter);

        // Picks the title text and the adapter's setMine flag from the same empty check used by
        // the click and request paths.
        if (TextUtils.isEmpty(doctorId)) {
            titleView.setCenterTxt(TITLE_MINE);
            commentListAdapter.setMine(true);
        } else {
            titleView.setCenterTxt(TITLE_DOCTOR);
            commentListAdapter.setMine(false);
        }

        commentListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Acts only in own-comments mode. The clicked view's tag must hold a
                // CommentListItemBean: any other type fails the cast, and a null tag throws at
                // getOiid.
                if (TextUtils.isEmpty(doctorId)) {
                    CommentListItemBean commentListItemBean = (CommentListItemBean) view.getTag();
                    Intent intent = new Intent(CommentListActivity.this, ChatActivity.class);
                    // Sends the item's oiid to ChatActivity as the "oiid" extra.
                    intent.putExtra("oiid", commentListItemBean.getOiid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRequestData() {
        // The same mode test as in onInitView, so the list that loads always matches the title
        // already shown.
        if (TextUtils.isEmpty(doctorId)) {
            requestCommentList();
        } else {
            requestDoctorCommentList();
        }
    }

    @Override
    protected void onEvent() {

    }

    private void requestCommentList() {
        // Cleared before each request so an earlier empty state does not stay over new results.
        emptyView.setVisibility(View.GONE);
        DialogUtils.showLoadingDialog(CommentListActivity.this, false);
        Request<String> request = NetJSONManager.get(ApiConstant.POST_EVALUATE_INDEX);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                CommentListApiBean commentListApiBean = (CommentListApiBean) object;
                if (commentListApiBean != null) {
                    // Code 1 is success. Any other code shows getMsg as a long toast and leaves
                    // the current list and the empty view as they were.
                    if (commentListApiBean.getCode() == 1) {
                        if (commentListApiBean.getData() != null) {
                            // When data is null, the previous items stay in the adapter, so the
                            // empty check below depends on the adapter and not on the response.
                            commentListAdapter.setDatas(commentListApiBean.getData());
                        }

                        // Checked after setDatas, so an empty list, or null data with no earlier
                        // items, makes the empty view visible.
                        if (commentListAdapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(CommentListActivity.this, commentListApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                // A failure only dismisses the dialog: no toast appears and the empty view stays
                // hidden.
                DialogUtils.dismissLoadingDialog();
            }
        }, CommentListApiBean.class);
    }

    /**
     * Follows the same flow as requestCommentList, but uses the doctor endpoint and sends doctorId
     * as the "did" parameter. Success, empty and error handling are the same.
     */
    private void requestDoctorCommentList() {
        emptyView.setVisibility(View.GONE);
        DialogUtils.showLoadingDialog(CommentListActivity.this, false);
        Request<String> request = NetJSONManager.get(ApiConstant.POST_EVALUATE_LISTBYDID);
        request.add("did", doctorId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                CommentListApiBean commentListApiBean = (CommentListApiBean) object;
                if (commentListApiBean != null) {
                    if (commentListApiBean.getCode() == 1) {
                        if (commentListApiBean.getData() != null) {
                            commentListAdapter.setDatas(commentListApiBean.getData());
                        }

                        if (commentListAdapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(CommentListActivity.this, commentListApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String what, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
            }
        }, CommentListApiBean.class);
    }
}
