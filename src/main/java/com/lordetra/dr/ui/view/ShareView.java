/*
 * Shows a bottom action-sheet dialog that shares a web link to one of several social targets, or
 * opens a meeting invitation card page. Callers fill the share fields through setters, may call
 * setInvitationUrl and showInvitationView, then call showActionSheet. Each target click reads
 * those fields at click time, passes them to ShareUtils.shareWeb with a SHARE_MEDIA constant, and
 * closes the dialog. The dialog and its inflated content are built once in the constructor and
 * reused across shows. Any dismissal of the dialog reports TYPE_CLOSE to the registered listener.
 */
package com.lordetra.dr.ui.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.other.WebActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.util.ScreenUtils;
import com.lordetra.dr.util.ShareUtils;

public class ShareView implements View.OnClickListener {
    private BaseActivity context;
    private LayoutInflater layoutInflater;
    private Dialog shareViewDlg;
    private View shareView;
    private TextView shareInvitationView;

    /**
     * Local drawable passed to shareWeb alongside shareImg; it stays the launcher icon until
     * setImageID replaces it.
     */
    private int imageID = R.mipmap.icon_launcher;
    private String shareUrl;
    private String invitationUrl;
    private String shareInfo;
    private String shareTitle;
    private String shareImg;
    /**
     * Passed to shareWeb unchanged; it stays -1 unless setType is called before a target is
     * clicked.
     */
    private int type = -1;
    private String id;

    /**
     * May be null; it is notified with TYPE_CLOSE from the dialog's overridden dismiss.
     */
    private IShareViewEventListener listener;

