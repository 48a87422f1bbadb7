/*
 * Binds the views of a TransactionStatusByOTP screen. A constructor looks up ten required views in
 * the layout and stores each in the matching field of the target. unbind() sets those fields and
 * the target reference to null, so the binding can be released only once.
 */
package com.DalreVio.mom_dmr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.DalreVio.R;

public class TransactionStatusByOTP_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null to mark bindings as cleared.
   */
  private TransactionStatusByOTP target;

  @UiThread
  public TransactionStatusByOTP_ViewBinding(TransactionStatusByOTP target) {
    // Uses the window's decor view as the root, so views anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransactionStatusByOTP_ViewBinding(TransactionStatusByOTP target, View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field when the id is missing or the view
    // has another type. The quoted text is used only for that message.
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.namecat = Utils.findRequiredViewAsType(source, R.id.namecat, "field 'namecat'", TextView.class);
    target.rlstatus = Utils.findRequiredViewAsType(source, R.id.rlstatus, "field 'rlstatus'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.opmsg = Utils.findRequiredViewAsType(source, R.id.opmsg, "field 'opmsg'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.midl = Utils.findRequiredViewAsType(source, R.id.midl, "field 'midl'", LinearLayout.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionStatusByOTP target = this.target;
    // A second unbind() throws instead of writing to a released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so a later call hits the guard above.
    this.target = null;

    // Nulls every bound field so the target holds no views after unbinding.
    target.okBtn = null;
    target.status = null;
    target.mobile = null;
    target.namecat = null;
    target.rlstatus = null;
    target.amount = null;
    target.opmsg = null;
    target.image = null;
    target.midl = null;
    target.ll = null;
  }
}
