/*
 * Plays one video whose path comes from the launching Intent, keeping a loading dialog up until
 * the video view is prepared or reports an error. When prepared, playback starts or stays paused
 * according to the state saved in onPause and seeks to the saved position. A Timer then sends
 * message 1 to the main-thread Handler once a second to refresh the elapsed time and the seek bar.
 * Progress is kept in percent of the duration, both when drawn and when the user drags it.
 * Vertical drags on the right half of the video change the music stream volume in proportion to
 * screen height, and onPause restores the brightness read at start-up.
 */
package com.lordetra.dr.activity.post;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetra.dr.R;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.util.DialogUtils;
import com.lordetra.dr.util.ScreenUtils;
import com.lordetra.dr.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class VedioPlayerActivity extends BaseActivity {
    /**
     * True when the video was not playing at the moment onPause ran; onPrepared reads it to choose
     * between start and pause.
     */
    private boolean backgroundStatus;
    /**
     * Origin for the next move delta; it is moved only after a move large enough to be classified,
     * so deltas are incremental.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Screen size in pixels. Height scales drag distance into volume or brightness steps, and
     * width splits the screen into halves.
     */
    private float width;
    private float height;
    /**
     * Touch-down position, compared on ACTION_UP to tell a tap from a drag.
     */
    private int startX;
    private int startY;
    /**
     * Minimum movement in pixels, 18dp converted in onInitView, used both for tap detection and
     * for classifying moves.
     */
    private int threshold;
    /**
     * Brightness read before any gesture could change it; onPause writes it back.
     */
    private int orginalLight;
    /**
     * Delay in milliseconds before hideRunnable runs after it is posted.
     */
    private static final int HIDE_TIME = 5000;
    /**
     * Position in milliseconds captured in onPause; onPrepared seeks to it when non-zero.
     */
    private int playTime;
    /**
     * Ticks once a second; replaced on every prepare and cancelled in onDestroy.
     */
    private Timer mTimer;


    /**
     * Intent extra holding the video path or URI string.
     */
    public static final String KEY_PATH = "key_path";
    // 视频文件路径
    private String path;

    //视频控制部分
    private ImageView mPlay;
    private ImageView ivClose;
    private TextView mPlayTime;
    private TextView mDurationTime;
    private SeekBar mSeekBar;
    private View mBottomView;

    private ValueReceiver receiver;
    private AudioManager mAudioManager;

    //初始化视频控件VideoView
    FullScreenVideoView mVideo;


    @Override
    protected void onInitVariable() {
        // May be null, in which case playVideo sets nothing up.
        path = getIntent().getStringExtra(KEY_PATH);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_vedio_player);

        mPlay = (ImageView) findViewById(R.id.video_play);//播放按钮
        ivClose = (ImageView) findViewById(R.id.iv_close);
        mVideo = (FullScreenVideoView) findViewById(R.id.videoview);
        mBottomView = findViewById(R.id.bottom_layout);

        // Stays visible until onPrepared or onError dismisses it, or until onDestroy.
        DialogUtils.showLoadingDialog(this);
        mPlayTime = (TextView) findViewById(R.id.play_time);//播放时间
        mDurationTime = (TextView) findViewById(R.id.total_time);//视频总时间
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);//播放进度seekbar

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        width = ScreenUtils.getScreenWidth(this);
        height = ScreenUtils.getScreenHeight(this);
        // For example, at a density of 3, 18dp gives 54 pixels.
        threshold = Utils.dp2px(this, 18f);
        orginalLight = LightnessController.getLightness(this);

        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        //初始化音量
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer percent; for example, volume 7 of max 15 gives 700 / 15 = 46.
        int percentage = (current * 100) / max;

        //加载视频
        playVideo(0);

        //注册监听音量
        receiver = new ValueReceiver();
        IntentFilter filter = new IntentFilter();
        // ValueReceiver recomputes the volume percent on this broadcast; onStop unregisters it.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onRequestData() {
    }

    @Override
    protected void onEvent() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backClick(view);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //横竖屏切换
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = ScreenUtils.getScreenWidth(this);
            width = ScreenUtils.getScreenHeight(this);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = ScreenUtils.getScreenWidth(this);
            height = ScreenUtils.getScreenHeight(this);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideo != null) {
            // Saved so that when the view is prepared again, onPrepared restores both position and
            // play or pause state.
            playTime = mVideo.getCurrentPosition();
            backgroundStatus = !mVideo.isPlaying();
        }
        // Runs every time the activity leaves the foreground, whatever brightness gestures
        // changed.
        LightnessController.setLightness(this, orginalLight);
    }

    //音量减小
    private void volumeDown(float delatY) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Steps equal the drag as a fraction of height, times max, times 3; for example, 64 px on
        // a 1920 px height with max 15 gives 64/1920*15*3 = 1.5, cast down to 1. Small moves give
        // 0 steps.
        int index = (int) (delatY / height * max * 3);
        // Clamps at silence so a long drag can't go negative.
        int volume = Math.max(current - index, 0);
        // Flags of 0 ask for no system volume panel and no feedback sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        int precentage = (volume * 100) / max;
    }

    //音量增大
    private void volumeUp(float delatY) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int index = (int) (delatY / height * max * 3);
        // Clamps at the stream maximum.
        int volume = Math.min(current + index, max);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        int precentage = (volume * 100) / max;
    }

    //亮度减小
    private void lightDown(float delatY) {
        // Same scaling against 255; for example, 64 px on a 1920 px height gives 25.5, cast down
        // to 25.
        int index = (int) (delatY / height * 255 * 3);
        int current = LightnessController.getLightness(this);
        int light = current - index;
        LightnessController.setLightness(this, light);
    }

    //亮度增大
    private void lightUp(float delatY) {
        int index = (int) (delatY / height * 255 * 3);
        int current = LightnessController.getLightness(this);
        int light = current + index;
        LightnessController.setLightness(this, light);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending ticks and hideRunnable so nothing touches the views after destroy;
        // cancelling the timer stops new ticks.
        mHandler.removeMessages(0);
        mHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) {
            mTimer.cancel();
        }
        DialogUtils.dismissLoadingDialog();
    }

    /**
     * Binds the video view to path and attaches the prepared, completion, touch and error
     * listeners; an empty or null path leaves the view untouched.
     */
    private void playVideo(final int msec) {

        if (!TextUtils.isEmpty(path)) {
            //设置播放路径，这里的路径可以是在线路径，也可以是本地文件路径
            try {
                Uri uri = Uri.parse(path);
                mVideo.setVideoURI(uri);
            } catch (Exception e) {
                mVideo.setVideoPath(path);
            }
            mVideo.requestFocus();

            //准备就绪
            mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    DialogUtils.dismissLoadingDialog();
                    mVideo.setVideoWidth(mediaPlayer.getVideoWidth());
                    mVideo.setVideoHeight(mediaPlayer.getVideoHeight());
                    // The default false means a first launch starts playing immediately.
                    if (!backgroundStatus) {
                        mVideo.start();
                        mPlay.setImageResource(R.mipmap.video_pause);
                    } else {
                        mVideo.pause();
                        mPlay.setImageResource(R.mipmap.video_play);
                    }
                    // A zero position means a fresh start, so no seek is made.
                    if (playTime != 0) {
                        mVideo.seekTo(playTime);
                    }
                    mHandler.removeCallbacks(hideRunnable);
                    mHandler.postDelayed(hideRunnable, HIDE_TIME);
                    // formatTimeDuration drops whole days, so only hours, minutes and seconds are
                    // shown.
                    mDurationTime.setText(formatTimeDuration(mVideo.getDuration()));
                    // Cancels the previous timer so a second prepare does not leave two timers
                    // ticking.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread; the Handler moves the view
                            // update onto the main thread.
                            mHandler.sendEmptyMessage(1);
                        }
                    }, 0, 1000);
                }
            });
            //播放完成
            mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    //播放完成
                    mPlay.setImageResource(R.mipmap.video_play);
                    // Resets the display to zero and shows the play icon, so playClick starts the
                    // video again.
                    mPlayTime.setText("00:00:00");
                    mSeekBar.setProgress(0);
                }
            });
            mVideo.setOnTouchListener(mTouchListener);
            mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    DialogUtils.dismissLoadingDialog();
                    Toast.makeText(VedioPlayerActivity.this, "视频播放失败", Toast.LENGTH_LONG).show();
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Both values must be positive, which avoids division by zero and treats the
                    // pre-start state as 00:00:00.
                    if ((mVideo.getCurrentPosition() > 0) && (mVideo.getDuration() > 0)) {
                        mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
                        // Percent of duration; for example, 30000 ms of 120000 ms gives 25.
                        int progress = mVideo.getCurrentPosition() * 100 / mVideo.getDuration();
                        mSeekBar.setProgress(progress);
                        // Within the last 100 ms the display is reset as it is on completion.
                        if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
                            mPlayTime.setText("00:00:00");
                            mSeekBar.setProgress(0);
                        }
                        // Buffered amount uses the same 0–100 scale as progress.
                        mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
                    } else {
                        mPlayTime.setText("00:00:00");
                        mSeekBar.setProgress(0);
                    }
                    break;
            }
        }
    };


    //播放时的进度SeekBar
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts the hide countdown once the drag ends.
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // No hide countdown runs while the thumb is held.
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress calls from the timer also land here with fromUser false; skipping them
            // keeps ticks from seeking.
            if (fromUser) {
                int total = mVideo.getDuration();
                // Converts percent back to milliseconds; for example, 25 of 120000 gives 30000.
                int currentPosition = total * progress / 100;
                mVideo.seekTo(currentPosition);
            }
        }
    };

    //音量的进度SeekBar
    private SeekBar.OnSeekBarChangeListener mVolumSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Maps a 0–100 progress value to a stream level; for example, 50 with max 15 gives
                // 7.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * max / 100, 0);
            }
        }
    };

    /**
     * Posted with a HIDE_TIME delay after prepare and after seek drags, and cancelled by taps and
     * by starting a seek drag.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * 格式化时间
     */

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long timeMs) {
        // The millisecond count becomes an epoch Date printed in GMT, so the time of day equals
        // elapsed time; for example, 3725000 ms prints 01:02:05. HH wraps after 24 hours.
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        TimeZone tz = TimeZone.getTimeZone("GMT");
        formatter.setTimeZone(tz);
        Date date = new Date(timeMs);
        return formatter.format(date);

    }

    /**
     * Splits seconds into days, hours, minutes and seconds but prints only the last three; for
     * example, 90000000 ms is 90000 s, d=1, h=1, so it prints 01:00:00. Sub-second remainders are
     * cut off.
     */
    private String formatTimeDuration(long timeMs) {

        long totalSeconds = timeMs / 1000;

        long d = totalSeconds / (60 * 60 * 24);
        long h = (totalSeconds - d * 60 * 60 * 24) / 60 / 60;
        long mm = (totalSeconds - d * 60 * 60 * 24 - h * 60 * 60) / 60;
        long s = totalSeconds - d * 60 * 60 * 24 - h * 60 * 60 - mm * 60;
        return String.format("%02d:%02d:%02d", h, mm, s);
    }


    /**
     * Set false on ACTION_UP when the finger moved too far, then set back to true for the next
     * gesture.
     */
    private boolean isClick = true;

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // A movement past the threshold on either axis, measured from the down point,
                    // counts as a drag rather than a tap.
                    if ((Math.abs(x - startX) > threshold) || Math.abs(y - startY) > threshold) {
                        isClick = false;
                    }
                    mLastMotionX = 0f;
                    mLastMotionY = 0f;
                    startX = 0;
                    // A tap cancels any pending hideRunnable.
                    if (isClick) {
                        mHandler.removeCallbacks(hideRunnable);
                    }
                    isClick = true;
                    break;
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    // Records both the move origin and the tap origin.
                    startX = (int) x;
                    startY = (int) y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mLastMotionX;
                    float deltaY = y - mLastMotionY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    boolean flag;

                    // flag true means vertical. When both axes pass the threshold the larger wins
                    // and a tie counts as horizontal; an axis exactly equal to the threshold
                    // matches no branch, so that move is ignored.
                    if (absDeltaX > threshold && absDeltaY > threshold) {
                        if (absDeltaX < absDeltaY) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                    } else if (absDeltaX < threshold && absDeltaY > threshold) {
                        flag = true;
                    } else if (absDeltaX > threshold && absDeltaY < threshold) {
                        flag = false;
                    } else {
                        // 移动距离不足，不更新起点
                        break;
                    }

                    // 仅右半屏的竖向滑动调节音量
                    if (flag && !(x < width / 2)) {
                        // Moving down, which gives a positive deltaY, lowers the volume; moving up
                        // raises it.
                        if (deltaY > 0) {
                            volumeDown(absDeltaY);
                        } else if (deltaY < 0) {
                            volumeUp(absDeltaY);
                        }
                    }
                    // Because the origin moves only here, small moves add up until one axis passes
                    // the threshold.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;

            }
            // Consuming every event keeps the full down, move and up sequence coming to this
            // listener.
            return true;
        }
    };

    /**
     * Animation listener whose three callbacks do nothing.
     */
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    /**
     * Computes the current volume percent of the music stream each time the volume-changed
     * broadcast arrives.
     */
    public class ValueReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int percentage = (current * 100) / max;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the field after unregistering means a later onStop does not unregister the same
        // receiver twice, which would throw IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = null;
    }


    // 播放控制
    public void backClick(View v) {
        // Closing triggers onPause, which restores brightness, and then onDestroy, which stops the
        // timer.
        finish();
    }


    /**
     * Toggles playback and sets the icon to the action the next tap will perform.
     */
    public void playClick(View view) {

        if (mVideo.isPlaying()) {
            mVideo.pause();
            mPlay.setImageResource(R.mipmap.video_play);
        } else {
            mVideo.start();
            mPlay.setImageResource(R.mipmap.video_pause);
        }
    }


}
