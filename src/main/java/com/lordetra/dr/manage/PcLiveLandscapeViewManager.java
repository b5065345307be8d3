/*
 * Drives the landscape overlay's views after ButterKnife binds them. onClick dispatches on the
 * clicked view's id, and the sound-only, line and announcement actions reuse the static helpers of
 * PcLivePortraitViewManager. The input, the emoji grid and the mask share one close path,
 * hideInput, which runs when the overlay is hidden, when the bars are hidden, on the close button,
 * on a tap on the mask and after a message is sent. The barrage flag is kept here and shown only
 * as the button's alpha; callers read it through isBarrageOn.
 */
package com.lordetra.dr.manage;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.live.DWLive;
import com.lordetra.dr.R;
import com.lordetra.dr.controller.live.ChatLayoutController;
import com.lordetra.dr.ui.view.LiveReplaySetMenuView;

import butterknife.ButterKnife;

/**
 * The overlay on a live's video while the screen is landscape (full screen): back to portrait,
 * title, announcement, definition, line, sound only, viewer count, barrage, and a public chat input
 * with emoji. While the input or the emoji grid is open a mask covers the video; a tap on it closes
 * them. The co-host (RTC) button stays hidden: this app offers no co-hosting.
 */
public class PcLiveLandscapeViewManager implements View.OnClickListener {

    /**
     * Labels for the definition button, indexed by mQuality; DWLive.changeQuality receives the
     * same index.
     */
    private static final String[] QUALITIES = {LiveReplaySetMenuView.CLARITY_TXT1,
            LiveReplaySetMenuView.CLARITY_TXT2, LiveReplaySetMenuView.CLARITY_TXT3};

    TextView mUserCount;
    LinearLayout mLeftLayout;
    TextView mLiveAnnounce;
    ImageView mBarrageControl;
    ImageView mLiveClose;
    ImageView mEmoji;
    EditText mInput;
    RelativeLayout mChatLayout;
    GridView mEmojiGrid;
    FrameLayout mMaskLayer;
    RelativeLayout mTopLayout;
    ImageView mChangeSource;
    ImageView ivChangeAudioVideo;
    Button idPushChatSend;
    LinearLayout idPushBottom;
    TextView mTitle;
    LinearLayout mRightLayout;
    ImageView ivAnnounceNew;
    ImageView rtcView;

    private Activity mActivity;
    private View mRoot;
    private boolean mBarrageOn = true;
    /**
     * Index in QUALITIES; 1 (standard) is DWLive's default.
     */
    private int mQuality = 1;

    /**
     * @param root the overlay's root (rl_pc_landscape_layout)
     */
    public PcLiveLandscapeViewManager(Activity activity, View root) {
        mActivity = activity;
        mRoot = root;
        ButterKnife.bind(this, root);
        rtcView.setVisibility(View.GONE);
        // The new-announcement dot shows at start only when the room already has announcement
        // text.
        ivAnnounceNew.setVisibility(TextUtils.isEmpty(DWLive.getInstance().getAnnouncement()) ? View.GONE : View.VISIBLE);
        setBarrageOn(true);
        ChatLayoutController.initEmojiGrid(activity, mEmojiGrid, mInput);
        mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus shows the mask; losing focus leaves it to hideInput.
                if (hasFocus) {
                    mMaskLayer.setVisibility(View.VISIBLE);
                }
            }
        });
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send key sends the message, and returning true consumes the
                // action; any other action returns false so its default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMsg();
                    return true;
                }
                return false;
            }
        });
    }

    public void setVisible(boolean visible) {
        // The input is closed first so the keyboard and emoji grid do not stay up once the overlay
        // is gone.
        if (!visible) {
            hideInput();
        }
        mRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the bars over the video (a tap on the video).
     */
    public void toggleControls() {
        // The new state is derived from the top bar alone, and all three bars are set to it, so
        // they stay in step; hiding them also closes the input.
        int visibility = mTopLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        if (visibility == View.GONE) {
            hideInput();
        }
        mTopLayout.setVisibility(visibility);
        mLeftLayout.setVisibility(visibility);
        idPushBottom.setVisibility(visibility);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setUserCount(int count) {
        mUserCount.setText(count + "人在线");
    }

    public boolean isBarrageOn() {
        return mBarrageOn;
    }

    public void setBarrageOn(boolean on) {
        mBarrageOn = on;
        mBarrageControl.setAlpha(on ? 1f : 0.4f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone_live_close:
                hideInput();
                // This only requests portrait orientation; the input is closed first so the
                // keyboard does not outlive the landscape layout.
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.tv_phone_live_announce:
                PcLivePortraitViewManager.showAnnouncement(mActivity);
                ivAnnounceNew.setVisibility(View.GONE);
                break;
            case R.id.iv_phone_live_barrage:
                setBarrageOn(!mBarrageOn);
                break;
            case R.id.id_push_chat_emoji:
                if (mEmojiGrid.getVisibility() == View.VISIBLE) {
                    mEmojiGrid.setVisibility(View.GONE);
                } else {
                    // The keyboard is dismissed before the grid opens so the two never overlap,
                    // and the mask is shown so a tap outside closes the grid.
                    ChatLayoutController.hideKeyboard(mInput);
                    mEmojiGrid.setVisibility(View.VISIBLE);
                    mMaskLayer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.id_land_live_push_mask_layer:
                hideInput();
                break;
            case R.id.iv_land_live_change_source:
                PcLivePortraitViewManager.changeSource(mActivity);
                break;
            case R.id.iv_land_live_change_audio_video:
                PcLivePortraitViewManager.changePlayMode(mActivity);
                break;
            case R.id.id_push_chat_send:
                sendMsg();
                break;
            case R.id.tv_phone_definition:
                // Cycles through the three labels: from 1 the next is 2, then (2 + 1) % 3 = 0,
                // then back to 1.
                mQuality = (mQuality + 1) % QUALITIES.length;
                DWLive.getInstance().changeQuality(mQuality);
                ((TextView) v).setText(QUALITIES[mQuality]);
                break;
            default:
                break;
        }
    }

    private void sendMsg() {
        String msg = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(mActivity, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The message goes out as public chat; the input is cleared and closed only after a
        // non-empty send.
        DWLive.getInstance().sendPublicChatMsg(msg);
        mInput.setText("");
        hideInput();
    }

    private void hideInput() {
        mEmojiGrid.setVisibility(View.GONE);
        mMaskLayer.setVisibility(View.GONE);
        ChatLayoutController.hideKeyboard(mInput);
        // Dropping focus lets the next tap on the input fire onFocusChange again, which brings the
        // mask back.
        mInput.clearFocus();
    }
}
