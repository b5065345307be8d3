/*
 * Binds the replay player's control views under a source view into the target's fields and sends
 * taps on four of them to target.onClick. The constructor looks up ten ids, and four of those
 * views also get a debouncing click listener plus a private reference. unbind clears the target's
 * fields first and then detaches the listeners through those references. It may be called only
 * once; a second call throws IllegalStateException.
 */
package com.lordetra.dr.manage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordetra.dr.R;

public class ReplayPlayerManager_ViewBinding implements Unbinder {
  /**
   * Holds the target until unbind; a null value means the bindings are released.
   */
  private ReplayPlayerManager target;

  /**
   * Private references to the back, speed, clarity and play-icon views, used only by unbind to
   * remove their listeners.
   */
  private View backView;

  private View speedView;

  private View clarityView;

  private View playIconView;

  /**
   * Runs on the main thread; a missing id or a view of the wrong class makes the lookup throw,
   * with the quoted field name in the message.
   */
  @UiThread
  public ReplayPlayerManager_ViewBinding(ReplayPlayerManager target, View source) {
    this.target = target;

    target.playControlBottom = Utils.findRequiredViewAsType(source, R.id.replay_play_control_bottom, "field 'playControlBottom'", LinearLayout.class);
    target.playControlTop = Utils.findRequiredViewAsType(source, R.id.replay_play_control_top, "field 'playControlTop'", LinearLayout.class);
    target.playControlTopLeftLayout = Utils.findRequiredViewAsType(source, R.id.replay_play_control_top_left, "field 'playControlTopLeftLayout'", LinearLayout.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.replay_current_time, "field 'currentTime'", TextView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.replay_duration, "field 'durationTextView'", TextView.class);
    View view;
    // The back, speed, clarity and play-icon views all route to the same onClick, which tells them
    // apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.replay_back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.replay_back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener ignores a repeat tap before clicks are re-enabled on the main
    // thread, so a fast double tap on play runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed, "field 'playSpeed' and method 'onClick'");
    target.playSpeed = Utils.castView(view, R.id.tv_speed, "field 'playSpeed'", TextView.class);
    speedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clarity, "field 'clarity' and method 'onClick'");
    target.clarity = Utils.castView(view, R.id.tv_clarity, "field 'clarity'", TextView.class);
    clarityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.replay_play_icon, "field 'playIcon' and method 'onClick'");
    target.playIcon = Utils.castView(view, R.id.replay_play_icon, "field 'playIcon'", ImageView.class);
    playIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The seek bar is bound without a listener here, so any progress handling is attached by the
    // target itself.
    target.playSeekBar = Utils.findRequiredViewAsType(source, R.id.replay_progressbar, "field 'playSeekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplayPlayerManager target = this.target;
    // Guard for a second unbind: this.target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playControlBottom = null;
    target.playControlTop = null;
    target.playControlTopLeftLayout = null;
    target.currentTime = null;
    target.durationTextView = null;
    target.back = null;
    target.playSpeed = null;
    target.clarity = null;
    target.playIcon = null;
    target.playSeekBar = null;

    // Must follow the field clearing only in the sense that it no longer needs the target, because
    // each view is reached through its own private field.
    backView.setOnClickListener(null);
    backView = null;
    speedView.setOnClickListener(null);
    speedView = null;
    clarityView.setOnClickListener(null);
    clarityView = null;
    playIconView.setOnClickListener(null);
    playIconView = null;
  }
}
