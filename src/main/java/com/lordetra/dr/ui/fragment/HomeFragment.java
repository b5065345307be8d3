/*
 * Shows the home feed: a header holding an auto-advancing banner pager, above a paged list of
 * forum posts that supports pull-to-refresh and load-more, with search, scan and add-post controls
 * in the fragment layout. onRequestData shows a loading dialog and sends the banner and post-list
 * requests, and their callbacks fill the banner adapter and the post adapter. The fields page and
 * pageBeforeRefresh are shared by onRefresh, onLoadMore, the list callback and loadFail, so a
 * failed request rolls back to a page that can be asked for again. One Handler drives banner
 * rotation; onResume restarts it and onPause cancels it.
 */
package com.lordetra.dr.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.other.CaptureActivity;
import com.lordetra.dr.activity.post.LoreInfoActivity;
import com.lordetra.dr.activity.post.PostInfoActivity;
import com.lordetra.dr.activity.search.SearchHomePageActivity;
import com.lordetra.dr.bean.BannerBean;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.apiBean.BannerListApiBean;
import com.lordetra.dr.bean.apiBean.ForumListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.GalleryHomeTopPosterAdapter;
import com.lordetra.dr.ui.adapter.PostHomeListAdapter;
import com.lordetra.dr.ui.dialog.PostCreatePopupWindow;
import com.lordetra.dr.ui.view.ButtonArrayInLine;
import com.lordetra.dr.ui.view.HomeAdViewPager;
import com.lordetra.dr.ui.view.pullrefresh.LoadMoreFooterView;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.ScreenUtils;
import com.lordetra.dr.util.Utils;

import java.util.List;

public class HomeFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener{
    /**
     * Static, so it is shared by every instance; each onResume that finds it true runs onRefresh
     * and then clears it, and onInitView clears it as well.
     */
    public static boolean needRefData = false;
    private IRecyclerView recyclerView;
    private View view;

    private ImageButton ibAddPost;
    private ImageButton ibScan;
    private EditText search;
    private LoadMoreFooterView loadMoreFooterView;
    private View header;

    private HomeAdViewPager topPosterGallery;
    private ButtonArrayInLine topPosterGalleryBtnsLine;
    private GalleryHomeTopPosterAdapter galleryHomeTopPosterAdapter;

    private PostHomeListAdapter postHomeListAdapter;

    private PostCreatePopupWindow cratePopupWindow;

    /**
     * Page size sent as num; a reply with fewer posts than this marks the list as at its end.
     */
    private final int limit=4;
    /**
     * 1-based page last requested; onRefresh resets it to 1, onLoadMore raises it before sending,
     * and loadFail lowers it again.
     */
    private int page=1;
    /**
     * Page held just before the last refresh, so loadFail can restore it when the refresh to page
     * 1 fails.
     */
    private int pageBeforeRefresh=1;

