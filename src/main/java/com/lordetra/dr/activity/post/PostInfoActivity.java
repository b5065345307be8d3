/*
 * Shows one forum post, picked by the "post_id" intent extra, with a pageable list of its
 * top-level comments under a header view, and lets the user comment, favorite, like, report, share
 * and, as author, delete the post or comments. The BaseActivity hooks set up fields, views and
 * listeners, and onRequestData sends a view-count request, loads the post into the header and
 * fetches the first comment page. Every request goes through NetJSONManager with a response
 * listener, and most of them show the shared loading dialog and dismiss it in both callbacks. The
 * fields page, forumBean and needDelCommentId are shared state: page drives comment paging,
 * forumBean holds the last fetched post that the toolbar actions read, and needDelCommentId
 * carries a long-pressed comment to the delete action. The static needRef and the public
 * needAddShareCount flags are read in onResume to reload comments or to count a share.
 */
package com.lordetra.dr.activity.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.PostListActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.ForumReplayCommentListItem;
import com.lordetra.dr.bean.ReplayCommentUIBean;
import com.lordetra.dr.bean.apiBean.AddRemindApiBean;
import com.lordetra.dr.bean.apiBean.ForumInfoApiBean;
import com.lordetra.dr.bean.apiBean.ForumReplayCommentApiBean;
import com.lordetra.dr.bean.apiBean.LivesAddPreApiBean;
import com.lordetra.dr.bean.apiBean.LivesDelApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.LivePlayBackCommentAdapter;
import com.lordetra.dr.ui.dialog.InputDlg;
import com.lordetra.dr.ui.fragment.HomeFragment;
import com.lordetra.dr.ui.view.CommonPopup;
import com.lordetra.dr.ui.view.ItemLongClickMaskHelper;
import com.lordetra.dr.ui.view.ItemMaskLayout;
import com.lordetra.dr.ui.view.ShareView;
import com.lordetra.dr.ui.view.TitleView;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.ui.view.pullrefresh.OnItemLongClickListener;
import com.lordetra.dr.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the activity role, it takes toolbar clicks, load-more requests from the list, scroll
 * notices that drop the delete mask, and the mask's delete click.
 */
public class PostInfoActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, IRecyclerView.ScrollCallbackListener, ItemMaskLayout.ItemMaskClickListener {
    /**
     * Static, so code outside this instance can ask for a comment reload that runs on the next
     * onResume; onInitView clears it so a new screen does not start with an old request.
     */
    public static boolean needRef = false;
    /**
     * Read in onResume, which then calls requestAddShare; requestPostget and requestAddShare both
     * clear it.
     */
    public boolean needAddShareCount = false;
    private TitleView titleView;
    private ImageView ivReport, ivShare, ivFavorite, ivLike;
    private EditText etInput;
    private RelativeLayout root;
    private LoadMoreFooterView loadMoreFooterView;

    /**
     * Page size, sent as "num". A page that comes back with at least this many items leaves
     * load-more open; a shorter one ends it, so 20 items allow another page and 13 do not.
     */
    private final int limit = 20;
    /**
     * Page of comments last requested, 0 after a failed first page. It is reset to 1 whenever the
     * list must be rebuilt from the top.
     */
    private int page = 1;

    private IRecyclerView recyclerView;
    LivePlayBackCommentAdapter commentAdapter;
    private ShareView shareView;
    /**
     * Id of the comment armed by a long press, or empty; a tap or a scroll resets it to "", and
     * requestDelComment then does nothing.
     */
    private String needDelCommentId;
    /**
     * Draws the delete mask over a long-pressed comment row and reports its delete click back
     * through delect.
     */
    private ItemLongClickMaskHelper maskHelper;
    /**
     * Null until requestPostget succeeds with a post; the favorite, like and share actions and the
     * delete-permission check read it.
     */
    private ForumBean forumBean;
    private String postId;
    private PostInfoHeaderInfoView headerView;
    /**
     * Confirmation popup for deleting the whole post, built in initDelPopup and shown from the
     * title bar's right button.
     */
    private CommonPopup exitPopup;

