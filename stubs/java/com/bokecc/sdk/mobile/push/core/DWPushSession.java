// Stand-in for the BokeCC push SDK (not available here). No camera or microphone is opened and
// nothing is streamed: the session logs in (user and room ids required, a publish password checked
// for presence), starts and stops, ignores the filter, volume and camera calls, and echoes the
// publisher's chat messages back as the room would. The stand-in's room has no viewers and one RTMP
// node. Listeners are called on the main thread.
package com.bokecc.sdk.mobile.push.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.push.core.listener.OnChatRoomListener;
import com.bokecc.sdk.mobile.push.core.listener.OnLoginStatusListener;
import com.bokecc.sdk.mobile.push.core.listener.OnPushStatusListener;
import com.bokecc.sdk.mobile.push.exception.DWPushException;
import com.bokecc.sdk.mobile.push.filter.videofilter.BaseVideoFilter;
import com.bokecc.sdk.mobile.push.view.DWTextureView;

public class DWPushSession {

    private static DWPushSession instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean loggedIn;
    private String userName;

    private DWPushConfig config;
    private OnPushStatusListener statusListener;
    private OnChatRoomListener chatRoomListener;
    private boolean pushing;

    public static synchronized DWPushSession getInstance() {
        if (instance == null) {
            instance = new DWPushSession();
        }
        return instance;
    }

    /**
     * @param userName the publisher's name, shown with the chat messages it sends
     * @throws DWPushException when the user id, room id or listener is missing
     */
    public void login(String userId, String roomId, final String userName, final String publishPass,
                      final OnLoginStatusListener listener) throws DWPushException {
        if (listener == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId)) {
            throw new DWPushException("登录参数错误：userId或roomId为空");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(publishPass)) {
                    listener.failed(new DWPushException("推流密码错误"));
                    return;
                }
                loggedIn = true;
                DWPushSession.this.userName = userName;
                listener.successed();
            }
        });
    }

    /**
     * The index of the RTMP node to push to.
     */
    public int getRecommendIndex() {
        return 0;
    }

    /**
     * The publisher's name of the last successful login.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the push settings (the stand-in shows no camera preview in preview).
     */
    public void prepare(Context context, DWPushConfig config, DWTextureView preview) {
        this.config = config;
    }

    public void setOnPushStatusListener(OnPushStatusListener listener) {
        this.statusListener = listener;
    }

    public void setOnChatRoomListener(OnChatRoomListener listener) {
        this.chatRoomListener = listener;
    }

    /**
     * The filter the camera frames go through (null for none).
     */
    public void setFilter(BaseVideoFilter filter) {
    }

    /**
     * @param volume microphone volume, 0 .. 1
     */
    public void setVolume(float volume) {
    }

    /**
     * Switches between the front and the back camera.
     */
    public void switchCamera() {
    }

    /**
     * Starts the push. Does nothing before login and prepare, or while pushing.
     */
    public void start() {
        if (!loggedIn || config == null || pushing) {
            return;
        }
        pushing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!pushing) {
                    return;
                }
                if (statusListener != null) {
                    statusListener.onConnected();
                }
                if (chatRoomListener != null) {
                    chatRoomListener.onRoomUserCountUpdate(0);
                }
            }
        });
    }

    public void stop() {
        if (!pushing) {
            return;
        }
        pushing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onClosed();
                }
            }
        });
    }

    public void sendChatMsgToAll(final String msg) {
        if (!loggedIn || TextUtils.isEmpty(msg)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chatRoomListener != null) {
                    chatRoomListener.onReceivePublicChatMsg(userName, msg);
                }
            }
        });
    }

    /**
     * Stops the push without a callback, logs out and drops the listeners.
     */
    public void destroy() {
        pushing = false;
        loggedIn = false;
        statusListener = null;
        chatRoomListener = null;
        config = null;
    }
}
