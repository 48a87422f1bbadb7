/*
 * Binds and releases the views of Senderprofile_mom. The constructors look up each id under the
 * given view, or under the window's decor view, and assign the matching field; unbind clears those
 * fields and the target again.
 */
package com.DalreVio.mom_dmr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.DalreVio.R;

public class Senderprofile_mom_ViewBinding implements Unbinder {
  private Senderprofile_mom target;

  @UiThread
  public Senderprofile_mom_ViewBinding(Senderprofile_mom target) {
    // Uses the activity's whole window as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Senderprofile_mom_ViewBinding(Senderprofile_mom target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the stated type; the string names the field in
    // the error raised otherwise.
    target.pName = Utils.findRequiredViewAsType(source, R.id.p_name, "field 'pName'", TextView.class);
    target.pMobile = Utils.findRequiredViewAsType(source, R.id.p_mobile, "field 'pMobile'", TextView.class);
    target.rLimit = Utils.findRequiredViewAsType(source, R.id.r_limit, "field 'rLimit'", TextView.class);
    target.rAvaillimit = Utils.findRequiredViewAsType(source, R.id.r_availlimit, "field 'rAvaillimit'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Senderprofile_mom target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pName = null;
    target.pMobile = null;
    target.rLimit = null;
    target.rAvaillimit = null;
    target.back = null;
  }
}
