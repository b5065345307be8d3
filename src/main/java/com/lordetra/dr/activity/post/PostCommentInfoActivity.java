/*
 * Shows one forum comment with its paged replies, and lets the owner of the thread or of the
 * comment reply to it or delete it. The comment's text, author, ids and ownership flags come from
 * the launching intent and fill a list header. The ownership flags decide whether the send bar and
 * the title bar's right action are shown. Replies are fetched 20 at a time, and the shared page
 * field is the cursor: onLoadMore advances it, a refresh or a posted reply resets it to 1, and
 * loadFail rolls it back. A successful post or delete sets the static PostInfoActivity.needRef
 * flag.
 */
package com.lordetra.dr.activity.post;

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
import com.lordetra.dr.bean.apiBean.ForumReplayCommentApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.ForumCommentInfoAdapter;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.GlideRoundedCornersTransformation;

/**
 * 评论详情
 */
public class PostCommentInfoActivity extends BaseActivity implements OnLoadMoreListener {

    /**
     * Intent extra keys that callers use to pass the comment into this screen; the thread id is
     * read under the literal key "post_id" rather than a constant.
     */
    public static final String KEY_COMMENT_TXT = "comment_txt";
    public static final String KEY_COMMENT_HEAD = "comment_head";
    public static final String KEY_COMMENT_NAME = "comment_name";
    public static final String KEY_COMMENT_PID = "post_pid";//评论id
    public static final String KEY_COMMENT_ISME = "comment_isme";//评论是否自己的
    public static final String KEY_POST_ISME = "post_isme";//主题是否自己的

    private TitleView titleView;

    private IRecyclerView recyclerView;
    private ForumCommentInfoAdapter adapter;
    private LoadMoreFooterView loadMoreFooterView;

    //头部
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvComment;

    //底部
    private RelativeLayout viewSendMsg;
    private TextView tvSendMsg;
    private EditText etMsg;

    private String headUrl;
    private String name;
    private String comment;
    /**
     * Id of the comment whose replies are shown; it is sent as "pid" when listing and posting, and
     * as "id" when deleting.
     */
    private String pId;//评论id
    private String postId;//主题id
    /**
     * Ownership flags from the intent, where 1 means owned; a missing extra gives 0.
     */
    private int postIsme;
    private int commentIsme;
    /**
     * Page size sent as "num". It is also the threshold for deciding whether another page may
     * follow.
     */
    private static final int limit = 20;
    /**
     * 1-based number of the most recently requested page, shared by requestListComment, onLoadMore
     * and loadFail.
     */
    private int page = 1;

    @Override
    protected void onInitVariable() {
        postId = getIntent().getStringExtra("post_id");
        postIsme = getIntent().getIntExtra(KEY_POST_ISME, 0);
        commentIsme = getIntent().getIntExtra(KEY_COMMENT_ISME, 0);
        // A missing extra leaves these strings null: with a null pId, delete returns silently and
        // posting shows an error toast.
        pId = getIntent().getStringExtra(KEY_COMMENT_PID);
        name = getIntent().getStringExtra(KEY_COMMENT_NAME);
        headUrl = getIntent().getStringExtra(KEY_COMMENT_HEAD);
        comment = getIntent().getStringExtra(KEY_COMMENT_TXT);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_liveplayback_comment_info);
        titleView = findViewById(R.id.view_title);

        recyclerView = findViewById(R.id.recyclerview);
        viewSendMsg = findViewById(R.id.rl_send_msg);
        tvSendMsg = findViewById(R.id.tv_send_msg);
        etMsg = findViewById(R.id.et_msg);

        // The footer's status is what onLoadMore consults before it starts a request, so every
        // result path sets it.
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        adapter = new ForumCommentInfoAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setIAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        //头部
        View headerView = getLayoutInflater().inflate(R.layout.view_header_commentinfo, null);
        // The header holds the parent comment and sits above the replies in the same list.
        recyclerView.addHeaderView(headerView);

        ivHead = headerView.findViewById(R.id.iv_head);
        tvName = headerView.findViewById(R.id.tv_name);
        tvComment = headerView.findViewById(R.id.tv_comment);

        initHeaderView();

