/*
 * Binds the views of the push-streaming screen to PushLiveActivity's fields and attaches debounced
 * click handlers for seven controls: emoji, beauty, send chat, volume, share, camera and close.
 * The constructor searches the source view for each required id. The emoji and beauty controls
 * also become activity fields; the other five are held only here, so unbind can still reach them.
 * unbind nulls every activity field, removes each of the seven listeners and clears the target,
 * and a second call throws.
 */
package com.lordetra.dr.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bokecc.sdk.mobile.push.view.DWTextureView;
import com.lordetra.dr.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class PushLiveActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which marks the bindings as released.
   */
  private PushLiveActivity target;

  /**
   * Each of these holds a clickable view so unbind can detach its listener; five of them have no
   * matching activity field.
   */
  private View emojiView;
  private View beautyView;
  private View sendChatView;
  private View volumeView;
  private View shareView;
  private View cameraView;
  private View closeView;

  @UiThread
  public PushLiveActivity_ViewBinding(PushLiveActivity target) {
    // The decor view is the search root, so the activity's layout must already be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushLiveActivity_ViewBinding(final PushLiveActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required and throws, naming the field, if the id is missing or the view is
    // of the wrong class.
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.id_push_status, "field 'mStatusText'", TextView.class);
    target.mPushTime = Utils.findRequiredViewAsType(source, R.id.id_push_time, "field 'mPushTime'", TextView.class);
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.id_push_gl_surface, "field 'mTextureView'", DWTextureView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.id_push_temp_frame, "field 'mFrameLayout'", FrameLayout.class);
    // The beauty and volume windows are bound as plain View, so no cast is needed.
    target.mBeautifulView = Utils.findRequiredView(source, R.id.id_push_beautiful_window, "field 'mBeautifulView'");
    target.mSkinBlurSeek = Utils.findRequiredViewAsType(source, R.id.id_beautiful_skin, "field 'mSkinBlurSeek'", DiscreteSeekBar.class);
    target.mWhiteSeek = Utils.findRequiredViewAsType(source, R.id.id_beautiful_white, "field 'mWhiteSeek'", DiscreteSeekBar.class);
    target.mPinkSeek = Utils.findRequiredViewAsType(source, R.id.id_beautiful_pink, "field 'mPinkSeek'", DiscreteSeekBar.class);
    target.mVolumeView = Utils.findRequiredView(source, R.id.id_push_volume_window, "field 'mVolumeView'");
    target.mVolumeSeek = Utils.findRequiredViewAsType(source, R.id.id_volume_seek, "field 'mVolumeSeek'", DiscreteSeekBar.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.id_push_username, "field 'mUsername'", TextView.class);
    target.mRoomUserCount = Utils.findRequiredViewAsType(source, R.id.id_push_watch_count, "field 'mRoomUserCount'", TextView.class);
    target.mOperLayout = Utils.findRequiredViewAsType(source, R.id.id_push_oper, "field 'mOperLayout'", RelativeLayout.class);
    target.mChatInputLayout = Utils.findRequiredViewAsType(source, R.id.id_chat_send_input_layout, "field 'mChatInputLayout'", RelativeLayout.class);
    target.mChatList = Utils.findRequiredViewAsType(source, R.id.id_push_chat_list, "field 'mChatList'", RecyclerView.class);
    target.mChatLayout = Utils.findRequiredViewAsType(source, R.id.id_push_chat_layout, "field 'mChatLayout'", LinearLayout.class);
    target.mEmojiGrid = Utils.findRequiredViewAsType(source, R.id.id_push_emoji_grid, "field 'mEmojiGrid'", GridView.class);
    // One lookup feeds both the mEmoji field and the emoji click handler, and the description
    // names both for the error message.
    view = Utils.findRequiredView(source, R.id.id_push_chat_emoji, "field 'mEmoji' and method 'emoji'");
    target.mEmoji = Utils.castView(view, R.id.id_push_chat_emoji, "field 'mEmoji'", ImageView.class);
    emojiView = view;
    // Debouncing keeps rapid repeated taps from each calling the handler; none of these handlers
    // receive the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emoji();
      }
    });
    target.mChatInput = Utils.findRequiredViewAsType(source, R.id.id_push_chat_content, "field 'mChatInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_push_beauty, "field 'mBeauty' and method 'changeBeauty'");
    target.mBeauty = Utils.castView(view, R.id.id_push_beauty, "field 'mBeauty'", ImageView.class);
    beautyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBeauty();
      }
    });
    target.mRoot = Utils.findRequiredView(source, R.id.id_push_root, "field 'mRoot'");
    target.mMaskLayer = Utils.findRequiredViewAsType(source, R.id.id_push_mask_layer, "field 'mMaskLayer'", FrameLayout.class);
    // The send button is bound only for its click, so the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.id_push_chat_send, "method 'sendChat'");
    sendChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_live_push_volume, "method 'changeVolume'");
    volumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_live_push_share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_push_camera, "method 'changeCamera'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCamera();
      }
    });
    // The close button's click goes to choseLive.
    view = Utils.findRequiredView(source, R.id.id_push_close, "method 'choseLive'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choseLive();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PushLiveActivity target = this.target;
    // Guards against a second unbind, which would otherwise touch views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding these views after unbind.
    target.mStatusText = null;
    target.mPushTime = null;
    target.mTextureView = null;
    target.mFrameLayout = null;
    target.mBeautifulView = null;
    target.mSkinBlurSeek = null;
    target.mWhiteSeek = null;
    target.mPinkSeek = null;
    target.mVolumeView = null;
    target.mVolumeSeek = null;
    target.mUsername = null;
    target.mRoomUserCount = null;
    target.mOperLayout = null;
    target.mChatInputLayout = null;
    target.mChatList = null;
    target.mChatLayout = null;
    target.mEmojiGrid = null;
    target.mEmoji = null;
    target.mChatInput = null;
    target.mBeauty = null;
    target.mRoot = null;
    target.mMaskLayer = null;

    // The listeners are removed as well, because each anonymous handler holds the activity and
    // would keep it reachable from the views.
    emojiView.setOnClickListener(null);
    emojiView = null;
    beautyView.setOnClickListener(null);
    beautyView = null;
    sendChatView.setOnClickListener(null);
    sendChatView = null;
    volumeView.setOnClickListener(null);
    volumeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
