/*
 * Binds a live QaLayoutController to its layout. The constructor fills four view fields and
 * attaches debouncing click listeners that call inputQaMsg, changeShowQaStatus and sendQaMsg. The
 * three clickable views are kept here so unbind can detach them. unbind clears target first, so a
 * second call throws, and then nulls the controller's fields and the listeners.
 */
package com.lordetra.dr.controller.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordetra.dr.R;

public class QaLayoutController_ViewBinding implements Unbinder {
  private QaLayoutController target;

  private View view2131755229;

  private View view2131755365;

  private View view2131755960;

  @UiThread
  public QaLayoutController_ViewBinding(final QaLayoutController target, View source) {
    this.target = target;

    View view;
    target.mQaList = Utils.findRequiredViewAsType(source, R.id.rv_qa_container, "field 'mQaList'", RecyclerView.class);
    // Tapping the question input itself calls inputQaMsg, so the EditText is found once, cast for
    // the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.id_qa_input, "field 'qaInput' and method 'inputQaMsg'");
    target.qaInput = Utils.castView(view, R.id.id_qa_input, "field 'qaInput'", EditText.class);
    view2131755229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inputQaMsg();
      }
    });
    // The visibility icon likewise serves both as a field and as the click target for
    // changeShowQaStatus.
    view = Utils.findRequiredView(source, R.id.self_qa_invisible, "field 'qaVisibleStatus' and method 'changeShowQaStatus'");
    target.qaVisibleStatus = Utils.castView(view, R.id.self_qa_invisible, "field 'qaVisibleStatus'", ImageView.class);
    view2131755365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeShowQaStatus();
      }
    });
    target.qaTips = Utils.findRequiredViewAsType(source, R.id.qa_show_tips, "field 'qaTips'", TextView.class);
    // The send button has no field on the controller; only view2131755960 here references it.
    view = Utils.findRequiredView(source, R.id.id_qa_send, "method 'sendQaMsg'");
    view2131755960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendQaMsg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QaLayoutController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQaList = null;
    target.qaInput = null;
    target.qaVisibleStatus = null;
    target.qaTips = null;

    // Detaching the listeners releases the anonymous classes that capture target.
    view2131755229.setOnClickListener(null);
    view2131755229 = null;
    view2131755365.setOnClickListener(null);
    view2131755365 = null;
    view2131755960.setOnClickListener(null);
    view2131755960 = null;
  }
}
