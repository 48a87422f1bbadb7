/*
 * Fills the five view fields of a Mom_otp_verify activity from a view tree and clears them on
 * unbind. The one-argument constructor searches the activity window's decor view. Each lookup
 * throws with the quoted field description if the id is absent or the view's type differs.
 */
package com.DalreVio.mom_dmr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.DalreVio.R;

public class Mom_otp_verify_ViewBinding implements Unbinder {
  private Mom_otp_verify target;

  @UiThread
  public Mom_otp_verify_ViewBinding(Mom_otp_verify target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Mom_otp_verify_ViewBinding(Mom_otp_verify target, View source) {
    this.target = target;

    target.titlelogin = Utils.findRequiredViewAsType(source, R.id.titlelogin, "field 'titlelogin'", TextView.class);
    target.otp = Utils.findRequiredViewAsType(source, R.id.otp, "field 'otp'", EditText.class);
    target.bt = Utils.findRequiredViewAsType(source, R.id.bt, "field 'bt'", AppCompatButton.class);
    target.resend = Utils.findRequiredViewAsType(source, R.id.resend, "field 'resend'", TextView.class);
    target.layototpormob = Utils.findRequiredViewAsType(source, R.id.layototpormob, "field 'layototpormob'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Mom_otp_verify target = this.target;
    // Guards against a second unbind: target is nulled just below, so a repeated call fails here
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlelogin = null;
    target.otp = null;
    target.bt = null;
    target.resend = null;
    target.layototpormob = null;
  }
}
