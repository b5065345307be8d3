// Stand-in for the BokeCC live SDK (not available here). No video is streamed: a login with the
// parameters the app sets succeeds with room, viewer and template info built from them, and what a
// viewer sends (public/private chat, questions) comes back to the room listener as the room would
// echo it. The stand-in's rooms offer document, chat and Q&A, have one source and no announcement,
// and count this viewer as their only one. Listeners are called on the main thread.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.widget.DocView;

public class DWLive {

    private static DWLive instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private DWLiveLoginListener loginListener;
    private LoginInfo loginInfo;

    private Viewer viewer;
    private TemplateInfo templateInfo;

    private DWLiveListener listener;
    private boolean playing;
    private boolean soundOnly;
    private int roomSource;
    private int questionCount;

    public static synchronized DWLive getInstance() {
        if (instance == null) {
            instance = new DWLive();
        }
        return instance;
    }

    /**
     * Sets what the next startLogin() uses.
     */
    public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo loginInfo) {
        this.loginListener = listener;
        this.loginInfo = loginInfo;
    }

    /**
     * Logs in to the room of the login params. A room id and a user id are required; the viewer is
     * named by the viewer name (or the user id when it is empty).
     */
    public void startLogin() {
        final DWLiveLoginListener l = loginListener;
        final LoginInfo info = loginInfo;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (info == null || TextUtils.isEmpty(info.getRoomId()) || TextUtils.isEmpty(info.getUserId())) {
                    l.onException(new DWLiveException(DWLiveException.ErrorCode.INVALID_REQUEST,
                            "登录参数错误：roomId或userId为空"));
                    return;
                }
                String name = TextUtils.isEmpty(info.getViewerName()) ? info.getUserId() : info.getViewerName();
                viewer = new Viewer(name, name);
                templateInfo = new TemplateInfo(true, true, true);
                l.onLogin(templateInfo, viewer, new RoomInfo(), new PublishInfo());
            }
        });
    }

    /**
     * The viewer of the last successful login, or null.
     */
    public Viewer getViewer() {
        return viewer;
    }

    public TemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    /**
     * Sets the listener for the room's events (the stand-in shows no document in docView).
     */
    public void setDWLivePlayParams(DWLiveListener listener, Context context, DocView docView) {
        this.listener = listener;
    }

    /**
     * Starts watching the room of the last login. Does nothing before a successful login.
     */
    public void start() {
        if (viewer == null) {
            return;
        }
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && listener != null) {
                    listener.onUserCountMessage(1);
                }
            }
        });
    }

    /**
     * Stops watching, drops the listener and sets the play mode and source back to their defaults.
     */
    public void stop() {
        playing = false;
        listener = null;
        soundOnly = false;
        roomSource = 0;
    }

    public void sendPublicChatMsg(final String msg) {
        if (!playing || TextUtils.isEmpty(msg)) {
            return;
        }
        final ChatMessage chatMessage = new ChatMessage(viewer.getId(), viewer.getName(), msg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublicChatMessage(chatMessage);
                }
            }
        });
    }

    public void sendPrivateChatMsg(String toUserId, String msg) {
        if (!playing || TextUtils.isEmpty(toUserId) || TextUtils.isEmpty(msg)) {
            return;
        }
        final PrivateChatInfo info = new PrivateChatInfo(viewer.getId(), viewer.getName(), toUserId, msg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPrivateChat(info);
                }
            }
        });
    }

    public void sendQuestionMsg(String msg) {
        if (!playing || TextUtils.isEmpty(msg)) {
            return;
        }
        questionCount++;
        final Question question = new Question(String.valueOf(questionCount), msg, viewer.getId(), viewer.getName());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQuestion(question);
                }
            }
        });
    }

    /**
     * true plays the sound only, false the video with sound.
     */
    public void changePlayMode(boolean soundOnly) {
        this.soundOnly = soundOnly;
    }

    public boolean isSoundOnly() {
        return soundOnly;
    }

    public int getRoomSourceNum() {
        return 1;
    }

    /**
     * The index of the source being played.
     */
    public int getRoomSource() {
        return roomSource;
    }

    /**
     * @param index 0 .. getRoomSourceNum()-1
     */
    public void changeRoomSource(int index) {
        if (index >= 0 && index < getRoomSourceNum()) {
            roomSource = index;
        }
    }

    /**
     * @param quality 0 smooth, 1 standard (the default), 2 high; the stand-in streams nothing, so
     *                it has no effect
     */
    public void changeQuality(int quality) {
    }

    /**
     * The room's current announcement, or null when it has none.
     */
    public String getAnnouncement() {
        return null;
    }
}