        // Either flag equal to 1 makes the user an owner; any other value, including the default
        // 0, hides both the send bar and the right title action.
        if (postIsme == 1 || commentIsme == 1) {
            adapter.setIsMe(true);
            viewSendMsg.setVisibility(View.VISIBLE);
            titleView.showRight(true);
        } else {
            adapter.setIsMe(false);
            viewSendMsg.setVisibility(View.GONE);
            titleView.showRight(false);
        }
    }

    @Override
    protected void onRequestData() {
        // Starting from page 1 makes the success handler clear the adapter before adding rows.
        page = 1;
        requestListComment();
    }

    @Override
    protected void onEvent() {

        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty field triggers a send; whitespace-only text counts as non-empty
                // and is sent.
                if (!TextUtils.isEmpty(etMsg.getText().toString())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(PostCommentInfoActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    requestAddComment();
                }
            }
        });

        titleView.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                // The right title action means delete, and it is only shown to owners.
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
        // Without a comment id there is nothing to delete, so it returns with no dialog and no
        // message.
        if (TextUtils.isEmpty(pId)) {
            return;
        }
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_DEL_COMMENT);
        request.add("id", pId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean addRemindApiBean = (AddRemindApiBean) response;
                if (addRemindApiBean != null) {
                    // Code 1 means success, and any other code shows the server's message. A null
                    // response only dismisses the dialog.
                    if (addRemindApiBean.getCode() != 1) {
                        Toast.makeText(PostCommentInfoActivity.this, addRemindApiBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // The comment being shown is gone, so the screen closes after flagging the
                        // thread screen.
                        PostInfoActivity.needRef = true;
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostCommentInfoActivity.this, "删除失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }

    /**
     * 添加评论
     */
    private void requestAddComment() {
        // "0" is rejected too, because a reply must name a parent comment.
        if (TextUtils.isEmpty(pId) || pId.equals("0")) {
            Toast.makeText(this, "主评论Id为空", Toast.LENGTH_LONG).show();
            return;
        }
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_COMMENT);
        // "id" carries the thread and "pid" the parent comment, matching the list request.
        request.add("id", postId);
        request.add("content", etMsg.getText().toString());
        request.add("pid", pId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean addRemindApiBean = (AddRemindApiBean) response;
                if (addRemindApiBean != null) {
                    if (addRemindApiBean.getCode() != 1) {
                        Toast.makeText(PostCommentInfoActivity.this, addRemindApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // Reloading from page 1 replaces the whole list, so the new reply appears
                        // without duplicating earlier pages. The input is cleared only on success,
                        // so a failed send keeps the text for a retry.
                        page = 1;
                        requestListComment();
                        etMsg.setText("");
                        PostInfoActivity.needRef = true;
                        Toast.makeText(PostCommentInfoActivity.this, "评论发送成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostCommentInfoActivity.this, "评论发送失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }

    /**
     * 初始化头部
     */
    private void initHeaderView() {
        // Loads the author's avatar into the header, with default_head as the placeholder.
        ImageManager.loadConerImage(this, headUrl, ivHead, R.mipmap.default_head, 360, 0, GlideRoundedCornersTransformation.CornerType.ALL);
        tvName.setText(name);
        tvComment.setText(comment);
    }

    /**
     * 加载失败
     */
    private void loadFail() {
        // Stops any refresh indicator, and the ERROR status lets the footer show that the load
        // failed.
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        // Undoes the increment made in onLoadMore. For example, a failed request for page 3 leaves
        // page at 2, so the retry asks for page 3 again. A failed first load gives 0, so the next
        // load-more asks for page 1 again.
        page--;
        if (page < 0) {
            page = 0;
        }
    }

    /**
     * 请求评论列表
     */
    private void requestListComment() {
        // Every page load, including load-more, shows the blocking loading dialog, which each
        // response path dismisses.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_COMMENT);
        request.add("id", postId);
        request.add("page", page);
        request.add("num", limit);
        request.add("pid", pId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object response) {
                DialogUtils.dismissLoadingDialog();

                ForumReplayCommentApiBean comments = (ForumReplayCommentApiBean) response;
                if (comments != null) {
                    // A non-1 code shows the server message and goes through loadFail, so the page
                    // cursor is rolled back.
                    if (comments.getCode() != 1) {
                        Toast.makeText(PostCommentInfoActivity.this, comments.getMsg(), Toast.LENGTH_LONG).show();
                        loadFail();
                    } else {
                        //加载数据
                        if (comments.getData() != null) {
                            // Page 1 replaces the list and later pages append. For example, after
                            // a refresh page is 1 and the old rows are cleared first.
                            if (page == 1) {
                                adapter.clean();
                            }
                            adapter.addData(comments.getData().getDataArray());
                            // A full page (at least 20 items) sets GONE so scrolling can load
                            // more. A short page, for example 7 items, means the last page has
                            // been reached and sets THE_END.
                            if (comments.getData().getDataArray() != null && comments.getData().getDataArray().size() >= limit) {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            } else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            }
                        } else {
                            // A success response without data is treated as the end of the list.
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    }
                } else {
                    // A null reply-list response counts as a failure, unlike the add and delete
                    // handlers, which ignore it.
                    loadFail();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                loadFail();
            }

        }, ForumReplayCommentApiBean.class);
    }

    @Override
    public void onLoadMore() {
        // Nothing is requested unless the footer allows it. The page is advanced before the
        // request, so loadFail undoes it on failure. For example, after page 2 has loaded, this
        // requests page 3.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestListComment();
        }
    }
}
