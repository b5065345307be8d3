/*
 * Sets up the replay in three steps. onInitView creates the player, its control manager and the
 * pages. onEvent links tabs to pages, starts playback once the player is prepared, and registers a
 * listener that passes recorded chat and Q&A to the page controllers in batches. onRequestData
 * shows the loading indicator and starts the replay. The player is paused when the screen is
 * paused, and released through the manager when the screen is destroyed.
 */
package com.lordetra.dr.activity.live;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.controller.replay.ChatLayoutController;
import com.lordetra.dr.controller.replay.DocLayoutController;
import com.lordetra.dr.controller.replay.QaLayoutController;
import com.lordetra.dr.manage.ReplayPlayerManager;
import com.lordetra.dr.ui.adapter.FollowPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Plays a replay after a successful DWLiveReplay login: the player with its control layer (shown
 * or hidden by a tap on the video) and a loading indicator until it is prepared, and below it the
 * pages document / chat / Q&A (those the room's template offers) with what was recorded.
 */
public class LiveReplayActivity extends BaseActivity {

    RelativeLayout rlLiveTopLayout;
    TextureView mPlayerContainer;
    RelativeLayout playerControlLayout;
    RelativeLayout rlLiveInfosLayout;
    ProgressBar pcPortraitProgressBar;
    RadioGroup tagRadioGroup;
    RadioButton docTag;
    RadioButton chatTag;
    ViewPager infoLayoutContainer;

    private DWReplayPlayer player;
    private ReplayPlayerManager playerManager;
    private DocLayoutController docLayoutController;
    private ChatLayoutController chatLayoutController;
    private QaLayoutController qaLayoutController;
    private final List<RadioButton> tabs = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void onInitVariable() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_live_replay);
        mUnbinder = ButterKnife.bind(this);
        player = new DWReplayPlayer(this);
        // The manager gets the player created just above, so the player must exist first.
        playerManager = new ReplayPlayerManager(this, playerControlLayout, player);
        initPages();
    }

    /**
     * One page per tab; without a template (no login) all pages are shown.
     */
    private void initPages() {
        TemplateInfo templateInfo = DWLiveReplay.getInstance().getTemplateInfo();
        LayoutInflater inflater = LayoutInflater.from(this);
        RadioButton qaTag = (RadioButton) findViewById(R.id.live_portrait_info_qa);

        // Pages use the same fixed order as the live screen (document, chat, Q&A), so tab and page
        // indexes match. A skipped page leaves its controller null for the listener to check.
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
        // There is no intro page here, so a template without document, chat and Q&A leaves nothing
        // to show. The tabs are then hidden and the method returns before tabs.get(0), which would
        // fail on an empty list.
        if (pages.isEmpty()) {
            tagRadioGroup.setVisibility(View.GONE);
            return;
        }

        // Every page stays attached, so batches can be added to pages that are not on screen.
        infoLayoutContainer.setOffscreenPageLimit(pages.size());
        infoLayoutContainer.setAdapter(new FollowPagerAdapter(pages, titles));
        tabs.get(0).setChecked(true);
    }

    private void addPage(RadioButton tab, View page) {
        tabs.add(tab);
        pages.add(page);
        titles.add(tab.getText().toString());
    }

    @Override
    protected void onEvent() {
        // Reuses the live screen's tab–page link. With no pages the tab list is empty and the
        // group is hidden.
        LivePlayActivity.linkTabs(tagRadioGroup, infoLayoutContainer, tabs);

        player.setOnPreparedListener(new DWReplayPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(DWReplayPlayer player) {
                // The indicator shown in onRequestData stays until the player is prepared.
                // Playback then starts by itself, and the manager is told afterwards.
                pcPortraitProgressBar.setVisibility(View.GONE);
                player.start();
                playerManager.onPrepared();
            }
        });
        DWLiveReplay.getInstance().setReplayParams(new DWLiveReplayListener() {
            @Override
            public void onChatMessage(List<ReplayChatMsg> chatMsgs) {
                // Recorded messages arrive as lists. A null controller means the template gave no
                // chat page, and the batch is dropped.
                if (chatLayoutController != null) {
                    chatLayoutController.addChatMsgs(chatMsgs);
                }
            }

            @Override
            public void onQuestionAnswer(List<ReplayQAMsg> qaMsgs) {
                if (qaLayoutController != null) {
                    qaLayoutController.addQaMsgs(qaMsgs);
                }
            }
        }, this, player, docLayoutController == null ? null : docLayoutController.getDocView());
    }

    @Override
    protected void onRequestData() {
        pcPortraitProgressBar.setVisibility(View.VISIBLE);
        DWLiveReplay.getInstance().start();
    }

    /**
     * A tap on the video shows or hides the control layer.
     */
    void onPlayOnClick(View v) {
        // Flips between visible and gone, so a tap shows a hidden layer and hides a shown one.
        playerControlLayout.setVisibility(playerControlLayout.getVisibility() == View.VISIBLE
                ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback while the screen is in the background.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        // The manager is released before the SDK is stopped.
        playerManager.release();
        DWLiveReplay.getInstance().stop();
        super.onDestroy();
    }
}
