/*
 * Binds the add-beneficiary screen's bank spinner, account, name and IFSC fields, add button and
 * name layout to the activity's fields by view id, and clears them again on unbind.
 */
package com.DalreVio.Idmr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.DalreVio.R;

public class IdmrAddNewBeneficiary_ViewBinding implements Unbinder {
  private IdmrAddNewBeneficiary target;

  @UiThread
  public IdmrAddNewBeneficiary_ViewBinding(IdmrAddNewBeneficiary target) {
    // The one-argument form searches the whole window through its decor view, so it must run after
    // the activity has set its layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdmrAddNewBeneficiary_ViewBinding(IdmrAddNewBeneficiary target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field.
    target.bankspinner = Utils.findRequiredViewAsType(source, R.id.bankspinner, "field 'bankspinner'", Spinner.class);
    target.accountNumber = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumber'", EditText.class);
    target.beneficiaryName = Utils.findRequiredViewAsType(source, R.id.beneficiary_name, "field 'beneficiaryName'", EditText.class);
    target.ifsccode = Utils.findRequiredViewAsType(source, R.id.ifsccode, "field 'ifsccode'", EditText.class);
    target.buttonAddbene = Utils.findRequiredViewAsType(source, R.id.button_addbene, "field 'buttonAddbene'", Button.class);
    target.getname = Utils.findRequiredViewAsType(source, R.id.getname, "field 'getname'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdmrAddNewBeneficiary target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bankspinner = null;
    target.accountNumber = null;
    target.beneficiaryName = null;
    target.ifsccode = null;
    target.buttonAddbene = null;
    target.getname = null;
  }
}