    @Override
    protected void onInitVariable() {
        // Sent as "id" on every post-level request, so all of them act on the post named by the
        // extra.
        postId = getIntent().getStringExtra("post_id");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_post_info);
        // Clears both flags so this new instance does not act on a reload or share left from
        // earlier.
        needRef = false;
        needAddShareCount = false;
        titleView = findViewById(R.id.view_title);
        root = findViewById(R.id.root);
        recyclerView = findViewById(R.id.recyclerview);
        ivReport = findViewById(R.id.iv_report);
        ivShare = findViewById(R.id.iv_share);
        ivFavorite = findViewById(R.id.iv_favorite);
        ivLike = findViewById(R.id.iv_like);
        etInput = findViewById(R.id.et_input);

        // Inflated with no parent; the cast needs the layout's root element to be a
        // PostInfoHeaderInfoView.
        headerView = (PostInfoHeaderInfoView) getLayoutInflater().inflate(R.layout.view_header_postinfo, null);

        View footerView = getLayoutInflater().inflate(R.layout.live_playback_footer_view, null);
        // The library's own load-more footer, used only for its status (GONE, LOADING, THE_END,
        // ERROR); the inflated footerView above is a separate view added below the list.
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnLoadMoreListener(this);
        commentAdapter = new LivePlayBackCommentAdapter(this);
        recyclerView.setIAdapter(commentAdapter);
        // Added as a header, so the post body scrolls with the comments and sits above them.
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);

        // The mask helper and the delete popup are built here, so the listeners wired in onEvent
        // have objects to act on.
        maskHelper = new ItemLongClickMaskHelper(this);
        initDelPopup();
    }

    @Override
    protected void onRequestData() {
        // Three independent requests; their answers can come back in any order, and the header and
        // the comment list are filled separately.
        requestAddPlay();
        requestPostget();
        requestListComment();
    }

    @Override
    protected void onEvent() {
        recyclerView.setScrollCallbackListener(this);
        maskHelper.setMaskItemListener(this);
        ivFavorite.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivReport.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action posts, and only with non-empty text; the
                // keyboard is hidden first. Returning false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!TextUtils.isEmpty(etInput.getText().toString())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        requestAddComment();
                    }
                }
                return false;
            }
        });
        titleView.setClickListener(new TitleView.ClickListener() {
            @Override
            public void onClick(TitleView.ViewClick viewClick) {
                // The right button is shown only when the post's author is viewing it (see
                // handleView), so only they reach the delete popup.
                if (viewClick == TitleView.ViewClick.CLICK_RIGHT) {
                    exitPopup.show(root);
                }
            }
        });
        commentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tap drops any open delete mask and disarms the pending comment delete before
                // leaving for the comment detail screen.
                maskHelper.dismissItemMaskLayout();
                needDelCommentId = "";
                // The adapter keeps each row's ReplayCommentUIBean as the view tag; the cast
                // relies on that.
                ReplayCommentUIBean replayCommentUIBean = (ReplayCommentUIBean) v.getTag();
                Intent detailsIntent = new Intent(PostInfoActivity.this, PostCommentInfoActivity.class);
                detailsIntent.putExtra("comment_isme", replayCommentUIBean.getIsme());
                // The post-author flag is only passed once the post has loaded; before that the
                // extra is absent.
                if (forumBean != null) {
                    detailsIntent.putExtra("post_isme", forumBean.getIsauthor());
                }
                detailsIntent.putExtra("post_pid", replayCommentUIBean.getId());
                detailsIntent.putExtra("post_pid", replayCommentUIBean.getId());
                detailsIntent.putExtra("comment_txt", replayCommentUIBean.getContent());
                detailsIntent.putExtra("comment_head", replayCommentUIBean.getHead());
                detailsIntent.putExtra("comment_name", replayCommentUIBean.getUname());
                detailsIntent.putExtra("post_id", postId);
                startActivity(detailsIntent);
            }
        });
        commentAdapter.setOnLongItemClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                ReplayCommentUIBean replayCommentUIBean = (ReplayCommentUIBean) view.getTag();
                // Delete is armed only if the viewer wrote the post or this comment. The row root
                // must be a FrameLayout for the mask, and the position string is the key the
                // helper gets. Returning true consumes the press in every case.
                if ((forumBean != null && forumBean.getIsauthor() == 1) || replayCommentUIBean.getIsme() == 1) {
                    needDelCommentId = replayCommentUIBean.getId();
                    maskHelper.setRootFrameLayout((FrameLayout) view, "" + position);
                }
                return true;
            }
        });
    }

    /**
     * Posts the input text as a comment on this post with parent "0", the same parent value
     * requestListComment asks for. The text is read when the request is built.
     */
    private void requestAddComment() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_COMMENT);
        request.add("id", postId);
        request.add("content", etInput.getText().toString());
        request.add("pid", "0");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean addRemindApiBean = (AddRemindApiBean) o;
                // A null response only closes the dialog; no toast is shown.
                if (addRemindApiBean != null) {
                    if (addRemindApiBean.getCode() != 1) {
                        Toast.makeText(PostInfoActivity.this, addRemindApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // Setting page to 1 makes requestListComment clear the adapter before
                        // adding, so the whole list is rebuilt with the new comment instead of
                        // pages being appended again after the rows already shown.
                        page = 1;
                        requestListComment();
                        etInput.setText("");
                        Toast.makeText(PostInfoActivity.this, "评论发送成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostInfoActivity.this, "评论发送失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }

    /**
     * Fetches the post and hands it to handleView. It also clears needAddShareCount, so a share
     * still pending when this runs is not counted by onResume.
     */
    public void requestPostget() {
        needAddShareCount = false;
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_GET);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                ForumInfoApiBean forumInfoApiBean = (ForumInfoApiBean) o;
                if (forumInfoApiBean != null) {
                    if (forumInfoApiBean.getCode() != 1) {
                        Toast.makeText(PostInfoActivity.this, forumInfoApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // Only code 1 with data reaches handleView; any other answer leaves the
                        // header and forumBean as they were.
                        if (forumInfoApiBean.getData() != null) {
                            handleView(forumInfoApiBean.getData());
                        }
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostInfoActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
            }
        }, ForumInfoApiBean.class);
    }

    /**
     * Records a view of the post. It shows no dialog and leaves the UI untouched whatever the
     * answer.
     */
    public void requestAddPlay() {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_PLAY);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                LivesAddPreApiBean dynamicOperateApiBean = (LivesAddPreApiBean) o;
                if (dynamicOperateApiBean != null) {
                    if (dynamicOperateApiBean.getCode() == 1) {
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * Requests the current page of comments with parent 0. The caller sets page first: 1 to
     * rebuild the list, or a value raised by onLoadMore to append.
     */
    private void requestListComment() {
        // Rows are about to change, so a mask left on a row could sit over the wrong comment.
        maskHelper.dismissItemMaskLayout();
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_COMMENT);
        request.add("id", postId);
        request.add("page", page);
        request.add("num", limit);
        request.add("pid", 0);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                ForumReplayCommentApiBean forumReplayCommentApiBean = (ForumReplayCommentApiBean) o;
                if (forumReplayCommentApiBean != null) {
                    if (forumReplayCommentApiBean.getCode() != 1) {
                        Toast.makeText(PostInfoActivity.this, forumReplayCommentApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        loadFail();
                    } else {
                        if (forumReplayCommentApiBean.getData() != null) {
                            // Page 1 replaces the list; later pages append. For example, after a
                            // delete page is 1, so the rows are cleared and rebuilt.
                            if (page == 1) {
                                commentAdapter.clean();
                            }
                            parseComments(forumReplayCommentApiBean.getData().getDataArray());
                            // A full page, like 20 items for a limit of 20, sets GONE so
                            // canLoadMore can allow another; fewer items set THE_END.
                            if (forumReplayCommentApiBean.getData().getDataArray() != null && forumReplayCommentApiBean.getData().getDataArray().size() >= limit) {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            } else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            }
                        } else {
                            // Code 1 with no data is taken as the end of the list.
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    }
                } else {
                    // A null response is treated like a failed request, so page is rolled back.
                    loadFail();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostInfoActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
                loadFail();
            }
        }, ForumReplayCommentApiBean.class);
    }

    /**
     * Turns server comment items into row beans and appends them to the adapter. A null list adds
     * nothing and null items are skipped. itemCount keeps the total reply count, but only the
     * first two replies are copied into the slot-1 and slot-2 fields.
     */
    private void parseComments(List<ForumReplayCommentListItem> forumReplayCommentListItems) {
        if (forumReplayCommentListItems != null) {
            List<ReplayCommentUIBean> replayCommentUIBeanList = new ArrayList<>();
            for (ForumReplayCommentListItem forumReplayCommentListItem : forumReplayCommentListItems) {
                if (forumReplayCommentListItem != null) {
                    ReplayCommentUIBean replayCommentUIBean = new ReplayCommentUIBean();
                    replayCommentUIBean.setContent(forumReplayCommentListItem.getContent());
                    replayCommentUIBean.setCtime(forumReplayCommentListItem.getCtime());
                    replayCommentUIBean.setHead(forumReplayCommentListItem.getHead());
                    replayCommentUIBean.setUname(forumReplayCommentListItem.getUname());
                    replayCommentUIBean.setPid(forumReplayCommentListItem.getPid());
                    replayCommentUIBean.setId(forumReplayCommentListItem.getId());
                    replayCommentUIBean.setIsme(forumReplayCommentListItem.getIsme());
                    List<ForumReplayCommentListItem.PlistBean> plistBeans = forumReplayCommentListItem.getPlist();
                    if (plistBeans == null || plistBeans.size() == 0) {
                        replayCommentUIBean.setItemCount(0);
                    } else {
                        replayCommentUIBean.setItemCount(plistBeans.size());
                        // With five replies, itemCount is 5, replies 0 and 1 fill the two slots,
                        // and the loop breaks at i = 2.
                        for (int i = 0; i < plistBeans.size(); i++) {
                            if (i < 2) {
                                ForumReplayCommentListItem.PlistBean plistBean = plistBeans.get(i);
                                if (i == 0) {
                                    replayCommentUIBean.setIsme1(plistBean.getIsme());
                                    replayCommentUIBean.setPcontent1(plistBean.getContent());
                                    replayCommentUIBean.setPutype1(plistBean.getContent());
                                    replayCommentUIBean.setIsauthor1(plistBean.getIsauthor());
                                } else if (i == 1) {
                                    replayCommentUIBean.setIsme2(plistBean.getIsme());
                                    replayCommentUIBean.setPcontent2(plistBean.getContent());
                                    replayCommentUIBean.setPutype2(plistBean.getContent());
                                    replayCommentUIBean.setIsauthor2(plistBean.getIsauthor());
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    replayCommentUIBeanList.add(replayCommentUIBean);
                }
            }
            // Appended, never merged, so clearing the adapter on page 1 is what stops a reload
            // from showing rows twice.
            commentAdapter.addData(replayCommentUIBeanList);
        }
    }

    /**
     * Undoes the page++ from onLoadMore so the next attempt asks for the same page again. For
     * example, a failed page 3 sets page back to 2. A failed first page goes to 0, so the next
     * load-more asks for page 1 again.
     */
    private void loadFail() {
        // Stops any refresh spinner and shows the footer's error state, which the user can act on
        // again.
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        page--;
        if (page < 0) {
            page = 0;
        }
    }

    /**
     * Stores the post and renders it. The post counts as existing only if it is non-null with a
     * non-empty type; otherwise the user is told, PostHomeActivity is flagged to reload, and the
     * screen closes. Icons follow is_collection and is_pre, and the delete button follows
     * isauthor.
     */
    private void handleView(ForumBean forumBean) {
        this.forumBean = forumBean;
        if (this.forumBean != null && !TextUtils.isEmpty(this.forumBean.getType())) {
            if (this.forumBean != null) {
                if (this.forumBean.getIs_collection() == 1) {
                    ivFavorite.setImageResource(R.mipmap.icon_favorite_sel);
                } else {
                    ivFavorite.setImageResource(R.mipmap.icon_favorite_un_sel);
                }
                if (forumBean.getIs_pre() == 1) {
                    ivLike.setImageResource(R.mipmap.icon_like_sel);
                } else {
                    ivLike.setImageResource(R.mipmap.icon_like_un_sel);
                }
                if (forumBean.getIsauthor() == 1) {
                    titleView.showRight(true);
                } else {
                    titleView.showRight(false);
                }
            }
            headerView.setData(forumBean);
        } else {
            Toast.makeText(this, "帖子不存在", Toast.LENGTH_LONG).show();
            // Lets the post list screen reload on return, so a post that no longer exists drops
            // out of it.
            PostHomeActivity.needRef = true;
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_favorite:
                if (forumBean != null) {
                    // The toggle direction comes from forumBean's last fetched flag, not from the
                    // icon; each add or remove refetches the post so the next click goes the other
                    // way.
                    if (forumBean.getIs_collection() == 1) {
                        requestLivesDelCollection();
                    } else {
                        requestLivesAddCollection();
                    }
                }
                break;
            case R.id.iv_like:
                if (forumBean != null) {
                    if (forumBean.getIs_pre() == 1) {
                        requestDelLike();
                    } else {
                        requestAddLike();
                    }
                }
                break;
            case R.id.iv_report:
                final InputDlg inputDlg = new InputDlg(this, "请输入举报内容", 99);
                inputDlg.show();
                // The OK listener keeps the dialog open while the text is empty and closes it only
                // after sending the report.
                inputDlg.setBtnOKListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(inputDlg.getText())) {
                            Toast.makeText(PostInfoActivity.this, "请输入举报内容", Toast.LENGTH_LONG).show();
                        } else {
                            requestAddReport(inputDlg.getText());
                            inputDlg.dismiss();
                        }
                    }
                });
                break;
            case R.id.iv_share:
                if (forumBean == null) {
                    Toast.makeText(this, "获取数据失败", Toast.LENGTH_LONG).show();
                } else {
                    // A post with type "2" and is_private "1" cannot be shared, and no share sheet
                    // is built.
                    if (forumBean.getType().equals("2") && forumBean.getIs_private().equals("1")) {
                        Toast.makeText(this, "私密帖子不能分享", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Any earlier ShareView is destroyed first, so only one share sheet is held at
                    // a time.
                    if (shareView != null) {
                        shareView.destroy();
                    }
                    shareView = new ShareView(this);
                    shareView.setShareUrl(forumBean.getForwardUrl());
                    shareView.setShareTitle(forumBean.getTitle());
                    shareView.setShareInfo(forumBean.getContents());
                    // The first picture from the header is the share image; with no pictures a
                    // bundled default image is used.
                    if (headerView.getPics() != null && headerView.getPics().length > 0) {
                        shareView.setShareImg(headerView.getPics()[0]);
                    } else {
                        shareView.setImageID(R.mipmap.post_share_def_img);
                    }
                    shareView.setId(forumBean.getId());
                    shareView.setType(2);
                    shareView.showActionSheet();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request and loadFail lowers it on failure; for example page 2
        // goes to 3 for the request and back to 2 if it fails.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestListComment();
        }
    }

    @Override
    public void delect() {
        requestDelComment();
    }

    @Override
    public void scrollChanged() {
        needDelCommentId = "";
        maskHelper.dismissItemMaskLayout();
    }

    /**
     * Sends the report text for this post; the caller has already made sure it is not empty.
     */
    private void requestAddReport(String content) {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_REPORT);
        request.add("id", postId);
        request.add("content", content);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean apiBean = (AddRemindApiBean) o;
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(PostInfoActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PostInfoActivity.this, "举报成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostInfoActivity.this, "举报失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }

    private void requestDelComment() {
        // Runs only when a comment is armed, so a delete click after a tap or scroll sends
        // nothing.
        if (!TextUtils.isEmpty(needDelCommentId)) {
            DialogUtils.showLoadingDialog(this);
            Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_DEL_COMMENT);
            request.add("id", needDelCommentId);
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object o) {
                    DialogUtils.dismissLoadingDialog();
                    AddRemindApiBean apiBean = (AddRemindApiBean) o;
                    if (apiBean != null) {
                        if (apiBean.getCode() != 1) {
                            Toast.makeText(PostInfoActivity.this, apiBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Reloads from page 1 so the list is rebuilt from the server and the
                            // deleted row goes away.
                            page = 1;
                            requestListComment();
                        }
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                    DialogUtils.dismissLoadingDialog();
                    Toast.makeText(PostInfoActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                }
            }, AddRemindApiBean.class);
        }
    }

    /**
     * Adds the post to favorites. The icon change and the refetch depend only on data being
     * non-null, apart from the code check, so a message toast and the icon change can both happen
     * on one answer.
     */
    private void requestLivesAddCollection() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_COLLECTION);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean livesAddPreApiBean = (LivesAddPreApiBean) o;
                if (livesAddPreApiBean != null) {
                    if (livesAddPreApiBean.getCode() != 1) {
                        Toast.makeText(PostInfoActivity.this, livesAddPreApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    if (livesAddPreApiBean.getData() != null) {
                        ivFavorite.setImageResource(R.mipmap.icon_favorite_sel);
                        // Refetching updates forumBean's collection flag, which the next favorite
                        // click reads.
                        requestPostget();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostInfoActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * Removes the post from favorites, following the same answer handling as
     * requestLivesAddCollection but setting the unselected icon.
     */
    private void requestLivesDelCollection() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_DEL_COLLECTION);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean livesAddPreApiBean = (LivesAddPreApiBean) o;
                if (livesAddPreApiBean != null) {
                    if (livesAddPreApiBean.getCode() != 1) {
                        Toast.makeText(PostInfoActivity.this, livesAddPreApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    if (livesAddPreApiBean.getData() != null) {
                        ivFavorite.setImageResource(R.mipmap.icon_favorite_un_sel);
                        requestPostget();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostInfoActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * Likes the post; a non-null data sets the selected icon and refetches the post so forumBean's
     * is_pre flag matches.
     */
    private void requestAddLike() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_PRE);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean livesAddPreApiBean = (LivesAddPreApiBean) o;
                if (livesAddPreApiBean != null) {
                    if (livesAddPreApiBean.getCode() != 1) {
                        Toast.makeText(PostInfoActivity.this, livesAddPreApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    if (livesAddPreApiBean.getData() != null) {
                        ivLike.setImageResource(R.mipmap.icon_like_sel);
                        requestPostget();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostInfoActivity.this, "点赞失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * Removes the like; a non-null data sets the unselected icon and refetches the post so the
     * next click likes again.
     */
    private void requestDelLike() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_DEL_PRE);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean livesAddPreApiBean = (LivesAddPreApiBean) o;
                if (livesAddPreApiBean != null) {
                    if (livesAddPreApiBean.getCode() != 1) {
                        Toast.makeText(PostInfoActivity.this, livesAddPreApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    if (livesAddPreApiBean.getData() != null) {
                        ivLike.setImageResource(R.mipmap.icon_like_un_sel);
                        requestPostget();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostInfoActivity.this, "取消点赞失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * Deletes the whole post. On code 1 it flags the post home screen, the post list screen and
     * HomeFragment to reload, then closes this screen.
     */
    private void requestDelPost() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_DEL);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                DialogUtils.dismissLoadingDialog();
                LivesDelApiBean livesDelApiBean = (LivesDelApiBean) o;
                if (livesDelApiBean != null) {
                    if (livesDelApiBean.getCode() != 1) {
                        Toast.makeText(PostInfoActivity.this, livesDelApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        PostHomeActivity.needRef = true;
                        PostListActivity.needRef = true;
                        HomeFragment.needRefData = true;
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(PostInfoActivity.this, "删除帖子失败", Toast.LENGTH_LONG).show();
            }
        }, LivesDelApiBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads comments from page 1 when some other code asked for it, then clears the flag so
        // the reload runs once per request.
        if (needRef) {
            page = 1;
            requestListComment();
            needRef = false;
        }
        // Counts a share when the flag is set, and clears it so each share is counted once.
        if (needAddShareCount) {
            requestAddShare();
            needAddShareCount = false;
        }
    }

    /**
     * Builds the post-delete confirmation; tapping outside or pressing back cancels it, and OK
     * sends requestDelPost.
     */
    private void initDelPopup() {
        exitPopup = new CommonPopup(this);
        exitPopup.setOutsideCancel(true);
        exitPopup.setKeyBackCancel(true);
        exitPopup.setTip("确认删除这条帖子吗？");
        exitPopup.setOKClickListener(new CommonPopup.OnOKClickListener() {
            @Override
            public void onClick() {
                requestDelPost();
            }
        });
    }

    /**
     * Records a share of the post with no loading dialog. The flag is cleared at once, and on code
     * 1 the post is fetched again so the header shows the new data.
     */
    public void requestAddShare() {
        needAddShareCount = false;
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_ADD_FORWARD);
        request.add("id", postId);
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object o) {
                LivesAddPreApiBean dynamicOperateApiBean = (LivesAddPreApiBean) o;
                if (dynamicOperateApiBean != null) {
                    if (dynamicOperateApiBean.getCode() == 1) {
                        requestPostget();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception e, int responseCode, long networkMillis) {
            }
        }, LivesAddPreApiBean.class);
    }
}
