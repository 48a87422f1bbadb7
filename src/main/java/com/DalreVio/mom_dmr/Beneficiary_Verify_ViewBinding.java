/*
 * Connects Beneficiary_Verify's eight view fields to its layout's widgets and, through
 * ButterKnife's Unbinder, clears them on unbind.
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

public class Beneficiary_Verify_ViewBinding implements Unbinder {
  private Beneficiary_Verify target;

  @UiThread
  public Beneficiary_Verify_ViewBinding(Beneficiary_Verify target) {
    // Searches the activity's whole window from its decor view, so setContentView must already
    // have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Beneficiary_Verify_ViewBinding(Beneficiary_Verify target, View source) {
    this.target = target;

    // Each call throws if the id is missing or the widget type differs. Note that name is bound
    // here as a TextView, so its widget must stay a TextView.
    target.mobileBen = Utils.findRequiredViewAsType(source, R.id.mobile_ben, "field 'mobileBen'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.mobAcc = Utils.findRequiredViewAsType(source, R.id.mob_acc, "field 'mobAcc'", TextView.class);
    target.momIfsc = Utils.findRequiredViewAsType(source, R.id.mom_ifsc, "field 'momIfsc'", TextView.class);
    target.isVerified = Utils.findRequiredViewAsType(source, R.id.isVerified, "field 'isVerified'", TextView.class);
    target.ipin = Utils.findRequiredViewAsType(source, R.id.ipin, "field 'ipin'", EditText.class);
    target.resetPin = Utils.findRequiredViewAsType(source, R.id.reset_pin, "field 'resetPin'", TextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Beneficiary_Verify target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After clearing, these fields are null, and any later access from the activity would fail.
    target.mobileBen = null;
    target.name = null;
    target.mobAcc = null;
    target.momIfsc = null;
    target.isVerified = null;
    target.ipin = null;
    target.resetPin = null;
    target.submit = null;
  }
}
