// Stand-in for the BokeCC live SDK (not available here): the replay player. Nothing is decoded or
// rendered: the position runs on a clock (SystemClock.uptimeMillis, scaled by the speed) over a
// recording of DURATION ms. Listeners are called on the main thread.
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class DWReplayPlayer {

    /** Length of the stand-in's recordings, in ms. */
    public static final long DURATION = 30 * 60 * 1000L;

    public interface OnPreparedListener {
        void onPrepared(DWReplayPlayer player);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;

    private boolean prepared;
    private boolean playing;
    private long position;
    private long startedAt;
    private float speed = 1f;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            position = DURATION;
            playing = false;
        }
    };

    public DWReplayPlayer(Context context) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * Starts or resumes playing; after the end it starts again from 0. Does nothing before the
     * player is prepared.
     */
    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= DURATION) {
            position = 0;
        }
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        scheduleEnd();
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(endRunnable);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * In ms.
     */
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(DURATION, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    /**
     * In ms; 0 until prepared.
     */
    public long getDuration() {
        return prepared ? DURATION : 0;
    }

    /**
     * @param ms clamped to 0 .. duration
     */
    public void seekTo(long ms) {
        if (!prepared) {
            return;
        }
        position = Math.max(0, Math.min(DURATION, ms));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
    }

    void prepare() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(DWReplayPlayer.this);
                }
            }
        });
    }

    void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (playing) {
            position = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        if (playing) {
            scheduleEnd();
        }
    }

    void release() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        position = 0;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        handler.postDelayed(endRunnable, (long) ((DURATION - position) / speed));
    }
}
