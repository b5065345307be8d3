/*
 * Shows one main live-replay comment, taken from intent extras, as a list header above a paged
 * list of its replies fetched from the server. If the live or the comment belongs to the user, it
 * also shows a send box for posting replies and a title-bar right action that deletes the main
 * comment. The fields page and limit drive paging: onRequestData and a successful send reset page
 * to 1, onLoadMore advances it, and loadFail undoes the advance. A successful send or delete sets
 * LivePlayBackActivity.needRef, and a successful delete closes the screen.
 */
package com.lordetra.dr.activity.live;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.apiBean.AddRemindApiBean;
import com.lordetra.dr.bean.apiBean.LiveReplayCommentApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.LivePlayBackCommentInfoAdapter;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

public class LivePlayBackCommentInfoActivity extends BaseActivity implements OnLoadMoreListener {
    /**
     * live_id  直播id
     * live_isme  直播是否是我的
     * live_pid  主评论id
     * comment_isme   评论是否是我的
     * comment_txt   评论内容
     * comment_name  评论者昵称
     * comment_head  评论者头像
     */
    public static final String KEY_COMMENT_PID = "live_pid";
    public static final String KEY_LIVE_ISME = "live_isme";
    public static final String KEY_COMMENT_ISME = "comment_isme";
    public static final String KEY_COMMENT_TXT = "comment_txt";
    public static final String KEY_COMMENT_NAME = "comment_name";
    public static final String KEY_COMMENT_HEAD = "comment_head";


    private IRecyclerView recyclerView;
    private TitleView titleView;
    //发送消息
    private RelativeLayout viewSendMsg;
    private TextView tvSendMsg;
    private EditText etMsg;

    /**
     * Page size sent as "num"; a response with fewer than this many items is taken as the last
     * page.
     */
    private final int limit = 20;
    /**
     * One-based page number sent with each list request; shared by onRequestData, onLoadMore,
     * requestAddComment and loadFail.
     */
    private int page = 1;

    private LivePlayBackCommentInfoAdapter adapter;
    private LoadMoreFooterView loadMoreFooterView;

    private String liveId;
    private int liveIsme;
    private int commentIsme;
    private String pId;
    private String name;
    private String headUrl;
    private String comment;//内容

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvComment;

    @Override
    protected void onInitVariable() {
        // The live id is read with the literal key "live_id", which has no constant here.
        liveId = getIntent().getStringExtra("live_id");
        // Both ownership flags default to 0 when the extra is missing, and 0 counts as not the
        // user's own.
        liveIsme = getIntent().getIntExtra(KEY_LIVE_ISME, 0);
        commentIsme = getIntent().getIntExtra(KEY_COMMENT_ISME, 0);
        pId = getIntent().getStringExtra(KEY_COMMENT_PID);
        name = getIntent().getStringExtra(KEY_COMMENT_NAME);
        headUrl = getIntent().getStringExtra(KEY_COMMENT_HEAD);
        comment = getIntent().getStringExtra(KEY_COMMENT_TXT);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_liveplayback_comment_info);

        titleView = (TitleView) findViewById(R.id.view_title);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        viewSendMsg = (RelativeLayout) findViewById(R.id.rl_send_msg);
        tvSendMsg = (TextView) findViewById(R.id.tv_send_msg);
        etMsg = (EditText) findViewById(R.id.et_msg);

        // The footer is kept so onLoadMore can ask it whether to load, and responses can set its
        // status.
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();

        adapter = new LivePlayBackCommentInfoAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setIAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);

        // The header holds the main comment itself; its contents come from the intent extras, not
        // from the list response.
        View headerView = getLayoutInflater().inflate(R.layout.view_header_commentinfo, null);
        recyclerView.addHeaderView(headerView);
        ivHead = (ImageView) headerView.findViewById(R.id.iv_head);
        tvName = (TextView) headerView.findViewById(R.id.tv_name);
        tvComment = (TextView) headerView.findViewById(R.id.tv_comment);

        initHeaderView();

        // Either flag equal to 1 enables reply sending and the right-hand delete action; otherwise
        // both are hidden.
        if(liveIsme==1||commentIsme==1){
            adapter.setIsMe(true);
            viewSendMsg.setVisibility(View.VISIBLE);
            titleView.showRight(true);
        }else{
            adapter.setIsMe(false);
            viewSendMsg.setVisibility(View.GONE);
            titleView.showRight(false);
        }
    }

    @Override
    protected void onRequestData() {
        // Page 1 makes the first successful response clear the adapter before adding rows.
        page = 1;
        requestListComment();
    }

    @Override
    protected void onEvent() {
        //点击发送
        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input sends nothing and leaves the keyboard open.
                if (!TextUtils.isEmpty(etMsg.getText().toString())) {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软件盘
                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    requestAddComment();
                }
            }
        });
        titleView.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                // Only the right title button is handled, and it deletes the main comment
                // identified by pId.
                if (viewClick == TitleView.ViewClick.CLICK_RIGHT) {
                    requestDelComment();
                }
            }
        });
    }

    /**
     * 删除评论
     */
    private void requestDelComment() {
        // Without a main comment id, nothing is sent and no loading dialog is shown.
        if (TextUtils.isEmpty(pId)) {
            return;
        }
        DialogUtils.showLoadingDialog(this);

        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_DEL_COMMENT);
        request.add("id", pId);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean conferenceApiBean = (AddRemindApiBean) object;
                if (conferenceApiBean != null) {
                    // A code other than 1 is a server-side refusal: its message is shown and the
                    // screen stays open. A null response only dismisses the dialog.
                    if (conferenceApiBean.getCode() != 1) {
                        Toast.makeText(LivePlayBackCommentInfoActivity.this, conferenceApiBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Raises LivePlayBackActivity's static refresh flag before this screen
                        // closes.
                        LivePlayBackActivity.needRef = true;
                        LivePlayBackCommentInfoActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LivePlayBackCommentInfoActivity.this, "删除失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }

    /**
     * 发送消息
     */
    private void requestAddComment() {
        if (TextUtils.isEmpty(pId) || pId.equals("0")) {
            Toast.makeText(this, "主评论Id为空", Toast.LENGTH_LONG).show();
        }

        DialogUtils.showLoadingDialog(this);

        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_ADD_COMMENT);
        request.add("id", liveId);
        request.add("content", etMsg.getText().toString());
        // The pid attaches the new text as a reply under the main comment rather than as a
        // top-level comment on the live.
        request.add("pid", pId);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean conferencelistApiBean = (AddRemindApiBean) object;
                if (conferencelistApiBean != null) {
                    if (conferencelistApiBean.getCode() != 1) {
                        Toast.makeText(LivePlayBackCommentInfoActivity.this, conferencelistApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // Reloading from page 1 clears the adapter first, so the new reply appears
                        // without pages loaded earlier being duplicated.
                        page = 1;
                        requestListComment();
                        //清空输入框内容
                        etMsg.setText("");
                        LivePlayBackActivity.needRef = true;
                        Toast.makeText(LivePlayBackCommentInfoActivity.this, "评论发送成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LivePlayBackCommentInfoActivity.this, "评论发送失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }

    /**
     * Fills the header from the extras read in onInitVariable, so it must run after that method
     * and after the header views are found.
     */
    private void initHeaderView() {
        ImageManager.loadConerImage(this, headUrl, ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
        tvName.setText(name);
        tvComment.setText(comment);
    }

    /**
     * Reverts the page++ from onLoadMore so that the next load-more requests the same page again.
     * For example, if page 3 fails, page goes back to 2 and the retry asks for 3. If page 1 fails,
     * page goes 1 → 0, so the retry asks for 1.
     */
    private void loadFail() {
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        page--;
        if (page < 0)
            page = 0;
    }

    /**
     * Fetches page `page` of replies under pId for this live. On page 1 the adapter is cleared
     * first, and later pages are appended. The footer becomes GONE after a full page and THE_END
     * otherwise: with limit 20, a page of 20 items leaves loading open, while 7 items ends it. A
     * non-1 code, a null response or a network failure goes to loadFail.
     */
    private void requestListComment() {
        DialogUtils.showLoadingDialog(this);

        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_LIST_COMMENT);
        request.add("id", liveId);
        request.add("page", page);
        request.add("num", limit);
        request.add("pid", pId);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                LiveReplayCommentApiBean liveComments = (LiveReplayCommentApiBean) object;
                if (liveComments != null) {
                    if (liveComments.getCode() != 1) {
                        Toast.makeText(LivePlayBackCommentInfoActivity.this, liveComments.getMsg(), Toast.LENGTH_LONG).show();
                        //加载失败 请求
                        loadFail();
                    } else {
                        // A success with no data object ends paging without changing the rows
                        // already shown.
                        if (liveComments.getData() != null) {
                            if (page == 1) {
                                adapter.clean();
                            }
                            adapter.addData(liveComments.getData().getDataArray());
                            if (liveComments.getData().getDataArray() != null && liveComments.getData().getDataArray().size() >= limit) {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            } else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            }
                        } else {
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    }
                } else {
                    // A null parsed response is handled like a failed request, so page is rolled
                    // back as well.
                    loadFail();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                loadFail();
            }
        }, LiveReplayCommentApiBean.class);
    }

    @Override
    public void onLoadMore() {
        // Loading runs only when the footer allows it. Setting LOADING before page++ and the
        // request marks a fetch in progress, and loadFail reverses the page++ if the fetch fails.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestListComment();
        }
    }
}