    @Override
    protected void onInitVariable() {

    }
    /**
     * Delay between banner advances, used for every handler message and also passed to the pager.
     */
    private static final long TOPPOST_DELAY_MILLIS=3000;
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        recyclerView=(IRecyclerView)view.findViewById(R.id.rv_home_view);
        needRefData = false;
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);

        // The header is inflated without a parent and added as the list header, and
        // initADGrallyView later finds the banner views inside it, so this must come before that
        // call.
        header = context.getLayoutInflater().inflate(R.layout.home_fragment_head,null);

        recyclerView.addHeaderView(header);

        postHomeListAdapter = new PostHomeListAdapter(context);
        recyclerView.setIAdapter(postHomeListAdapter);

        loadMoreFooterView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);

        postHomeListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked row's tag is read as its ForumBean; a row without one does nothing.
                ForumBean data = (ForumBean) view.getTag();
                if(data != null){
                    // Types 5 and 6 open the web detail page with the url and the whole bean,
                    // differing only in title; every other type opens the post detail page with
                    // just the id.
                    if(data.getType().equals("5") || data.getType().equals("6")){
                        Intent intent = new Intent(context, LoreInfoActivity.class);
                        intent.putExtra("post_id", data.getId());
                        if(data.getType().equals("5")){
                            intent.putExtra("title", "文章详情");
                        }else{
                            intent.putExtra("title", "知识详情");
                        }
                        intent.putExtra("url", data.getH5url());
                        intent.putExtra("forum", data);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, PostInfoActivity.class);
                        intent.putExtra("post_id", data.getId());
                        context.startActivity(intent);
                    }
                }
            }
        });

        initADGrallyView();

        initHeader();

    }

    private void initHeader() {
        // These controls are found in the fragment layout, not in the list header.
        ibAddPost = (ImageButton)view.findViewById(R.id.ib_add);
        search = (EditText)view.findViewById(R.id.search);
        ibScan =(ImageButton)view.findViewById(R.id.ib_scan);

        cratePopupWindow = new PostCreatePopupWindow(context);
        cratePopupWindow.setMarginRight(Utils.dp2px(context, 10),Utils.dp2px(context, 20));
        ibScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CaptureActivity.class);
                startActivity(intent);
            }
        });
        //搜索的事件
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // 3 is EditorInfo.IME_ACTION_SEARCH; any other action skips straight to the
                // return.
                if (actionId == 3){
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String searchTxt = search.getText().toString();
                    // An empty query only shows a prompt; a non-empty one opens the search page
                    // and then clears the box.
                    if(TextUtils.isEmpty(searchTxt)){
                        Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_LONG).show();
                    }else {
                        Intent intent = new Intent(context, SearchHomePageActivity.class);
                        intent.putExtra("search_txt", searchTxt);
                        context.startActivity(intent);
                        search.setText("");
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        //上传的事件
        ibAddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cratePopupWindow.showPopupWindow(view);
            }
        });

    }

    private void initSearchScan(){

    }
    // Advances the banner gallery one page and reschedules itself
    private Handler TopPosterGalleryAutoHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 0){
                topPosterGallery.setCurrentItem(topPosterGallery.getCurrentItem()+1, true);
                // Removing queued ticks before resending keeps at most one pending, so rotation
                // does not speed up when another tick was already waiting.
                removeMessages(0);
                sendEmptyMessageDelayed(0,TOPPOST_DELAY_MILLIS);
            }
            super.handleMessage(msg);
        }
    };

    private void initADGrallyView() {
        topPosterGallery = (HomeAdViewPager)header.findViewById(R.id.topposter_gallery);
        // Height keeps a 375:189 ratio to screen width using integer math, e.g. width 1080 gives
        // 1080*189/375 = 544.
        int topPosterHeight = ScreenUtils.getScreenWidth(context)*189/375;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(context), topPosterHeight);
        topPosterGallery.setLayoutParams(params);
        topPosterGalleryBtnsLine = (ButtonArrayInLine)header.findViewById(R.id.topposter_gallery_button_line);
        topPosterGallery.setInfinate(TopPosterGalleryAutoHandler, TOPPOST_DELAY_MILLIS);
        // First tick; each handled tick then schedules the next.
        TopPosterGalleryAutoHandler.sendEmptyMessageDelayed(0, TOPPOST_DELAY_MILLIS);
    }

    @Override
    protected void onInitEvent() {
        // topPosterGallery is assigned in initADGrallyView, so this needs onInitView to have run
        // first; the listener also casts the adapter that requestBannerlist sets.
        topPosterGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                List<BannerBean> topPosters = ((GalleryHomeTopPosterAdapter)topPosterGallery.getAdapter()).getList();
                // With more than one banner the pager position is folded into the banner count,
                // e.g. 3 banners at position 7 select dot 1; a single banner uses the position as
                // is.
                int i = topPosters.size()>1?position%topPosters.size():position;
                topPosterGalleryBtnsLine.setSelectedButtonIndex(i);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onRequestData() {
        // Only the post-list callbacks dismiss this dialog; the banner callbacks leave it alone.
        DialogUtils.showLoadingDialog(context);
        requestBannerlist();
        requestListForum();
    }


    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    private void requestBannerlist() {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GETBANNERLIST);
        request.add("column", "0");

        // 添加到请求对了
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                BannerListApiBean bannerListApiBean = (BannerListApiBean) obj;
                // A missing or empty banner list leaves the pager and dots as they were.
                if(bannerListApiBean!=null && bannerListApiBean.getData() != null && bannerListApiBean.getData().size() > 0){
                    galleryHomeTopPosterAdapter = new GalleryHomeTopPosterAdapter(context, bannerListApiBean.getData());
                    topPosterGallery.setAdapter(galleryHomeTopPosterAdapter);
                    // The dot row shows only for two or more banners, one dot per banner, starting
                    // at the first.
                    if(bannerListApiBean.getData().size()>1){
                        topPosterGalleryBtnsLine.setVisibility(View.VISIBLE);
                        topPosterGalleryBtnsLine.setButtonCount(bannerListApiBean.getData().size());
                        topPosterGalleryBtnsLine.setSelectedButtonIndex(0);
                    }else{
                        topPosterGalleryBtnsLine.hideButtons();
                    }
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            }
        },BannerListApiBean.class);}

    private void requestListForum(){
        Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_INDEX);
        request.add("page", page);
        request.add("num", limit);

        // 添加到请求对了
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object obj) {
                // The dialog and refresh spinner stop before the reply is examined, so every
                // outcome ends them.
                DialogUtils.dismissLoadingDialog();
                recyclerView.setRefreshing(false);
                ForumListApiBean forumListApiBean = (ForumListApiBean) obj;
                if(forumListApiBean != null){
                    // Any code other than 1 counts as failure: the server message is shown and the
                    // page is rolled back.
                    if(forumListApiBean.getCode() != 1){
                        Toast.makeText(context, forumListApiBean.getMsg(),Toast.LENGTH_LONG).show();
                        loadFail();
                    }else {
                        if(forumListApiBean.getData() != null){
                            // Page 1 replaces the list, which is how a refresh drops old rows;
                            // later pages append.
                            if(page==1){
                                postHomeListAdapter.clean();
                            }
                            postHomeListAdapter.addData(forumListApiBean.getData().getDataArray());
                            // A short or missing page ends paging, e.g. 3 posts with limit 4 show
                            // THE_END, while a full page of 4 hides the footer instead.
                            if(forumListApiBean.getData().getDataArray()==null || forumListApiBean.getData().getDataArray().size() < limit){
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                            }else {
                                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            }
                        }else {
                            // Null data marks the end without rolling back page, unlike a failure.
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    }
                }else {
                    loadFail();
                }

            }

            // A network failure stops the indicators and is handled like any other failed load.
            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                DialogUtils.dismissLoadingDialog();
                recyclerView.setRefreshing(false);
                loadFail();
            }
        },ForumListApiBean.class);}

    /**
     * Steps page back so the next load-more asks for the same page again. A failed refresh goes
     * back to the page shown before it, or to 0 with nothing shown, so the next load-more asks for
     * page 1.
     */
    private void loadFail(){
        recyclerView.setRefreshing(false);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        // E.g. a load-more for page 4 that fails leaves page 3, so the next load-more asks for 4
        // again; a failed refresh made when pageBeforeRefresh was 3 drops page to 0, then restores
        // 3 if rows remain or keeps 0 if the list is empty.
        page--;
        if(page<1){page=postHomeListAdapter.getItemCount()==0?0:pageBeforeRefresh;}
    }

    @Override
    public void onLoadMore() {
        // The request goes out only when the footer allows it; page is raised first so
        // requestListForum sends the next page.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            page++;
            requestListForum();
        }
    }

    @Override
    public void onRefresh() {
        // Saved so a failed refresh can put page back where it was.
        pageBeforeRefresh=page;
        page=1;
        requestListForum();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing pending ticks before rescheduling keeps a resume from queuing a second one.
        TopPosterGalleryAutoHandler.removeMessages(0);
        TopPosterGalleryAutoHandler.sendEmptyMessageDelayed(0, TOPPOST_DELAY_MILLIS);
        if(needRefData){
            onRefresh();
            needRefData = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping every pending message stops banner rotation while the fragment is paused.
        TopPosterGalleryAutoHandler.removeCallbacksAndMessages(null);
    }
}
