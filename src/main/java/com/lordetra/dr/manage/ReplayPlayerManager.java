package com.lordetra.dr.manage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;
import com.lordetra.dr.R;
import com.lordetra.dr.ui.dialog.BlurSlideFromBottomPopup;
import com.lordetra.dr.ui.view.LiveReplaySetMenuView;

import java.util.Locale;

import butterknife.ButterKnife;

/**
 * The control layer of a replay: back, play/pause, position on a seek bar, current and total time,
 * speed (chosen in BlurSlideFromBottomPopup) and clarity. Once the player is prepared the controls
 * follow it every second.
 */
public class ReplayPlayerManager implements View.OnClickListener {

    private static final String[] CLARITIES = {LiveReplaySetMenuView.CLARITY_TXT1,
            LiveReplaySetMenuView.CLARITY_TXT2, LiveReplaySetMenuView.CLARITY_TXT3};

    LinearLayout playControlBottom;
    LinearLayout playControlTop;
    LinearLayout playControlTopLeftLayout;
    TextView currentTime;
    TextView durationTextView;
    ImageView back;
    TextView playSpeed;
    TextView clarity;
    ImageView playIcon;
    SeekBar playSeekBar;

    private Activity mActivity;
    private DWReplayPlayer mPlayer;
    private BlurSlideFromBottomPopup mSpeedPopup;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mTracking;
    /**
     * Index in CLARITIES; 1 (standard) is DWLiveReplay's default.
     */
    private int mQuality = 1;

    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * @param root the control layer (replay_player_control_layout)
     */
    public ReplayPlayerManager(Activity activity, View root, DWReplayPlayer player) {
        mActivity = activity;
        mPlayer = player;
        ButterKnife.bind(this, root);
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                mPlayer.seekTo(seekBar.getProgress());
                updateProgress();
            }
        });
    }

    /**
     * Called once the player is prepared: shows the duration and starts following the player.
     */
    public void onPrepared() {
        playSeekBar.setMax((int) mPlayer.getDuration());
        durationTextView.setText(formatTime(mPlayer.getDuration()));
        mHandler.removeCallbacks(mUpdateRunnable);
        mHandler.post(mUpdateRunnable);
    }

    public void release() {
        mHandler.removeCallbacks(mUpdateRunnable);
        if (mSpeedPopup != null) {
            mSpeedPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.replay_back:
                mActivity.finish();
                break;
            case R.id.tv_speed:
                if (mSpeedPopup == null) {
                    mSpeedPopup = new BlurSlideFromBottomPopup(mActivity);
                }
                mSpeedPopup.showPopupWindow();
                break;
            case R.id.tv_clarity:
                mQuality = (mQuality + 1) % CLARITIES.length;
                DWLiveReplay.getInstance().changeQuality(mQuality);
                clarity.setText(CLARITIES[mQuality]);
                break;
            case R.id.replay_play_icon:
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                updateProgress();
                break;
            default:
                break;
        }
    }

    private void updateProgress() {
        long position = mPlayer.getCurrentPosition();
        if (!mTracking) {
            playSeekBar.setProgress((int) position);
            currentTime.setText(formatTime(position));
        }
        playIcon.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        playSpeed.setText(String.format(Locale.US, "%.1fx", DWLiveReplay.getInstance().getSpeed()));
    }

    /**
     * mm:ss, or hh:mm:ss from one hour on.
     */
    static String formatTime(long ms) {
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