    public ShareView(BaseActivity context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        initView(context);
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    @Override
    public void onClick(View v) {
        // The four share cases differ only in the SHARE_MEDIA value, and each closes the sheet
        // right after handing the current fields to shareWeb.
        switch (v.getId()){
            case R.id.tv_btn_cancel:
                dismiss();
                break;
            case R.id.share_weibo_sina:
                ShareUtils.shareWeb(context, shareUrl, shareTitle, shareInfo, shareImg,imageID,type,id, SHARE_MEDIA.SINA);
                dismiss();
                break;
            case R.id.share_qq_friend:
                ShareUtils.shareWeb(context,shareUrl,shareTitle, shareInfo,shareImg,imageID,type, id,SHARE_MEDIA.QQ);
                dismiss();
                break;
            case R.id.share_weixin:
                ShareUtils.shareWeb(context,shareUrl,shareTitle,shareInfo,shareImg,imageID,type, id,SHARE_MEDIA.WEIXIN);
                dismiss();
                break;
            case R.id.share_weixin_firend:
                ShareUtils.shareWeb(context,shareUrl,shareTitle, shareInfo,shareImg,imageID,type, id,SHARE_MEDIA.WEIXIN_CIRCLE);
                dismiss();
                break;
            //分享 查阅邀请卡
            case R.id.share_invitation:
                // A null or empty URL only shows a toast saying the meeting has no invitation
                // card, and the sheet stays open. Otherwise WebActivity starts with the URL, a
                // fixed title and show_right set to true, and then the sheet closes.
                if(TextUtils.isEmpty(invitationUrl)){
                    Toast.makeText(context,"此会议没有邀请卡",Toast.LENGTH_LONG).show();
                }else {
                    Intent in = new Intent(context, WebActivity.class);
                    in.putExtra("url", invitationUrl);
                    in.putExtra("title", "邀请卡");
                    in.putExtra("show_right", true);
                    context.startActivity(in);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void dismiss() {
        // This goes through the dialog's overridden dismiss, so the listener gets TYPE_CLOSE even
        // if the dialog was not showing, because the override does not check. Any exception thrown
        // while dismissing is swallowed.
        try{
            if (shareViewDlg != null)
                shareViewDlg.dismiss();
        }catch (Exception e){}
    }

    public void showInvitationView() {
        // The invitation entry starts GONE in initView, and no other method here makes it visible.
        shareInvitationView.setVisibility(View.VISIBLE);
    }

    public void setInvitationUrl(String invitationUrl) {
        this.invitationUrl = invitationUrl;
        Drawable dra;
        // A null or empty URL gets the greyed icon and grey text, but the entry stays clickable
        // and answers with a toast.
        if(TextUtils.isEmpty(invitationUrl)){
            dra = this.context.getResources().getDrawable(R.mipmap.share_invitation_no);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
            // minimum size first; without them the icon would not appear.
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            shareInvitationView.setCompoundDrawables(null, dra, null, null);
            shareInvitationView.setTextColor(context.getResources().getColor(R.color.color_999999));
        }else{
            dra = this.context.getResources().getDrawable(R.mipmap.share_invitation);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            shareInvitationView.setCompoundDrawables(null, dra, null, null);
            shareInvitationView.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
    }

    public void setListener(IShareViewEventListener listener) {
        this.listener = listener;
    }

    private void initView(BaseActivity context) {
        // Dismiss is overridden so that every close path reports TYPE_CLOSE to the listener: the
        // cancel button, a share click, a touch outside (cancel ends in dismiss) and destroy.
        shareViewDlg = new Dialog(context, R.style.transparentFrameWindowStyle) {
            @Override
            public void dismiss() {
                super.dismiss();
                if (ShareView.this.listener != null) {
                    ShareView.this.listener.onEvent(ShareViewEventType.TYPE_CLOSE);
                }
            }
        };
        // Inflated once with no parent; showActionSheet attaches it to the dialog as its content
        // on each show.
        shareView = View.inflate(context, R.layout.view_share, null);
        TextView shareWeiChat = (TextView) shareView
                .findViewById(R.id.share_weixin);
        shareWeiChat.setOnClickListener(this);
        TextView shareWeiBoSina = (TextView) shareView
                .findViewById(R.id.share_weibo_sina);
        shareWeiBoSina.setOnClickListener(this);

        TextView shareQQFriend = (TextView) shareView
                .findViewById(R.id.share_qq_friend);
        shareQQFriend.setOnClickListener(this);

        TextView shareWeiXinFriend = (TextView) shareView
                .findViewById(R.id.share_weixin_firend);
        shareWeiXinFriend.setOnClickListener(this);
//       分享 会议邀请卡
        shareInvitationView =  (TextView) shareView
                .findViewById(R.id.share_invitation);
        shareInvitationView.setOnClickListener(this);

        TextView close = (TextView) shareView.findViewById(R.id.tv_btn_cancel);
        close.setOnClickListener(this);
        // Hidden by default; only showInvitationView reveals it.
        shareInvitationView.setVisibility(View.GONE);
    }

    public void setType(int type){
        this.type = type;
    }

    public void setId(String id){
        this.id = id;
    }
    public String getShareUrl() {
        return shareUrl;
    }
    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }
    public void setShareUrl(String shareUrl) {
        Log.w("","pppw----------------------------"+shareUrl);
        this.shareUrl = shareUrl;
    }

    public void showActionSheet() {
        if (shareViewDlg != null) {
            // The content takes the full screen width and its own height. The vertical offset is
            // set to the screen height, which pushes the sheet toward the bottom edge, and
            // main_menu_animstyle serves as the window animation.
            shareViewDlg.setContentView(shareView, new ViewGroup.LayoutParams(
                    ScreenUtils.getScreenWidth(context),ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = shareViewDlg.getWindow();
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            wl.y = ScreenUtils.getScreenHeight(context);
            // getAttributes returned the window's own params object, edited in place above, and
            // this call reapplies it to the window.
            shareViewDlg.onWindowAttributesChanged(wl);
            shareViewDlg.setCanceledOnTouchOutside(true);
            // Calling this again while the sheet is showing only refreshes the content and layout,
            // without a second show.
            if (!shareViewDlg.isShowing())
                shareViewDlg.show();
        }
    }

    public void destroy() {
        // Unlike dismiss, this closes the dialog only when it is showing and lets exceptions
        // propagate; the override still notifies the listener.
        if (shareViewDlg != null&& shareViewDlg.isShowing()) {
            shareViewDlg.dismiss();
        }
    }

    public interface IShareViewEventListener {

        void onEvent(ShareViewEventType eventType);
    }

    public enum ShareViewEventType {

        TYPE_CLOSE
    }
}
