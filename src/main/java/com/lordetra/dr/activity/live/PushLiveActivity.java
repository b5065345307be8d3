/*
 * Runs the push in the order onInitView, onEvent, onRequestData. The first fixes the orientation
 * from the config, prepares the session on the texture view and builds the beauty filter if the
 * config asks for it. The second wires the seek bars, the chat input and the session's status and
 * chat-room listeners, and the third starts the push. Status changes drive the running-time
 * runnable on a main-thread handler, and chat-room updates feed the chat list and the highest
 * viewer count. The beauty, volume and emoji panels share one mask layer that closes them all. The
 * intent must carry the push config; the live itself is optional and is used only for sharing and
 * for the finish screen's id.
 */
package com.lordetra.dr.activity.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.core.listener.OnChatRoomListener;
import com.bokecc.sdk.mobile.push.core.listener.OnPushStatusListener;
import com.bokecc.sdk.mobile.push.filter.videofilter.CCFilter;
import com.bokecc.sdk.mobile.push.view.DWTextureView;
import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.LivedItemBean;
import com.lordetra.dr.controller.live.ChatLayoutController;
import com.lordetra.dr.ui.view.ShareView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import java.util.Locale;

import butterknife.ButterKnife;

/**
 * The doctor's own live, pushed through the DWPushSession that LiveShareActivity logged in: camera
 * preview, status and running time, viewer count, chat with the viewers, beauty levels (skin, white,
 * pink, driving CCFilter), microphone volume, camera switch and share. Closing ends the push and
 * opens LiveFinshActivity with the live's id, the status text and the most viewers counted.
 */
public class PushLiveActivity extends BaseActivity {

    /**
     * Intent extra key for the serialized DWPushConfig read in onInitVariable.
     */
    private static final String KEY_PUSH_CONFIG = "live_push_config";
    /**
     * CCFilter's levels run from 1 to 10.
     */
    private static final int BEAUTY_MAX = 10;
    /**
     * Starting level for all three seek bars and for the filter, so sliders and filter agree
     * before the first change.
     */
    private static final int BEAUTY_DEFAULT = 5;

    TextView mStatusText;
    TextView mPushTime;
    DWTextureView mTextureView;
    FrameLayout mFrameLayout;
    View mBeautifulView;
    DiscreteSeekBar mSkinBlurSeek;
    DiscreteSeekBar mWhiteSeek;
    DiscreteSeekBar mPinkSeek;
    View mVolumeView;
    DiscreteSeekBar mVolumeSeek;
    TextView mUsername;
    TextView mRoomUserCount;
    RelativeLayout mOperLayout;
    RelativeLayout mChatInputLayout;
    RecyclerView mChatList;
    LinearLayout mChatLayout;
    GridView mEmojiGrid;
    ImageView mEmoji;
    EditText mChatInput;
    ImageView mBeauty;
    View mRoot;
    FrameLayout mMaskLayer;

    private DWPushConfig pushConfig;
    /**
     * The live being pushed, when LiveShareActivity hands it on (under LiveShareActivity.KEY_LIVE).
     */
    private LivedItemBean livedItemBean;
    private DWPushSession pushSession;
    private CCFilter ccFilter;
    private ChatLayoutController.TextAdapter chatAdapter;
    private ShareView shareView;
    private int maxUserCount;
    private long startTime;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed whole seconds since onConnected, shown as hours, minutes and seconds: 3725 s
            // gives 01:02:05. Hours are not capped, so from 100 hours on the first field just gets
            // wider.
            long seconds = (SystemClock.uptimeMillis() - startTime) / 1000;
            mPushTime.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
            // Reposts itself every second until onClosed or onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onInitVariable() {
        pushConfig = (DWPushConfig) getIntent().getSerializableExtra(KEY_PUSH_CONFIG);
        livedItemBean = (LivedItemBean) getIntent().getSerializableExtra(LiveShareActivity.KEY_LIVE);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Orientation 0 in the config locks the screen to landscape; any other value locks it to
        // portrait.
        setRequestedOrientation(pushConfig.orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the screen on for the whole push.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_push_live);
        mUnbinder = ButterKnife.bind(this);
        pushSession = DWPushSession.getInstance();

