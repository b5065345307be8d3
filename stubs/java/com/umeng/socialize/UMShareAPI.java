// Stand-in for the Umeng share SDK (com.umeng.socialize; not available here): no platform app can be reached, so a
// sign-in answers at once, on the main thread, with a user made from the platform's name.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    /** The action number the SDK gives a profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Signs in with the platform and hands the listener onStart, then onComplete with the user:
     * uid, openid and name, each made from the platform's name (e.g. "uid_qq", "openid_qq").
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> user = new HashMap<>();
        String name = platform.name().toLowerCase(Locale.US);
        user.put("uid", "uid_" + name);
        user.put("openid", "openid_" + name);
        user.put("name", name + " user");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, user);
            }
        });
    }

    /**
     * Where the SDK reads a platform screen's answer. Sign-in here answers without leaving the
     * app, so no answer is ever pending.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
