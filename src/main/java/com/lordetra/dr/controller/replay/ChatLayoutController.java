package com.lordetra.dr.controller.replay;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.lordetra.dr.controller.BaseLayoutController;
import com.lordetra.dr.controller.live.ChatLayoutController.TextAdapter;

import java.util.List;

import butterknife.ButterKnife;

/**
 * The chat page of a replay, on the live chat page's layout: only the recorded public chat is shown,
 * since a replay has no private chat and takes no input.
 */
public class ChatLayoutController extends BaseLayoutController {

    RecyclerView mChatList;
    ImageView mPrivateChatIcon;
    LinearLayout mPrivateChatUserLayout;
    RelativeLayout mChatLayout;

    private TextAdapter mAdapter;

    public ChatLayoutController(Context context, View root) {
        ButterKnife.bind(this, root);
        mPrivateChatIcon.setVisibility(View.GONE);
        mPrivateChatUserLayout.setVisibility(View.GONE);
        mChatLayout.setVisibility(View.GONE);
        mAdapter = new TextAdapter(Color.parseColor("#333333"));
        mChatList.setLayoutManager(new LinearLayoutManager(context));
        mChatList.setAdapter(mAdapter);
    }

    public void addChatMsgs(List<ReplayChatMsg> msgs) {
        for (ReplayChatMsg msg : msgs) {
            mAdapter.add(msg.getUserName() + "：" + msg.getContent(), msg);
        }
    }
}
