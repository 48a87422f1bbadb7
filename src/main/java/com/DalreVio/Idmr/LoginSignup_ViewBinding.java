/*
 * Binds the sender login and signup form by view id: the mobile, pin code and sender name fields,
 * plus the login, register and back buttons. unbind clears them again.
 */
package com.DalreVio.Idmr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.DalreVio.R;

public class LoginSignup_ViewBinding implements Unbinder {
  private LoginSignup target;

  @UiThread
  public LoginSignup_ViewBinding(LoginSignup target) {
    // Searches the whole window through the decor view, so it must run after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSignup_ViewBinding(LoginSignup target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type, and the message names the field.
    target.mobileNo = Utils.findRequiredViewAsType(source, R.id.mobile_no, "field 'mobileNo'", EditText.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", Button.class);
    target.pinCode = Utils.findRequiredViewAsType(source, R.id.pin_code, "field 'pinCode'", EditText.class);
    target.senderName = Utils.findRequiredViewAsType(source, R.id.sender_name, "field 'senderName'", EditText.class);
    target.backlogin = Utils.findRequiredViewAsType(source, R.id.backlogin, "field 'backlogin'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSignup target = this.target;
    // A repeat unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileNo = null;
    target.loginBtn = null;
    target.register = null;
    target.pinCode = null;
    target.senderName = null;
    target.backlogin = null;
  }
}
