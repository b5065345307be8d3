/*
 * Builds the live-watching screen from the intent extras and the DWLive login state, then gives
 * the SDK one listener that feeds chat, private chat, questions and viewer counts into the page
 * controllers and both overlays. onInitView must run before onEvent, because the listener and the
 * document view handed to the SDK come from the controllers that initPages creates; onRequestData
 * then starts the live. The landscape flag, set by updateOrientation, decides which overlay gets
 * taps and whose barrage switch counts. Both orientations share one barrage view, and a delayed
 * runnable on a main-thread handler hides it.
 */
package com.lordetra.dr.activity.live;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.controller.live.ChatLayoutController;
import com.lordetra.dr.controller.live.DocLayoutController;
import com.lordetra.dr.controller.live.IntroLayoutController;
import com.lordetra.dr.controller.live.QaLayoutController;
import com.lordetra.dr.manage.PcLiveLandscapeViewManager;
import com.lordetra.dr.manage.PcLivePortraitViewManager;
import com.lordetra.dr.ui.adapter.FollowPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Watches a live after a successful DWLive login: the video area with its portrait or landscape
 * overlay on top, and below it the pages document / chat / Q&A / intro (those the room's template
 * offers). Full screen (landscape) is offered for lives pushed from a PC (platform "1").
 */
public class LivePlayActivity extends BaseActivity {

    public static final String KEY_ROOM_ID = "key_room_id";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_LIVE_TITLE = "key_live_title";
    public static final String KEY_LIVE_INFO = "key_live_info";
    public static final String KEY_LIVE_IMG = "key_live_img";

    /**
     * How long a barrage line stays over the video, in ms.
     */
    private static final long BARRAGE_TIME = 3000;

    RadioGroup tagRadioGroup;
    RadioButton docTag;
    RadioButton chatTag;
    ViewPager infoLayoutContainer;

    private String platform;
    private String liveTitle;
    private String liveInfo;
    private String liveImg;

    private View topLayout;
    private int portraitTopHeight;
    private TextView barrageView;
    private boolean landscape;
    private PcLivePortraitViewManager portraitViewManager;
    private PcLiveLandscapeViewManager landscapeViewManager;

    private DocLayoutController docLayoutController;
    private ChatLayoutController chatLayoutController;
    private QaLayoutController qaLayoutController;
    private final List<RadioButton> tabs = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideBarrage = new Runnable() {
        @Override
        public void run() {
            barrageView.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onInitVariable() {
        platform = getIntent().getStringExtra("key_platform");
        liveTitle = getIntent().getStringExtra(KEY_LIVE_TITLE);
        liveInfo = getIntent().getStringExtra(KEY_LIVE_INFO);
        liveImg = getIntent().getStringExtra(KEY_LIVE_IMG);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_live_play);
        mUnbinder = ButterKnife.bind(this);
        topLayout = findViewById(R.id.rl_pc_live_top_layout);
        // Saved before updateOrientation can set the height to MATCH_PARENT, so going back to
        // portrait restores the layout's own height.
        portraitTopHeight = topLayout.getLayoutParams().height;
        barrageView = (TextView) findViewById(R.id.tv_live_barrage);

        portraitViewManager = new PcLivePortraitViewManager(this, findViewById(R.id.rl_pc_portrait_layout));
        landscapeViewManager = new PcLiveLandscapeViewManager(this, findViewById(R.id.rl_pc_landscape_layout));
        portraitViewManager.setTitle(liveTitle);
        landscapeViewManager.setTitle(liveTitle);
        portraitViewManager.setFullScreenEnabled("1".equals(platform));

        initPages();
        // Applies the current orientation once at start, because onConfigurationChanged only
        // reports later changes.
        updateOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * One page per tab; without a template (no login) all pages are shown.
     */
    private void initPages() {
        TemplateInfo templateInfo = DWLive.getInstance().getTemplateInfo();
        LayoutInflater inflater = LayoutInflater.from(this);
        RadioButton qaTag = (RadioButton) findViewById(R.id.live_portrait_info_qa);
        RadioButton introTag = (RadioButton) findViewById(R.id.live_portrait_info_intro);

        // Pages are added in the fixed order document, chat, Q&A, intro, so a page's index in
        // pages equals its tab's index in tabs. For example, a template with chat only gives pages
        // [chat, intro] and tabs [chatTag, introTag]. A skipped page leaves its controller null,
        // and the SDK listener checks for that.
        if (templateInfo == null || templateInfo.hasDoc()) {
            View page = inflater.inflate(R.layout.layout_live_doc, infoLayoutContainer, false);
            docLayoutController = new DocLayoutController(this, page);
            addPage(docTag, page);
        } else {
            docTag.setVisibility(View.GONE);
        }
        if (templateInfo == null || templateInfo.hasChat()) {
            View page = inflater.inflate(R.layout.layout_live_chat, infoLayoutContainer, false);
            chatLayoutController = new ChatLayoutController(this, page);
            addPage(chatTag, page);
        } else {
            chatTag.setVisibility(View.GONE);
        }
        if (templateInfo == null || templateInfo.hasQa()) {
            View page = inflater.inflate(R.layout.layout_live_qa, infoLayoutContainer, false);
            qaLayoutController = new QaLayoutController(this, page);
            addPage(qaTag, page);
        } else {
            qaTag.setVisibility(View.GONE);
        }
        View introPage = inflater.inflate(R.layout.layout_live_intro, infoLayoutContainer, false);
        new IntroLayoutController(this, introPage, liveTitle, liveInfo, liveImg);
        addPage(introTag, introPage);

        // A limit as large as the page count keeps every page attached, so controllers can add
        // messages to pages that are not on screen.
        infoLayoutContainer.setOffscreenPageLimit(pages.size());
        infoLayoutContainer.setAdapter(new FollowPagerAdapter(pages, titles));
        // The pager starts at item 0, so checking the first tab keeps tab and page in step from
        // the start.
        tabs.get(0).setChecked(true);
    }

    private void addPage(RadioButton tab, View page) {
        tabs.add(tab);
        pages.add(page);
        // The page title is taken from the tab's own text, so the adapter's titles always match
        // the tabs.
        titles.add(tab.getText().toString());
    }

    /**
     * Keeps the checked tab and the shown page together; the replay screen uses it too.
     */
    static void linkTabs(RadioGroup tabGroup, final ViewPager pager, final List<RadioButton> tabs) {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Hidden tabs are not in the list, so a checked id that matches none of them gives
                // -1 and is ignored.
                int index = tabs.indexOf(group.findViewById(checkedId));
                if (index >= 0) {
                    pager.setCurrentItem(index);
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking a tab that is already checked does not fire the group listener again,
                // so a tab change and the page change it causes do not loop.
                tabs.get(position).setChecked(true);
            }
        });
    }

