// Stand-in for the BokeCC live SDK (not available here): replays. A login with the parameters the
// app sets (user, room and record ids required) succeeds with template info built for the room; the
// player then plays and seeks on a clock (see DWReplayPlayer). The stand-in's recordings have no
// document pages, chat or Q&A, so the listener gets empty lists. Listeners are called on the main
// thread.
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.util.ArrayList;

public class DWLiveReplay {

    private static DWLiveReplay instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private DWLiveReplayLoginListener loginListener;
    private ReplayLoginInfo loginInfo;
    private TemplateInfo templateInfo;

    private DWLiveReplayListener listener;
    private DWReplayPlayer player;
    private float speed = 1f;

    public static synchronized DWLiveReplay getInstance() {
        if (instance == null) {
            instance = new DWLiveReplay();
        }
        return instance;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, ReplayLoginInfo loginInfo) {
        this.loginListener = listener;
        this.loginInfo = loginInfo;
    }

    public void startLogin() {
        final DWLiveReplayLoginListener l = loginListener;
        final ReplayLoginInfo info = loginInfo;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (info == null || TextUtils.isEmpty(info.getUserId()) || TextUtils.isEmpty(info.getRoomId())
                        || TextUtils.isEmpty(info.getRecordId())) {
                    l.onException(new DWLiveException(DWLiveException.ErrorCode.INVALID_REQUEST,
                            "登录参数错误：userId、roomId或recordId为空"));
                    return;
                }
                templateInfo = new TemplateInfo(true, true, true);
                l.onLogin(templateInfo);
            }
        });
    }

    /**
     * The template of the last successful login, or null.
     */
    public TemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    /**
     * Sets the listener and the player (the stand-in's recordings have no document for docView).
     */
    public void setReplayParams(DWLiveReplayListener listener, Context context, DWReplayPlayer player, DocView docView) {
        this.listener = listener;
        this.player = player;
    }

    /**
     * Prepares the player with the recording of the last login (its OnPreparedListener follows) and
     * hands the recording's chat and Q&A to the listener. Does nothing before a successful login.
     */
    public void start() {
        if (templateInfo == null || player == null) {
            return;
        }
        player.setSpeed(speed);
        player.prepare();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onChatMessage(new ArrayList<ReplayChatMsg>());
                    listener.onQuestionAnswer(new ArrayList<ReplayQAMsg>());
                }
            }
        });
    }

    /**
     * Stops the player, drops the listener and player and sets the speed back to its default.
     */
    public void stop() {
        if (player != null) {
            player.release();
        }
        player = null;
        listener = null;
        speed = 1f;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        this.speed = speed;
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * @param quality 0 smooth, 1 standard (the default), 2 high; the stand-in decodes nothing, so
     *                it has no effect
     */
    public void changeQuality(int quality) {
    }
}
