/*
 * Drives the portrait overlay's views after ButterKnife binds them: onClick dispatches on the
 * clicked view's id, and showLandscapeLayout only asks the activity for landscape orientation. The
 * announcement, sound-only and line actions are package-level static helpers that take the
 * activity, so the landscape manager calls the same code. Each helper reads the current state from
 * DWLive and reports the result in a toast or a dialog. The barrage flag lives here, separate from
 * the landscape manager's, and is shown only as the button's alpha.
 */
package com.lordetra.dr.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.live.DWLive;
import com.lordetra.dr.R;

import butterknife.ButterKnife;

/**
 * The overlay on a live's video while the screen is portrait: close, title, announcement, viewer
 * count, and the buttons for sound only, barrage, line and full screen. The co-host (RTC) button
 * stays hidden: this app offers no co-hosting.
 */
public class PcLivePortraitViewManager implements View.OnClickListener {

    RelativeLayout mTopLayout;
    ImageView ivPortraitLiveClose;
    TextView mTitle;
    TextView tvPortraitLiveAnnounce;
    ImageView ivAnnounceNew;
    LinearLayout mRightLayout;
    ImageView ivChangeAudioVideo;
    ImageView ivPortraitLiveBarrage;
    ImageView ivFullScreen;
    LinearLayout mLeftLayout;
    ImageView rtcView;
    ImageView ivPortraitLiveChangeLine;
    TextView tvPortraitLiveUserCount;
    RelativeLayout rlPcPortraitLayout;

    private Activity mActivity;
    private boolean mBarrageOn = true;

    /**
     * @param root the overlay's root (rl_pc_portrait_layout)
     */
    public PcLivePortraitViewManager(Activity activity, View root) {
        mActivity = activity;
        ButterKnife.bind(this, root);
        rtcView.setVisibility(View.GONE);
        // The dot is shown only when an announcement already exists at construction; opening the
        // announcement hides it.
        ivAnnounceNew.setVisibility(TextUtils.isEmpty(DWLive.getInstance().getAnnouncement()) ? View.GONE : View.VISIBLE);
        setBarrageOn(true);
    }

    public void setVisible(boolean visible) {
        rlPcPortraitLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the bars over the video (a tap on the video).
     */
    public void toggleControls() {
        // The new state is decided from the top bar alone; the left and right bars follow it.
        int visibility = mTopLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        mTopLayout.setVisibility(visibility);
        mLeftLayout.setVisibility(visibility);
        mRightLayout.setVisibility(visibility);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setUserCount(int count) {
        tvPortraitLiveUserCount.setText(count + "人在线");
    }

    /**
     * Full screen turns the screen to landscape, which suits a PC's (landscape) video only.
     */
    public void setFullScreenEnabled(boolean enabled) {
        ivFullScreen.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public boolean isBarrageOn() {
        return mBarrageOn;
    }

    public void setBarrageOn(boolean on) {
        mBarrageOn = on;
        // Turning barrage off dims the button to 40% opacity rather than hiding it.
        ivPortraitLiveBarrage.setAlpha(on ? 1f : 0.4f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_portrait_live_close:
                // Closing here ends the activity, whereas the landscape close button only returns
                // to portrait.
                mActivity.finish();
                break;
            case R.id.tv_portrait_live_announce:
                showAnnouncement(mActivity);
                ivAnnounceNew.setVisibility(View.GONE);
                break;
            case R.id.iv_portrait_live_change_audio_video:
                changePlayMode(mActivity);
                break;
            case R.id.iv_portrait_live_barrage:
                setBarrageOn(!mBarrageOn);
                break;
            case R.id.iv_portrait_live_change_line:
                changeSource(mActivity);
                break;
            default:
                break;
        }
    }

    void showLandscapeLayout(View v) {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    static void showAnnouncement(Activity activity) {
        String announcement = DWLive.getInstance().getAnnouncement();
        // A null or empty announcement gets a toast instead of an empty dialog.
        if (TextUtils.isEmpty(announcement)) {
            Toast.makeText(activity, "暂无公告", Toast.LENGTH_SHORT).show();
            return;
        }
        // The confirm button has no listener; tapping it just dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle("公告").setMessage(announcement)
                .setPositiveButton("确定", null).show();
    }

    /**
     * Switches between sound only and video.
     */
    static void changePlayMode(Activity activity) {
        // Reads the current mode from DWLive and requests the opposite, so repeated taps alternate
        // between the two.
        boolean soundOnly = !DWLive.getInstance().isSoundOnly();
        DWLive.getInstance().changePlayMode(soundOnly);
        Toast.makeText(activity, soundOnly ? "已切换为音频模式" : "已切换为视频模式", Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches to the room's next source (line).
     */
    static void changeSource(Activity activity) {
        int num = DWLive.getInstance().getRoomSourceNum();
        // One line or none leaves nothing to switch to; returning here also keeps a num of 0 out
        // of the modulo below.
        if (num <= 1) {
            Toast.makeText(activity, "当前只有一条线路", Toast.LENGTH_SHORT).show();
            return;
        }
        int next = (DWLive.getInstance().getRoomSource() + 1) % num;
        DWLive.getInstance().changeRoomSource(next);
        Toast.makeText(activity, "已切换到线路" + (next + 1), Toast.LENGTH_SHORT).show();
    }
}
