/*
 * Keeps the room's questions in memory, keyed by id, and redraws the whole list from them whenever
 * a question arrives or the only-mine filter flips. addQuestion and changeShowQaStatus both end in
 * refresh, which clears the shared TextAdapter, refills it in insertion order and scrolls to the
 * last row. A question is sent straight to DWLive; the list itself changes only through
 * addQuestion.
 */
package com.lordetra.dr.controller.live;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.lordetra.dr.controller.BaseLayoutController;

import java.util.LinkedHashMap;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * The Q&A page of a live being watched: the room's questions, optionally only this viewer's, and
 * the input to ask one.
 */
public class QaLayoutController extends BaseLayoutController {

    RecyclerView mQaList;
    EditText qaInput;
    ImageView qaVisibleStatus;
    TextView qaTips;

    private Context mContext;
    private ChatLayoutController.TextAdapter mAdapter;
    /**
     * Ordered by insertion: putting a question whose id is already present replaces it but keeps
     * its first place in the list.
     */
    private final Map<String, Question> mQuestions = new LinkedHashMap<>();
    private boolean mOnlyMine;

    public QaLayoutController(Context context, View root) {
        mContext = context;
        ButterKnife.bind(this, root);
        mAdapter = new ChatLayoutController.TextAdapter(Color.parseColor("#333333"));
        mQaList.setLayoutManager(new LinearLayoutManager(context));
        mQaList.setAdapter(mAdapter);
    }

    public void addQuestion(Question question) {
        mQuestions.put(question.getId(), question);
        refresh();
    }

    void inputQaMsg() {
        qaInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(qaInput, 0);
        }
    }

    /**
     * Switches between all questions and this viewer's only.
     */
    void changeShowQaStatus() {
        mOnlyMine = !mOnlyMine;
        // The tip names the mode a tap would switch to, not the one now shown.
        qaTips.setText(mOnlyMine ? "查看全部" : "只看我的");
        refresh();
    }

    void sendQaMsg() {
        // Whitespace-only input trims to empty and is rejected with a toast, leaving the input as
        // it was.
        String msg = qaInput.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            toastOnUiThread(mContext, "请输入您的问题");
            return;
        }
        DWLive.getInstance().sendQuestionMsg(msg);
        qaInput.setText("");
        ChatLayoutController.hideKeyboard(qaInput);
    }

    private void refresh() {
        mAdapter.clear();
        Viewer viewer = DWLive.getInstance().getViewer();
        for (Question question : mQuestions.values()) {
            // In only-mine mode, a question is skipped unless its asker's id equals the current
            // viewer's; with no viewer, every question is skipped and the list stays empty.
            if (mOnlyMine && (viewer == null || !viewer.getId().equals(question.getQuestionUserId()))) {
                continue;
            }
            mAdapter.add("问 " + question.getQuestionUserName() + "：" + question.getContent(), question);
        }
        // Guards against scrolling to position -1 when the filter leaves no rows.
        if (mAdapter.getItemCount() > 0) {
            mQaList.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }
}