    @Override
    protected void onEvent() {
        linkTabs(tagRadioGroup, infoLayoutContainer, tabs);

        // The document view is passed only when a document page exists; otherwise the SDK gets
        // null.
        DWLive.getInstance().setDWLivePlayParams(new DWLiveListener() {
            @Override
            public void onPublicChatMessage(ChatMessage msg) {
                if (chatLayoutController != null) {
                    chatLayoutController.addChatMessage(msg);
                }
                // Every public message goes to the barrage, even when the template gives no chat
                // page; showBarrage decides whether it appears.
                showBarrage(msg.getUserName() + "：" + msg.getMessage());
            }

            @Override
            public void onPrivateChat(PrivateChatInfo info) {
                if (chatLayoutController != null) {
                    chatLayoutController.addPrivateChat(info);
                }
            }

            @Override
            public void onQuestion(Question question) {
                if (qaLayoutController != null) {
                    qaLayoutController.addQuestion(question);
                }
            }

            @Override
            public void onUserCountMessage(int count) {
                // Both overlays are updated, so whichever one shows after a rotation already has
                // the current count.
                portraitViewManager.setUserCount(count);
                landscapeViewManager.setUserCount(count);
            }
        }, this, docLayoutController == null ? null : docLayoutController.getDocView());
    }

    @Override
    protected void onRequestData() {
        DWLive.getInstance().start();
    }

    /**
     * A tap on the video shows or hides the overlay's bars.
     */
    void onPlayOnClick(View v) {
        // Only the overlay for the current orientation is toggled; updateOrientation keeps the
        // other one hidden.
        if (landscape) {
            landscapeViewManager.toggleControls();
        } else {
            portraitViewManager.toggleControls();
        }
    }

    private void showBarrage(String text) {
        // The switch is read from the overlay shown now. updateOrientation copies it across on
        // each rotation, so both agree.
        boolean on = landscape ? landscapeViewManager.isBarrageOn() : portraitViewManager.isBarrageOn();
        if (!on) {
            return;
        }
        barrageView.setText(text);
        barrageView.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the timer on each message: messages at 0 s and
        // 2 s keep the line up until 5 s instead of hiding it at 3 s.
        handler.removeCallbacks(hideBarrage);
        handler.postDelayed(hideBarrage, BARRAGE_TIME);
    }

    /**
     * Landscape: the video fills the screen under the landscape overlay and the pages are hidden.
     * The barrage switch carries over from the overlay shown before.
     */
    private void updateOrientation(boolean landscape) {
        this.landscape = landscape;
        if (landscape) {
            landscapeViewManager.setBarrageOn(portraitViewManager.isBarrageOn());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            portraitViewManager.setBarrageOn(landscapeViewManager.isBarrageOn());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        portraitViewManager.setVisible(!landscape);
        landscapeViewManager.setVisible(landscape);
        tagRadioGroup.setVisibility(landscape ? View.GONE : View.VISIBLE);
        infoLayoutContainer.setVisibility(landscape ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        // In landscape the top area takes the whole screen; in portrait it gets back the height
        // saved at start.
        params.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : portraitTopHeight;
        topLayout.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called when the activity handles a rotation itself, so the views are rearranged in place
        // rather than rebuilt.
        updateOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        if (landscape) {
            // In landscape, back turns the screen to portrait instead of leaving; a second press,
            // now in portrait, closes the screen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending hide keeps it from running on a destroyed screen. The SDK is
        // stopped before the activity goes away.
        handler.removeCallbacksAndMessages(null);
        DWLive.getInstance().stop();
        super.onDestroy();
    }
}
