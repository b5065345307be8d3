/*
 * Builds a screen with a banner that advances on its own above a pager of eight list pages, driven
 * by two tab strips kept in step. onInitView creates the pages and tabs, sizes the pager and
 * banner, and wires pull-to-refresh on the scroll view to refresh(), which reloads only the page
 * at currentPos. onRequestData stores fetched banner data in Constants.postBanner and loads the
 * first page, while onEvent keeps both strips in step with the pager and loads a page on selection
 * when needed. The static needRef flag asks for a reload of the current page on the next onResume,
 * and onDestroy stops the banner's message loop.
 */
package com.lordetra.dr.activity.post;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.PatientBean;
import com.lordetra.dr.bean.apiBean.BannerListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.nohttpjson.NetResponseListener;
import com.lordetra.dr.ui.adapter.GalleryHomeTopPosterAdapter;
import com.lordetra.dr.ui.adapter.PostPagerAdapter;
import com.lordetra.dr.ui.dialog.LiveMenuPopupWindow;
import com.lordetra.dr.ui.dialog.PostCreatePopupWindow;
import com.lordetra.dr.ui.view.ButtonArrayInLine;
import com.lordetra.dr.ui.view.HomeAdViewPager;
import com.lordetra.dr.ui.view.PostPagerSlidingTabStrip;
import com.lordetra.dr.ui.view.PostdScrollView;
import com.lordetra.dr.util.ScreenUtils;
import com.lordetra.dr.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子首页
 */
public class PostHomeActivity extends BaseActivity {
    /**
     * Static so it can be set without a reference to this activity; onResume reloads the current
     * page when it is true and clears it, and onInitView resets it so a newly built screen starts
     * clear.
     */
    public static boolean needRef = false;
     /**
      * Delay between automatic banner advances; it is used for the first message, for each
      * reschedule in the handler and for setInfinate.
      */
     private final long TOPPOST_DELAY_MILLIS = 3000l;

    private ImageView ivTitleAddPost, ivTitleMenu;
    //viewpager
    private PostPagerSlidingTabStrip tabs, tabs1;
    private ViewPager viewPager;
    private PostPagerAdapter postPagerAdapter;
    /**
     * The index order here must match titleList and the case numbers in refresh() and
     * onPageSelected; for example, index 1 is viewListIshot in all three.
     */
    private ArrayList<View> pagerViews = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    private PostCreatePopupWindow cratePopupWindow;
    private LiveMenuPopupWindow menuPopupWindow;

    private ViewListTxt viewListTxt;
    private ViewListImageTxt viewListImageTxt;
    private ViewListVedio viewListVedio;
    private ViewListConsult viewListConsult;
    private ViewListIshot viewListIshot;
    private ViewListIsNew viewListIsNew;
    private ViewListLore viewListLore;
    private ViewListArticle viewListArticle;

    private Map<String, List<PatientBean>> patients = new HashMap<>();

    //顶部广告
    private HomeAdViewPager topPosterGallery;
    private GalleryHomeTopPosterAdapter galleryHomeTopPosterAdapter;
    private ButtonArrayInLine topPosterGalleryBtnsLine;

    private LinearLayout mScrollContainer;
    private PostdScrollView mSuspendScrollView;

    private LinearLayout RefreshHeadView;

