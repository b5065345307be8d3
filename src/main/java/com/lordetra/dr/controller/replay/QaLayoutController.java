/*
 * Shows a replay's recorded questions as read-only text: the input bar is hidden at construction,
 * and addQaMsgs appends each message to the adapter in the order given. Earlier rows are never
 * cleared or de-duplicated.
 */
package com.lordetra.dr.controller.replay;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.lordetra.dr.controller.BaseLayoutController;
import com.lordetra.dr.controller.live.ChatLayoutController.TextAdapter;

import java.util.List;

import butterknife.ButterKnife;

/**
 * The Q&A page of a replay, on the live Q&A page's layout: the recorded questions and answers, with
 * the input hidden.
 */
public class QaLayoutController extends BaseLayoutController {

    RecyclerView mQaList;
    RelativeLayout mInputLayout;

    private TextAdapter mAdapter;

    public QaLayoutController(Context context, View root) {
        ButterKnife.bind(this, root);
        mInputLayout.setVisibility(View.GONE);
        mAdapter = new TextAdapter(Color.parseColor("#333333"));
        mQaList.setLayoutManager(new LinearLayoutManager(context));
        mQaList.setAdapter(mAdapter);
    }

    public void addQaMsgs(List<ReplayQAMsg> msgs) {
        for (ReplayQAMsg msg : msgs) {
            String text = "问 " + msg.getQuestionUserName() + "：" + msg.getContent();
            // The answer line is added only when an answer exists: content "X" answered "Y" gives
            // two lines, while an unanswered question gives just its own line.
            if (!TextUtils.isEmpty(msg.getAnswer())) {
                text += "\n答：" + msg.getAnswer();
            }
            mAdapter.add(text, msg);
        }
    }
}
