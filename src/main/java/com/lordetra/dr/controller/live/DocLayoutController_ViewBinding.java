/*
 * Binds a live DocLayoutController to its layout by storing the required document view in
 * mDocView. unbind clears that field and throws if it is called a second time.
 */
package com.lordetra.dr.controller.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bokecc.sdk.mobile.live.widget.DocView;
import com.lordetra.dr.R;

public class DocLayoutController_ViewBinding implements Unbinder {
  private DocLayoutController target;

  @UiThread
  public DocLayoutController_ViewBinding(DocLayoutController target, View source) {
    this.target = target;

    // Throws if live_doc is missing under source or is not a DocView.
    target.mDocView = Utils.findRequiredViewAsType(source, R.id.live_doc, "field 'mDocView'", DocView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocLayoutController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDocView = null;
  }
}
