/*
 * Builds a work dashboard screen: a header with an auto-rotating banner carousel above a
 * pull-to-refresh list that merges consultation orders and forum posts. requestList resets two
 * completion flags and starts the order and forum requests together. Each callback sets its own
 * flag and then calls handleData and dismissLoadingDialog, which act only once both flags are
 * true. So the list is rebuilt, and the spinner and dialog closed, a single time per round. A
 * Handler advances the banner every TOPPOST_DELAY_MILLIS; onResume restarts it and onPause cancels
 * it. Tapping a row opens either a post detail screen or a chat, depending on the row's isOrder
 * flag.
 */
package com.lordetra.dr.ui.fragment;

import android.annotation.SuppressLint;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.mine.ChatActivity;
import com.lordetra.dr.activity.other.CaptureActivity;
import com.lordetra.dr.activity.post.PostInfoActivity;
import com.lordetra.dr.activity.search.SearchOrderListActivity;
import com.lordetra.dr.bean.BannerBean;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.TitleBean;
import com.lordetra.dr.bean.WorkFragmentAdapterData;
import com.lordetra.dr.bean.WorkFragmentOrderDataBean;
import com.lordetra.dr.bean.WorkFragmentOrderTelBean;
import com.lordetra.dr.bean.WorkFragmentOrderTelItemBean;
import com.lordetra.dr.bean.apiBean.BannerListApiBean;
import com.lordetra.dr.bean.apiBean.ForumListPrivateApiBean;
import com.lordetra.dr.bean.apiBean.WorkFragmentOrderListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.GalleryHomeTopPosterAdapter;
import com.lordetra.dr.ui.adapter.WorkFragmentAdapter;
import com.lordetra.dr.ui.dialog.PostCreatePopupWindow;
import com.lordetra.dr.ui.view.ButtonArrayInLine;
import com.lordetra.dr.ui.view.HomeAdViewPager;
import com.lordetra.dr.ui.view.pullrefresh.OnItemClickListener;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.ScreenUtils;
import com.lordetra.dr.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class WorkerFragment extends BaseFragment implements OnRefreshListener {
    private View view;
    private IRecyclerView recyclerView;
    private WorkFragmentAdapter workFragmentAdapter;
    private View header;
    private HomeAdViewPager topPosterGallery;
    private GalleryHomeTopPosterAdapter galleryHomeTopPosterAdapter;
    private ButtonArrayInLine topPosterGalleryBtnsLine;
    private static final long TOPPOST_DELAY_MILLIS = 3000;// 3秒启动切换TopPost
    private ImageButton ib_scan, ibAddPost;
    private EditText etSearch;
    private View viewPoster;
    private PostCreatePopupWindow cratePopupWindow;
    /**
     * Completion flags for the current round of requests; both must be true before the list is
     * built or the loading dialog closed.
     */
    private boolean isLoadForumListFinsh = false;
    private boolean isLoadOrderListFinsh = false;
    /**
     * Last order data received; a failed or empty response leaves the previous value in place, so
     * a refresh can still show older data.
     */
    private WorkFragmentOrderDataBean dataOrder;
    /**
     * Last forum data received with code 1; kept across rounds in the same way as dataOrder.
     */
    private ForumListPrivateApiBean.Data dataForum;
    /**
     * Mixed rows for the adapter: TitleBean section headers interleaved with
     * WorkFragmentAdapterData items; cleared and refilled by handleData.
     */
    private List<Object> listAllData = new ArrayList<Object>();

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        recyclerView = (IRecyclerView) view.findViewById(R.id.rv_work_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        // Inflated without a parent and then added as the recycler's header view, so it scrolls
        // with the list.
        header = context.getLayoutInflater().inflate(R.layout.work_fragment_head, null);
        ib_scan = (ImageButton) view.findViewById(R.id.ib_scan);
        ibAddPost = (ImageButton) view.findViewById(R.id.ib_add);
        etSearch = (EditText) view.findViewById(R.id.search);
        etSearch.setHint("请输入您要找的订单");
        recyclerView.addHeaderView(header);
        viewPoster = header.findViewById(R.id.view_home_poster);
        // Hidden until requestBannerlist receives at least one banner.
        viewPoster.setVisibility(View.GONE);
        workFragmentAdapter = new WorkFragmentAdapter(context);
        recyclerView.setIAdapter(workFragmentAdapter);
        recyclerView.setOnRefreshListener(this);
        cratePopupWindow = new PostCreatePopupWindow(context);
        cratePopupWindow.setMarginRight(Utils.dp2px(context, 10), Utils.dp2px(context, 20));
        initADGrallyView();
        // The adapter's row view carries its WorkFragmentAdapterData as the view tag; a missing
        // tag does nothing, and any exception (such as a tag of another type) is caught and
        // ignored, so the tap is dropped.
        workFragmentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                try {
                    WorkFragmentAdapterData data = (WorkFragmentAdapterData) view.getTag();
                    if (data != null) {

                        // Forum rows (isOrder false) store the post id in orderid and open the
                        // post; order rows open the chat by oiid.
                        if (!data.isOrder()) {
                            Intent intent = new Intent(context, PostInfoActivity.class);
                            intent.putExtra("post_id", data.getOrderid());
                            context.startActivity(intent);

                        } else {
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("oiid", data.getOiid());
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onInitEvent() {
        topPosterGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The pager position grows without bound as it auto-advances, so it is wrapped
                // onto the dot index; with 3 banners, position 7 gives 7 % 3 = 1. With one banner
                // the position is used as is.
                List<BannerBean> topPosters = ((GalleryHomeTopPosterAdapter) topPosterGallery.getAdapter()).getList();
                int buttonIndex = 0;
                if (topPosters.size() > 1) {
                    buttonIndex = position % topPosters.size();
                } else {
                    buttonIndex = position;
                }
                topPosterGalleryBtnsLine.setSelectedButtonIndex(buttonIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        ib_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CaptureActivity.class);
                startActivity(intent);
            }
        });
        ibAddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cratePopupWindow.showPopupWindow(view);
            }
        });
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; returning false lets the editor
				// continue its default handling for every action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String searchTxt = etSearch.getText().toString();
					// Empty input only shows a toast; otherwise the text goes to the search screen
					// and the box is cleared for the next search.
					if (TextUtils.isEmpty(searchTxt)) {
						Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(context, SearchOrderListActivity.class);
						intent.putExtra("search_txt", searchTxt);
						context.startActivity(intent);
						etSearch.setText("");
					}
				}
				return false;
			}
		});
	}

    @Override
    protected void onRequestData() {
        // Banners load once here, while the order and forum lists also reload on resume and on
        // pull-to-refresh.
        requestBannerlist();
        requestList();
    }

    public void requestList() {
        // Flags are reset before either request is sent, so a callback from this round cannot see
        // a stale true from the previous round and build the list early.
        DialogUtils.showLoadingDialog(context);
        isLoadForumListFinsh = false;
        isLoadOrderListFinsh = false;
        requestOrderList();
        requestForumListPrivate();
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_work, container, false);
        return view;
    }

    private void initADGrallyView() {
        topPosterGallery = (HomeAdViewPager) header.findViewById(R.id.topposter_gallery);
        // Keeps a 375:189 aspect ratio with integer math; a 1080 px wide screen gives 1080 * 189 /
        // 375 = 544 px.
        int topPosterHeight = ScreenUtils.getScreenWidth(context) * 189 / 375;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(context),
                topPosterHeight);
        topPosterGallery.setLayoutParams(layoutParams);
        topPosterGalleryBtnsLine = (ButtonArrayInLine) header.findViewById(R.id.topposter_gallery_button_line);
        topPosterGallery.setInfinate(TopPosterGalleryAutoHandler, TOPPOST_DELAY_MILLIS);
        // Starts the first carousel tick; the handler then reschedules itself.
        TopPosterGalleryAutoHandler.sendEmptyMessageDelayed(0, TOPPOST_DELAY_MILLIS);
    }

    @SuppressLint("HandlerLeak")
    private Handler TopPosterGalleryAutoHandler = new Handler() {
        public void handleMessage(Message msg) {
            // advance the banner by one page and schedule the next switch
            if (msg.what == 0) {
                topPosterGallery.setCurrentItem(topPosterGallery.getCurrentItem() + 1, true);
                // Dropping any other pending tick before posting keeps a single tick in the queue,
                // so repeated starts cannot make the carousel speed up.
                removeMessages(0);
                sendEmptyMessageDelayed(0, TOPPOST_DELAY_MILLIS);
            }
            super.handleMessage(msg);
        }

        ;
    };

    ;

    private void dismissLoadingDialog() {
        // Called from both callbacks; only the later of the two actually stops the pull-to-refresh
        // spinner and closes the dialog.
        if (isLoadOrderListFinsh && isLoadForumListFinsh) {
            recyclerView.setRefreshing(false);
            DialogUtils.dismissLoadingDialog();
        }
    }

    private void requestOrderList() {
        final Request<String> registerRequest = NetJSONManager.post(ApiConstant.POST_ORDERLIST);
        // Requests orders with status 1; the response is parsed into WorkFragmentOrderListApiBean
        // by the manager.
        registerRequest.add("status", "1");

        NetJSONManager.getInstance().add(registerRequest, new NetResponseListener() {

            @Override
            public void onSucceed(Object obj) {
                WorkFragmentOrderListApiBean orderListApiBean = (WorkFragmentOrderListApiBean) obj;
                if (orderListApiBean != null && orderListApiBean.getData() != null) {
                    dataOrder = orderListApiBean.getData();
                }
                // Marked finished even when the body is null, so the forum callback can still
                // complete the round.
                isLoadOrderListFinsh = true;
                handleData();
                dismissLoadingDialog();
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // Failure also counts as finished, so the dialog closes and the list is rebuilt
                // from whatever dataOrder and dataForum already hold.
                isLoadOrderListFinsh = true;
                handleData();
                dismissLoadingDialog();
                Toast.makeText(context, "获取接单数据失败", Toast.LENGTH_LONG).show();

            }
        }, WorkFragmentOrderListApiBean.class);

    }

    /**
     * Copies an order item into a row model marked as an order; type is the section number (1
     * picture, 2 phone, 3 dispatch) that handleData passes in.
     */
    private WorkFragmentAdapterData convertUIData(WorkFragmentOrderTelItemBean itemBean, int type) {
        WorkFragmentAdapterData workFragmentAdapterData = new WorkFragmentAdapterData();
        workFragmentAdapterData.setAge(itemBean.getAge());
        workFragmentAdapterData.setContent(itemBean.getContent());
        workFragmentAdapterData.setDate(itemBean.getDate());
        workFragmentAdapterData.setOrderid(itemBean.getOrderid());
        workFragmentAdapterData.setPhone(itemBean.getPhone());
        workFragmentAdapterData.setSex(itemBean.getSex());
        workFragmentAdapterData.setStatus(itemBean.getStatus());
        workFragmentAdapterData.setTitle(itemBean.getTitle());
        workFragmentAdapterData.setUsername(itemBean.getUsername());
        workFragmentAdapterData.setOiid(itemBean.getOiid());
        workFragmentAdapterData.setOrder(true);
        workFragmentAdapterData.setType(type);
        return workFragmentAdapterData;
    }

    /**
     * Maps a forum post into a row marked as not an order; the post id goes into orderid, which
     * the click handler sends as post_id.
     */
    private WorkFragmentAdapterData convertUIData(ForumBean itemBean) {
        WorkFragmentAdapterData workFragmentAdapterData = new WorkFragmentAdapterData();
        workFragmentAdapterData.setCtime(itemBean.getCtime());
        workFragmentAdapterData.setLtime(itemBean.getLtime());
        workFragmentAdapterData.setArtificial_num_pre(itemBean.getArtificial_num_pre());
        workFragmentAdapterData.setArtificial_num_play(itemBean.getArtificial_num_play());
        workFragmentAdapterData.setArtificial_num_forward(itemBean.getArtificial_num_forward());
        workFragmentAdapterData.setArtificial_num_collection(itemBean.getArtificial_num_collection());
        workFragmentAdapterData.setNum_play(itemBean.getNum_play());
        workFragmentAdapterData.setNum_pre(itemBean.getNum_pre());
        workFragmentAdapterData.setNum_collection(itemBean.getNum_collection());
        workFragmentAdapterData.setNum_forward(itemBean.getNum_forward());
        workFragmentAdapterData.setTitle(itemBean.getTitle());
        workFragmentAdapterData.setContent(itemBean.getContents());
        workFragmentAdapterData.setPics(itemBean.getPics());
        workFragmentAdapterData.setIs_private(itemBean.getIs_private());
        workFragmentAdapterData.setOrderid(itemBean.getId());
        workFragmentAdapterData.setIs_play(itemBean.getIs_play());
        workFragmentAdapterData.setOrder(false);
        return workFragmentAdapterData;
    }

    private void handleData() {
        // Runs only after both requests finished; each callback calls it, but the earlier call
        // falls through without touching the list.
        if (isLoadOrderListFinsh && isLoadForumListFinsh) {
            // The list is cleared every time it is rebuilt, and setData is called even when
            // dataOrder is null, which leaves the adapter empty.
            listAllData.clear();
            if (dataOrder != null) {
                WorkFragmentOrderTelBean telBean = dataOrder.getTel_list();
                WorkFragmentOrderTelBean picBean = dataOrder.getPic_list();
                WorkFragmentOrderTelBean paiBean = dataOrder.getPai_list();
                int count = 0;
                if (picBean != null) {
                    // Each section is a TitleBean header with its total count and section number;
                    // the last argument is true when the section has no items, so the header can
                    // show an empty state.
                    listAllData.add(new TitleBean("图文问诊", picBean.getCount(), 1, picBean.getList() == null || picBean.getList().size() == 0));
                    if (picBean.getList() != null) {
                        // At most the first three entries are shown; null entries are skipped
                        // without taking a later one, so a list of 5 with a null at index 1 yields
                        // only 2 rows.
                        for (count = 0; count < picBean.getList().size() && count < 3; count++) {
                            WorkFragmentOrderTelItemBean itemBean = picBean.getList().get(count);
                            if (itemBean != null) {
                                listAllData.add(convertUIData(itemBean, 1));
                            }
                        }
                    }
                }
                if (telBean != null) {
                    listAllData.add(new TitleBean("电话问诊", telBean.getCount(), 2, telBean.getList() == null || telBean.getList().size() == 0));
                    if (telBean.getList() != null) {
                        for (count = 0; count < telBean.getList().size() && count < 3; count++) {
                            WorkFragmentOrderTelItemBean itemBean = telBean.getList().get(count);
                            if (itemBean != null) {
                                listAllData.add(convertUIData(itemBean, 2));
                            }
                        }
                    }
                }
                if (paiBean != null) {
                    listAllData.add(new TitleBean("派单", paiBean.getCount(), 3, paiBean.getList() == null || paiBean.getList().size() == 0));
                    if (paiBean.getList() != null) {
                        for (count = 0; count < paiBean.getList().size() && count < 3; count++) {
                            WorkFragmentOrderTelItemBean itemBean = paiBean.getList().get(count);
                            if (itemBean != null) {
                                listAllData.add(convertUIData(itemBean, 3));
                            }
                        }
                    }
                }

                // The consultation section is added only when the forum data reports status "1";
                // it uses the same three-row cap as the order sections.
                if (dataForum != null && dataForum.getStatus().equals("1")) {
                    listAllData.add(new TitleBean("咨询", dataForum.getCountStr(), 4, dataForum.getDataArray() == null || dataForum.getDataArray().size() == 0));
                    if (dataForum.getDataArray() != null) {
                        for (count = 0; count < dataForum.getDataArray().size() && count < 3; count++) {
                            ForumBean forumBean = dataForum.getDataArray().get(count);
                            if (forumBean != null) {
                                listAllData.add(convertUIData(forumBean));
                            }
                        }
                    }
                }

            }
            workFragmentAdapter.setData(listAllData);
        }
    }

    private void requestForumListPrivate() {
        // The forum request needs the department name from the cached homepage data; without it no
        // request is sent.
        if(Constants.homepageApiBean != null && Constants.homepageApiBean.getData() != null && !TextUtils.isEmpty(Constants.homepageApiBean.getData().getKeshi())){
            Request<String> request = NetJSONManager.post(ApiConstant.POST_FORUM_LIST_PRIVATE);
            request.add("page", "1");
            // Asks for only 3 posts, matching the three rows handleData shows per section.
            request.add("num", "3");
            request.add("ctname", Constants.homepageApiBean.getData().getKeshi());
            NetJSONManager.getInstance().add(request, new NetResponseListener() {
                @Override
                public void onSucceed(Object obj) {
                    ForumListPrivateApiBean forumListApiBean = (ForumListPrivateApiBean) obj;
                    if (forumListApiBean != null) {
                        // A non-1 code shows the server message and keeps the previous dataForum.
                        if (forumListApiBean.getCode() != 1) {
                            Toast.makeText(context, forumListApiBean.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            dataForum = forumListApiBean.getData();
                        }
                    }
                    isLoadForumListFinsh = true;
                    handleData();
                    dismissLoadingDialog();
                }
                @Override
                public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                    isLoadForumListFinsh = true;
                    handleData();
                    dismissLoadingDialog();
                }
            }, ForumListPrivateApiBean.class);
        }else{
            // The flag is set at once, but handleData is not called here; building the list is
            // left to the order callback.
            isLoadForumListFinsh = true;
            dismissLoadingDialog();
        }


    }

    private void requestBannerlist() {
        final Request<String> registerRequest = NetJSONManager.post(ApiConstant.POST_GETBANNERLIST);
        // Asks for the banners of column 3.
        registerRequest.add("column", "3");
        NetJSONManager.getInstance().add(registerRequest, new NetResponseListener() {

            @Override
            public void onSucceed(Object obj) {
                BannerListApiBean bannerListApiBean = (BannerListApiBean) obj;
                // Only a non-empty banner list shows the header poster and replaces the adapter;
                // failure or an empty list leaves the header as it was.
                if (bannerListApiBean != null && bannerListApiBean.getData() != null && bannerListApiBean.getData().size() > 0) {
                    viewPoster.setVisibility(View.VISIBLE);
                    galleryHomeTopPosterAdapter = new GalleryHomeTopPosterAdapter(context, bannerListApiBean.getData());
                    topPosterGallery.setAdapter(galleryHomeTopPosterAdapter);
                    // Indicator dots are shown only when there is more than one banner; a single
                    // banner hides them.
                    if (bannerListApiBean.getData().size() > 1) {
                        topPosterGalleryBtnsLine.setVisibility(View.VISIBLE);
                        topPosterGalleryBtnsLine.setButtonCount(bannerListApiBean.getData().size());
                        topPosterGalleryBtnsLine.setSelectedButtonIndex(0);
                    } else {
                        topPosterGalleryBtnsLine.hideButtons();
                    }
                }

            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {

            }
        }, BannerListApiBean.class);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes any earlier pending tick first, such as the one posted in initADGrallyView, so
        // only one timer runs after each resume.
        TopPosterGalleryAutoHandler.removeMessages(0);
        TopPosterGalleryAutoHandler.sendEmptyMessageDelayed(0, TOPPOST_DELAY_MILLIS);
        // The list reloads every time the fragment resumes, which also reshows the loading dialog.
        requestList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null clears every pending message and callback, stopping the carousel while the
        // fragment is not visible.
        TopPosterGalleryAutoHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the order and forum lists, not the banners; the spinner
        // stops in dismissLoadingDialog once both requests finish.
        requestList();
    }
}