        mUsername.setText(pushSession.getUserName());
        mStatusText.setText("连接中");
        mRoomUserCount.setText("0人观看");

        chatAdapter = new ChatLayoutController.TextAdapter(Color.WHITE);
        mChatList.setLayoutManager(new LinearLayoutManager(this));
        mChatList.setAdapter(chatAdapter);
        ChatLayoutController.initEmojiGrid(this, mEmojiGrid, mChatInput);

        // The session is prepared on the texture view before a filter is set or the push is
        // started.
        pushSession.prepare(this, pushConfig, mTextureView);
        // Without beauty in the config the filter stays null and the beauty button is hidden. That
        // is why onEvent attaches the beauty listener only when the filter exists.
        if (pushConfig.beauty) {
            ccFilter = new CCFilter();
            ccFilter.addBeauty();
            initBeautySeek(mSkinBlurSeek);
            initBeautySeek(mWhiteSeek);
            initBeautySeek(mPinkSeek);
            ccFilter.setSkinBlurLevel(BEAUTY_DEFAULT);
            ccFilter.setWhiteLevel(BEAUTY_DEFAULT);
            ccFilter.setPinkLevel(BEAUTY_DEFAULT);
            pushSession.setFilter(ccFilter);
        } else {
            mBeauty.setVisibility(View.GONE);
        }
        mVolumeSeek.setMax(100);
        // Volume runs from 0 to 100 and starts at full.
        mVolumeSeek.setProgress(100);
    }

    private void initBeautySeek(DiscreteSeekBar seekBar) {
        seekBar.setMax(BEAUTY_MAX);
        seekBar.setProgress(BEAUTY_DEFAULT);
    }

    @Override
    protected void onEvent() {
        DiscreteSeekBar.OnProgressChangeListener beautyListener = new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The bars go down to 0, but the filter takes 1 to 10, so 0 is sent as 1. One
                // listener serves all three bars and tells them apart by identity.
                int level = Math.max(1, value);
                if (seekBar == mSkinBlurSeek) {
                    ccFilter.setSkinBlurLevel(level);
                } else if (seekBar == mWhiteSeek) {
                    ccFilter.setWhiteLevel(level);
                } else if (seekBar == mPinkSeek) {
                    ccFilter.setPinkLevel(level);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        };
        if (ccFilter != null) {
            mSkinBlurSeek.setOnProgressChangeListener(beautyListener);
            mWhiteSeek.setOnProgressChangeListener(beautyListener);
            mPinkSeek.setOnProgressChangeListener(beautyListener);
        }
        mVolumeSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Maps 0..100 to 0.0..1.0; for example, 50 gives 0.5.
                pushSession.setVolume(value / 100f);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
        mMaskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanels();
            }
        });
        mChatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action sends the message and consumes the event; other
                // actions go on to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendChat();
                    return true;
                }
                return false;
            }
        });

        pushSession.setOnPushStatusListener(new OnPushStatusListener() {
            @Override
            public void onConnected() {
                mStatusText.setText("直播中");
                // The timer counts from each connection. Removing a pending run first stops a
                // second onConnected from starting a second loop.
                startTime = SystemClock.uptimeMillis();
                handler.removeCallbacks(timeRunnable);
                handler.post(timeRunnable);
            }

            @Override
            public void onClosed() {
                mStatusText.setText("直播已结束");
                handler.removeCallbacks(timeRunnable);
            }
        });
        pushSession.setOnChatRoomListener(new OnChatRoomListener() {
            @Override
            public void onRoomUserCountUpdate(int count) {
                mRoomUserCount.setText(count + "人观看");
                // Keeps the highest count seen: updates 3, 8, 5 leave 8, which endLive passes to
                // the finish screen.
                maxUserCount = Math.max(maxUserCount, count);
            }

            @Override
            public void onReceivePublicChatMsg(String userName, String msg) {
                chatAdapter.add(userName + "：" + msg, null);
                // Scrolls to the newest line after each message.
                mChatList.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        });
    }

    @Override
    protected void onRequestData() {
        pushSession.start();
    }

    void emoji() {
        if (mEmojiGrid.getVisibility() == View.VISIBLE) {
            mEmojiGrid.setVisibility(View.GONE);
        } else {
            // Opening the emoji grid hides the keyboard; a second tap closes the grid.
            ChatLayoutController.hideKeyboard(mChatInput);
            mEmojiGrid.setVisibility(View.VISIBLE);
        }
    }

    void changeBeauty() {
        // Toggles: the panel opens when it is not visible and closes when it is.
        showPanel(mBeautifulView, mBeautifulView.getVisibility() != View.VISIBLE);
    }

    void changeVolume() {
        showPanel(mVolumeView, mVolumeView.getVisibility() != View.VISIBLE);
    }

    /**
     * Shows one of the beauty and volume panels (hiding the other) with the mask behind it, or
     * hides both.
     */
    private void showPanel(View panel, boolean show) {
        // Both panels are hidden first, so opening one closes the other: with beauty open, tapping
        // volume leaves only volume and the mask.
        mBeautifulView.setVisibility(View.GONE);
        mVolumeView.setVisibility(View.GONE);
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        mMaskLayer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void hidePanels() {
        mBeautifulView.setVisibility(View.GONE);
        mVolumeView.setVisibility(View.GONE);
        mEmojiGrid.setVisibility(View.GONE);
        mMaskLayer.setVisibility(View.GONE);
        // The mask closes everything, including the emoji grid and the keyboard.
        ChatLayoutController.hideKeyboard(mChatInput);
    }

    void sendChat() {
        String msg = mChatInput.getText().toString().trim();
        // Text is trimmed first, so input of only spaces counts as empty and nothing is sent.
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        pushSession.sendChatMsgToAll(msg);
        mChatInput.setText("");
        mEmojiGrid.setVisibility(View.GONE);
        ChatLayoutController.hideKeyboard(mChatInput);
    }

    /**
     * Shares the live's page, as LiveShareActivity does.
     */
    void share() {
        // Without the live there is nothing to share, so only an error toast is shown.
        if (livedItemBean == null) {
            Toast.makeText(this, "获取数据失败", Toast.LENGTH_LONG).show();
            return;
        }
        // Any previous share view is destroyed before a new one replaces it.
        if (shareView != null) {
            shareView.destroy();
        }
        shareView = new ShareView(this);
        shareView.setShareUrl("http://www.live-share.example/virftp/yi/zhibo/html/indexxq2.html?" + livedItemBean.getId());
        shareView.setShareTitle(livedItemBean.getTitle());
        shareView.setShareInfo(livedItemBean.getContents());
        shareView.setShareImg(livedItemBean.getPoster_pic());
        // The share carries the live's id and type 1 along with its title, text and poster.
        shareView.setId(livedItemBean.getId());
        shareView.setType(1);
        shareView.showActionSheet();
    }

    void changeCamera() {
        pushSession.switchCamera();
    }

    /**
     * Asks before ending the live.
     */
    void choseLive() {
        new AlertDialog.Builder(this).setMessage("确定结束直播吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endLive();
                    }
                }).show();
    }

    private void endLive() {
        // The push is stopped before the finish screen opens. The live id is null when no live was
        // passed in, and the count is the peak, not the current one.
        pushSession.stop();
        Intent intent = new Intent(this, LiveFinshActivity.class);
        intent.putExtra("live_id", livedItemBean == null ? null : livedItemBean.getId());
        intent.putExtra(LiveFinshActivity.KEY_STATUS_STR, "直播已结束");
        intent.putExtra(LiveFinshActivity.KEY_COUNT, maxUserCount);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it goes through the same confirmation as
        // choseLive.
        choseLive();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer, tears down the share view and destroys the session, whether the screen
        // closes through endLive or some other way.
        handler.removeCallbacksAndMessages(null);
        if (shareView != null) {
            shareView.destroy();
        }
        pushSession.destroy();
        super.onDestroy();
    }
}
