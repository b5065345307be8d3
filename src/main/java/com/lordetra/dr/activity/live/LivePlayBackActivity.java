/*
 * Shows a finished live session's details and its paged comment list, and starts replay playback.
 * onInitVariable reads the live id, onInitView builds the list with a header of detail views and a
 * footer, and onRequestData fetches the details and the first comment page. The shared page
 * counter drives paging: load-more advances it, failures roll it back, and posting, deleting,
 * counting a play or resuming with needRef set reset it to 1 so the list is rebuilt.
 * livedItemBean, filled by the detail request, gates favoriting, sharing and replay, and decides
 * who may delete comments. A long press stores a comment id in needDelCommentId for the mask's
 * delete action, and scrolling or tapping a row clears it.
 */
package com.lordetra.dr.activity.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LiveReplayCommentListItem;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.bean.ReplayCommentUIBean;
import com.lordetra.dr.bean.apiBean.AddRemindApiBean;
import com.lordetra.dr.bean.apiBean.LiveInfoApiBean;
import com.lordetra.dr.bean.apiBean.LiveReplayCommentApiBean;
import com.lordetra.dr.bean.apiBean.LivesAddPreApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.LivePlayBackCommentAdapter;
import com.lordetra.dr.ui.dialog.InputDlg;
import com.lordetra.dr.ui.view.InfoItemView;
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
 * 直播回放Activity
 */
public class LivePlayBackActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, IRecyclerView.ScrollCallbackListener, ItemMaskLayout.ItemMaskClickListener {
    private TitleView viewTitle;
    private IRecyclerView recyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private LivePlayBackCommentAdapter livePlayBackCommentAdapter;

    private EditText etInput;
    private ImageView ivImg;
    private TextView tvChoice;
    private TextView tvVedioTitle;
    private TextView tvVedioInfo;
    private TextView tvMsgList;
    private InfoItemView viewAnchor;
    private InfoItemView viewDuration;
    private InfoItemView viewLiveTime;
    private InfoItemView viewPlayCount;
    private ImageView ivReport;
    private ImageView ivShare;
    private ImageView ivFavorite;
    private String liveId;
    /**
     * Page size, sent as "num". A response with at least this many comments means more may follow;
     * fewer means the list has ended.
     */
    private final int limit = 20;
    /**
     * One-based page for the next comment request. Page 1 replaces the adapter's rows, and any
     * later page appends to them.
     */
    private int page = 1;
    private ShareView shareView;

    /**
     * Static, so it can be set without a reference to this activity. onResume reloads page 1 when
     * it is true and then clears it.
     */
    public static boolean needRef = false;
    /**
     * Null until the detail request succeeds, so every handler that reads it checks for null
     * first.
     */
    LivedItemBean livedItemBean;
    /**
     * Id of the comment picked by a long press. An empty or null value means there is nothing to
     * delete, and requestDelComment checks for that.
     */
    private String needDelCommentId;
    private ItemLongClickMaskHelper maskHelper;

