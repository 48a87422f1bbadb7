/*
 * Finds each view that Transfer_mom marks with @BindView and stores it in the matching field, then
 * sets those fields back to null on unbind.
 */
package com.DalreVio.mom_dmr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.DalreVio.R;

public class Transfer_mom_ViewBinding implements Unbinder {
  private Transfer_mom target;

  @UiThread
  public Transfer_mom_ViewBinding(Transfer_mom target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Transfer_mom_ViewBinding(Transfer_mom target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.mobAcc = Utils.findRequiredViewAsType(source, R.id.mob_acc, "field 'mobAcc'", TextView.class);
    target.momIfsc = Utils.findRequiredViewAsType(source, R.id.mom_ifsc, "field 'momIfsc'", TextView.class);
    target.ipin = Utils.findRequiredViewAsType(source, R.id.ipin, "field 'ipin'", EditText.class);
    target.resetPin = Utils.findRequiredViewAsType(source, R.id.reset_pin, "field 'resetPin'", TextView.class);
    target.verifyAcc = Utils.findRequiredViewAsType(source, R.id.verify_acc, "field 'verifyAcc'", Button.class);
    target.momAmount = Utils.findRequiredViewAsType(source, R.id.mom_amount, "field 'momAmount'", EditText.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Transfer_mom target = this.target;
    // Clearing target before the fields makes a second unbind throw; nulling the fields stops the
    // activity from holding its views after unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.mobAcc = null;
    target.momIfsc = null;
    target.ipin = null;
    target.resetPin = null;
    target.verifyAcc = null;
    target.momAmount = null;
    target.note = null;
  }
}
