/*
 * Binds a replay QaLayoutController's question list and input layout from required views,
 * attaching no listeners. unbind nulls both after clearing target, so a repeated call throws.
 */
package com.lordetra.dr.controller.replay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordetra.dr.R;

public class QaLayoutController_ViewBinding implements Unbinder {
  private QaLayoutController target;

  @UiThread
  public QaLayoutController_ViewBinding(QaLayoutController target, View source) {
    this.target = target;

    target.mQaList = Utils.findRequiredViewAsType(source, R.id.rv_qa_container, "field 'mQaList'", RecyclerView.class);
    // The input layout is bound only as a container; no send or input handler is wired here.
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.rl_qa_input_layout, "field 'mInputLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QaLayoutController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQaList = null;
    target.mInputLayout = null;
  }
}
