/*
 * Binds the IDMR home screen's views by id to the activity's fields: profile name and mobile,
 * total and remaining limit, beneficiary list, and the buttons for add, history, transfer and
 * logout. unbind clears them again.
 */
package com.DalreVio.Idmr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.DalreVio.R;

public class Idmr_main_ViewBinding implements Unbinder {
  private Idmr_main target;

  @UiThread
  public Idmr_main_ViewBinding(Idmr_main target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Idmr_main_ViewBinding(Idmr_main target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is missing or the view has another type, so a layout
    // change shows up on opening, not on first use.
    target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", TextView.class);
    target.profileMobno = Utils.findRequiredViewAsType(source, R.id.profile_mobno, "field 'profileMobno'", TextView.class);
    target.addBeneficiary = Utils.findRequiredViewAsType(source, R.id.add_beneficiary, "field 'addBeneficiary'", Button.class);
    target.listBeneficiary = Utils.findRequiredViewAsType(source, R.id.list_beneficiary, "field 'listBeneficiary'", ListView.class);
    target.remainLimit = Utils.findRequiredViewAsType(source, R.id.remain_limit, "field 'remainLimit'", TextView.class);
    target.totalLimit = Utils.findRequiredViewAsType(source, R.id.total_limit, "field 'totalLimit'", TextView.class);
    target.idmrTranshistory = Utils.findRequiredViewAsType(source, R.id.idmr_transhistory, "field 'idmrTranshistory'", Button.class);
    target.fundTransfer = Utils.findRequiredViewAsType(source, R.id.fund_transfer, "field 'fundTransfer'", Button.class);
    target.logoutIdmr = Utils.findRequiredViewAsType(source, R.id.logout_idmr, "field 'logoutIdmr'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Idmr_main target = this.target;
    // Only one unbind is allowed; target is nulled below, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the references to the views, so they are not held past unbind.
    target.profileName = null;
    target.profileMobno = null;
    target.addBeneficiary = null;
    target.listBeneficiary = null;
    target.remainLimit = null;
    target.totalLimit = null;
    target.idmrTranshistory = null;
    target.fundTransfer = null;
    target.logoutIdmr = null;
  }
}
