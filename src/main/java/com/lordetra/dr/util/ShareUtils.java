/*
 * Shares a web link to one social platform through the Umeng ShareAction API and shows a toast
 * with the outcome. For type 2 shares with a non-empty id started from a PostInfoActivity or
 * LoreInfoActivity, it also drives that activity's needAddShareCount flag. The flag is set when
 * sharing starts and cleared when it ends, and a successful share is followed by requestAddShare
 * on that activity.
 */
package com.lordetra.dr.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.lordetra.dr.activity.post.LoreInfoActivity;
import com.lordetra.dr.activity.post.PostInfoActivity;

public class ShareUtils {

    /**
     * WebUrl is the shared link. A non-empty imageUrl supplies the thumbnail; otherwise imageID is
     * used as a drawable resource. type and id matter only for the share-count handling: any type
     * other than 2, or an empty id, skips it.
     */
    public static void shareWeb(final Activity activity, String WebUrl, final String title, final String description,String imageUrl,int imageID,final int type,final String id,final SHARE_MEDIA platform) {
        final UMWeb web = new UMWeb(WebUrl);
        // For Sina Weibo the title and description are set to empty strings, so the passed title
        // and description are used only on other platforms.
        if(platform == SHARE_MEDIA.SINA ){
            web.setTitle("");
            web.setDescription("");
        }else{
            web.setTitle(title);
            web.setDescription(description);
        }
        if(TextUtils.isEmpty(imageUrl)){
            web.setThumb(new UMImage(activity, imageID));
        }else{
            web.setThumb(new UMImage(activity, imageUrl));
        }
        new ShareAction(activity).setPlatform(platform).withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        // The flag is raised here so that it is true while the share is under way.
                        // Each of the three end callbacks sets it back to false.
                        if(type == 2  && !TextUtils.isEmpty(id) && activity != null && (activity instanceof PostInfoActivity || activity instanceof LoreInfoActivity)) {
                            if(activity instanceof PostInfoActivity){
                                ((PostInfoActivity)activity).needAddShareCount = true;
                            }else{
                                ((LoreInfoActivity)activity).needAddShareCount = true;
                            }
                        }
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // The toast and the follow-up request are posted to the UI thread. A
                        // WEIXIN_FAVORITE result is a save to WeChat favourites, so it gets the
                        // "saved" message instead of the "shared" one.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if(share_media.name().equals("WEIXIN_FAVORITE")){
                                    Toast.makeText(activity, share_media + " 收藏成功", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(activity, share_media + " 分享成功", Toast.LENGTH_SHORT).show();
                                }
                                // The flag is cleared first, and then requestAddShare is called on
                                // whichever of the two activity types started the share.
                                if(type == 2  && !TextUtils.isEmpty(id) && activity != null && (activity instanceof PostInfoActivity || activity instanceof LoreInfoActivity)) {
                                    if(activity instanceof PostInfoActivity) {
                                        ((PostInfoActivity) activity).needAddShareCount = false;
                                        ((PostInfoActivity) activity).requestAddShare();
                                    }else{
                                        ((LoreInfoActivity)activity).needAddShareCount = false;
                                        ((LoreInfoActivity)activity).requestAddShare();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // Error and cancel only clear the flag, so the share count is requested
                        // only after a successful result.
                        if (type == 2 && !TextUtils.isEmpty(id) && activity != null && (activity instanceof PostInfoActivity || activity instanceof LoreInfoActivity)) {
                            if (activity instanceof PostInfoActivity) {
                                ((PostInfoActivity) activity).needAddShareCount = false;
                            } else {
                                ((LoreInfoActivity) activity).needAddShareCount = false;
                            }
                        }
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity, share_media + " 分享失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        if(type == 2  && !TextUtils.isEmpty(id) && activity != null && (activity instanceof PostInfoActivity || activity instanceof LoreInfoActivity)) {
                            if(activity instanceof PostInfoActivity){
                                ((PostInfoActivity)activity).needAddShareCount = false;
                            }else{
                                ((LoreInfoActivity)activity).needAddShareCount = false;
                            }
                        }
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity, share_media + " 分享取消", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).share();

    }
}