    @Override
    protected void onInitVariable() {
        // Sent as "id" by the detail, comment list, post, favorite, report and play requests. It
        // is null if the intent has no such extra.
        liveId = getIntent().getStringExtra("live_id");
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_live_playback);
        recyclerView = (IRecyclerView) findViewById(R.id.recyclerview);
        // Clears any value left in the static flag, so the first onResume does not start a second
        // page-1 load on top of onRequestData.
        needRef = false;
        // The header holds the detail views. They are looked up through headerView below, because
        // they are not part of the activity's own layout.
        View headerView = getLayoutInflater().inflate(R.layout.live_playback_header_info, null);
        View footerView = getLayoutInflater().inflate(R.layout.live_playback_footer_view, null);
        // The list's built-in load-more footer, separate from footerView. Its status decides
        // whether onLoadMore fetches anything.
        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        livePlayBackCommentAdapter = new LivePlayBackCommentAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setIAdapter(livePlayBackCommentAdapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.addHeaderView(headerView);
        recyclerView.addFooterView(footerView);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        etInput = (EditText) findViewById(R.id.et_input);
        // header view
        ivImg = (ImageView) headerView.findViewById(R.id.iv_img);
        tvChoice = (TextView) headerView.findViewById(R.id.tv_choice);
        tvVedioTitle = (TextView) headerView.findViewById(R.id.tv_vedio_title);
        tvVedioInfo = (TextView) headerView.findViewById(R.id.tv_vedio_info);
        viewAnchor = (InfoItemView) headerView.findViewById(R.id.view_anchor);
        viewDuration = (InfoItemView) headerView.findViewById(R.id.view_duration);
        viewLiveTime = (InfoItemView) headerView.findViewById(R.id.view_live_time);
        viewPlayCount = (InfoItemView) headerView.findViewById(R.id.view_play_count);
        tvMsgList = (TextView) headerView.findViewById(R.id.tv_msg_list);
        // These three buttons belong to the activity layout, so they are looked up on the
        // activity, not the header.
        ivReport = (ImageView) findViewById(R.id.iv_report);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivFavorite = (ImageView) findViewById(R.id.iv_favorite);
        maskHelper = new ItemLongClickMaskHelper(this);
    }

    @Override
    protected void onRequestData() {
        // The two requests run on their own, and their responses can arrive in either order.
        requestLivesget();
        requestListComment();
    }