    /**
     * Page index last reported by onPageSelected; it starts at 0 to match moveToFirst, and
     * refresh() uses it to pick which list to reload.
     */
    public int currentPos = 0;
    /**
     * Makes the pre-draw listener apply the pager height only once, even though it runs before
     * every frame.
     */
    private boolean isMeasured = false;

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Must come before every findViewById below, including the ones inside initPagerView.
        setContentView(R.layout.act_post_home);
        needRef = false;
        // Runs before setView because it assigns tabs and tabs1, which setView receives.
        initPagerView();
        viewPoster = findViewById(R.id.view_home_poster);
        ivTitleMenu = (ImageView) findViewById(R.id.iv_title_menu);
        ivTitleAddPost = (ImageView) findViewById(R.id.iv_title_add_post);
        mScrollContainer = (LinearLayout) findViewById(R.id.scrollview_container);
        RefreshHeadView = (LinearLayout) findViewById(R.id.scrollView_refresh_head);
        mSuspendScrollView = (PostdScrollView) findViewById(R.id.home_scrollview);
        mSuspendScrollView.setView(viewPoster, tabs1, RefreshHeadView, tabs, mScrollContainer);
        // Needs mSuspendScrollView for setBannerHeight and viewPoster for its layout params, so it
        // comes after both are assigned.
        initADGrallyView();
        mSuspendScrollView.setOnRefreshScrollViewListener(new PostdScrollView.OnRefreshScrollViewListener() {

            @Override
            public void onRefreshFinish() {
            }

            @Override
            public void onRefresh() {
                // The refresh header is finished before the reload is requested, so it closes
                // right away instead of when the list's data arrives.
                mSuspendScrollView.completeRefresh();
                refresh();
            }
        });
        cratePopupWindow = new PostCreatePopupWindow(this);
        cratePopupWindow.setMarginRight(Utils.dp2px(this, 45), Utils.dp2px(this, 60));
        menuPopupWindow = new LiveMenuPopupWindow(this, LiveMenuPopupWindow.TYPE_POST);
    }

    /**
     * Reloads the list at currentPos without checking isLoad or needRefData, unlike
     * onPageSelected; a position outside 0 to 7 does nothing.
     */
    private void refresh() {
        switch (currentPos) {
            case 0:
                viewListIsNew.onRequestData();
                break;
            case 1:
                viewListIshot.onRequestData();
                break;
            case 2:
                viewListArticle.onRequestData();
                break;
            case 3:
                viewListLore.onRequestData();
                break;
            case 4:
                viewListImageTxt.onRequestData();
                break;
            case 5:
                viewListConsult.onRequestData();
                break;
            case 6:
                viewListTxt.onRequestData();
                break;
            case 7:
                viewListVedio.onRequestData();
                break;
        }
    }

    //添加界面
    private void initPagerView() {
        pagerViews = new ArrayList<>();
        viewListIshot = new ViewListIshot(this);
        viewListIsNew = new ViewListIsNew(this);
        viewListArticle = new ViewListArticle(this);
        viewListConsult = new ViewListConsult(this);
        viewListImageTxt = new ViewListImageTxt(this);
        viewListLore = new ViewListLore(this);
        viewListVedio = new ViewListVedio(this);
        viewListTxt = new ViewListTxt(this);

        // The trailing comments give each page's tab title and match the titleList entries below.
        pagerViews.add(viewListIsNew);      //最新
        pagerViews.add(viewListIshot);     //最热
        pagerViews.add(viewListArticle);//文章
        pagerViews.add(viewListLore);   //知识
        pagerViews.add(viewListImageTxt);//图文
        pagerViews.add(viewListConsult);   //咨询
        pagerViews.add(viewListTxt);  //侃侃
        pagerViews.add(viewListVedio); //小视频

        // Tab titles in the same order as pagerViews; PostPagerAdapter receives both lists
        // together through setData.
        titleList.add("最新");
        titleList.add("最热");
        titleList.add("文章");
        titleList.add("知识");
        titleList.add("图文");
        titleList.add("咨询");
        titleList.add("侃侃");
        titleList.add("小视频");

        tabs = (PostPagerSlidingTabStrip) findViewById(R.id.strip_tabs);
        tabs1 = (PostPagerSlidingTabStrip) findViewById(R.id.strip_tabs1);
        // Each strip holds the other, so both are linked before they are bound to the pager below.
        tabs.setTempTab(tabs1);
        tabs1.setTempTab(tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        postPagerAdapter = new PostPagerAdapter();
        viewPager.setAdapter(postPagerAdapter);
        // Only registers a listener; the actual sizing happens on a later pre-draw pass, once
        // layout has given rl_title a height.
        setViewpagerHeight(viewPager);
        postPagerAdapter.setData(titleList, pagerViews);
        tabs.setViewPager(viewPager);
        tabs1.setViewPager(viewPager);
        // Both strips start on the first tab, matching currentPos 0 and the first page loaded in
        // onRequestData.
        tabs.moveToFirst();
        tabs1.moveToFirst();

    }

    private void setViewpagerHeight(final ViewPager viewPager) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_home_ll);
        ViewTreeObserver vto = linearLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!isMeasured) {
                    // For example, a 1920 px screen with a 144 px title bar gives 1776 px, so each
                    // page fills the area below the title bar.
                    int height = ScreenUtils.getScreenHeight(PostHomeActivity.this) - findViewById(R.id.rl_title).getHeight();
                    LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
                    viewPager.setLayoutParams(llparams);
                    isMeasured = true;
                }
                // Returning true lets every frame draw; the listener stays registered but does
                // nothing once isMeasured is set.
                return true;
            }
        });
    }

    //请求顶部广告
    public void requestBannerlist() {
        // The "column" value 4 is sent with the banner request as a form parameter.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GETBANNERLIST);
        request.add("column", "4");
        NetJSONManager.getInstance().add(request, new NetResponseListener() {
            @Override
            public void onSucceed(Object result) {
                BannerListApiBean bannerlist = (BannerListApiBean) result;
                // The data only goes into the shared Constants.postBanner; this screen's banner is
                // not rebuilt here, because initADGrallyView reads that field only when onInitView
                // runs. A failure or null result leaves the previous value in place.
                if (bannerlist != null) {
                    Constants.postBanner = bannerlist.getData();
                }
            }

            @Override
            public void onFailed(String url, Object tag, Exception exception, int responseCode, long networkMillis) {

            }
        }, BannerListApiBean.class);
    }

    /**
     * Message 0 moves the banner forward one page with animation and schedules itself again,
     * forming a loop every TOPPOST_DELAY_MILLIS until onDestroy clears the queue.
     */
    private Handler TopPosterGalleryAutoHandler = new Handler() {       //handler自带方法实现定时器
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    topPosterGallery.setCurrentItem(topPosterGallery.getCurrentItem() + 1, true);
                    // Clearing pending 0 messages before sending again leaves one queued, so extra
                    // sends do not speed up the loop.
                    removeMessages(0);
                    sendEmptyMessageDelayed(0, TOPPOST_DELAY_MILLIS);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private View viewPoster;

    private void initADGrallyView() {
        topPosterGallery = (HomeAdViewPager) findViewById(R.id.topposter_gallery);
        // With no banner data the height stays at 3 px; otherwise it is width × 189 / 375, so a
        // 1080 px wide screen gives 204120 / 375 = 544 px after integer division.
        int topPosterHeight = 3;
        if (Constants.postBanner != null && Constants.postBanner.size() > 0) {
            topPosterHeight = ScreenUtils.getScreenWidth(this) * 189 / 375;
        }
        // The same height is applied to the gallery, to viewPoster and to the scroll view's banner
        // height so all three agree.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(this), topPosterHeight);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), topPosterHeight);
        topPosterGallery.setLayoutParams(params);
        viewPoster.setLayoutParams(params1);
        mSuspendScrollView.setBannerHeight(topPosterHeight);
        topPosterGalleryBtnsLine = (ButtonArrayInLine) findViewById(R.id.topposter_gallery_button_line);
        topPosterGallery.setInfinate(TopPosterGalleryAutoHandler, TOPPOST_DELAY_MILLIS);
        // The auto-advance loop starts here even when no banner data is present and no adapter is
        // set.
        TopPosterGalleryAutoHandler.sendEmptyMessageDelayed(0, TOPPOST_DELAY_MILLIS);
        // A single banner hides the indicator buttons, and more than one shows one button per
        // banner with the first selected; with no data the indicator line is left untouched.
        if (Constants.postBanner != null && Constants.postBanner.size() > 0) {
            galleryHomeTopPosterAdapter = new GalleryHomeTopPosterAdapter(this,
                    Constants.postBanner);
            topPosterGallery.setAdapter(galleryHomeTopPosterAdapter);
            if (Constants.postBanner.size() > 1) {
                topPosterGalleryBtnsLine.setVisibility(View.VISIBLE);
                topPosterGalleryBtnsLine.setButtonCount(Constants.postBanner.size());
                topPosterGalleryBtnsLine.setSelectedButtonIndex(0);
            } else {
                topPosterGalleryBtnsLine.hideButtons();
            }
        }
    }


    @Override
    protected void onRequestData() {
        // Only page 0 is loaded up front, matching the starting currentPos; other pages load when
        // first selected.
        requestBannerlist();
        viewListIsNew.onRequestData();
    }

    @Override
    protected void onEvent() {
        ivTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopupWindow.showPopupWindow(v);
            }
        });
        ivTitleAddPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cratePopupWindow.showPopupWindow(v);
            }
        });
        // Forwards scroll, selection and state events to both strips so their indicators follow
        // the pager together.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
                tabs1.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                tabs.onPageSelected(position);
                tabs1.onPageSelected(position);
                // Updated before the switch so a later pull-to-refresh or onResume reload targets
                // the page just selected.
                currentPos = position;
                switch (currentPos) {
                    case 0:
                        // Loads the page when it has never loaded or when its class-wide
                        // needRefData flag is set; otherwise returning to a page keeps its
                        // existing content.
                        if (!viewListIsNew.isLoad() || ViewListIsNew.needRefData) {
                            viewListIsNew.onRequestData();
                        }
                        break;
                    case 1:
                        if (!viewListIshot.isLoad() || ViewListIshot.needRefData) {
                            viewListIshot.onRequestData();
                        }
                        break;
                    case 2:
                        if (!viewListArticle.isLoad() || ViewListArticle.needRefData) {
                            viewListArticle.onRequestData();
                        }
                        break;
                    case 3:
                        if (!viewListLore.isLoad() || ViewListLore.needRefData) {
                            viewListLore.onRequestData();
                        }
                        break;
                    case 4:
                        if (!viewListImageTxt.isLoad() || ViewListImageTxt.needRefData) {
                            viewListImageTxt.onRequestData();
                        }
                        break;
                    case 5:
                        if (!viewListConsult.isLoad() || ViewListConsult.needRefData) {
                            viewListConsult.onRequestData();
                        }
                        break;
                    case 6:
                        if (!viewListTxt.isLoad() || ViewListTxt.needRefData) {
                            viewListTxt.onRequestData();
                        }
                        break;
                    case 7:
                        if (!viewListVedio.isLoad() || ViewListVedio.needRefData) {
                            viewListVedio.onRequestData();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tabs.onPageScrollStateChanged(state);
                tabs1.onPageScrollStateChanged(state);
            }
        });

        // Events reported through tabs itself are ignored here; the pager listener above already
        // drives both strips.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs before the flag is cleared and happens once per request, for whichever
        // page is current.
        if (needRef) {
            refresh();
            needRef = false;
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and callback, ending the banner loop so it no
        // longer touches topPosterGallery after destruction.
        TopPosterGalleryAutoHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
