/*
 * Binds an IntroLayoutController to its layout. The constructor fills title and content_layer from
 * required views under source, and unbind nulls both after clearing target, so a repeated unbind
 * throws.
 */
package com.lordetra.dr.controller.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordetra.dr.R;

public class IntroLayoutController_ViewBinding implements Unbinder {
  private IntroLayoutController target;

  @UiThread
  public IntroLayoutController_ViewBinding(IntroLayoutController target, View source) {
    this.target = target;

    // Both lookups throw if the id is absent or the view has another type, so a layout without
    // either view fails at construction.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_intro_title, "field 'title'", TextView.class);
    target.content_layer = Utils.findRequiredViewAsType(source, R.id.content_layer, "field 'content_layer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroLayoutController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content_layer = null;
  }
}