    @Override
    protected void onEvent() {
        // Scrolling calls scrollChanged, which hides any open delete mask and forgets the chosen
        // comment.
        recyclerView.setScrollCallbackListener(this);
        maskHelper.setMaskItemListener(this);
        ivFavorite.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivReport.setOnClickListener(this);
        ivImg.setOnClickListener(this);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action code 4 is the platform's send action. An empty input is ignored.
                // Returning false leaves the event to the default handling.
                if(actionId == 4 && !TextUtils.isEmpty(etInput.getText().toString())) {
                    InputMethodManager im = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
                    // Hides the keyboard before the post, using the focused view's window token.
                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    requestAddComment();
                }
                return false;
            }
        });

        livePlayBackCommentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap closes any open delete mask and forgets the picked comment, so a later
                // delete cannot hit a stale id.
                maskHelper.dismissItemMaskLayout();
                needDelCommentId = "";
                // The cast requires each row's tag to be its ReplayCommentUIBean.
                ReplayCommentUIBean info = (ReplayCommentUIBean) view.getTag();
                Intent it = new Intent(LivePlayBackActivity.this, LivePlayBackCommentInfoActivity.class);
                it.putExtra("comment_isme", info.getIsme());
                // live_isme is added only once the details have loaded. Otherwise the extra is
                // absent.
                if (livedItemBean != null) {
                    it.putExtra("live_isme", livedItemBean.getIsauthor());
                }
                it.putExtra("live_pid", info.getId());
                it.putExtra("live_pid", info.getId());
                it.putExtra("comment_txt", info.getContent());
                it.putExtra("comment_head", info.getHead());
                it.putExtra("comment_name", info.getUname());
                it.putExtra("live_id", liveId);
                startActivity(it);
            }
        });

        livePlayBackCommentAdapter.setOnLongItemClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                ReplayCommentUIBean info = (ReplayCommentUIBean) view.getTag();
                // Only the live's author (isauthor 1) or the comment's own writer (isme 1) gets
                // the delete mask. For example, the author can delete anyone's comment, while
                // another viewer can delete only their own.
                if ((livedItemBean != null && livedItemBean.getIsauthor() == 1) || info.getIsme() == 1) {
                    needDelCommentId = info.getId();
                    // The cast requires the row's root view to be a FrameLayout. The position is
                    // passed as a string.
                    maskHelper.setRootFrameLayout((FrameLayout) view, position + "");
                }
                return true;
            }
        });
    }

    /**
     * 发表评论
     */
    private void requestAddComment() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_ADD_COMMENT);
        request.add("id", liveId);
        request.add("content", etInput.getText().toString());
        // pid is sent as "0", the same value the list request sends, so the new comment lands in
        // the list shown here.
        request.add("pid", "0");

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean apiBean = (AddRemindApiBean) object;
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(LivePlayBackActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        // On success the list reloads from page 1 so the new comment shows. The
                        // input is cleared only here, so a failed post keeps the text.
                        page = 1;
                        requestListComment();
                        etInput.setText("");
                        Toast.makeText(LivePlayBackActivity.this, "评论发送成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LivePlayBackActivity.this, "评论发送失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }

    /**
     * 获取直播详情
     */
    private void requestLivesget() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVESGET);
        request.add("id", liveId);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                LiveInfoApiBean liveInfoApiBean = (LiveInfoApiBean) object;
                if (liveInfoApiBean != null) {
                    // A non-1 code shows the server message, but any data that came back is still
                    // rendered.
                    if (liveInfoApiBean.getCode() != 1) {
                        Toast.makeText(LivePlayBackActivity.this, liveInfoApiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    if (liveInfoApiBean.getData() != null) {
                        //请求成功，处理View
                        handleView(liveInfoApiBean.getData());
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LivePlayBackActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
            }
        }, LiveInfoApiBean.class);
    }

    /**
     * Undoes the page increment made by onLoadMore, so the next load asks for the same page again.
     * For example, if loading page 3 fails, page goes back to 2 and the next load retries 3. A
     * failure on page 1 leaves page at 0, so the next load retries 1.
     */
    private void loadFail() {
        // The ERROR status stops the footer from asking for more until its status changes again.
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        page--;
        if (page < 0) {
            page = 0;
        }
    }

    /**
     * 評論列表
     */
    private void requestListComment() {
        // Closes any open delete mask first, because the rows under it may change.
        maskHelper.dismissItemMaskLayout();
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_LIST_COMMENT);
        request.add("id", liveId);
        request.add("page", page);
        request.add("num", limit);
        // pid 0 selects the comments shown in this list, matching what requestAddComment posts.
        request.add("pid", 0);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                LiveReplayCommentApiBean liveReplayCommentApiBean = (LiveReplayCommentApiBean) object;
                if (liveReplayCommentApiBean != null) {
                    if (liveReplayCommentApiBean.getCode() != 1) {
                        Toast.makeText(LivePlayBackActivity.this, liveReplayCommentApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        loadFail();
                    } else {
                        if (liveReplayCommentApiBean.getData() != null) {
                            // The adapter is cleared only after a successful page-1 response, so a
                            // failed reload keeps the old rows on screen.
                            if (page == 1) {
                                livePlayBackCommentAdapter.clean();
                            }
                            parseComments(liveReplayCommentApiBean.getData().getDataArray());
                            // For example, 20 items hide the footer so the next scroll loads page
                            // 2, while 7 items mark THE_END.
                            if (liveReplayCommentApiBean.getData().getDataArray() != null && liveReplayCommentApiBean.getData().getDataArray().size() >= limit) {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            } else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            }
                        } else {
                            // A success with no data is treated as the end of the list, not as a
                            // failure.
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    }
                } else {
                    // A null bean is treated like a network failure, so the page increment is
                    // rolled back.
                    loadFail();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LivePlayBackActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
                loadFail();
            }
        }, LiveReplayCommentApiBean.class);
    }

    /**
     * Turns each server comment into a row bean. Null entries are skipped, and a null list adds
     * nothing. itemCount holds the full reply count, but only the first two replies are copied
     * into slots 1 and 2. For example, 5 replies give itemCount 5, with slots filled from replies
     * 0 and 1. All the rows are handed to the adapter in one addData call.
     */
    private void parseComments(List<LiveReplayCommentListItem> comments) {
        if (comments != null) {
            List<ReplayCommentUIBean> datas = new ArrayList<ReplayCommentUIBean>();
            for (LiveReplayCommentListItem liveCommentInfoBean : comments) {
                if (liveCommentInfoBean != null) {
                    ReplayCommentUIBean replayCommentUIBean = new ReplayCommentUIBean();
                    replayCommentUIBean.setContent(liveCommentInfoBean.getContent());
                    replayCommentUIBean.setCtime(liveCommentInfoBean.getCtime());
                    replayCommentUIBean.setHead(liveCommentInfoBean.getHead());
                    replayCommentUIBean.setUname(liveCommentInfoBean.getUname());
                    replayCommentUIBean.setPid(liveCommentInfoBean.getPid());
                    replayCommentUIBean.setId(liveCommentInfoBean.getId());
                    replayCommentUIBean.setIsme(liveCommentInfoBean.getIsme());
                    List<LiveReplayCommentListItem.PlistBean> pdatas = liveCommentInfoBean.getPlist();
                    if (pdatas != null && pdatas.size() != 0) {
                        replayCommentUIBean.setItemCount(pdatas.size());
                        // The loop walks every reply, but only indexes 0 and 1 are copied.
                        for (int i = 0; i < pdatas.size(); i++) {
                            if (i < 2) {
                                LiveReplayCommentListItem.PlistBean plistBean = pdatas.get(i);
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
                            }
                        }

                        datas.add(replayCommentUIBean);
                    } else {
                        // A comment with no reply list or an empty one still becomes a row, with a
                        // count of 0.
                        replayCommentUIBean.setItemCount(0);
                        datas.add(replayCommentUIBean);
                    }
                }
            }
            livePlayBackCommentAdapter.addData(datas);
        }
    }

    /**
     * 填写View
     * @param data
     */
    private void handleView(LivedItemBean data) {
        // Stores the bean, which enables favorite, share, replay and author checks. A null
        // argument changes nothing.
        if (data != null) {
            livedItemBean = data;
            tvVedioTitle.setText(data.getTitle());
            // The choice tag shows only when is_select is exactly "1". Null, empty or any other
            // value hides it.
            if (TextUtils.isEmpty(data.getIs_select()) || !data.getIs_select().equals("1")) {
                tvChoice.setVisibility(View.GONE);
            } else {
                tvChoice.setVisibility(View.VISIBLE);
            }
            tvVedioInfo.setText(data.getContents());
            viewAnchor.setValue(data.getAuthor());
            viewDuration.setValue(data.getTimes());
            viewLiveTime.setValue(data.getBegin_time());
            viewPlayCount.setValue(data.getNum_play());
            // is_collection "1" shows the selected icon. The click handler reads the same field to
            // choose between removing and adding.
            if (data.getIs_collection().equals("1")) {
                ivFavorite.setImageResource(R.mipmap.icon_favorite_sel);
            } else {
                ivFavorite.setImageResource(R.mipmap.icon_favorite_un_sel);
            }
            ImageManager.loadImage(this, data.getCover_pic(), ivImg, R.mipmap.default_img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_report://举报
                // The dialog stays open on an empty input and shows a hint. Only non-empty text is
                // reported, and then the dialog closes.
                final InputDlg inputDlg = new InputDlg(this, "请输入内容", 99);
                inputDlg.show();
                inputDlg.setBtnOKListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(inputDlg.getText())) {
                            Toast.makeText(LivePlayBackActivity.this, "请输入举报内容", Toast.LENGTH_LONG).show();
                        } else {
                            requestAddReport(inputDlg.getText());
                            inputDlg.dismiss();
                        }
                    }
                });


                break;

            case R.id.iv_favorite://收藏
                // Does nothing before the details load. The choice follows the server's
                // is_collection value, which is fetched again after each change.
                if (livedItemBean != null) {
                    //判断是否处理收藏，处理收藏
                    if (livedItemBean.getIs_collection().equals("1")) {
                        //取消收藏
                        requestLivesDelCollection();
                    } else {
                        //添加收藏
                        requestLivesAddCollection();
                    }
                }
                break;


            case R.id.iv_share://分享
                if (livedItemBean != null) {
                    /**
                     *  shareUrl：分享地址
                     *  shareTitle：标题
                     *  shareInfo：内容
                     *  shareImg：封面图片
                     *  id：内容ID
                     *  type：类型
                     */

                    if (shareView != null) {
                        // Destroys the previous share view before a new one replaces it.
                        shareView.destroy();
                    }
                    shareView = new ShareView(this);
                    // Platform "1" picks one share page and any other value picks the second. The
                    // live id is appended as the query string.
                    if (livedItemBean.getPlatform().equals("1")) {
                        shareView.setShareUrl("http://www.share-host.example/virftp/yi/zhibo/html/back.html?" + livedItemBean.getId());
                    } else {
                        shareView.setShareUrl("http://www.share-host.example/virftp/yi/zhibo/html/back2.html?" + livedItemBean.getId());
                    }
                    shareView.setShareTitle(livedItemBean.getTitle());
                    shareView.setShareInfo(livedItemBean.getContents());
                    shareView.setShareImg(livedItemBean.getCover_pic());
                    shareView.setId(livedItemBean.getId());
                    shareView.setType(1);
                    shareView.showActionSheet();
                } else {
                    Toast.makeText(this, "获取数据失败", Toast.LENGTH_LONG).show();
                }

                break;


            case R.id.iv_img://回放图片

                // Taps before the details load are ignored, because openReplay reads livedItemBean
                // without checking it.
                if (livedItemBean != null) {
                    openReplay();
                }

                break;
        }
    }

    /**
     * 添加收藏
     */
    private void requestLivesAddCollection() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_ADD_COLLECTION);
        request.add("id", liveId);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean apiBean = (LivesAddPreApiBean) object;
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(LivePlayBackActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    // Even with a non-1 code, returned data still flips the icon. The details are
                    // then fetched again, so is_collection matches the server before the next tap.
                    if (apiBean.getData() != null) {
                        ivFavorite.setImageResource(R.mipmap.icon_favorite_sel);
                        requestLivesget();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LivePlayBackActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * 取消收藏
     */
    private void requestLivesDelCollection() {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_DEL_COLLECTION);
        request.add("id", liveId);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                LivesAddPreApiBean apiBean = (LivesAddPreApiBean) object;
                if (apiBean != null) {
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(LivePlayBackActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    // Same as adding: the icon flips now, and the detail request brings
                    // is_collection back in sync.
                    if (apiBean.getData() != null) {
                        ivFavorite.setImageResource(R.mipmap.icon_favorite_un_sel);
                        requestLivesget();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LivePlayBackActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
            }
        }, LivesAddPreApiBean.class);
    }

    /**
     * 添加举报
     * @param content
     */
    private void requestAddReport(String content) {
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_ADD_REPORT);
        request.add("id", liveId);
        request.add("content", content);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean apiBean = (AddRemindApiBean) object;
                if (apiBean != null) {
                    // Success and failure codes both only show a toast. Nothing on screen is
                    // reloaded.
                    if (apiBean.getCode() != 1) {
                        Toast.makeText(LivePlayBackActivity.this, apiBean.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LivePlayBackActivity.this, "举报成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                Toast.makeText(LivePlayBackActivity.this, "举报失败", Toast.LENGTH_LONG).show();
            }
        }, AddRemindApiBean.class);
    }

    /**
     * 播放+1
     */
    private void requestAddPlay() {
        // On success the details and the first comment page are requested again. A failure is
        // ignored without a message.
        DialogUtils.showLoadingDialog(this);
        Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_ADD_PLAY);
        request.add("id", liveId);

        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object object) {
                DialogUtils.dismissLoadingDialog();
                AddRemindApiBean addRemindApiBean = (AddRemindApiBean) object;
                if (addRemindApiBean != null) {
                    if (addRemindApiBean.getCode() == 1) {
                        // page is reset first because onRequestData fetches page 1 again, which
                        // replaces the list.
                        page = 1;
                        onRequestData();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
            }
        }, AddRemindApiBean.class);
    }

    /**
     * 打开回播器
     */
    private void openReplay() {
        /** 创建回放登录实体 */
        ReplayLoginInfo loginInfo = new ReplayLoginInfo();
        /** 设置用户ID */
        loginInfo.setUserId(livedItemBean.getUserid());
        /** 设置房间ID */
        loginInfo.setRoomId(livedItemBean.getRoomid());
        //设置发起回播的直播ID
        loginInfo.setLiveId(livedItemBean.getLiveid());
        //设置回播ID
        loginInfo.setRecordId(livedItemBean.getRecord_id());
        // The viewer token comes from the live's assistantpass field.
        loginInfo.setViewerToken(livedItemBean.getAssistantpass());
        // The viewer name is the global homepage data's doctor_name when that has loaded,
        // otherwise the live's user id.
        if (Constants.homepageApiBean != null && Constants.homepageApiBean.getData() != null) {
            loginInfo.setViewerName(Constants.homepageApiBean.getData().getDoctor_name());
        } else {
            loginInfo.setViewerName(livedItemBean.getUserid());
        }

        // Login parameters must be registered before startLogin. On login the play count is bumped
        // and the replay screen opens with the live's platform. Failures toast through
        // toastOnUiThread, so they are safe to report from whichever thread runs the callback.
        DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
            @Override
            public void onLogin(TemplateInfo templateInfo) {
                // 登录成功
                requestAddPlay();
                Intent it = new Intent(LivePlayBackActivity.this, LiveReplayActivity.class);
                it.putExtra("key_platform", livedItemBean.getPlatform());
                startActivity(it);
            }

            @Override
            public void onException(DWLiveException exception) {
                // The message is a prefix followed by the SDK's error code.
                toastOnUiThread("失败" + exception.getErrorCode());
            }
        }, loginInfo);
        DWLiveReplay.getInstance().startLogin();
    }

    /**
     * Shows a toast from any thread. Off the main thread, it posts the toast to the main looper
     * using the inherited checkOnMainThread test.
     */
    public void toastOnUiThread(final String msg) {
        if (!checkOnMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
        } else {
            showToast(msg);
        }
    }

    public void showToast(String msg) {
        // Null or empty messages are dropped.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadMore() {
        // Loads only when the footer allows it. page is advanced before the request, and loadFail
        // undoes that if the request fails.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page = page + 1;
            requestListComment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A one-shot reload. The flag is cleared here so it fires once per time it is set.
        if (needRef) {
            page = 1;
            requestListComment();
            needRef = false;
        }
    }

    /**
     * Adds space on the left of every item except position 0.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            if (itemPosition != 0) {
                outRect.left = space;
            }
        }
    }

    @Override
    public void delect() {
        requestDelComment();
    }

    @Override
    public void scrollChanged() {
        // Scrolling cancels a pending delete choice along with its mask.
        needDelCommentId = "";
        maskHelper.dismissItemMaskLayout();
    }

    /**
     * 删除评论
     */
    private void requestDelComment() {
        // Does nothing when no comment is picked, for example after a scroll or tap has cleared
        // the id.
        if (!TextUtils.isEmpty(needDelCommentId)) {
            DialogUtils.showLoadingDialog(this);
            Request<String> request = NetJSONManager.post(ApiConstant.POST_LIVES_DEL_COMMENT);
            request.add("id", needDelCommentId);

            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object object) {
                    DialogUtils.dismissLoadingDialog();
                    AddRemindApiBean apiBean = (AddRemindApiBean) object;
                    if (apiBean != null) {
                        if (apiBean.getCode() != 1) {
                            Toast.makeText(LivePlayBackActivity.this, apiBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // A successful delete reloads from page 1 so the removed comment
                            // disappears.
                            page = 1;
                            requestListComment();
                        }
                    }
                }

                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    DialogUtils.dismissLoadingDialog();
                    Toast.makeText(LivePlayBackActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                }
            }, AddRemindApiBean.class);
        }
    }
}
